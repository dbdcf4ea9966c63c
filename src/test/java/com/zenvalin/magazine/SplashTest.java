package com.zenvalin.magazine;

import android.app.AlertDialog;
import android.widget.TextView;

import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTestCase {

    // Job 1: the app starts, the licence check refuses and the splash ends in its dialog.
    @Test
    public void licenceRefusalEndsInTheDialog() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await("the licence dialog", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.INTERNET_CONNECTION_UNAVAILABLE_TITLE), shadowOf(dialog).getTitle());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    // Job 2: behind the check the splash downloads the bundle and the manifest and opens the
    // shelf; offline, it opens the shelf again from what it cached.
    @Test
    public void validLicenceOpensTheShelfOnlineAndFromCache() throws Exception {
        openShelf();
        assertEquals(4, app.getIssueCollection().getIssues().size());
        assertTrue(app.getBundle().isCacheAvailable());
        assertTrue(app.getIssueCollection().isCacheAvailable());

        app.setHasInternetConnection(false);
        ShelfActivity shelf = openShelf();
        assertEquals(4, app.getIssueCollection().getIssues().size());
        assertEquals(0, app.getBundle().ERROR_DOWNLOAD_STATUS);
        assertNotNull(shelf.mRecyclerView.getAdapter());
    }
}
