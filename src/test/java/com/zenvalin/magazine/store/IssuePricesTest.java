package com.zenvalin.magazine.store;

import com.anjlab.android.iab.v3.SkuDetails;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.models.IssueCollection;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class IssuePricesTest extends StoreCase {

    // IssueCollection.updatePrices: store prices and purchases, then the publisher's purchase list,
    // which marks issues purchased but never clears them; subscription SKUs the store does not
    // sell are left out, never null.
    @Test
    public void pricesAndPurchases() throws Exception {
        PlayStore store = PlayStore.install();
        store.unlist(PlayStore.YEARLY);
        openShelf();
        IssueCollection issues = app.getIssueCollection();
        Issue summer = issues.getIssueByName("summer-2024");
        assertEquals("€3.99", summer.getPrice());
        assertEquals("purchasable", summer.getStatus());

        issues.updatePrices(Collections.singletonList(PlayStore.SUMMER));
        assertEquals("purchased", summer.getStatus());

        store.own(PlayStore.SUMMER);
        app.getInAppManager().restorePurchases();
        issues.updatePrices(Collections.<String>emptyList());
        assertEquals("purchased", summer.getStatus());

        List<String> subscriptions = new ArrayList<>();
        for (SkuDetails sku : issues.getSubscriptionSkus()) {
            subscriptions.add(sku.productId);
        }
        assertEquals(Collections.singletonList(PlayStore.MONTHLY), subscriptions);
    }
}
