/*
 * Checks the shelf's refresh menu item. A reader signs in, which by itself leaves the autumn issue
 * locked; only the refresh picks up the new purchase state. The wait ends once that issue is
 * "remote" and the swipe spinner has stopped, and only then are the cells' buttons read.
 */
package com.zenvalin.magazine.shelf;

import android.support.v4.widget.SwipeRefreshLayout;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.models.Issue;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RefreshTest extends AppTestCase {

    // Job 5: the refresh menu item downloads bundle and manifest again and fetches the purchases:
    // the subscription and the issue the reader got meanwhile show.
    @Test
    public void refreshShowsTheNewState() throws Exception {
        final ShelfActivity shelf = openShelf();
        final Issue autumn = app.getIssueCollection().getIssueByName("autumn-2024");
        assertEquals("unlockable", autumn.getStatus());

        signIn("subscriber@example.com", "secret123");
        // Signing in alone does not change the status; the refresh below does.
        assertEquals("unlockable", autumn.getStatus());

        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) shelf.findViewById(R.id.swipeRefreshLayout);
        assertTrue(shadowOf(shelf).clickMenuItem(R.id.action_refresh));
        // The menu item turns on the swipe layout's spinner, which the wait below needs to see go
        // off again.
        assertTrue(swipe.isRefreshing());
        await("the refreshed shelf", new Callable<Boolean>() {
            public Boolean call() {
                return autumn.getStatus().equals("remote") && !swipe.isRefreshing();
            }
        });
        assertEquals("Free", Shelves.cell(shelf, "autumn-2024").mActionButton.getText().toString());
        assertEquals("Download", Shelves.cell(shelf, "summer-2024").mActionButton.getText().toString());
    }
}
