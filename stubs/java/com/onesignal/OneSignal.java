// Stand-in for the OneSignal push notification SDK, which is not served.
// It is a stand-in: it registers with no push service. init() keeps the notification-opened
// handler it was given, and deliverOpenedNotification hands an opened notification to that
// handler the way the service does when the user taps a notification (its only extra).
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {

    private static NotificationOpenedHandler notificationOpenedHandler;

    /**
     * Called when the user opens a notification of this app.
     */
    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    /**
     * Collects the options of the service; init() starts it with them.
     */
    public static class Builder {

        private NotificationOpenedHandler notificationOpenedHandler;

        Builder() {
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.notificationOpenedHandler = handler;
            return this;
        }

        public void init() {
            OneSignal.notificationOpenedHandler = this.notificationOpenedHandler;
        }
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /**
     * Hands an opened notification carrying the given data to the kept handler, on the calling
     * thread. Returns false when no handler was kept (init() not called).
     */
    public static boolean deliverOpenedNotification(JSONObject additionalData) {
        NotificationOpenedHandler handler = notificationOpenedHandler;
        if (handler == null) {
            return false;
        }

        OSNotificationPayload payload = new OSNotificationPayload();
        payload.additionalData = additionalData;

        OSNotification notification = new OSNotification();
        notification.payload = payload;

        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = notification;

        handler.notificationOpened(result);
        return true;
    }
}
