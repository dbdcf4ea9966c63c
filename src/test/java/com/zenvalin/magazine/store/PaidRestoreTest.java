/*
 * Gives PlayStore an owned issue and an owned subscription before the shelf opens, then starts a
 * restore from the drawer. It checks that each purchase reaches the publisher under its order id
 * with the matching purchase type. The success toast is awaited last.
 */
package com.zenvalin.magazine.store;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.ShelfActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class PaidRestoreTest extends StoreCase {

    // Job 14 with a store (test code) that owns an issue and a subscription: the drawer's restore
    // sends both to the publisher for verification.
    @Test
    public void restoreVerifiesOwnedPurchases() throws Exception {
        final PlayStore store = PlayStore.install();
        store.own(PlayStore.SUMMER);
        store.own(PlayStore.MONTHLY);
        ShelfActivity shelf = openShelf();

        drawer(shelf, R.id.nav_restore);
        // Only the monthly verification is awaited; the summer one is read right after, so the
        // test relies on the product being verified no later than the subscription.
        await("the publisher's verifications", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return verification(store.orderPrefix + PlayStore.MONTHLY) != null;
            }
        });
        assertEquals("product", verification(store.orderPrefix + PlayStore.SUMMER).getString("purchase_type"));
        assertEquals("subscription", verification(store.orderPrefix + PlayStore.MONTHLY).getString("purchase_type"));
        await("the restore toast", new Callable<Boolean>() {
            public Boolean call() {
                return app.getString(R.string.RESTORE_ISSUE_SUCCESS).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
