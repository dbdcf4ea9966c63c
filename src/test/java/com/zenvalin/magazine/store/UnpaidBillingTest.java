package com.zenvalin.magazine.store;

import android.view.View;
import android.widget.TextView;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.activities.SigninActivity;
import com.zenvalin.magazine.activities.SubscribeActivity;
import com.zenvalin.magazine.views.IssueCellView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Billing as it is on this machine: the real anjlab library with no store answers unpaid. */
public class UnpaidBillingTest extends StoreCase {

    // Job 11: the paid issue waits for a price that never comes; a click marks it unpriced.
    @Test
    public void priceNeverComes() throws Exception {
        ShelfActivity shelf = openShelf();
        IssueCellView summer = cell(shelf, "summer-2024");
        String retrieving = app.getString(R.string.RETRIEVING_TEXT);
        assertEquals(retrieving, summer.mActionButton.getText().toString());

        summer.mActionButton.performClick();
        TextView loading = (TextView) summer.itemView.findViewById(R.id.loadingLabel);
        assertEquals("unpriced", summer.getIssue().getStatus());
        assertEquals(View.GONE, summer.mActionButton.getVisibility());
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(retrieving, loading.getText().toString());
    }

    // Job 14: restoring purchases without a store fails with its toast, also after a screen over
    // the shelf stopped only once the shelf had started again.
    @Test
    public void restoreFails() throws Exception {
        ShelfActivity shelf = openShelf();
        Robolectric.buildActivity(SigninActivity.class).setup().pause().stop();
        drawer(shelf, R.id.nav_restore);
        assertEquals(app.getString(R.string.RESTORE_FAILED_TITLE), ShadowToast.getTextOfLatestToast());
    }

    // Job 13: without store SKUs the subscribe screen has no list to choose from, only the sign in hint.
    @Test
    public void subscribeScreenWithoutSkus() throws Exception {
        ShelfActivity shelf = openShelf();
        drawer(shelf, R.id.nav_subscribe);
        SubscribeActivity subscribe = next(shelf, SubscribeActivity.class);
        assertEquals(View.GONE, subscribe.findViewById(R.id.label_title).getVisibility());
        assertEquals(View.GONE, subscribe.findViewById(R.id.layout_container_buttons).getVisibility());
        assertEquals(View.VISIBLE, subscribe.findViewById(R.id.layout_container_info).getVisibility());
    }
}
