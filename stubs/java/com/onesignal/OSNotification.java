// Stand-in for the OneSignal SDK's notification (see OneSignal in this folder).
// It is a stand-in: a plain holder of the notification's payload.
package com.onesignal;

public class OSNotification {

    public OSNotificationPayload payload;
}
