package com.zenvalin.magazine.models;

import com.anjlab.android.iab.v3.SkuDetails;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.utils.events.IssueDataUpdatedEvent;
import com.zenvalin.magazine.utils.jobs.DownloadIssueJob;
import com.zenvalin.magazine.utils.jobs.ExtractIssueJob;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One issue of the manifest. IssueCollection keeps one instance per name and updates it on every
 * reload, so the transient status and the running jobs survive reloads.
 *
 * On the device an issue named N is downloaded to <cacheDir>/N.zip and extracted into the folder
 * <cacheDir>/N/.
 */
public class Issue {

    /**
     * A transient state set by the cell or a job (connecting, downloading, extracting, opening,
     * purchasing, unpriced). It stands until it is set back to "none"; getStatus then works the
     * state out from the files, the unlock type and the purchases.
     */
    public String status = "none";

    // The guid from the manifest, also the name of the issue's zip and folder.
    private final String name;

    private String id;
    private String title;
    private String productId;
    private String info;
    private String date;
    private Date objDate;
    private String cover;
    private String unlockType;
    private String url;
    private int size;
    private long lastUpdated;
    private boolean updateAvailable;
    private boolean coverChanged;
    private boolean urlChanged;
    private List<String> categories = new ArrayList<>();
    private List<String> screenShots = new ArrayList<>();
    private boolean purchased;
    private SkuDetails sku;

    private DownloadIssueJob downloadIssueJob;
    private ExtractIssueJob extractIssueJob;

    public Issue(String name) {
        this.name = name;
    }

    /**
     * The transient status when one is set, otherwise: "downloaded" when the issue is downloaded
     * and extracted; for unlock type "paid" "purchased" or "purchasable"; for "free" "remote"; for
     * "subscribe" "remote" when subscribed, else "unlockable"; for any other unlock type "remote"
     * when a reader is signed in, else "unlockable".
     */
    public String getStatus() {
        if (!status.equals("none")) {
            return status;
        }

        if (isDownloaded() && isExtracted()) {
            return "downloaded";
        }

        if (unlockType.equals("paid")) {
            return purchased ? "purchased" : "purchasable";
        } else if (unlockType.equals("free")) {
            return "remote";
        } else if (unlockType.equals("subscribe")) {
            return ApplicationManager.getInstance().getIssueCollection().getIsSubscribed() ? "remote" : "unlockable";
        } else {
            return Reader.getInstance().isUserSession() ? "remote" : "unlockable";
        }
    }

    /**
     * The price text of the SKU, or null while there is no SKU.
     */
    public String getPrice() {
        return sku != null ? sku.priceText : null;
    }

    /**
     * The zip is there, or it was already extracted (the zip is deleted after extraction).
     */
    public boolean isDownloaded() {
        return getZipFile().exists() || isExtracted();
    }

    public boolean isDownloading() {
        return downloadIssueJob != null && !downloadIssueJob.isCompleted();
    }

    public boolean isExtracted() {
        return new File(getFolder(), "book.json").exists();
    }

    public boolean isExtracting() {
        return extractIssueJob != null && !extractIssueJob.isCompleted();
    }

    public boolean isInCategory(String category) {
        return categories.contains(category);
    }

    /**
     * Lets the issue's cell redraw.
     */
    public void sendUpdateEvent() {
        EventBus.getDefault().post(new IssueDataUpdatedEvent(this));
    }

    public void startDownloadIssueJob() {
        status = "connecting";
        downloadIssueJob = new DownloadIssueJob(this);
        ApplicationManager.getInstance().getJobManager().addJobInBackground(downloadIssueJob);
    }

    public void startExtractIssueJob() {
        status = "extracting";
        extractIssueJob = new ExtractIssueJob(this);
        ApplicationManager.getInstance().getJobManager().addJobInBackground(extractIssueJob);
    }

    /**
     * Stops the running download; its partial zip is removed and DownloadIssueErrorEvent follows.
     */
    public void cancelDownloadJob() {
        if (downloadIssueJob != null) {
            downloadIssueJob.cancel();
        }
    }

    private File getZipFile() {
        return new File(AppConfiguration.getCacheDirectory(), name + ".zip");
    }

    private File getFolder() {
        return new File(AppConfiguration.getCacheDirectory(), name);
    }

    public String getName() {
        return name;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * The date as shown, e.g. "07 Mar 2015".
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Date getObjDate() {
        return objDate;
    }

    public void setObjDate(Date objDate) {
        this.objDate = objDate;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUnlockType() {
        return unlockType;
    }

    public void setUnlockType(String unlockType) {
        this.unlockType = unlockType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The zip size in bytes from the manifest, 0 when it has none.
     */
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    public void setUpdateAvailable(boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
    }

    public void setCoverChanged(boolean coverChanged) {
        this.coverChanged = coverChanged;
    }

    public void setUrlChanged(boolean urlChanged) {
        this.urlChanged = urlChanged;
    }

    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public List<String> getScreenShots() {
        return screenShots;
    }

    public void setScreenShots(List<String> screenShots) {
        this.screenShots = screenShots;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public SkuDetails getSku() {
        return sku;
    }

    public void setSku(SkuDetails sku) {
        this.sku = sku;
    }
}
