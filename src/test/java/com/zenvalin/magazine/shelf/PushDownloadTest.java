/*
 * Tests that opening a push notification with a "content-name" field downloads the named issue,
 * using OneSignal's opened-notification delivery. The manifest is loaded first so the named issue
 * can be looked up. Before each delivery the active network is faked through the
 * ConnectivityManager shadow, because whether the download starts depends on its type. The first
 * delivery comes with no shelf shown, so it shows up as a started ShelfActivity carrying the name
 * under START_DOWNLOAD. The later ones reach the shelf already on screen and are judged by the
 * cell's button.
 */
package com.zenvalin.magazine.shelf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.onesignal.OneSignal;
import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.views.IssueCellView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushDownloadTest extends AppTestCase {

    // Job 29: an opened notification naming an issue downloads it over Wi-Fi (not over mobile
    // data, the preference's default): by starting the shelf when none is shown, or on the live
    // shelf.
    @Test
    public void notificationDownloadsTheIssue() throws Exception {
        app.getIssueCollection().load(); // as the splash does
        // The test manifest has four issues; waiting for all of them makes sure the named issue
        // exists before the notification arrives.
        await("the manifest", new Callable<Boolean>() {
            public Boolean call() {
                return app.getIssueCollection().getIssues().size() == 4;
            }
        });
        network(ConnectivityManager.TYPE_WIFI);
        assertTrue(OneSignal.deliverOpenedNotification(new JSONObject().put("content-name", "winter-2024")));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShelfActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("winter-2024", started.getStringExtra("START_DOWNLOAD"));
        ShelfActivity shelf = Robolectric.buildActivity(ShelfActivity.class, started).setup().get();
        final Issue winter = app.getIssueCollection().getIssueByName("winter-2024");
        // (its extraction waits for the issue's cell, which may not be laid out yet)
        await("the issue the started shelf downloads", new Callable<Boolean>() {
            public Boolean call() {
                return winter.isDownloaded() && !winter.isDownloading();
            }
        });

        final IssueCellView cell = Shelves.cell(shelf, "spring-2024");
        network(ConnectivityManager.TYPE_MOBILE);
        OneSignal.deliverOpenedNotification(new JSONObject().put("content-name", "spring-2024"));
        // Checked at once, not awaited: over mobile data nothing starts, so the button stays
        // "Free" and the status "remote".
        assertEquals("Free", cell.mActionButton.getText().toString());
        assertEquals("remote", app.getIssueCollection().getIssueByName("spring-2024").getStatus());

        network(ConnectivityManager.TYPE_WIFI);
        OneSignal.deliverOpenedNotification(new JSONObject().put("content-name", "spring-2024"));
        await("the issue the live shelf downloads", new Callable<Boolean>() {
            public Boolean call() {
                return cell.mActionButton.getText().toString().equals("Read");
            }
        });
    }

    /**
     * Replaces the shadowed active network with a connected one of the given type. No connectivity
     * broadcast is sent here.
     */
    private void network(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
