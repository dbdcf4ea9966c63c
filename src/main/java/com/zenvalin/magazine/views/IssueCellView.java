/*
 * Drives a single shelf cell that shows one magazine issue and the actions it can take.
 * ButterKnife binds the views and strings. setIssue loads the cover, and updateView turns the
 * issue's status string into which buttons, labels and progress view are visible. Taps are routed
 * to ShelfActivity (preview, subscribe, purchase, unlock, read) or to background jobs (download,
 * archive). EventBus job events are matched to this cell's issue and advance the status: a
 * finished download starts extraction, and a finished archive started by an update triggers a new
 * download. setIssue must run before updateView or any click handler, because issue is null until
 * then.
 */
package com.zenvalin.magazine.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.anjlab.android.iab.v3.SkuDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.models.IssueCollection;
import com.zenvalin.magazine.utils.events.ArchiveIssueCompleteEvent;
import com.zenvalin.magazine.utils.events.DownloadIssueCompleteEvent;
import com.zenvalin.magazine.utils.events.DownloadIssueErrorEvent;
import com.zenvalin.magazine.utils.events.DownloadIssueProgressEvent;
import com.zenvalin.magazine.utils.events.ExtractIssueCompleteEvent;
import com.zenvalin.magazine.utils.events.ExtractIssueErrorEvent;
import com.zenvalin.magazine.utils.events.ExtractIssueProgressEvent;
import com.zenvalin.magazine.utils.events.IssueDataUpdatedEvent;
import com.zenvalin.magazine.utils.jobs.ArchiveIssueJob;
import com.zenvalin.magazine.utils.settings.AppConfiguration;
import com.zenvalin.magazine.views.adapters.IssueAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built once per adapter view and reused for different issues through setIssue; every event
 * handler compares against whatever issue is currently assigned.
 */
public class IssueCellView extends RecyclerView.ViewHolder {

    /**
     * Logcat log tag.
     */
    @SuppressWarnings("unused")
    private static final String TAG = IssueCellView.class.getSimpleName();

    /**
     * Taken from the item view; used for Glide loads, dialogs and display metrics.
     */
    private Context context;

    /**
     * Copied from the static ShelfActivity.instance at construction, so it refers to whichever
     * activity was current when this holder was created.
     */
    private ShelfActivity shelfActivity;

    private View view;

    /**
     * Compared with IssueAdapter.ITEM_VIEW_TYPE_ITEM; together with issueCellType "simple" it
     * selects the compact layout, which gets a fixed height and shows status text in the file size
     * label.
     */
    private int viewType;

    /**
     * Read from IssueAdapter.issueCellType once in initialize and not refreshed afterwards.
     */
    private String issueCellType;

    /**
     * Events are matched against this reference by identity (==), so an equal but distinct Issue
     * object will not update this cell.
     */
    private Issue issue;

    /**
     * Supplies the subscription SKUs for updateView and the shelf status that downloadIssue
     * records and saves.
     */
    private final IssueCollection issueCollection;

    /**
     * Set by updateButtonPressed and consumed by the ArchiveIssueCompleteEvent handler, which
     * re-downloads the issue once and then clears the flag.
     */
    private boolean isUpdating;

    // STRING RESOURCES

    @BindString(R.string.DOWNLOADING_TEXT)
    String sDownloading;

    @BindString(R.string.EXTRACTING_TEXT)
    String sExtracting;

    @BindString(R.string.CONNECTING_TEXT)
    String sConnecting;

    @BindString(R.string.DELETE_ALERT_TITLE)
    String sConfirmation;

    @BindString(R.string.DELETE_ALERT_MESSAGE)
    String sConfirmationDelete;

    @BindString(R.string.DELETE_ALERT_BUTTON_OK)
    String sDelete;

    @BindString(R.string.TITLE_OK)
    String sYes;

    @BindString(R.string.TITLE_CANCEL)
    String sNo;

    @BindString(R.string.OPENING_TEXT)
    String sOpening;

    @BindString(R.string.ERROR_DOWNLOAD_TASK_IO)
    String sErrorDownload;

    /**
     * Action button label for the "remote" status.
     */
    @BindString(R.string.FREE_TEXT)
    String sGet;

    /**
     * Used both as the "downloaded" action label and as the open button in the update dialog.
     */
    @BindString(R.string.ACTION_DOWNLOADED_TEXT)
    String sDownloaded;

    @BindString(R.string.ACTION_UNLOCK_TEXT)
    String sUnlock;

    @BindString(R.string.UPDATE_ALERT_TITLE)
    String sUpdateAlertTitle;

    @BindString(R.string.UPDATE_ALERT_MESSAGE)
    String sUpdateAlertMessage;

    @BindString(R.string.ACTION_UPDATE_TEXT)
    String sUpdate;

    @BindString(R.string.BUYING_TEXT)
    String sBuying;

    @BindString(R.string.RETRIEVING_TEXT)
    String sRetrievingPrice;

    /**
     * Action button label for the "purchased" status.
     */
    @BindString(R.string.ACTION_REMOTE_TEXT)
    String sDownload;

    @BindString(R.string.SUBSCRIBE_BUTTON_TEXT)
    String sSubscribe;

    // VIEWS

    @BindView(R.id.issueCover)
    ImageView mIssueCover;

    @BindView(R.id.titleLabel)
    TextView mTitleLabel;

    /**
     * Nullable views may be missing from some layouts, so every use below checks them for null
     * first.
     */
    @Nullable
    @BindView(R.id.infoLabel)
    TextView mInfoLabel;

    @Nullable
    @BindView(R.id.loadingLabel)
    TextView mLoadingLabel;

    @BindView(R.id.actionButton)
    public Button mActionButton;

    @BindView(R.id.fileSizeLabel)
    TextView mFileSizeLabel;

    @BindView(R.id.archiveButton)
    Button mArchiveButton;

    @BindView(R.id.updateButton)
    Button mUpdateButton;

    /**
     * Shows download and extraction percentages and also receives the cover bitmap in setIssue.
     */
    @BindView(R.id.cirleLoadingView)
    CircleLoadingView mCirleLoadingView;

    @Nullable
    @BindView(R.id.subscribeButton)
    Button mSubscribeButton;

    // ON CLICKS

    @OnClick(R.id.issueCover)
    public void issueCoverPressed(View view) {
        // Passes this holder along with the issue so the activity can refer back to the cell.
        shelfActivity.openPreviewActivity(this, issue);
    }

    @Optional
    @OnClick(R.id.subscribeButton)
    public void subscribeButtonPressed(View view) {
        shelfActivity.openSubscribeActivity();
    }

    @OnClick(R.id.actionButton)
    public void actionButtonPressed(View view) {
        // Delegates to the public no-argument overload so that code can trigger the same
        // status-based action without a View.
        actionButtonPressed();
    }

    @OnClick(R.id.archiveButton)
    public void archiveButtonPressed(View view) {
        archiveIssue();
    }

    @OnClick(R.id.updateButton)
    public void updateButtonPressed(View view) {
        // Routes to the private update flow: archive first, then download again.
        updateButtonPressed();
    }

    public IssueCellView(View view, int viewType, IssueCollection issueCollection) {
        super(view);
        // Binding must happen before initialize, which reads mInfoLabel and sets layout params on
        // the bound view.
        ButterKnife.bind(this, view);

        context = view.getContext();
        shelfActivity = ShelfActivity.instance;
        this.view = view;
        this.viewType = viewType;
        this.issueCollection = issueCollection;
        this.isUpdating = false;

        // initialize depends on shelfActivity, context, view and viewType, so it must run after
        // they are assigned.
        initialize();

        // register for event bus
        if (!EventBus.getDefault().isRegistered(this)) {
            // The guard keeps registration from being attempted twice for the same holder.
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Requires a non-null issue with a non-null status. Each known status sets the visibility of
     * every button and label it touches. A status that matches no branch leaves the previous
     * visibilities in place, and only the file size label is re-synced at the end.
     */
    public void updateView() {

        mTitleLabel.setText(issue.getTitle());

        if (mInfoLabel != null) {
            mInfoLabel.setText(issue.getInfo());
        }

        // Subscription Button
        List<SkuDetails> subscriptionSKUs = issueCollection.getSubscriptionSkus();

        // A null or empty SKU list hides the subscribe button. A non-empty list shows it unless
        // the user is subscribed, and that flag is read from ApplicationManager's collection
        // rather than from issueCollection.
        if (subscriptionSKUs != null) {
            boolean isSubscribed = ApplicationManager.getInstance().getIssueCollection().getIsSubscribed();

            if (subscriptionSKUs.size() == 0) {
                if (mSubscribeButton != null) mSubscribeButton.setVisibility(View.GONE);

            } else if (subscriptionSKUs.size() > 0) {
                if (isSubscribed) {
                    if (mSubscribeButton != null) mSubscribeButton.setVisibility(View.GONE);

                } else {
                    if (mSubscribeButton != null) mSubscribeButton.setVisibility(View.VISIBLE);
                }
            }

        } else {
            if (mSubscribeButton != null) mSubscribeButton.setVisibility(View.GONE);
        }

        // Issue Status
        String status = issue.getStatus();

        if (status.equals("remote")) { // show GET button

            mActionButton.setText(sGet);
            mActionButton.setVisibility(View.VISIBLE);
            mArchiveButton.setVisibility(View.GONE);
            mCirleLoadingView.setVisibility(View.GONE);
            mUpdateButton.setVisibility(View.GONE);

            if (mLoadingLabel != null) {
                mLoadingLabel.setVisibility(View.GONE);
            }

        } else if (status.equals("connecting")) { // show connecting... status

            mActionButton.setVisibility(View.GONE);
            mArchiveButton.setVisibility(View.GONE);
            mCirleLoadingView.setVisibility(View.VISIBLE);
            mUpdateButton.setVisibility(View.GONE);

            // Compact cells have no room for the loading label, so the status text goes into the
            // file size label instead.
            if (viewType == IssueAdapter.ITEM_VIEW_TYPE_ITEM && issueCellType.equals("simple")) {
                mFileSizeLabel.setText(sConnecting);
            }

            if (mLoadingLabel != null) {
                mLoadingLabel.setVisibility(View.VISIBLE);
                mLoadingLabel.setText(sConnecting);
            }

        } else if (status.equals("downloading")) { // show downloading... status

            mActionButton.setVisibility(View.GONE);
            mArchiveButton.setVisibility(View.GONE);
            mCirleLoadingView.setVisibility(View.VISIBLE);
            mUpdateButton.setVisibility(View.GONE);

            if (mLoadingLabel != null) {
                mLoadingLabel.setVisibility(View.VISIBLE);
                mLoadingLabel.setText(sDownloading);
            }

        } else if (status.equals("extracting")) {// show extracting... status

            mActionButton.setVisibility(View.GONE);
            mArchiveButton.setVisibility(View.GONE);
            mCirleLoadingView.setVisibility(View.VISIBLE);
            mUpdateButton.setVisibility(View.GONE);

            if (mLoadingLabel != null) {
                mLoadingLabel.setVisibility(View.VISIBLE);
                mLoadingLabel.setText(sExtracting);
            }

        } else if (status.equals("downloaded")) { // show open button

            mActionButton.setText(sDownloaded);
            mActionButton.setVisibility(View.VISIBLE);
            mArchiveButton.setVisibility(View.VISIBLE);
            mCirleLoadingView.setVisibility(View.GONE);

            // Compact cells hide the open button even after download.
            if (viewType == IssueAdapter.ITEM_VIEW_TYPE_ITEM && issueCellType.equals("simple")) {
                mActionButton.setVisibility(View.GONE);
            }

            if (mLoadingLabel != null) {
                mLoadingLabel.setVisibility(View.GONE);
            }

            // The update button appears only for downloaded issues, because updating means
            // archiving and downloading again.
            if (issue.isUpdateAvailable()) {
                mUpdateButton.setVisibility(View.VISIBLE);
            } else {
                mUpdateButton.setVisibility(View.GONE);
            }

        } else if (status.equals("opening")) {// show opening... status

            mActionButton.setVisibility(View.GONE);
            mArchiveButton.setVisibility(View.GONE);
            mCirleLoadingView.setVisibility(View.GONE);
            mUpdateButton.setVisibility(View.GONE);

            if (mLoadingLabel != null) {
                mLoadingLabel.setVisibility(View.VISIBLE);
                mLoadingLabel.setText(sOpening);
            }

        } else if (status.equals("purchasable")) {

            mActionButton.setVisibility(View.VISIBLE);
            // The price stays null until SKU details arrive, so the button shows the retrieving
            // text until then.
            mActionButton.setText(issue.getPrice() != null ? issue.getPrice() : sRetrievingPrice);
            mArchiveButton.setVisibility(View.GONE);
            mCirleLoadingView.setVisibility(View.GONE);
            mUpdateButton.setVisibility(View.GONE);

            if (mLoadingLabel != null) {
                mLoadingLabel.setVisibility(View.GONE);
            }

        } else if (status.equals("unlockable")) {

            // This can override the subscription block above. A subscribe-type unlock shows the
            // dedicated subscribe button when the layout has one; otherwise the action button
            // itself carries the subscribe text.
            if (issue.getUnlockType().equals("subscribe")) {

                mActionButton.setText(sSubscribe);

                if (mSubscribeButton != null) {
                    mSubscribeButton.setVisibility(View.VISIBLE);
                    mActionButton.setVisibility(View.GONE);

                } else {
                    mActionButton.setVisibility(View.VISIBLE);
                }

            } else {
                mActionButton.setText(sUnlock);
                mActionButton.setVisibility(View.VISIBLE);
            }

            mArchiveButton.setVisibility(View.GONE);
            mCirleLoadingView.setVisibility(View.GONE);
            mUpdateButton.setVisibility(View.GONE);

            if (mLoadingLabel != null) {
                mLoadingLabel.setVisibility(View.GONE);
            }

        } else if (status.equals("purchasing")) {

            mActionButton.setVisibility(View.GONE);
            mArchiveButton.setVisibility(View.GONE);
            mCirleLoadingView.setVisibility(View.GONE);
            mUpdateButton.setVisibility(View.GONE);

            // Compact cells show the buying text in the file size label, and the override after
            // this chain keeps that label visible.
            if (viewType == IssueAdapter.ITEM_VIEW_TYPE_ITEM && issueCellType.equals("simple")) {
                mFileSizeLabel.setText(sBuying);
            }

            if (mLoadingLabel != null) {
                mLoadingLabel.setVisibility(View.VISIBLE);
                mLoadingLabel.setText(sBuying);
            }

        } else if (status.equals("purchased")) {

            mActionButton.setVisibility(View.VISIBLE);
            mActionButton.setText(sDownload);
            mArchiveButton.setVisibility(View.GONE);
            mCirleLoadingView.setVisibility(View.GONE);
            mUpdateButton.setVisibility(View.GONE);

            if (mLoadingLabel != null) {
                mLoadingLabel.setVisibility(View.GONE);
            }

        } else if (status.equals("unpriced")) {

            mActionButton.setVisibility(View.GONE);
            mArchiveButton.setVisibility(View.GONE);
            mCirleLoadingView.setVisibility(View.GONE);
            mUpdateButton.setVisibility(View.GONE);

            if (mLoadingLabel != null) {
                mLoadingLabel.setVisibility(View.VISIBLE);
                mLoadingLabel.setText(sRetrievingPrice);
            }
        }

        // the file size label follows the loading view, except while purchasing
        mFileSizeLabel.setVisibility(mCirleLoadingView.getVisibility());

        // "purchasing" hides the loading view but still needs the label visible for the buying
        // text.
        if (status.equals("purchasing")) {
            mFileSizeLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Accesses the Cell's Issue Object
     *
     * @return The Issue Object of this cell
     */
    public Issue getIssue() {
        return issue;
    }

    /**
     * Assigns an Issue Object to this Cell
     *
     * @param issue The Issue Object to assign
     */
    public void setIssue(Issue issue) {
        // Does not call updateView itself; the caller must refresh the cell after assigning an
        // issue.
        this.issue = issue;

        Glide.with(context)
                .asBitmap()
                .load(issue.getCover())
                .into(new BitmapImageViewTarget(mIssueCover) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        super.onResourceReady(bitmap, transition);
                        // The same bitmap is handed to the progress view so the cover appears
                        // behind the percentage.
                        mCirleLoadingView.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * Dispatches on the current status. Statuses not listed here (connecting, downloading,
     * extracting, opening, purchasing, unpriced) make the tap do nothing.
     */
    public void actionButtonPressed() {
        String status = issue.getStatus();

        if (status.equals("remote") || status.equals("purchased")) {
            downloadIssue();

        } else if (status.equals("downloaded")) {
            readIssue();

        } else if (status.equals("purchasable")) {

            SkuDetails sku = issue.getSku();

            if (sku != null) {
                // The status is set before the purchase call so the updateView below shows the
                // buying state while the purchase flow runs.
                issue.status = "purchasing";
                // Uses the static instance directly rather than the captured shelfActivity field.
                ShelfActivity.instance.purchase(this, sku.productId);

                ApplicationManager
                        .getInstance()
                        .getPluginManager()
                        .onIssuePurchaseClicked(issue);

            } else {
                // No SKU means no price is known yet, so the cell switches to the retrieving price
                // message.
                issue.status = "unpriced";
            }

            // Runs for both the purchasing and the unpriced outcome.
            updateView();

        } else if (status.equals("unlockable")) {
            if (issue.getUnlockType().equals("subscribe")) {
                shelfActivity.openSubscribeActivity();
            } else {
                shelfActivity.unlockIssue();
            }

        }
    }

    public void downloadIssue() {

        // Without a connection the method returns silently; no state changes and the view is not
        // refreshed.
        if (shelfActivity.checkInternetConnection()) {
            // Analytics are optional, and a missing manager skips only the tracking.
            if (ApplicationManager.getInstance().getMlAnalyticsManager() != null) {
                JSONObject properties = new JSONObject();

                try {
                    properties.put("Title", issue.getTitle());
                    properties.put("Name", issue.getName());
                    properties.put("Issue ID", issue.getID());
                    properties.put("App ID", AppConfiguration.appID());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ApplicationManager.getInstance().getMlAnalyticsManager().trackEventWithProperties("Download Issue", properties);
            }

            // Progress, completion and errors come back as EventBus events handled below.
            issue.startDownloadIssueJob();

            ApplicationManager
                    .getInstance()
                    .getPluginManager()
                    .onIssueDownloadClicked(issue);

            // Records the issue's last-updated value under its name, and the next line persists
            // it.
            issueCollection.getShelfStatus().setLastUpdatedForIssue(issue.getLastUpdated(), issue.getName());

            issueCollection.getShelfStatus().save();
            // Reflects whatever status the download job start left on the issue.
            updateView();
        }
    }

    /**
     * Nothing happens until the user confirms; the cancel button has no listener and only
     * dismisses.
     */
    private void archiveIssue() {
        /*
         * Delete confirmation dialog.
         */
        new AlertDialog.Builder(context)
                .setTitle(sConfirmation)
                .setMessage(sConfirmationDelete)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setNegativeButton(sNo, null)
                .setPositiveButton(sDelete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (ApplicationManager.getInstance().getMlAnalyticsManager() != null) {
                            JSONObject properties = new JSONObject();

                            try {
                                properties.put("Title", issue.getTitle());
                                properties.put("Name", issue.getName());
                                properties.put("Issue ID", issue.getID());
                                properties.put("App ID", AppConfiguration.appID());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            ApplicationManager.getInstance().getMlAnalyticsManager().trackEventWithProperties("Archive Issue", properties);
                        }

                        // Archiving runs in the background, and the cell refreshes when
                        // ArchiveIssueCompleteEvent arrives. isUpdating stays false here, so no
                        // re-download follows.
                        ArchiveIssueJob job = new ArchiveIssueJob(issue);
                        ApplicationManager.getInstance().getJobManager().addJobInBackground(job);

                        ApplicationManager
                                .getInstance()
                                .getPluginManager()
                                .onIssueArchiveClicked(issue);
                    }
                })
                .show();
    }

    /**
     * Runs without confirmation. It archives the issue like archiveIssue, but first sets
     * isUpdating so the archive-complete handler downloads the issue again.
     */
    private void updateButtonPressed() {

        isUpdating = true;
        // Cleared up front so the update button and the update dialog in readIssue do not reappear
        // while the update is in progress.
        issue.setUpdateAvailable(false);

        if (ApplicationManager.getInstance().getMlAnalyticsManager() != null) {
            JSONObject properties = new JSONObject();

            try {
                properties.put("Title", issue.getTitle());
                properties.put("Name", issue.getName());
                properties.put("Issue ID", issue.getID());
                properties.put("App ID", AppConfiguration.appID());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ApplicationManager.getInstance().getMlAnalyticsManager().trackEventWithProperties("Archive Issue", properties);
        }

        ArchiveIssueJob job = new ArchiveIssueJob(issue);
        ApplicationManager.getInstance().getJobManager().addJobInBackground(job);

        ApplicationManager
                .getInstance()
                .getPluginManager()
                .onIssueArchiveClicked(issue);
    }

    /**
     * When an update is pending, the user chooses between updating and opening the current copy;
     * otherwise the issue opens directly.
     */
    private void readIssue() {
        if (issue.isUpdateAvailable()) {

            /*
             * Update Dialog.
             */
            new AlertDialog.Builder(context)
                    .setTitle(sUpdateAlertTitle)
                    .setMessage(sUpdateAlertMessage)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton(sUpdate, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            updateButtonPressed();
                        }
                    })
                    .setPositiveButton(sDownloaded, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Shows the opening label while the activity loads the issue.
                            issue.status = "opening";
                            // Qualified with IssueCellView.this because this code runs inside an
                            // anonymous listener.
                            shelfActivity.readIssue(IssueCellView.this, issue);
                            updateView();
                        }
                    })
                    .show();

        } else {
            issue.status = "opening";
            shelfActivity.readIssue(this, issue);
            updateView();
        }
    }

    /**
     * Called after a download completes. If the issue is not downloaded, an error event is posted,
     * and this cell receives it like any other listener.
     */
    public void extractZip() {

        if (issue.isDownloaded()) {
            issue.startExtractIssueJob();
            updateView();

        } else {
            // The DownloadIssueErrorEvent handler then shows the download error toast and resets
            // the status.
            EventBus.getDefault().post(new DownloadIssueErrorEvent(issue, new Throwable("sErrorDownload")));
        }
    }

    /*
     * event bus messages
     */

    /**
     * This method will be called when this.issue has completed extracting.
     *
     * @param event The Event Object
     */
    public void onEventMainThread(ExtractIssueCompleteEvent event) {
        // Delivered on the main thread by EventBus's onEventMainThread convention, which makes the
        // view changes here allowed.
        if (event.getIssue() == this.issue) {
            // Clears the in-progress status so updateView draws from what getStatus reports next.
            issue.status = "none";
            updateView();
        }
    }

    public void onEventMainThread(ExtractIssueErrorEvent event) {
        if (event.getIssue() == this.issue) {
            shelfActivity.showToast("Could not extract this issue.", Toast.LENGTH_SHORT);
            issue.status = "none";
            updateView();
        }
    }

    public void onEventMainThread(ExtractIssueProgressEvent event) {
        if (event.getIssue() == this.issue) {
            // Extraction reports only a percentage, so the label shows, for example, "42%".
            mCirleLoadingView.setPercent(event.getProgress());
            mFileSizeLabel.setText(String.valueOf(event.getProgress()) + "%");
        }
    }

    public void onEventMainThread(DownloadIssueCompleteEvent event) {
        if (event.getIssue() == this.issue) {
            // The status is reset before extraction so extractZip's updateView can draw the
            // extracting state.
            issue.status = "none";
            extractZip();
        }
    }

    public void onEventMainThread(DownloadIssueErrorEvent event) {
        if (event.getIssue() == this.issue) {
            shelfActivity.showToast(sErrorDownload, Toast.LENGTH_SHORT);
            issue.status = "none";
            updateView();
        }
    }

    public void onEventMainThread(DownloadIssueProgressEvent event) {
        if (event.getIssue() == this.issue) {
            // The first progress event moves the cell from connecting to downloading; later events
            // skip this redraw and only update the numbers.
            if (issue.getStatus().equals("connecting")) {
                issue.status = "downloading";
                updateView();
            }

            mCirleLoadingView.setPercent(event.getProgress());

            // Totals under 1 MiB are shown in KB, larger ones in MB, both with truncating integer
            // division. For example, 512000 of 900000 bytes gives "500/878 KB", and 3000000 of
            // 5242880 bytes gives "2/5 MB".
            if (event.getTotalBytes() < 1024L * 1024L) {
                mFileSizeLabel.setText(String.valueOf(event.getBytesSoFar() / 1024L) +
                        "/" + event.getTotalBytes() / 1024L + " KB");

            } else {
                mFileSizeLabel.setText(String.valueOf(event.getBytesSoFar() / (1024L * 1024L)) +
                        "/" + event.getTotalBytes() / (1024L * 1024L) + " MB");
            }
        }
    }

    /**
     * Any change to this issue's data redraws the cell with no other state change.
     */
    public void onEventMainThread(IssueDataUpdatedEvent event) {
        if (event.getIssue() == this.issue) {
            updateView();
        }
    }

    public void onEventMainThread(ArchiveIssueCompleteEvent event) {
        if (event.getIssue() == this.issue) {
            // Redraws first, so the archived state shows before any re-download starts.
            updateView();

            if (isUpdating) {
                // Ends the update flow; if there is no connection, downloadIssue does nothing and
                // the flag is still cleared, so the update is not retried.
                downloadIssue();
                isUpdating = false;
            }
        }
    }

    public void initialize() {

        // The margin is used as-is in the height formulas below, so its units must match how each
        // branch applies it.
        double issueCellMargin = shelfActivity.getIssueCellMargin();
        issueCellType = IssueAdapter.issueCellType;

        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The screen width in dp; for example, 1080 px at density 3 gives 360.
        double screenWidth = metrics.widthPixels / metrics.density;

        if (viewType == IssueAdapter.ITEM_VIEW_TYPE_ITEM && issueCellType.equals("simple")) {

            double cellHeight;

            if (AppConfiguration.getDeviceType().equals("phone")) {

                // Half the screen in pixels minus three margins, times 1.7. For example, 360 dp,
                // density 3 and margin 10 give (540 - 30) * 1.7 = 867.
                cellHeight = ((screenWidth / 2) * metrics.density - 3 * issueCellMargin) * 1.7;
            } else {
                // A third of the width after four margins, scaled to pixels and then by 1.7. For
                // example, 768 dp, density 2 and margin 12 give ((768 - 48) / 3) * 2 * 1.7 = 816.
                // Here the margin is subtracted before scaling to pixels, while the phone branch
                // subtracts it after.
                cellHeight = ((screenWidth - 4 * issueCellMargin) / 3) * metrics.density * 1.7;
            }

            // These params replace the view's existing ones; the width wraps its content and only
            // the height is fixed.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The cast truncates, so 867.0 becomes 867 px.
            params.height = (int) cellHeight;
            view.setLayoutParams(params);
        }

        // The label's real height is known only after layout, so the line count is fitted in a
        // one-time global layout listener.
        if (mInfoLabel != null) {
            ViewTreeObserver vto = mInfoLabel.getViewTreeObserver();

            // fit the info label's line count to its laid-out height, once
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {

                    float lineHeight = mInfoLabel.getLineHeight() + mInfoLabel.getLineSpacingExtra();
                    // The number of whole lines that fit. For example, a 200 px label with 40 px
                    // lines and no extra spacing fits 5 lines.
                    int maxLines = (int) (mInfoLabel.getHeight() / lineHeight);

                    // Calling setLines only when the count differs avoids an extra layout pass.
                    if (mInfoLabel.getLineCount() != maxLines) {
                        mInfoLabel.setLines(maxLines);
                    }

                    // A fresh observer is fetched because the one captured earlier may no longer
                    // be alive, and removing a listener from a dead observer throws.
                    ViewTreeObserver vtoChild = mInfoLabel.getViewTreeObserver();

                    // Removing the listener keeps the fitting to the first layout; otherwise it
                    // would run on every layout pass.
                    vtoChild.removeOnGlobalLayoutListener(this);
                }
            });
        }
    }
}
