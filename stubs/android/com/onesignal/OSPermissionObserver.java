// Stand-in for the OneSignal push SDK: a listener for push permission changes.
package com.onesignal;

public interface OSPermissionObserver {
    void onOSPermissionChanged(OSPermissionStateChanges stateChanges);
}
