/*
 * Keeps the magazine's shelf of issues by turning a JSON manifest into Issue objects and merging
 * store and server purchase state into them. Online, load() starts a background download, and the
 * completion or error event copies or falls back to the cached file, parses it, then restores
 * purchases. Restoring purchases calls updatePrices, which posts IssueCollectionLoadedEvent.
 * Offline paths parse the cache and call updatePrices directly. The issue map survives reloads:
 * existing Issue objects are updated in place, and entries missing from the newest manifest are
 * dropped. While a download job runs, getIssues and every lookup built on it see nothing.
 */
package com.zenvalin.magazine.models;

import android.content.Context;
import android.util.Log;

import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.InAppManager;
import com.zenvalin.magazine.managers.LogManager;
import com.zenvalin.magazine.managers.NetworkManager;
import com.zenvalin.magazine.utils.events.DownloadManifestCompleteEvent;
import com.zenvalin.magazine.utils.events.DownloadManifestErrorEvent;
import com.zenvalin.magazine.utils.events.IssueCollectionErrorEvent;
import com.zenvalin.magazine.utils.events.IssueCollectionLoadedEvent;
import com.zenvalin.magazine.utils.events.RestorePurchasesErrorEvent;
import com.zenvalin.magazine.utils.helper.FileHelper;
import com.zenvalin.magazine.utils.jobs.DownloadManifestJob;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IssueCollection {
    private static final String TAG = "IssueCollection";

    /**
     * Resolved through the ApplicationManager singleton when the class is first initialized, so
     * that instance must already exist then.
     */
    public static final String ALL_CATEGORIES_STRING = ApplicationManager.getInstance().getString(R.string.ALL_CATEGORIES_TITLE);
    /**
     * Drives isLoading. It stays null until the first online load, and a finished job is kept
     * until load() replaces it.
     */
    public DownloadManifestJob downloadManifestJob;

    private final String PATH_SHELF = "shelf.json";
    /**
     * The download lands here first and is copied over PATH_SHELF only when the completion event
     * arrives.
     */
    private final String PATH_SHELF_TMP = "shelf_tmp.json";

    private boolean isSubscribed;
    private boolean isOptinRegistered;
    private boolean isOptinValidated;

    private InAppManager inAppManager;
    private ShelfStatus shelfStatus;

    private List<String> categories;
    private List<SkuDetails> subscriptionSkus;

    /**
     * Rebuilt on every successful processJson call, in manifest order. It stays null before the
     * first parse, so updatePrices then skips the per-issue pricing step.
     */
    private ArrayList<String> purchaseProductIds;

    /**
     * Becomes true once any parsed entry has a product_id, and nothing in this class sets it back
     * to false.
     */
    private boolean isHasPriceIssues = false;

    final String JSON_ENCODING = "utf-8";
    /**
     * Manifest dates arrive as yyyy-MM-dd. SDF_OUTPUT renders the display form, for example month
     * name abbreviated in US English between day and year.
     */
    final SimpleDateFormat SDF_INPUT;
    final SimpleDateFormat SDF_OUTPUT;
    /**
     * Keyed by the manifest's "name" field. The concurrent map lets processJson remove keys while
     * iterating keySet without a ConcurrentModificationException.
     */
    private final ConcurrentHashMap<String, Issue> issueMap = new ConcurrentHashMap<>();
    private Bundle bundle;

    /**
     * Registering with EventBus here is what routes the DownloadManifest events to the
     * onEventMainThread handlers below, so the object must exist before any download job finishes.
     */
    public IssueCollection() {

        bundle = ApplicationManager.getInstance().getBundle();

        SDF_INPUT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SDF_OUTPUT = new SimpleDateFormat("dd MMM yyyy", Locale.US);

        EventBus.getDefault().register(this);

        inAppManager = ApplicationManager.getInstance().getInAppManager();
        shelfStatus = ApplicationManager.getInstance().getShelfStatus();
    }

    public List<String> getCategories() {
        return categories;
    }

    public TransactionDetails getPurchaseTransactionDetails(String productId){
        return inAppManager.getPurchaseTransactionDetails(productId);
    }

    public TransactionDetails getSubscriptionTransactionDetails(String productId) {
        return inAppManager.getSubscriptionTransactionDetails(productId);
    }

    public void setIsSubscribed(boolean isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    public void setIsOptinRegistered(boolean optinRegistered) {
        this.isOptinRegistered = optinRegistered;
    }

    public void setIsOptinValidated(boolean optinValidated) {
        this.isOptinValidated = optinValidated;
    }

    public boolean getIsSubscribed() {
        return this.isSubscribed;
    }

    public boolean getIsOptinRegistered() {
        return this.isOptinRegistered;
    }

    public boolean getIsOptinValidated() {
        return this.isOptinValidated;
    }

    public List<SkuDetails> getSubscriptionSkus() {
        return subscriptionSkus;
    }

    /**
     * Skips issues whose product id is null or empty. Because it goes through getIssues, it
     * returns an empty list while a download is running.
     */
    public List<String> getIssueProductIds(){
        List<String> issuesProductIds = new ArrayList<>();
        for (Issue issue : getIssues()) {
            if(issue.getProductId() != null && !issue.getProductId().equals("")){
                issuesProductIds.add(issue.getProductId());
            }
        }
        return issuesProductIds;
    }

    /**
     * Returns a fresh copy in hash-map order, not manifest order. It is empty during loading even
     * when issues from an earlier parse are still in the map.
     */
    public List<Issue> getIssues() {
        if (isLoading()) {
            return new ArrayList<>();
        } else {
            return new ArrayList<>(issueMap.values());
        }
    }

    public Issue getIssueBySku(SkuDetails sku) {
        return getIssueByProductId(sku.productId);
    }

    /**
     * Linear scan that returns the first issue with an equal product id. A null argument never
     * matches, so the result is null, as it also is while loading.
     */
    public Issue getIssueByProductId(String productId){
        for (Issue issue : getIssues()) {
            if (issue.getProductId() != null) {
                if (issue.getProductId().equals(productId)) {
                    return issue;
                }
            }
        }
        return null;
    }

    public boolean isLoading() {
        return downloadManifestJob != null && !downloadManifestJob.isCompleted();
    }

    /**
     * Ignored while a job is running. Online, the result arrives later through the
     * DownloadManifest events. Offline, the cache is parsed and prices are updated without the
     * server purchase fetch.
     */
    public void load() {
        if (!isLoading()) {
            if(ApplicationManager.getInstance().isNetworkConnected()){
                downloadManifestJob = new DownloadManifestJob(AppConfiguration.getManifestUrl(), PATH_SHELF_TMP);
                ApplicationManager.getInstance().getJobManager().addJobInBackground(downloadManifestJob);
            } else {
                if (isCacheAvailable()) {
                    processManifestFile(getCachedFile());
                    updatePrices(null);
                } else {
                    EventBus.getDefault().post(new IssueCollectionErrorEvent(new Exception("No cached file available")));
                }
            }
        }
    }

    /**
     * Same as the offline branch of load(), but taken regardless of connectivity.
     */
    public void loadCache() {
        if (!isLoading()) {
            if (isCacheAvailable()) {
                processManifestFile(getCachedFile());
                updatePrices(null);
            } else {
                EventBus.getDefault().post(new IssueCollectionErrorEvent(new Exception("No cached file available")));
            }
        }
    }

    /**
     * On success, the server's purchased product ids feed updatePrices, the three flags are set,
     * and every issue is told to refresh. On failure, prices are still updated from the store
     * alone.
     */
    private void restorePurchases() {
        if(ApplicationManager.getInstance().isNetworkConnected()){
            inAppManager.restorePurchases();
            NetworkManager.getInstance().purchaseFetch(new NetworkManager.PurchasesCallback() {
                @Override
                public void onPurchasesFetchResponse(NetworkManager.FetchPurchasesResponse response) {
                    updatePrices(response.issues);
                    setIsSubscribed(response.subscribed);
                    setIsOptinRegistered(response.optinRegistered);
                    setIsOptinValidated(response.optinValidated);
                    for (Issue issue:issueMap.values()) {
                        issue.sendUpdateEvent();
                    }
                }

                @Override
                public void onPurchasesFetchFailure(Throwable throwable) {
                    Log.e(TAG, "FetchPurchasesError = " + throwable.getMessage());
                    LogManager.getInstance().addLog("error", "IssueCollection - FetchPurchasesError = " + throwable.getLocalizedMessage());
                    updatePrices(null);
                }
            });
        } else {
            // This branch never reaches updatePrices, so no IssueCollectionLoadedEvent is posted
            // after this error.
            EventBus.getDefault().post(new RestorePurchasesErrorEvent(new Exception(ApplicationManager.getInstance().getString(R.string.INTERNET_CONNECTION_UNAVAILABLE_MESSAGE))));
        }
    }


    /**
     * Parse errors are only logged. If an exception interrupts processJson midway, issues handled
     * so far keep their new values, the purge does not run and categories keep their old value.
     * Callers continue with prices either way.
     */
    private void processManifestFile(File manifestFile) {
        try {
            processJson(FileHelper.getJsonArrayFromFile(manifestFile));
            categories = extractAllCategories();
        } catch (JSONException e) {
            Log.e(TAG, "processing error (invalid json): " + e);
            LogManager.getInstance().addLog("warning", "IssueCollection - processing eror (invalid json) = " + e.getLocalizedMessage());
        } catch (IOException e) {
            Log.e(TAG, "processing error (buffer error): " + e);
            LogManager.getInstance().addLog("warning", "IssueCollection - processing eror (buffer error) = " + e.getLocalizedMessage());
        } catch (ParseException e) {
            Log.e(TAG, "processing error (parse error): " + e);
            LogManager.getInstance().addLog("warning", "IssueCollection - processing eror (parse error) = " + e.getLocalizedMessage());
        }
    }

    /**
     * A null array returns immediately, leaving the map and purchaseProductIds untouched.
     * shelfStatus is reloaded first so lastUpdatedForIssue reads current stored timestamps.
     */
    private void processJson(JSONArray mJsonArray) throws JSONException, ParseException, UnsupportedEncodingException {
        if (mJsonArray == null) {
            return;
        }

        List<String> processedGUIDs = new ArrayList<>();
        purchaseProductIds = new ArrayList<>();
        shelfStatus.load();

        for (int i = 0, length = mJsonArray.length(); i < length; i++) {
            // Each element is read as text and parsed again, so the fields below come from a
            // JSONObject whatever form getString returns.
            JSONObject jsonItem = new JSONObject(mJsonArray.getString(i));
            String id = jsonString(jsonItem.getString("id"));
            String guid = jsonString(jsonItem.getString("name"));
            // product_id is optional and becomes null when absent or JSON null. The other
            // getString calls throw on a missing key, which aborts the whole parse.
            String product_id = jsonItem.isNull("product_id") ? null : jsonString(jsonItem.getString("product_id"));
            String title = jsonString(jsonItem.getString("title"));
            String info = jsonString(jsonItem.getString("info"));
            String date = jsonDate(jsonItem.getString("date"));
            Date objDate = jsonObjDate(jsonItem.getString("date"));
            String cover = jsonString(jsonItem.getString("cover"));
            String unlockType = jsonString(jsonItem.getString("unlock_type"));
            String url = jsonString(jsonItem.getString("url"));
            // size and last_updated_at are optional and default to 0.
            int size = jsonItem.has("size") ? jsonItem.getInt("size") : 0;
            long last_updated = jsonItem.has("last_updated_at") ? jsonItem.getLong("last_updated_at") : 0;

            Issue issue;
            // For a known guid, the old cover and url are compared before the setters below
            // overwrite them. These flags are only ever set to true here.
            if (issueMap.containsKey(guid)) {
                // issue already exists, just verify cover and url status
                issue = issueMap.get(guid);
                if (!issue.getCover().equals(cover)) {
                    issue.setCoverChanged(true);
                }
                if (!issue.getUrl().equals(url)) {
                    issue.setUrlChanged(true);
                }
            } else {
                issue = new Issue(guid);
                issueMap.put(guid, issue);
            }

            issue.setID(id);
            issue.setTitle(title);
            issue.setProductId(product_id);
            issue.setInfo(info);
            issue.setDate(date);
            issue.setObjDate(objDate);
            issue.setCover(cover);
            issue.setUnlockType(unlockType);
            issue.setUrl(url);
            issue.setSize(size);
            issue.setLastUpdated(last_updated);
            // Reset first so a flag from an earlier parse does not linger.
            issue.setUpdateAvailable(false);

            long lastUpdated = shelfStatus.lastUpdatedForIssue(guid);

            // A stored timestamp of 0 means nothing was recorded, so no update is flagged. For
            // example, stored 100 with manifest 120 sets the flag, while stored 0 with manifest
            // 120 does not.
            if (lastUpdated != 0 && lastUpdated != last_updated) {
                issue.setUpdateAvailable(true);
            }

            if (product_id != null) {
                purchaseProductIds.add(product_id);
                isHasPriceIssues = true;
            }

            // Missing categories become an empty list, so extractAllCategories can iterate every
            // issue.
            if (jsonItem.has("categories")) {
                JSONArray catJsonArray = jsonItem.getJSONArray("categories");
                List<String> categs = new ArrayList<>();
                for (int j=0;j<catJsonArray.length();j++){
                    categs.add(catJsonArray.get(j).toString());
                }
                issue.setCategories(categs);
            } else {
                issue.setCategories(new ArrayList<String>());
            }

            // Without a screenshots key, an existing issue keeps whatever list it already had.
            if (jsonItem.has("screenshots")) {
                JSONArray scrJsonArray = jsonItem.getJSONArray("screenshots");
                List<String> screenshots = new ArrayList<>();
                for (int j=0;j<scrJsonArray.length();j++){
                    screenshots.add(scrJsonArray.get(j).toString());
                }
                issue.setScreenShots(screenshots);
            }

            // keep track of processed guid's to purge
            // non-processed items from the manifest later
            processedGUIDs.add(guid);
        }

        // purge unused issues from the cached map
        for (String guid : issueMap.keySet()) {
            // Removes issues absent from this manifest. contains on a list is linear, so the purge
            // costs issues times processed guids.
            if (!processedGUIDs.contains(guid)) {
                issueMap.remove(guid);
            }
        }
    }

    /**
     * Parses and reformats in one step and throws ParseException on any text not matching
     * yyyy-MM-dd, which ends processJson.
     */
    private String jsonDate(String json) throws ParseException {
        Date objDate = SDF_INPUT.parse(json);
        return SDF_OUTPUT.format(objDate);
    }

    private Date jsonObjDate(String json) throws ParseException {
        return SDF_INPUT.parse(json);
    }

    /**
     * Round-trips the text through UTF-8 bytes and back. Null passes through as null.
     */
    private String jsonString(String json) throws UnsupportedEncodingException {
        if (json != null) {
            return new String(json.getBytes(JSON_ENCODING), JSON_ENCODING);
        } else {
            return null;
        }
    }

    private String getCachedPath() {
        return AppConfiguration.getCacheDirectory() + File.separator + PATH_SHELF;
    }

    /**
     * Resolves PATH_SHELF in the app's internal files directory by taking the parent of
     * getFileStreamPath.
     */
    private File getCachedFile() {
        final Context context = ApplicationManager.getInstance().getApplicationContext();
        final String filesDir = context.getFileStreamPath(PATH_SHELF).getParent();
        return new File(filesDir ,PATH_SHELF);
    }

    private File getCachedTmpFile() {
        final Context context = ApplicationManager.getInstance().getApplicationContext();
        final String filesDir = context.getFileStreamPath(PATH_SHELF_TMP).getParent();
        return new File(filesDir ,PATH_SHELF_TMP);
    }

    public boolean isCacheAvailable() {
        File cachedFile = getCachedFile();
        return cachedFile.exists() && cachedFile.isFile();
    }

    public ShelfStatus getShelfStatus() {
        return shelfStatus;
    }

    /**
     * Runs in three phases. First, store SKUs set price and purchase state for manifest product
     * ids. Next, subscription SKUs are rebuilt from the bundle's ids. Last, the server list marks
     * issues purchased. The loaded event is posted in every case, including when purchaseIssues is
     * null.
     */
    public void updatePrices(List<String> purchaseIssues) {

        //Update Issues With Prices
        if (purchaseProductIds != null && purchaseProductIds.size() > 0) {
            for (String productId : purchaseProductIds) {

                SkuDetails skuDetailsPurchased = inAppManager.getPurchaseSkuDetails(productId);

                if (skuDetailsPurchased != null && skuDetailsPurchased.productId != null) {
                    //get the corresponding issue
                    Issue purchasedIssue = getIssueByProductId(skuDetailsPurchased.productId);

                    // getIssueByProductId returns null during loading, so no issue is priced while
                    // a download runs.
                    if (purchasedIssue != null) {
                        purchasedIssue.setPurchased(inAppManager.isPurchased(skuDetailsPurchased.productId));
                        purchasedIssue.setSku(skuDetailsPurchased);
                    }
                }
            }
        }


        // subscription product ids from the bundle
        ArrayList<String> subscriptionids = new ArrayList<String>();
        // A JSONException stops reading ids partway. The ids collected so far are still used.
        try {
            JSONArray appSubscriptions = ApplicationManager.getInstance().getBundle().getAppSubscriptions();
            if (appSubscriptions != null) {
                for (int i=0; i < appSubscriptions.length(); i++){
                    subscriptionids.add(appSubscriptions.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Replaced on each call, with null entries from the store dropped.
        subscriptionSkus = new ArrayList<>();
        if (subscriptionids.size() > 0) {
            List<SkuDetails> tmpUnfiltredSubSkus = inAppManager.getSubscriptionsSkuDetails(subscriptionids);
            if(tmpUnfiltredSubSkus != null) {
                for (SkuDetails tmpUnfiltredSubSku:tmpUnfiltredSubSkus) {
                    if(tmpUnfiltredSubSku != null){
                        subscriptionSkus.add(tmpUnfiltredSubSku);
                    }
                }
            }
        }

        // Only sets purchased to true, so it cannot undo a true value set from the store above.
        if (purchaseIssues != null) {
            for (String productId : purchaseIssues) {
                Issue purchasedIssue = getIssueByProductId(productId);
                if (purchasedIssue != null) {
                    purchasedIssue.setPurchased(true);
                }
            }
        }
        EventBus.getDefault().post(new IssueCollectionLoadedEvent());
    }

    /**
     * Collects distinct categories across all issues and sorts them in case-sensitive String
     * order. "All" is put first only if any exist. For example, issues with [Sport, Art] and [Art]
     * give [All, Art, Sport], while no categories give an empty list.
     */
    public List<String> extractAllCategories() {
        List<String> categories = new ArrayList<>();
        for (Issue issue : issueMap.values()) {
            List<String> issueCats = issue.getCategories();
            for (String cat : issueCats) {
                // add category if not already present
                if (categories.indexOf(cat) == -1) {
                    categories.add(cat);
                }
            }
        }
        // sort list
        Collections.sort(categories);
        // add "All" category item
        if (categories.size() > 0) {
            categories.add(0, ALL_CATEGORIES_STRING);
        }
        return categories;
    }

    /**
     * Reads the map directly, so unlike getIssues it still works during loading.
     */
    public List<Issue> getDownloadingIssues() {
        List<Issue> downloadingIssues = new ArrayList<>();

        for (Issue issue : issueMap.values()) {
            if (issue.isDownloading()) {
                downloadingIssues.add(issue);
            }
        }

        return downloadingIssues;
    }

    /**
     * Only issues that report an active download have their job cancelled. The others in the list
     * are left alone.
     */
    public void cancelDownloadingIssues(List<Issue> pFilteredOutIssues){
        for (Issue issue : pFilteredOutIssues) {
           if (issue.isDownloading()) {
                issue.cancelDownloadJob();
           }
        }
    }

    /**
     * Direct lookup by the manifest's name field, unaffected by isLoading.
     */
    public Issue getIssueByName(String guid) {
        return issueMap.get(guid);
    }

    /////////////////////////////////////
    // EVENT LISTENER METHODS
    /////////////////////////////////////

    public void onEventMainThread(final DownloadManifestCompleteEvent event) {

        // If the copy fails, the previous cache file is parsed instead. If no cache file exists,
        // the parse error is just logged. Restoring purchases follows in both cases.
        try {
            FileHelper.copyFile(getCachedTmpFile(), getCachedFile());
        } catch (IOException e) {
            Log.e(TAG, "DownloadManifestCompleteEvent, failed copy tmp file = " + e.getLocalizedMessage());
            LogManager.getInstance().addLog("warning", "IssueCollection - failed copy tmp file = " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        processManifestFile(getCachedFile());
        restorePurchases();
    }

    /**
     * Falls back to the cached manifest and, unlike the offline branch of load(), still attempts
     * the server purchase fetch.
     */
    public void onEventMainThread(final DownloadManifestErrorEvent event) {
        Log.e(TAG, "DownloadManifestError = " + event.getThrowable().getMessage());
        LogManager.getInstance().addLog("error", "IssueCollection - DownloadManifestError = " + event.getThrowable().getLocalizedMessage());
        if (isCacheAvailable()) {
            processManifestFile(getCachedFile());
            restorePurchases();
        } else {
            EventBus.getDefault().post(new IssueCollectionErrorEvent(new Exception("No cached file available")));
        }
    }

    public boolean isHasPriceIssues(){
        return isHasPriceIssues;
    }

}
