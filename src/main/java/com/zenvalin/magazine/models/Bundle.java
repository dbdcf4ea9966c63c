/*
 * Holds the app's appearance and feature settings, read from a JSON bundle, as a data-binding
 * observable that layouts and other classes read through getters. Construction registers the
 * object on the default EventBus and fills it at once from the cached bundle file if one exists,
 * else from the packaged asset. downloadBundle queues a background job when the network is up, and
 * the completion or error event later copies, parses and applies the result; offline it falls back
 * to the cache, then the asset. Every load path funnels into updatePropertiesWithJSON, which
 * converts color strings with intColor, applies defaults for some absent keys, rebuilds the shelf
 * gradient and then calls the single registered listener.
 */
package com.zenvalin.magazine.models;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;

import com.zenvalin.magazine.BR;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.LogManager;
import com.zenvalin.magazine.utils.events.DownloadBundleCompleteEvent;
import com.zenvalin.magazine.utils.events.DownloadBundleErrorEvent;
import com.zenvalin.magazine.utils.helper.FileHelper;
import com.zenvalin.magazine.utils.jobs.DownloadBundleJob;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bundle extends BaseObservable {
    /**
     * Charset used by jsonString for its encode-then-decode round trip.
     */
    final String JSON_ENCODING = "utf-8";
    private static final String TAG = "Bundle";
    /**
     * File name shared by the packaged asset and the cached copy in the app's internal files
     * directory.
     */
    private final String PATH_BUNDLE = "bundle.json";
    /**
     * Name handed to the download job; the completion handler copies the file with this name over
     * the cache file.
     */
    private final String PATH_BUNDLE_TMP = "bundle_tmp.json";

    /**
     * Public download flag: set to 1 by the error event handler, and back to 0 by the completion
     * handler and by the no-argument downloadBundle; no other value is written here.
     */
    public int ERROR_DOWNLOAD_STATUS = 0;

    /**
     * When true, processBundleFile itself calls onBundleDownloaded after a successful parse; the
     * online download path sets it false because the completion handler makes that call instead.
     */
    private boolean isLoadBundleFromCache;

    /**
     * Only one listener is held; setting another replaces it, and null silences all callbacks.
     */
    private onBundleUpdatedListener mListener;

    /**
     * Last job queued by downloadBundle; replaced on each online download.
     */
    private DownloadBundleJob downloadBundleJob;

    private String accessToken;
    private String appId;
    private String hash;
    private int appActionButtonBackgroundColor;
    private int appActionButtonTitleColor;
    private int appArchiveButtonBackgroundColor;
    private int appArchiveButtonTitleColor;
    private JSONArray appBanners;
    private String appIssueCellType;
    private int appIssueCellBackgroundColor;
    private int appIssueCoverBackgroundColor;
    private int appIssueInfoColor;
    private int appIssueTitleColor;
    private int appNavBackgroundColor;
    private int appNavButtonColor;
    private int appNavTitleColor;
    private int appPreviewBackgroundColor;
    private int appPreviewInfoColor;
    private int appPreviewTitleColor;
    private int appShelfColorBottom;
    private int appShelfColorTop;
    private int appBannerBackgroundColor;
    private String appBannerImageSize;
    private int appSubscribeButtonBackgroundColor;
    private int appSubscribeButtonTitleColor;
    private JSONArray appSubscriptions;
    private String emailReplyTo;
    private String emailSenderName;
    /**
     * Top-to-bottom shelf gradient rebuilt from the two shelf colors at the end of every property
     * update.
     */
    private GradientDrawable gradientDrawable;

    private String shelfImageRepeat;
    private String featureGraphic;
    private String appBannerImage;
    private String appShelfImage;
    private String appIcon;

    private boolean isSupportRedeemCode;
    private boolean isShowAccount;
    private boolean isShowSignup;
    private boolean isShowNewsletterSetting;
    private String appModalBackgroundImage;
    private String subsriptionInfo;
    private String mixpanelToken;

    private boolean appShowLogin, appShowBanner;
    private List<String> googleAnalyticsTrackingIds;
    private String marketingUrl;
    private JSONObject ratingOptions;
    private boolean isEnablePreviewMode;
    private String appInfoTabHtml;
    private boolean isEnableTokenParser;
    private String appPrivacyPolicy;
    private String appTermsOfService;
    private String appCustomSignupText;
    private boolean isAppReviewMode;
    private boolean isShowSocialLogin;
    private String appSeverityLog;
    private boolean isShowSearchFilter;

    /**
     * Properties-updated fires after each applied JSON, downloaded after a load that counts as
     * finished, and failed only when a download error occurs with no cache to fall back on.
     */
    public interface onBundleUpdatedListener{
        public void onBundlePropertiesUpdated(JSONObject propertie);
        public void onBundleDownloaded();
        public void onBundleDownloadFailed(Throwable throwable);
    }

    public onBundleUpdatedListener getmListener() {
        return mListener;
    }

    public void setmListener(onBundleUpdatedListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Same effect as setmListener.
     */
    public void setBundleUpdatedListener(onBundleUpdatedListener listener){
        setmListener(listener);
    }

    /**
     * Loads settings synchronously on the calling thread, so getters return bundle values as soon
     * as the constructor returns.
     */
    public Bundle() {
        initialize();
    }

    private void initialize(){
        // Registration is what lets the onEventMainThread handlers receive download results, so it
        // has to happen before downloadBundle queues a job.
        EventBus.getDefault().register(this);
        // No listener can be registered yet, so neither branch delivers any callback during
        // construction.
        if(isCacheAvailable()){
            processBundleFile(getCachedFile());
        }else{
            try {
                updatePropertiesWithJSON(getBundleFromAssset());
            } catch (JSONException | UnsupportedEncodingException e) {
                // Fields set before the failing key keep their new values; later fields stay at
                // their Java defaults (0 colors, null strings, false flags) and no gradient is
                // built.
                e.printStackTrace();
            }
        }
    }
    /**
     * Keys come from the nested "properties" object, except hash, which sits at top level. Absent
     * keys fall into two kinds: those with an else branch get a default on every call, while the
     * rest keep whatever an earlier bundle set (a color stays 0 if never set). A JSONException
     * midway leaves earlier fields changed, later fields untouched, the gradient not rebuilt and
     * the listener not called.
     */
    private void updatePropertiesWithJSON(JSONObject jsonObject) throws JSONException, UnsupportedEncodingException {
        // Throws JSONException when "properties" is missing or not an object, before any field
        // changes.
        JSONObject attributes = jsonObject.getJSONObject("properties");

        if(jsonObject.has("hash")){
            setHash(jsonString(jsonObject.getString("hash")));
        }
        // Each color string goes through intColor; an unreadable value becomes opaque white rather
        // than failing the whole update.
        if(attributes.has("app_action_button_background_color")){
            setAppActionButtonBackgroundColor(jsonString(attributes.getString("app_action_button_background_color")));
        }
        if(attributes.has("app_action_button_title_color")){
            setAppActionButtonTitleColor(jsonString(attributes.getString("app_action_button_title_color")));
        }
        if(attributes.has("app_archive_button_background_color")){
            setAppArchiveButtonBackgroundColor(jsonString(attributes.getString("app_archive_button_background_color")));
        }
        if(attributes.has("app_archive_button_title_color")){
            setAppArchiveButtonTitleColor(jsonString(attributes.getString("app_archive_button_title_color")));
        }
        // Stored as the parsed JSONArray itself; without the key the previous banners stay.
        if(attributes.has("app_banners")){
            setAppBanners(attributes.getJSONArray("app_banners"));
        }
        if(attributes.has("app_issue_cell_background_color")){
            setAppIssueCellBackgroundColor(jsonString(attributes.getString("app_issue_cell_background_color")));
        }
        // Stored as given, with no check against any set of cell types.
        if(attributes.has("app_issue_cell_type")){
            setAppIssueCellType(jsonString(attributes.getString("app_issue_cell_type")));
        }
        if(attributes.has("app_issue_cover_background_color")){
            setAppIssueCoverBackgroundColor(jsonString(attributes.getString("app_issue_cover_background_color")));
        }
        if(attributes.has("app_issue_info_color")){
            setAppIssueInfoColor(jsonString(attributes.getString("app_issue_info_color")));
        }
        if(attributes.has("app_issue_title_color")){
            setAppIssueTitleColor(jsonString(attributes.getString("app_issue_title_color")));
        }
        if(attributes.has("app_nav_background_color")){
            setAppNavBackgroundColor(jsonString(attributes.getString("app_nav_background_color")));
        }
        if(attributes.has("app_nav_button_color")){
            setAppNavButtonColor(jsonString(attributes.getString("app_nav_button_color")));
        }
        if(attributes.has("app_nav_title_color")){
            setAppNavTitleColor(jsonString(attributes.getString("app_nav_title_color")));
        }
        if(attributes.has("app_preview_background_color")){
            setAppPreviewBackgroundColor(jsonString(attributes.getString("app_preview_background_color")));
        }
        if(attributes.has("app_preview_info_color")){
            setAppPreviewInfoColor(jsonString(attributes.getString("app_preview_info_color")));
        }
        if(attributes.has("app_preview_title_color")){
            setAppPreviewTitleColor(jsonString(attributes.getString("app_preview_title_color")));
        }
        if(attributes.has("app_shelf_color_bottom")){
            setAppShelfColorBottom(jsonString(attributes.getString("app_shelf_color_bottom")));
        }
        if(attributes.has("app_shelf_color_top")){
            setAppShelfColorTop(jsonString(attributes.getString("app_shelf_color_top")));
        }
        if(attributes.has("app_banner_background_color")){
            setAppBannerBackgroundColor(jsonString(attributes.getString("app_banner_background_color")));
        }
        // Banner image size and, below, shelf image repeat are kept as raw strings; nothing here
        // interprets them.
        if(attributes.has("app_banner_image_size")){
            setAppBannerImageSize(jsonString(attributes.getString("app_banner_image_size")));
        }
        if(attributes.has("shelf_image_repeat")){
            setShelfImageRepeat(jsonString(attributes.getString("shelf_image_repeat")));
        }

        if(attributes.has("app_subscribe_button_background_color")){
            setAppSubscribeButtonBackgroundColor(jsonString(attributes.getString("app_subscribe_button_background_color")));
        }
        if(attributes.has("app_subscribe_button_title_color")){
            setAppSubscribeButtonTitleColor(jsonString(attributes.getString("app_subscribe_button_title_color")));
        }
        if(attributes.has("email_reply_to")){
            setEmailReplyTo(jsonString(attributes.getString("email_reply_to")));
        }
        if(attributes.has("email_sender_name")){
            setEmailSenderName(jsonString(attributes.getString("email_sender_name")));
        }
        if(attributes.has("app_banner_image")){
            setAppBannerImage(jsonString(attributes.getString("app_banner_image")));
        }
        // Reset before reading so a bundle without app_subscriptions yields an empty array rather
        // than the previous bundle's list; this direct assignment sends no binding notification.
        appSubscriptions = new JSONArray();
        if(attributes.has("app_subscriptions")){
            setAppSubscriptions(attributes.getJSONArray("app_subscriptions"));
        }

        if(attributes.has("feature_graphic")){
            setFeatureGraphic(jsonString(attributes.getString("feature_graphic")));
        }
        if(attributes.has("app_icon")){
            setAppIcon(jsonString(attributes.getString("app_icon")));
        }
        // Unlike most string keys, an absent shelf image is cleared to null so an earlier bundle's
        // image does not linger.
        if(attributes.has("app_shelf_image")){
            setAppShelfImage(jsonString(attributes.getString("app_shelf_image")));
        }else{
            setAppShelfImage(null);
        }


        // Absent boolean keys get fixed defaults: redeem code, signup, newsletter setting, banner
        // and search filter default to true; account, login, review mode and social login to
        // false. getBoolean throws JSONException for a value it cannot read as a boolean.
        if(attributes.has("app_show_redeem_coupon")){
            setIsSupportRedeemCode(attributes.getBoolean("app_show_redeem_coupon"));
        }else{
            setIsSupportRedeemCode(true);
        }

        if(attributes.has("app_show_account")){
            setIsShowAccount(attributes.getBoolean("app_show_account"));
        }else{
            setIsShowAccount(false);
        }

        // Read without jsonString, unlike the keys above; the same holds for the remaining string
        // keys.
        if(attributes.has("app_modal_background_image")){
            setAppModalBackgroundImage(attributes.getString("app_modal_background_image"));
        }

        if(attributes.has("app_enable_signup")){
            setIsShowSignup(attributes.getBoolean("app_enable_signup"));
        }else{
            setIsShowSignup(true);
        }
        if(attributes.has("app_show_newsletter_setting")){
            setIsShowNewsletterSetting(attributes.getBoolean("app_show_newsletter_setting"));
        }else{
            setIsShowNewsletterSetting(true);
        }
        if(attributes.has("subscription_info")){
            setSubsriptionInfo(attributes.getString("subscription_info"));
        }

        if(attributes.has("mixpanel_token")){
            setMixpanelToken(attributes.getString("mixpanel_token"));
        }
        if(attributes.has("app_show_login")){
            setAppShowLogin(attributes.getBoolean("app_show_login"));
        }else{
            setAppShowLogin(false);
        }

        if(attributes.has("app_show_banner")){
            setAppShowBanner(attributes.getBoolean("app_show_banner"));
        }else{
            setAppShowBanner(true);
        }

        // A fresh list on each update, because setGoogleAnalyticsTrackingIds appends rather than
        // replaces.
        googleAnalyticsTrackingIds = new ArrayList<>();
        if(attributes.has("app_google_analytics_ids")){
            setGoogleAnalyticsTrackingIds(attributes.getJSONArray("app_google_analytics_ids"));
        }
        // Kept as the nested JSONObject; without the key the earlier options remain.
        if(attributes.has("app_rating_options")){
            setRatingOptions(attributes.getJSONObject("app_rating_options"));
        }

        // An absent marketing_url falls back to a fixed default address.
        if(attributes.has("marketing_url")){
            setMarketingUrl(attributes.getString("marketing_url"));
        }else{
            setMarketingUrl("https://www.publisher.example/");
        }
        // No else branch: without this key, preview mode and, below, the token parser keep their
        // earlier value, false if never set.
        if(attributes.has("app_enable_preview_mode")){
            setEnablePreviewMode(attributes.getBoolean("app_enable_preview_mode"));
        }
        if(attributes.has("app_info_tab_html")){
            setAppInfoTabHtml(attributes.getString("app_info_tab_html"));
        }
        if(attributes.has("app_enable_token_parser")){
            setEnableTokenParser(attributes.getBoolean("app_enable_token_parser"));
        }
        if(attributes.has("app_privacy_policy")){
            setAppPrivacyPolicy(attributes.getString("app_privacy_policy"));
        }
        if(attributes.has("app_terms_of_service")){
            setAppTermsOfService(attributes.getString("app_terms_of_service"));
        }
        if(attributes.has("app_custom_signup_text")){
            setAppCustomSignupText(attributes.getString("app_custom_signup_text"));
        }
        if(attributes.has("app_review_mode")){
            setAppReviewMode(attributes.getBoolean("app_review_mode"));
        }else{
            setAppReviewMode(false);
        }

        if(attributes.has("app_show_social_login")){
            setShowSocialLogin(attributes.getBoolean("app_show_social_login"));
        }else{
            setShowSocialLogin(false);
        }

        // An absent severity level defaults to "automatic".
        if(attributes.has("app_severity_log")){
            setAppSeverityLog(attributes.getString("app_severity_log"));
        }else{
            setAppSeverityLog("automatic");
        }

        if(attributes.has("app_show_search_filter")){
            setShowSearchFilter(attributes.getBoolean("app_show_search_filter"));
        }else{
            setShowSearchFilter(true);
        }

        // Runs after both shelf colors are parsed so the gradient matches this bundle; if neither
        // key was ever present both ends are 0, which is fully transparent black.
        setGradientDrawable(getAppShelfColorTop(), getAppShelfColorBottom());
        // Receives the whole JSON, top-level hash included, not just the properties object.
        if(getmListener() != null){
            getmListener().onBundlePropertiesUpdated(jsonObject);
        }
    }

    /**
     * Uses a tenant-specific bundle URL from AppConfiguration. Online, the result arrives later
     * through the EventBus handlers; offline, the cache or asset is applied at once and
     * onBundleDownloaded fires on success. Unlike the no-argument overload it leaves
     * ERROR_DOWNLOAD_STATUS as it was.
     */
    public void downloadBundle(String tenantId){
        // Only this connectivity check picks the path; a job that fails later is handled by the
        // error event handler.
        if(ApplicationManager.getInstance().isNetworkConnected()){
            isLoadBundleFromCache = false;
            // Flag false so that the completion handler, not processBundleFile, issues the
            // onBundleDownloaded callback.
            downloadBundleJob = new DownloadBundleJob(AppConfiguration.getBundleUrlForPin(tenantId), PATH_BUNDLE_TMP);
            ApplicationManager.getInstance().getJobManager().addJobInBackground(downloadBundleJob);
        }else{
            // Offline with a cache: the true flag makes processBundleFile report
            // onBundleDownloaded itself.
            if(isCacheAvailable()){
                isLoadBundleFromCache = true;
                processBundleFile(getCachedFile());
            }else{
                loadDefaultBundle();
            }
        }
    }

    /**
     * Same flow as the tenant overload but with the default bundle URL, and the error flag is
     * cleared to 0 before anything else.
     */
    public void downloadBundle(){
        ERROR_DOWNLOAD_STATUS = 0;
        if(ApplicationManager.getInstance().isNetworkConnected()){
            isLoadBundleFromCache = false;
            downloadBundleJob = new DownloadBundleJob(AppConfiguration.getBundleUrl(), PATH_BUNDLE_TMP);
            ApplicationManager.getInstance().getJobManager().addJobInBackground(downloadBundleJob);
        }else{
            if(isCacheAvailable()){
                isLoadBundleFromCache = true;
                processBundleFile(getCachedFile());
            }else{
                loadDefaultBundle();
            }
        }
    }

    /**
     * Applies the packaged asset and reports onBundleDownloaded only if parsing succeeds; a
     * failure is printed and no callback at all is sent.
     */
    private void loadDefaultBundle(){
        try {
            updatePropertiesWithJSON(getBundleFromAssset());
            if(getmListener() != null){
                getmListener().onBundleDownloaded();
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads bundle.json from the app's assets through FileHelper.
     */
    private JSONObject getBundleFromAssset(){
        return FileHelper.getJsonObjectFromAsset(PATH_BUNDLE);
    }

    /**
     * A parsed object is applied, and onBundleDownloaded fires here only when
     * isLoadBundleFromCache is true. Each caught failure is logged to Logcat and to LogManager as
     * a warning with no listener callback, so fields reached before the failure keep their new
     * values.
     */
    public void processBundleFile(File bundleFile){
        try {
            JSONObject jsonObject = FileHelper.getJsonObjectFromFile(bundleFile);
            // A null read is routed to the packaged asset rather than treated as an error;
            // loadDefaultBundle then reports onBundleDownloaded whatever the flag says.
            if(jsonObject == null){
                loadDefaultBundle();
            }else{
                processJson(jsonObject);
                if(isLoadBundleFromCache){
                    if(getmListener() != null){
                        getmListener().onBundleDownloaded();
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(getClass().getName(), "processing error (invalid json): " + e);
            LogManager.getInstance().addLog("warning", "Bundle - processing eror (invalid json) = "+e.getLocalizedMessage());

        } catch (IOException e) {
            // UnsupportedEncodingException from jsonString is an IOException, so it lands in this
            // branch too.
            Log.e(getClass().getName(), "processing error (buffer error): " + e);
            LogManager.getInstance().addLog("warning", "Bundle - processing eror (buffer error) = "+e.getLocalizedMessage());

        } catch (ParseException e) {
            Log.e(getClass().getName(), "processing error (parse error): " + e);
            LogManager.getInstance().addLog("warning", "Bundle - processing eror (parse error) = "+e.getLocalizedMessage());
        }
    }

    /**
     * Guards null again even though processBundleFile already routes null to the asset.
     */
    private void processJson(JSONObject jsonObject) throws JSONException, ParseException, UnsupportedEncodingException {
        if (jsonObject == null)
            return;
        updatePropertiesWithJSON(jsonObject);
    }
    /**
     * Points into AppConfiguration's cache directory, a different place from getCachedFile, which
     * lives in the app's internal files directory.
     */
    private String getCachedPath() {
        return AppConfiguration.getCacheDirectory()+File.separator+PATH_BUNDLE;
    }

    /**
     * getFileStreamPath(name).getParent() is the directory used by openFileOutput, so the cache
     * sits in app-private internal storage as bundle.json.
     */
    public File getCachedFile(){
        return new File(ApplicationManager.getInstance().getApplicationContext().getFileStreamPath(PATH_BUNDLE).getParent(), PATH_BUNDLE);
    }

    /**
     * Same directory as the cache, under the temporary name the download job receives.
     */
    public File getCachedTmpFile(){
        return new File(ApplicationManager.getInstance().getApplicationContext().getFileStreamPath(PATH_BUNDLE_TMP).getParent(), PATH_BUNDLE_TMP);
    }

    /**
     * A directory with the bundle's name counts as no cache.
     */
    public boolean isCacheAvailable(){
        File cachedFile = getCachedFile();
        return cachedFile.exists() && cachedFile.isFile();
    }

    /**
     * Encodes to UTF-8 bytes and decodes them back; for text without unpaired surrogates the
     * result equals the input, and null passes through as null.
     */
    public String jsonString(String value) throws UnsupportedEncodingException {
        if(value != null){
            return  new String(value.getBytes(JSON_ENCODING), JSON_ENCODING);
        }
        return null;
    }

    /**
     * greenrobot EventBus calls onEventMainThread methods on the main thread, picking the handler
     * by the event's parameter type. On completion the temporary file is copied over the cache and
     * the cache is then applied.
     */
    public void onEventMainThread(DownloadBundleCompleteEvent event){
        try {
            // Copying before parsing means a successful download replaces the cache even if its
            // JSON then fails to parse; if the copy fails, the old cache, if any, is applied
            // instead.
            FileHelper.copyFile(getCachedTmpFile(), getCachedFile());
        } catch (IOException e) {
            Log.e("Bundle","DownloadBundleCompleteEvent, failed copy tmp file = "+e.getLocalizedMessage());
            LogManager.getInstance().addLog("warning", "Bundle - failed copy tmp file = "+e.getLocalizedMessage());
            e.printStackTrace();
        }
        // Cleared even when the copy above failed.
        ERROR_DOWNLOAD_STATUS = 0;
        // isLoadBundleFromCache is false after an online downloadBundle, so processBundleFile
        // stays silent and the call below is the single onBundleDownloaded, unless the read gives
        // null and loadDefaultBundle reports as well.
        processBundleFile(getCachedFile());
        // Fires even when the copy or parse failed, since those errors are caught above.
        if(getmListener() != null){
            getmListener().onBundleDownloaded();
        }
    }

    /**
     * A failed download sets status 1 and falls back to the cache; only with no cache does the
     * listener get onBundleDownloadFailed with the job's throwable.
     */
    public void onEventMainThread(DownloadBundleErrorEvent event){
        // The event must carry a non-null throwable, or this log line throws.
        Log.e("Bundle","DownloadBundleError = "+event.getThrowable().getMessage());
        LogManager.getInstance().addLog("error", "Bundle - DownloadBundleError = "+event.getThrowable().getLocalizedMessage());
        ERROR_DOWNLOAD_STATUS = 1;
        // The true flag makes processBundleFile report onBundleDownloaded itself; a cache that
        // fails to parse yields no callback at all.
        if(isCacheAvailable()){
            isLoadBundleFromCache = true;
            processBundleFile(getCachedFile());
        }else{
            if(getmListener() != null){
                getmListener().onBundleDownloadFailed(event.getThrowable());
            }
        }
    }

    /**
     * Bindable getters give the generated BR ids that the setters pass to notifyPropertyChanged.
     * setGradientDrawable creates a new object on each call, so a reference taken earlier keeps
     * the old colors.
     */
    @Bindable
    public GradientDrawable getGradientDrawable() {
        return gradientDrawable;
    }
    @Bindable
    public String getAccessToken() {
        return accessToken;
    }

    @Bindable
    public String getAppId() {
        return appId;
    }

    @Bindable
    public String getHash() {
        return hash;
    }

    @Bindable
    public int getAppActionButtonBackgroundColor() {
        return appActionButtonBackgroundColor;
    }

    @Bindable
    public int getAppActionButtonTitleColor() {
        return appActionButtonTitleColor;
    }

    @Bindable
    public int getAppArchiveButtonBackgroundColor() {
        return appArchiveButtonBackgroundColor;
    }

    @Bindable
    public int getAppArchiveButtonTitleColor() {
        return appArchiveButtonTitleColor;
    }

    /**
     * Returns the parsed JSONArray itself; changes made by a caller alter this object's state.
     */
    @Bindable
    public JSONArray getAppBanners() {
        return appBanners;
    }


    @Bindable
    public int getAppIssueCellBackgroundColor() {
        return appIssueCellBackgroundColor;
    }

    @Bindable
    public String getAppIssueCellType() {
        return appIssueCellType;
    }

    @Bindable
    public int getAppIssueCoverBackgroundColor() {
        return appIssueCoverBackgroundColor;
    }

    @Bindable
    public int getAppIssueInfoColor() {
        return appIssueInfoColor;
    }

    @Bindable
    public int getAppIssueTitleColor() {
        return appIssueTitleColor;
    }

    @Bindable
    public int getAppNavBackgroundColor() {
        return appNavBackgroundColor;
    }

    @Bindable
    public int getAppNavButtonColor() {
        return appNavButtonColor;
    }

    @Bindable
    public int getAppNavTitleColor() {
        return appNavTitleColor;
    }

    @Bindable
    public int getAppPreviewBackgroundColor() {
        return appPreviewBackgroundColor;
    }

    @Bindable
    public int getAppPreviewInfoColor() {
        return appPreviewInfoColor;
    }

    @Bindable
    public int getAppPreviewTitleColor() {
        return appPreviewTitleColor;
    }

    @Bindable
    public int getAppShelfColorBottom() {
        return appShelfColorBottom;
    }

    @Bindable
    public int getAppShelfColorTop() {
        return appShelfColorTop;
    }

    @Bindable
    public int getAppBannerBackgroundColor() {
        return appBannerBackgroundColor;
    }

    @Bindable
    public String getAppBannerImageSize() {
        return appBannerImageSize;
    }

    @Bindable
    public String getAppShelfImage() {
        return appShelfImage;
    }

    @Bindable
    public String getShelfImageRepeat() {
        return shelfImageRepeat;
    }

    @Bindable
    public int getAppSubscribeButtonBackgroundColor() {
        return appSubscribeButtonBackgroundColor;
    }


    @Bindable
    public int getAppSubscribeButtonTitleColor() {
        return appSubscribeButtonTitleColor;
    }

    @Bindable
    public String getFeatureGraphic() {
        return featureGraphic;
    }

    @Bindable
    public String getAppIcon() {
        return appIcon;
    }
    @Bindable
    public String getAppBannerImage() {
        return appBannerImage;
    }

    @Bindable
    public String getEmailReplyTo() {
        return emailReplyTo;
    }

    @Bindable
    public String getEmailSenderName() {
        return emailSenderName;
    }

    /**
     * Not null once an update reaches the reset line: an absent key yields an empty array.
     */
    @Bindable
    public JSONArray getAppSubscriptions() {
        return appSubscriptions;
    }

    public boolean getIsSupportRedeemCode() {
        return isSupportRedeemCode;
    }

    public boolean getIsShowAccount() {
        return isShowAccount;
    }

    public String getAppModalBackgroundImage() {
        return appModalBackgroundImage;
    }

    public boolean getIsShowSignup() {
        return isShowSignup;
    }

    public boolean getIsShowNewsletterSetting() {
        return isShowNewsletterSetting;
    }

    public String getSubsriptionInfo() {
        return subsriptionInfo;
    }

    public String getMixpanelToken() {
        return mixpanelToken;
    }

    public boolean getIsAppShowLogin() {
        return appShowLogin;
    }

    public boolean isAppShowBanner() {
        return appShowBanner;
    }

    public JSONObject getRatingOptions() {
        return ratingOptions;
    }

    public String getMarketingUrl() {
        return marketingUrl;
    }

    /**
     * Returns the list itself; a later update replaces it with a new list rather than clearing
     * this one.
     */
    public List<String> getGoogleAnalyticsTrackingIds() {
        return googleAnalyticsTrackingIds;
    }

    public boolean isEnablePreviewMode() {
        return isEnablePreviewMode;
    }

    public String getAppInfoTabHtml() {
        return appInfoTabHtml;
    }

    public String getAppCustomSignupText() {
        return appCustomSignupText;
    }

    public boolean isEnableTokenParser() {
        return isEnableTokenParser;
    }

    public String getAppPrivacyPolicy() {
        return appPrivacyPolicy;
    }

    public String getAppTermsOfService() {
        return appTermsOfService;
    }

    public boolean isAppReviewMode() {
        return isAppReviewMode;
    }

    public boolean isShowSocialLogin() {
        return isShowSocialLogin;
    }

    public String getAppSeverityLog() {
        return appSeverityLog;
    }

    public boolean isShowSearchFilter() {
        return isShowSearchFilter;
    }

    /**
     * Turns a color string into an ARGB int. "rgba(255, 0, 0, 0.5)" is lowercased and stripped of
     * "rgba", parentheses and spaces to "255,0,0,0.5". The alpha is (int)(0.5 * 255) = 127, so the
     * result is Color.argb(127, 255, 0, 0). A string with "#" goes to Color.parseColor. Anything
     * else, including "rgb(...)", names like "red" and strings these cannot read, such as "#fff"
     * or an rgba with fewer than four parts, becomes opaque white. A null input throws
     * NullPointerException.
     */
    public int intColor(String hex){
        int color;
        // Lowercasing first lets "RGBA(...)" and upper-case hex digits take the same branches as
        // lower-case input.
        hex = hex.toLowerCase();
        try {
            // contains, not startsWith, so any string holding "rgba" anywhere takes this branch.
            if(hex.contains("rgba")){
                hex = hex.replace("rgba", "");
                hex = hex.replace("(","");
                hex = hex.replace(")","");
                hex = hex.replace(" ","");

                String[] rbgValues = hex.split(",");

                // Needs four comma-separated parts with integer channels. Fewer parts throw
                // ArrayIndexOutOfBoundsException and non-numeric parts throw NumberFormatException.
                color = Color.argb( (int)(Double.parseDouble(rbgValues[3])*255),
                        Integer.parseInt(rbgValues[0]),
                        Integer.parseInt(rbgValues[1]),
                        Integer.parseInt(rbgValues[2]));
            }else if(hex.contains("#")){
                // parseColor accepts "#rrggbb" and "#aarrggbb": "#ff0000" gives 0xFFFF0000, opaque
                // red, and "#80ff0000" gives half-transparent red. Other lengths or stray
                // characters throw IllegalArgumentException.
                color =  Color.parseColor(hex);
            }else{
                color = Color.WHITE;
            }
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            // NumberFormatException from the rgba parsing is an IllegalArgumentException, so it
            // ends here too.
            color = Color.WHITE;
        }
        return color;
    }

    /**
     * Builds a vertical gradient from colorTop at the top edge to colorBottom at the bottom edge.
     */
    public void setGradientDrawable(int colorTop, int colorBottom) {
        int[] colors = new int[] {colorTop, colorBottom};
        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
    }

    // notifyPropertyChanged receives the generated data binding field ids
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        notifyPropertyChanged(BR.accessToken);
    }

    public void setAppId(String appId) {
        this.appId = appId;
        notifyPropertyChanged(BR.appId);
    }

    public void setHash(String hash) {
        this.hash = hash;
        notifyPropertyChanged(BR.hash);
    }

    /**
     * Color setters store the intColor result, not the string, so the getters return ARGB ints; a
     * null string throws NullPointerException from intColor.
     */
    public void setAppActionButtonBackgroundColor(String appActionButtonBackgroundColor) {
        this.appActionButtonBackgroundColor = intColor(appActionButtonBackgroundColor);
        notifyPropertyChanged(BR.appActionButtonBackgroundColor);
    }

    public void setAppActionButtonTitleColor(String appActionButtonTitleColor) {
        this.appActionButtonTitleColor = intColor(appActionButtonTitleColor);
        notifyPropertyChanged(BR.appActionButtonTitleColor);
    }

    public void setAppArchiveButtonBackgroundColor(String appArchiveButtonBackgroundColor) {
        this.appArchiveButtonBackgroundColor = intColor(appArchiveButtonBackgroundColor);
        notifyPropertyChanged(BR.appArchiveButtonBackgroundColor);
    }

    public void setAppArchiveButtonTitleColor(String appArchiveButtonTitleColor) {
        this.appArchiveButtonTitleColor = intColor(appArchiveButtonTitleColor);
        notifyPropertyChanged(BR.appArchiveButtonTitleColor);
    }

    /**
     * Stored as given, null included.
     */
    public void setAppBanners(JSONArray appBanners) {
        this.appBanners = appBanners;
        notifyPropertyChanged(BR.appBanners);
    }

    /**
     * "transparent" is checked before intColor because intColor would turn that word into opaque
     * white. The check is case-sensitive, so "Transparent" still becomes white, and a null string
     * throws NullPointerException.
     */
    public void setAppIssueCellBackgroundColor(String appIssueCellBackgroundColor) {
        if(appIssueCellBackgroundColor.equals("transparent")){
            // white with zero alpha
            this.appIssueCellBackgroundColor = 0x00FFFFFF;
        }else{
            this.appIssueCellBackgroundColor = intColor(appIssueCellBackgroundColor);
        }

        notifyPropertyChanged(BR.appIssueCellBackgroundColor);
    }

    public void setAppIssueCellType(String appIssueCellType) {
        this.appIssueCellType = appIssueCellType;
        notifyPropertyChanged(BR.appIssueCellType);
    }

    public void setAppIssueCoverBackgroundColor(String appIssueCoverBackgroundColor) {
        this.appIssueCoverBackgroundColor = intColor(appIssueCoverBackgroundColor);
        notifyPropertyChanged(BR.appIssueCoverBackgroundColor);
    }

    public void setAppIssueInfoColor(String appIssueInfoColor) {
        this.appIssueInfoColor = intColor(appIssueInfoColor);
        notifyPropertyChanged(BR.appIssueInfoColor);
    }

    public void setAppIssueTitleColor(String appIssueTitleColor) {
        this.appIssueTitleColor = intColor(appIssueTitleColor);
        notifyPropertyChanged(BR.appIssueTitleColor);
    }

    public void setAppNavBackgroundColor(String appNavBackgroundColor) {
        this.appNavBackgroundColor = intColor(appNavBackgroundColor);
        notifyPropertyChanged(BR.appNavBackgroundColor);
    }

    public void setAppNavButtonColor(String appNavButtonColor) {
        this.appNavButtonColor = intColor(appNavButtonColor);
        notifyPropertyChanged(BR.appNavButtonColor);
    }

    public void setAppNavTitleColor(String appNavTitleColor) {
        this.appNavTitleColor = intColor(appNavTitleColor);
        notifyPropertyChanged(BR.appNavTitleColor);
    }

    public void setAppPreviewBackgroundColor(String appPreviewBackgroundColor) {
        this.appPreviewBackgroundColor = intColor(appPreviewBackgroundColor);
        notifyPropertyChanged(BR.appPreviewBackgroundColor);
    }

    public void setAppPreviewInfoColor(String appPreviewInfoColor) {
        this.appPreviewInfoColor = intColor(appPreviewInfoColor);
        notifyPropertyChanged(BR.appPreviewInfoColor);
    }

    public void setAppPreviewTitleColor(String appPreviewTitleColor) {
        this.appPreviewTitleColor = intColor(appPreviewTitleColor);
        notifyPropertyChanged(BR.appPreviewTitleColor);
    }

    public void setAppShelfColorBottom(String appShelfColorBottom) {
        this.appShelfColorBottom = intColor(appShelfColorBottom);
        notifyPropertyChanged(BR.appShelfColorBottom);
    }

    public void setAppShelfColorTop(String appShelfColorTop) {
        this.appShelfColorTop = intColor(appShelfColorTop);
        notifyPropertyChanged(BR.appShelfColorTop);
    }

    public void setAppBannerBackgroundColor(String appBannerBackgroundColor) {
        this.appBannerBackgroundColor = intColor(appBannerBackgroundColor);
        notifyPropertyChanged(BR.appBannerBackgroundColor);
    }

    public void setAppBannerImageSize(String appBannerImageSize) {
        this.appBannerImageSize = appBannerImageSize;
        notifyPropertyChanged(BR.appBannerImageSize);
    }



    public void setAppShelfImage(String appShelfImage) {
        this.appShelfImage = appShelfImage;
        notifyPropertyChanged(BR.appShelfImage);
    }

    public void setShelfImageRepeat(String shelfImageRepeat) {
        this.shelfImageRepeat = shelfImageRepeat;
        notifyPropertyChanged(BR.shelfImageRepeat);
    }
    public void setAppSubscribeButtonBackgroundColor(String appSubscribeButtonBackgroundColor) {
        this.appSubscribeButtonBackgroundColor = intColor(appSubscribeButtonBackgroundColor);
        notifyPropertyChanged(BR.appSubscribeButtonBackgroundColor);
    }

    public void setAppSubscribeButtonTitleColor(String appSubscribeButtonTitleColor) {
        this.appSubscribeButtonTitleColor = intColor(appSubscribeButtonTitleColor);
        notifyPropertyChanged(BR.appSubscribeButtonTitleColor);
    }

    public void setFeatureGraphic(String featureGraphic) {
        this.featureGraphic = featureGraphic;
        notifyPropertyChanged(BR.featureGraphic);
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
        notifyPropertyChanged(BR.appIcon);
    }
    public void setAppBannerImage(String appBannerImage) {
        this.appBannerImage = appBannerImage;
        notifyPropertyChanged(BR.appBannerImage);
    }

    public void setEmailReplyTo(String emailReplyTo) {
        this.emailReplyTo = emailReplyTo;
        notifyPropertyChanged(BR.emailReplyTo);
    }

    public void setEmailSenderName(String emailSenderName) {
        this.emailSenderName = emailSenderName;
        notifyPropertyChanged(BR.emailSenderName);
    }

    /**
     * Null is ignored and the earlier array kept, with no notification.
     */
    public void setAppSubscriptions(JSONArray appSubscriptions) {
        if(appSubscriptions != null){
            this.appSubscriptions = appSubscriptions;
            notifyPropertyChanged(BR.appSubscriptions);
        }
    }

    public void setIsSupportRedeemCode(boolean isSupportRedeemCode) {
        this.isSupportRedeemCode = isSupportRedeemCode;
    }

    public void setIsShowAccount(boolean isShowAccount) {
        this.isShowAccount = isShowAccount;
    }

    public void setAppModalBackgroundImage(String appModalBackgroundImage) {
        this.appModalBackgroundImage = appModalBackgroundImage;
    }

    public void setIsShowSignup(boolean isShowSignup) {
        this.isShowSignup = isShowSignup;
    }

    public void setIsShowNewsletterSetting(boolean isShowNewsletterSetting) {
        this.isShowNewsletterSetting = isShowNewsletterSetting;
    }

    public void setSubsriptionInfo(String subsriptionInfo) {
        this.subsriptionInfo = subsriptionInfo;
    }

    public void setMixpanelToken(String mixpanelToken) {
        this.mixpanelToken = mixpanelToken;
    }

    public void setAppShowLogin(boolean appShowLogin) {
        this.appShowLogin = appShowLogin;
    }

    public void setAppShowBanner(boolean appShowBanner) {
        this.appShowBanner = appShowBanner;
    }

    public void setMarketingUrl(String marketingUrl) {
        this.marketingUrl = marketingUrl;
    }

    public void setRatingOptions(JSONObject ratingOptions) {
        this.ratingOptions = ratingOptions;
    }

    /**
     * Appends each element as a string to the current list without clearing it, so a call outside
     * updatePropertiesWithJSON adds to the ids already there. A JSONException stops the loop with
     * the ids added so far kept; a null array throws NullPointerException, which is not caught.
     */
    public void setGoogleAnalyticsTrackingIds(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                googleAnalyticsTrackingIds.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setEnablePreviewMode(boolean enablePreviewMode) {
        isEnablePreviewMode = enablePreviewMode;
    }

    public void setAppInfoTabHtml(String appInfoTabHtml) {
        this.appInfoTabHtml = appInfoTabHtml;
    }

    public void setEnableTokenParser(boolean enableTokenParser) {
        isEnableTokenParser = enableTokenParser;
    }

    public void setAppPrivacyPolicy(String appPrivacyPolicy) {
        this.appPrivacyPolicy = appPrivacyPolicy;
    }

    public void setAppTermsOfService(String appTermsOfService) {
        this.appTermsOfService = appTermsOfService;
    }

    public void setAppCustomSignupText(String appCustomSignupText) {
        this.appCustomSignupText = appCustomSignupText;
    }

    public void setAppReviewMode(boolean appReviewMode) {
        isAppReviewMode = appReviewMode;
    }

    public void setShowSocialLogin(boolean showSocialLogin) {
        isShowSocialLogin = showSocialLogin;
    }

    public void setAppSeverityLog(String appSeverityLog) {
        this.appSeverityLog = appSeverityLog;
    }

    public void setShowSearchFilter(boolean showSearchFilter) {
        isShowSearchFilter = showSearchFilter;
    }
}
