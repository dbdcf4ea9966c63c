/*
 * Acts as the app's Application object, building the shared services and models once at startup
 * and handing them out through getters, while also keeping a cached network flag and reading and
 * writing a private preferences file. onCreate's steps depend on order: settings are loaded first
 * and the locale applied, then billing, cookies, the web view, jobs and the models are set up, and
 * only then are the launch event and rating prompt handled, because each of these reads objects
 * built earlier. A tapped push notification comes back through the inner handler, which either
 * starts a download on the open shelf screen or launches that screen.
 */
package com.zenvalin.magazine.managers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.models.IssueCollection;
import com.zenvalin.magazine.models.Settings;
import com.zenvalin.magazine.models.ShelfStatus;
import com.zenvalin.magazine.utils.helper.LocaleHelper;
import com.zenvalin.magazine.utils.receivers.Reachability;
import com.zenvalin.magazine.utils.settings.AppConfiguration;
import com.zenvalin.webview.ZenvalinWebView;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.log.CustomLogger;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;
import hotchemi.android.rate.StoreType;

import io.fabric.sdk.android.Fabric;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class ApplicationManager extends MultiDexApplication {

    /**
     * The two values for applicationMode, which starts as online; setApplicationMode does not
     * check that a value is one of them.
     */
    public static final int APPLICATION_MODE_OFFLINE = 0;
    public static final int APPLICATION_MODE_ONLINE = 1;

    private int applicationMode = APPLICATION_MODE_ONLINE;
    public boolean receiveNotifications;
    public boolean receiveNotificationsDownload;
    public boolean receiveNotificationsDownloadOnlyWifi;
    public boolean canDownload;

    private boolean hasInternetConnection;

    private static ApplicationManager instance;

    private JobManager jobManager;
    private MLAnalyticsManager mlAnalyticsManager;
    private PluginManager pluginManager;
    private InAppManager inAppManager;
    private ShelfStatus shelfStatus;
    private IssueCollection issueCollection;
    private LicenceManager licenceManager;
    private Settings settings;
    private Bundle bundle;

    private SharedPreferences preferences;

    /**
     * The framework builds this object before any activity, so getInstance() returns null only
     * until this constructor runs.
     */
    public ApplicationManager() {
        instance = this;
    }


    @Override
    protected void attachBaseContext(Context base) {
        // The base context goes through LocaleHelper.onAttach before it is attached, and MultiDex
        // is installed right after so classes in secondary dex files can load before onCreate uses
        // them.
        super.attachBaseContext(LocaleHelper.onAttach(base));
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // This cached flag is what isNetworkConnected returns; it changes only through
        // updateNetworkStatus or setHasInternetConnection.
        this.hasInternetConnection = Reachability.hasInternet(getApplicationContext());

        try {
            // Settings must exist before InAppManager is first touched, because that singleton's
            // constructor reads getSettings() when its class loads.
            this.settings = new Settings();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty appLanguage leaves the device locale in place.
        if (this.settings.appLanguage.length() > 0) {
            LocaleHelper.forceLanguage(this, this.settings.appLanguage);
        }

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        // Get in app purchase manager & set context
        this.inAppManager = InAppManager.getInstance();
        // The context must be set before initialize, which passes it into the new
        // BillingProcessor.
        this.inAppManager.setContext(getApplicationContext());
        this.inAppManager.initialize();

        // Fix cookies for Webviews
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop, the CookieSyncManager instance has to exist before CookieManager is
            // used.
            CookieSyncManager.createInstance(getApplicationContext());
        }

        // File-scheme cookies are allowed here, before any web view is created, since the setting
        // does not apply to web views that already exist.
        CookieManager.setAcceptFileSchemeCookies(true);
        CookieManager.getInstance().setAcceptCookie(true);

        // Configure the ZenvalinWebView
        ZenvalinWebView.initialSetup();

        this.configureJobManager();

        this.pluginManager = new PluginManager();

        // Get the application preferences
        this.preferences = getSharedPreferences("magazine.app", Context.MODE_PRIVATE);

        // Create the shelf status & bundle instances
        this.shelfStatus = new ShelfStatus();
        // The bundle must be built before the analytics token and rating options below are read
        // from it.
        this.bundle = new Bundle();

        // Create the issue collection
        this.issueCollection = new IssueCollection();

        // Create the Licence manager
        this.licenceManager = new LicenceManager();

        // Initializing Mixpanel Analytics
        if (this.bundle.getMixpanelToken() != null && this.bundle.getMixpanelToken().length() > 0) {
            // With a null or empty token the manager stays null, so callers of
            // getMlAnalyticsManager must check for null.
            this.mlAnalyticsManager = new MLAnalyticsManager(this, this.bundle.getMixpanelToken());
        }

        // Initialize Fabric
        Fabric.with(this, new Crashlytics());

        // OneSignal Initialization
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationOpenedHandler())
                .init();

        // App Rate Library initialization
        try {
            // Prompting is set up only when the options exist and "enabled" is true; a missing
            // daysUntilPrompt or usesUntilPrompt makes getInt throw, which skips monitor(). For
            // example, 3 and 5 mean the prompt is due once the app has been installed three days
            // and launched five times.
            JSONObject oRatingOptions = this.bundle.getRatingOptions();

            if (oRatingOptions != null && oRatingOptions.has("enabled") && oRatingOptions.getBoolean("enabled")) {
                // Defaults to false when the key is absent and is passed on to setDebug.
                Boolean previewMode = false;
                if (oRatingOptions.has("previewMode")) {
                    previewMode = oRatingOptions.getBoolean("previewMode");
                }

                AppRate.with(this)
                        .setStoreType(StoreType.GOOGLEPLAY)
                        .setInstallDays(oRatingOptions.getInt("daysUntilPrompt"))
                        .setLaunchTimes(oRatingOptions.getInt("usesUntilPrompt"))
                        .setShowLaterButton(true)
                        .setDebug(previewMode)
                        .setCancelable(false)
                        .setOnClickButtonListener(new OnClickButtonListener() {
                            @Override
                            public void onClickButton(int which) {
                            }
                        })
                        .monitor();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Tracking the application launched event on mixpanel
        if (this.mlAnalyticsManager != null) {
            // If put fails, the event is still tracked with an empty properties object.
            JSONObject propertiesData = new JSONObject();

            try {
                propertiesData.put("App ID", AppConfiguration.appID());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            this.mlAnalyticsManager.trackEventWithProperties("Launch App", propertiesData);
        }

        // Initialize Facebook Opengraph App ID
        getString(R.string.facebookApplicationId);
        String facebookApplicationId = "FACEBOOK_APP_ID";
        if (facebookApplicationId.length() > 0) {
            FacebookSdk.setApplicationId(facebookApplicationId);
            FacebookSdk.sdkInitialize(getApplicationContext());

            AppEventsLogger.activateApp(this);
        }

        // The superclass onCreate runs last, after every service above exists.
        super.onCreate();
    }

    private void configureJobManager() {
        // Jobs run on between 0 and 5 consumer threads, with one consumer per pending job and idle
        // threads kept for 30 seconds; three queued jobs get three consumers, while eight are
        // capped at five.
        Configuration configuration = new Configuration.Builder(this)
                .customLogger(new CustomLogger() {
                    private static final String TAG = "JOBS";

                    public boolean isDebugEnabled() {
                        // Debug output follows the debug_mode boolean resource.
                        return getResources().getBoolean(R.bool.debug_mode);
                    }

                    public void d(String text, Object... args) {
                        // The text is a format pattern filled with args before logging.
                        Log.d(TAG, String.format(text, args));
                    }

                    public void e(Throwable t, String text, Object... args) {
                        Log.e(TAG, String.format(text, args), t);
                    }

                    public void e(String text, Object... args) {
                        Log.e(TAG, String.format(text, args));
                    }
                })
                .minConsumerCount(0)
                .maxConsumerCount(5)
                .loadFactor(1)
                .consumerKeepAlive(30)
                .build();

        this.jobManager = new JobManager(this, configuration);
    }

    /**
     * Refresh the cached internet connection status
     */
    public void updateNetworkStatus() {
        this.hasInternetConnection = Reachability.hasInternet(getApplicationContext());
    }

    public MLAnalyticsManager getMlAnalyticsManager() {
        return this.mlAnalyticsManager;
    }

    public JobManager getJobManager() {
        return this.jobManager;
    }

    public PluginManager getPluginManager() {
        return this.pluginManager;
    }

    public ShelfStatus getShelfStatus() {
        return this.shelfStatus;
    }

    public IssueCollection getIssueCollection() {
        return this.issueCollection;
    }

    public LicenceManager getLicenceManager() {
        return this.licenceManager;
    }

    public Bundle getBundle() {
        return this.bundle;
    }

    public Settings getSettings() {
        return this.settings;
    }

    public InAppManager getInAppManager() {
        return this.inAppManager;
    }

    public void setApplicationMode(int applicationMode) {
        this.applicationMode = applicationMode;
    }

    public int getApplicationMode() {
        return this.applicationMode;
    }

    public boolean isNetworkConnected() {
        return this.hasInternetConnection;
    }

    public void setHasInternetConnection(boolean hasInternetConnection) {
        this.hasInternetConnection = hasInternetConnection;
    }

    public int getVersion() {
        try {
            // Returns this package's versionCode, or 0 if the package manager cannot find it.
            PackageInfo packageInfo = getInstance().getPackageManager().getPackageInfo(getInstance().getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public int getPreferenceInt(String name) {
        // Returns -1 when the key is absent.
        return this.getPreferenceInt(name, -1);
    }

    public int getPreferenceInt(String name, int option) {
        return this.preferences.getInt(name, option);
    }

    public String getPreferenceString(String name) {
        // Returns null when the key is absent.
        return this.getPreferenceString(name, null);
    }

    public String getPreferenceString(String name, String option) {
        return this.preferences.getString(name, option);
    }

    public Boolean getPreferenceBoolean(String name) {
        // Returns false when the key is absent.
        return this.getPreferenceBoolean(name, false);
    }

    public Boolean getPreferenceBoolean(String name, boolean option) {
        return this.preferences.getBoolean(name, option);
    }

    public void setPreferenceInt(String name, int option) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt(name, option);
        // apply makes the value visible to later reads at once and writes it to disk in the
        // background; the two setters below work the same way.
        editor.apply();
    }

    public void setPreferenceString(String name, String option) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString(name, option);
        editor.apply();
    }

    public void setPreferenceBoolean(String name, boolean option) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean(name, option);
        editor.apply();
    }

    /**
     * A non-static inner class, so it reads the enclosing instance's preferences and overwrites
     * its public notification fields each time a notification is opened.
     */
    class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

        /**
         * Called when the user taps on a notification; starts the download of the
         * issue named in the notification data if the preferences allow it.
         */
        @Override
        public void notificationOpened(OSNotificationOpenResult openResult) {
            // Notifications with no custom data leave this null, and nothing happens.
            JSONObject oNotificationData = openResult.notification.payload.additionalData;

            if (oNotificationData != null) {
                try {

                    // Each preference defaults to true when the user has never set it.
                    receiveNotifications = preferences.getBoolean("pref_receive_notifications", true);
                    receiveNotificationsDownload = preferences.getBoolean("pref_receive_notifications_download", true);
                    receiveNotificationsDownloadOnlyWifi = preferences.getBoolean("pref_receive_notifications_download_only_wifi", true);

                    // True when Wi-Fi-only downloads are turned off or the connection is Wi-Fi;
                    // the non-short-circuit | means connectionIsWiFi is called in both cases.
                    canDownload = !receiveNotificationsDownloadOnlyWifi | AppConfiguration.connectionIsWiFi();

                    if (receiveNotificationsDownload && canDownload && oNotificationData.has("content-name")) {

                        // Uses the shelf screen that is already open if there is one; otherwise
                        // the content name is passed to a new shelf screen under the
                        // START_DOWNLOAD extra.
                        ShelfActivity shelfActivity = ShelfActivity.instance;
                        String contentName = oNotificationData.getString("content-name");

                        if (shelfActivity != null) {
                            shelfActivity.downloadIssue(contentName);
                        } else {
                            Intent intent = new Intent(ApplicationManager.instance.getApplicationContext(), ShelfActivity.class);
                            // Starting an activity from the application context requires a new
                            // task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("START_DOWNLOAD", contentName);

                            ApplicationManager.instance.getApplicationContext().startActivity(intent);
                        }
                    }

                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * Get the application instance
     */
    public static ApplicationManager getInstance() {
        return instance;
    }
}
