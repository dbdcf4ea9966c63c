// Stand-in for the OneSignal SDK's notification payload (see OneSignal in this folder).
// It is a stand-in: a plain holder of the data the sender attached to the notification.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    public JSONObject additionalData;
}
