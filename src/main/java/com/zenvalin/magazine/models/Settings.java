/*
 * Reads the app's configuration once from the settings.json asset into final public fields:
 * identity, service endpoint URLs, a plugin list, an access token, the layout direction and the
 * language. The first missing or mistyped key throws JSONException out of the constructor, so a
 * caller never receives a half-filled object.
 */
package com.zenvalin.magazine.models;

import com.zenvalin.magazine.utils.helper.FileHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings
 * <p>
 * App settings loaded from the settings asset
 */
public class Settings {
    private static final String TAG = "Settings";

    private final String PATH_SETTINGS = "settings.json";
    public final String appId;
    public final String appName;
    public final String googlePlayLicenseKey;
    public final String newsStandManifestUrl;
    public final String purchaseConfirmationUrl;
    public final String purchasesUrl;
    public final String bundleAuthUrl;
    public final String bundleUrl;
    public final String readerSignInUrl;
    public final String readerSignOutUrl;
    public final String readerSignUpUrl;
    public final String readerForgotPasswordUrl;
    public final String readerUpdateProfileUrl;
    public final String readerProfileUrl;
    public final String readerRedeemCodeUrl;

    public final String zenvalinAccessToken;
    public final String appLanguage;
    public final boolean isRTL;

    public final List<String> plugins;

    /**
     * Instantiate a new Settings object and load the bundle settings from the settings JSON asset
     *
     * @throws JSONException if a setting is missing or has the wrong type
     */
    public Settings() throws JSONException {
        JSONObject settings = loadSettings();

        // Keys must match exactly, including the mixed-case "bundle_Auth_url" and the camelCase
        // keys further down such as "zenvalinAccessToken" and "appRtlLayout".
        appId = settings.getString("app_id");
        appName = settings.getString("app_name");
        googlePlayLicenseKey = settings.getString("google_play_license_key");
        newsStandManifestUrl = settings.getString("news_stand_manifest_url");
        purchaseConfirmationUrl = settings.getString("purchase_confirmation_url");
        purchasesUrl = settings.getString("purchases_url");
        bundleAuthUrl = settings.getString("bundle_Auth_url");
        bundleUrl = settings.getString("bundle_url");
        readerSignInUrl = settings.getString("reader_sign_in_url");
        readerSignOutUrl = settings.getString("reader_sign_out_url");
        readerSignUpUrl = settings.getString("reader_sign_up_url");
        readerForgotPasswordUrl = settings.getString("reader_forgot_password_url");
        readerUpdateProfileUrl = settings.getString("reader_update_profile_url");
        readerProfileUrl = settings.getString("reader_profile_url");
        readerRedeemCodeUrl = settings.getString("reader_redeem_code_url");


        // Plugin names keep the order of the JSON array. An empty array gives an empty list, but a
        // missing "plugins" key throws.
        plugins = new ArrayList<>();
        JSONArray pluginsJSON = settings.getJSONArray("plugins");
        for (int i = 0; i < pluginsJSON.length(); i++) {
            plugins.add(pluginsJSON.getString(i));
        }

        zenvalinAccessToken = settings.getString("zenvalinAccessToken");

        // The JSON key is "appRtlLayout", not the field name.
        isRTL = settings.getBoolean("appRtlLayout");

        appLanguage = settings.getString("appLanguage");

    }

    private JSONObject loadSettings() {

        return FileHelper.getJsonObjectFromAsset(PATH_SETTINGS);
    }
}
