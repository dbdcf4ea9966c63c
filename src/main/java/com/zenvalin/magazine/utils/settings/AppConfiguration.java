package com.zenvalin.magazine.utils.settings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.zenvalin.magazine.managers.ApplicationManager;

import java.util.UUID;

/**
 * App-wide values: ids, device kind, connection kind, file locations and the publisher URLs from
 * the settings.
 */
public class AppConfiguration {

    private static final String USER_ID_KEY = "user_id";
    private static final int TABLET_SMALLEST_WIDTH_DP = 600;

    public static String appID() {
        return ApplicationManager.getInstance().getSettings().appId;
    }

    /**
     * The id of this install: made once and kept in the app's preferences.
     */
    public static String getUserId() {
        String userId = ApplicationManager.getInstance().getPreferenceString(USER_ID_KEY);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            ApplicationManager.getInstance().setPreferenceString(USER_ID_KEY, userId);
        }
        return userId;
    }

    /**
     * The device's ANDROID_ID, or an empty string when the device has none.
     */
    public static String getAndroidID() {
        String androidId = Settings.Secure.getString(ApplicationManager.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId != null ? androidId : "";
    }

    /**
     * "tablet" when the smallest screen width is 600dp or more, else "phone".
     */
    public static String getDeviceType() {
        int smallestWidth = ApplicationManager.getInstance().getResources().getConfiguration().smallestScreenWidthDp;
        return smallestWidth >= TABLET_SMALLEST_WIDTH_DP ? "tablet" : "phone";
    }

    /**
     * True when the active network is a connected Wi-Fi network.
     */
    public static boolean connectionIsWiFi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) ApplicationManager.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The app's files directory, where bundle, manifest and issues are kept.
     */
    public static String getCacheDirectory() {
        return ApplicationManager.getInstance().getApplicationContext().getFilesDir().getAbsolutePath();
    }

    public static String getBundleUrl() {
        return ApplicationManager.getInstance().getSettings().bundleUrl;
    }

    public static String getBundleUrlForPin(String pin) {
        return ApplicationManager.getInstance().getSettings().bundleAuthUrl + pin;
    }

    public static String getManifestUrl() {
        return ApplicationManager.getInstance().getSettings().newsStandManifestUrl;
    }
}
