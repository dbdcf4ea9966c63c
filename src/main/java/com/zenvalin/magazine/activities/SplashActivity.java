/*
 * Shows the launch screen, optionally plays a splash video, and opens ShelfActivity once the video
 * has ended and the issue collection has loaded. Startup either runs a licence check, whose valid
 * result loads the bundle, or loads the bundle directly. The bundle callback then loads the issue
 * collection, either fresh or from cache. Two boolean flags hold the shared state, and
 * checkSplashScreenState() is called from each path that sets one, so whichever finishes last
 * opens the shelf. Licence problems, bundle download failures and issue collection errors open a
 * dialog whose only button finishes this activity.
 */
package com.zenvalin.magazine.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.VideoView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.LicenceManagerDelegate;
import com.zenvalin.magazine.managers.LogManager;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.utils.events.IssueCollectionErrorEvent;
import com.zenvalin.magazine.utils.events.IssueCollectionLoadedEvent;
import com.zenvalin.magazine.utils.events.RestorePurchasesErrorEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements LicenceManagerDelegate, Bundle.onBundleUpdatedListener{

    private final static String TAG = "SplashActivity";
    /**
     * Delay in milliseconds before the bundle load starts when no network is connected.
     */
    private final int SPLASH_DISPLAY_LENGTH = 1000;

    /**
     * Both flags must be true before the shelf opens; each is only ever set to true.
     */
    boolean videoPlaybackCompleted = false;
    boolean issueCollectionLoaded = false;
    private Bundle bundle;

    @Nullable @BindView(R.id.splash_video) VideoView mVideoView;
    @BindString(R.string.ERROR_APPLICATION_LICENSE_PROBLEM) String sErrorApplicationLicense;
    @BindString(R.string.TITLE_OK) String sOk;
    @BindString(R.string.INTERNET_CONNECTION_UNAVAILABLE_TITLE) String sNoConnectionTitle;
    @BindString(R.string.INTERNET_CONNECTION_UNAVAILABLE_MESSAGE) String sNoConnection;
    @BindString(R.string.TITLE_OK) String sYes;
    @BindString(R.string.TITLE_CANCEL) String sNo;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the video option the playback flag is set at once, so only the issue collection
        // is awaited.
        if(getResources().getBoolean(R.bool.splash_video)){
            setContentView(R.layout.activity_splash_video);
            ButterKnife.bind(this);
            playVideo();
        }else{
            setContentView(R.layout.activity_splash);
            ButterKnife.bind(this);
            videoPlaybackCompleted = true;
        }

        // Registered before any loading starts, so events posted by the loads reach this activity.
        EventBus.getDefault().register(this);

        if(getResources().getBoolean(R.bool.enable_licence_check)){
            ApplicationManager.getInstance().getLicenceManager().setDelegate(this);
            ApplicationManager.getInstance().getLicenceManager().checkAccess();
        }else{
            // When offline, the bundle load starts after SPLASH_DISPLAY_LENGTH, so the splash
            // stays on screen for that long first.
            if(!ApplicationManager.getInstance().isNetworkConnected()){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadBundle();
                    }
                }, SPLASH_DISPLAY_LENGTH);
            }else{
                loadBundle();
            }
        }

        ApplicationManager.getInstance().getPluginManager().onSplashActivityCreated(this);

    }

    private void playVideo(){
        try {
            // Finds the raw resource named splash by name and builds an android.resource URI from
            // the package and its id, which VideoView can play.
            int id = getResources().getIdentifier("raw/splash", null, getPackageName());
            Uri video =
                    Uri.parse("android.resource://" + getPackageName() + "/" + id);

            if( mVideoView != null ) {
                mVideoView.setVideoURI(video);
                mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        videoPlaybackCompleted = true;
                        checkSplashScreenState();
                    }
                });

                mVideoView.start();
            }
        }catch (Exception e){
            // Error playing video
            videoPlaybackCompleted = true;
            // A failure counts as finished playback, so the splash waits only on the issue
            // collection.
            checkSplashScreenState();
        }
    }

    public void loadBundle(){
        // Load Bundle JSON
        bundle = ApplicationManager.getInstance().getBundle();
        // The listener is set before the download starts, so onBundleDownloaded or
        // onBundleDownloadFailed reports the result.
        bundle.setBundleUpdatedListener(this);
        bundle.downloadBundle();
    }

    public void loadIssueCollection(){
        // Load Issue Collection JSON
        ApplicationManager.getInstance().getIssueCollection().load();
    }

    public void loadIssueCollectionCache(){
        // Load Issue Collection Cached JSON
        ApplicationManager.getInstance().getIssueCollection().loadCache();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // START LICENCE MANAGER METHODS
    @Override
    public void onLicenceValid(int licenseCheck) {
        loadBundle();
    }


    @Override
    public void onLicenceInvalid(int invalidCode) {
        openConnectionDialog();
    }

    @Override
    public void onLicenceRetry(int licenseCheck) {
        openConnectionDialog();
    }
    // END LICENCE MANAGER METHODS

    // START EVENT BUS METHODS
    public void onEventMainThread(IssueCollectionLoadedEvent event) {
        // Unregisters at once, so later events no longer reach this activity.
        EventBus.getDefault().unregister(this);
        issueCollectionLoaded = true;
        checkSplashScreenState();
    }

    public void checkSplashScreenState(){
        // Called from both the video completion and the load events; the first caller finds one
        // flag false and does nothing, and the second starts ShelfActivity and finishes the
        // splash.
        if(videoPlaybackCompleted && issueCollectionLoaded){
            startActivity(new Intent(this, ShelfActivity.class));
            finish();
        }
    }

    public void onEventMainThread(IssueCollectionErrorEvent event) {
        openConnectionDialog();
    }

    /**
     * A restore-purchases error is handled like a loaded collection, so the splash still moves on.
     */
    public void onEventMainThread(RestorePurchasesErrorEvent event) {
        EventBus.getDefault().unregister(this);
        issueCollectionLoaded = true;
        checkSplashScreenState();
    }
    // END EVENT BUS METHODS

    // START BUNDLE METHODS
    @Override
    public void onBundleDownloaded() {
        // A zero ERROR_DOWNLOAD_STATUS loads the issue collection; any other value loads its
        // cached copy instead.
        if(bundle.ERROR_DOWNLOAD_STATUS == 0){
            loadIssueCollection();
        }else{
            loadIssueCollectionCache();
        }
    }

    @Override
    public void onBundleDownloadFailed(Throwable throwable) {
        Log.e(TAG, "Bundle download failed = " + throwable.getMessage());
        LogManager.getInstance().addLog("warning", "SplashActivity - Bundle download failed = " + throwable.getLocalizedMessage());
        openConnectionDialog();
    }

    @Override
    public void onBundlePropertiesUpdated(JSONObject jsonObject) {

    }
    // END BUNDLE METHODS

    // START OPEN DIALOG METHODS

    public boolean checkInternetConnection() {
        // Returns whether a network is connected, and opens the connection dialog when it is not.
        if (ApplicationManager.getInstance().isNetworkConnected()) {
            return true;
        }
        openConnectionDialog();

        return false;
    }

    public void openConnectionDialog(){
        // The dialog's only button finishes the splash, so these failures end startup rather than
        // retrying; sYes holds the TITLE_OK text.
        new AlertDialog.Builder(this)
                .setTitle(sNoConnectionTitle)
                .setMessage(sNoConnection)
                .setPositiveButton(sYes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }
    // END OPEN DIALOG METHODS

}
