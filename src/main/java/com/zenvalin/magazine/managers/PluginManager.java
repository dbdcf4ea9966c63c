package com.zenvalin.magazine.managers;

import android.util.Log;

import com.anjlab.android.iab.v3.SkuDetails;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.activities.SplashActivity;
import com.zenvalin.magazine.models.Issue;

/**
 * The hooks the app calls at its main events, for the plugins named in the settings. The app
 * ships no plugin, so each hook only logs its event.
 */
public class PluginManager {

    private static final String TAG = "PluginManager";

    public void onSplashActivityCreated(SplashActivity activity) {
        Log.d(TAG, "Splash activity created");
    }

    public void onShelfActivityCreated(ShelfActivity activity) {
        Log.d(TAG, "Shelf activity created");
    }

    public void onIssueDownloadClicked(Issue issue) {
        Log.d(TAG, "Issue download clicked = " + issue.getName());
    }

    public void onIssueArchiveClicked(Issue issue) {
        Log.d(TAG, "Issue archive clicked = " + issue.getName());
    }

    public void onIssueReadClicked(Issue issue) {
        Log.d(TAG, "Issue read clicked = " + issue.getName());
    }

    public void onIssuePurchaseClicked(Issue issue) {
        Log.d(TAG, "Issue purchase clicked = " + issue.getName());
    }

    public void onSubscribeClicked(SkuDetails skuDetails) {
        Log.d(TAG, "Subscribe clicked = " + skuDetails.productId);
    }
}
