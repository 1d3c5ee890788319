// Stand-in for the OneSignal push SDK: a push permission change.
package com.onesignal;

public class OSPermissionStateChanges {
}
