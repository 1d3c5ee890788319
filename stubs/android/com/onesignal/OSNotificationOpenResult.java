// Stand-in for the OneSignal push SDK: what a tapped notification hands the opened handler.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
    public OSNotificationAction action;
}
