/*
 * Wraps one MixpanelAPI instance obtained for the context and token at construction. Both track
 * methods forward the event name, and optionally a JSONObject of properties, to that instance.
 */
package com.zenvalin.magazine.managers;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;

/**
 * Sends the app's analytics events to Mixpanel with the bundle's project token.
 */
public class MLAnalyticsManager {

    private MixpanelAPI mixpanel;

    public MLAnalyticsManager(Context context, String token) {
        this.mixpanel = MixpanelAPI.getInstance(context, token);
    }

    public void trackEvent(String eventName) {
        this.mixpanel.track(eventName);
    }

    public void trackEventWithProperties(String eventName, JSONObject properties) {
        this.mixpanel.track(eventName, properties);
    }
}
