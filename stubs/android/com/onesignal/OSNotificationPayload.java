// Stand-in for the OneSignal push SDK: a notification's content and the sender's extra data.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
