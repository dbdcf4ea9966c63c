/*
 * Buys the summer issue through the shelf cell's action button while PlayStore is bound as the
 * billing service. It then follows the purchase to the publisher's verification, which StoreCase
 * looks up by order id, and to the shelf refresh. Verification and refresh finish asynchronously,
 * so each of them is awaited by polling.
 */
package com.zenvalin.magazine.store;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.views.IssueCellView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class PaidBuyTest extends StoreCase {

    // Job 11 with a store (test code): the price shows, buying is verified with the publisher and
    // the refreshed shelf offers the download.
    @Test
    public void buyVerifiesAndRefreshes() throws Exception {
        final PlayStore store = PlayStore.install();
        final ShelfActivity shelf = openShelf();
        IssueCellView summer = cell(shelf, "summer-2024");
        // The button shows the store's price, which reaches the app only because PlayStore.install
        // re-initialized billing before the shelf opened.
        assertEquals("€3.99", summer.mActionButton.getText().toString());

        summer.mActionButton.performClick();
        // Each request is recorded as type:sku; inapp marks a one-time product.
        assertEquals(Collections.singletonList("inapp:" + PlayStore.SUMMER), store.buyRequests);
        await("the publisher's verification", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return verification(store.orderPrefix + PlayStore.SUMMER) != null;
            }
        });
        JSONObject verified = verification(store.orderPrefix + PlayStore.SUMMER);
        assertEquals(PlayStore.SUMMER, verified.getString("sku"));
        assertEquals("product", verified.getString("purchase_type"));

        final Issue issue = app.getIssueCollection().getIssueByName("summer-2024");
        await("the refreshed shelf", new Callable<Boolean>() {
            public Boolean call() {
                return issue.getStatus().equals("purchased");
            }
        });
        assertEquals(app.getString(R.string.ISSUE_PURCHASE_SUCCESSFUL_MESSAGE), ShadowToast.getTextOfLatestToast());
        // Once the issue is purchased, the cell offers the download text instead of the price.
        assertEquals(app.getString(R.string.ACTION_REMOTE_TEXT), cell(shelf, "summer-2024").mActionButton.getText().toString());
    }
}
