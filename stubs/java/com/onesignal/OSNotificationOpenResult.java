// Stand-in for the OneSignal SDK's opened-notification result (see OneSignal in this folder).
// It is a stand-in: a plain holder of the opened notification.
package com.onesignal;

public class OSNotificationOpenResult {

    public OSNotification notification;
}
