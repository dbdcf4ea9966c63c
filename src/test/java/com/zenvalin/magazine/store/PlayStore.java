/*
 * Implements the billing service interface in memory. install registers it as the answer to the
 * billing bind intent and re-initializes the app's billing manager; sku() and unlist() set what
 * the store sells, and own() records purchases. getSkuDetails and getPurchases read those two
 * maps, filtered by product type. Every buy entry point goes through getBuyIntent, which records
 * the request and marks the product owned. Tests read buyRequests and build order ids from
 * orderPrefix.
 */
package com.zenvalin.magazine.store;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.zenvalin.magazine.managers.ApplicationManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test code only: the store's billing service (IInAppBillingService of the anjlab AAR), bound the
 * way the system binds the Play store, so the real anjlab BillingProcessor answers "paid". It
 * knows some SKUs, owns what was bought, and records every buy request. The app ships no billing
 * key (a placeholder), so a signed purchase result can never verify; a buy completes the purchase
 * in the store and answers "item already owned", the library's other way to onProductPurchased.
 */
public class PlayStore extends IInAppBillingService.Stub {

    public static final String SUMMER = "com.zenvalin.magazine.issue.summer2024";
    public static final String MONTHLY = "com.zenvalin.magazine.subscription.monthly";
    public static final String YEARLY = "com.zenvalin.magazine.subscription.yearly";

    /**
     * Maps each product id to the JSON that the details answer returns; insertion order is kept,
     * so answers list products in the order they were added.
     */
    private final Map<String, JSONObject> skus = new LinkedHashMap<>();
    /**
     * Maps each product id to its purchase JSON string; owning the same product again replaces its
     * entry, so there is one purchase per product.
     */
    private final Map<String, String> owned = new LinkedHashMap<>();
    public final List<String> buyRequests = new ArrayList<>();
    /**
     * nanoTime makes the order ids unique to each store, so verifications from earlier tests for
     * the same SKU do not match.
     */
    public final String orderPrefix = "GPA.test-" + System.nanoTime() + "-";

    /** Binds a store that sells the summer issue and both subscriptions, then restarts billing. */
    public static PlayStore install() throws Exception {
        PlayStore store = new PlayStore();
        store.sku(SUMMER, "inapp", "Summer 2024", "€3.99");
        store.sku(MONTHLY, "subs", "Monthly", "€4.99");
        store.sku(YEARLY, "subs", "Yearly", "€39.99");
        Application app = ApplicationManager.getInstance();
        // The resolve info and the service binding together let a bind for this intent reach this
        // object.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), store);
        // The app bound billing in ApplicationManager.onCreate, before the store was there.
        ApplicationManager.getInstance().getInAppManager().initialize();
        return store;
    }

    /**
     * Every product gets the same price_amount_micros; only the price string differs between
     * products.
     */
    public void sku(String productId, String type, String title, String price) throws Exception {
        skus.put(productId, new JSONObject().put("productId", productId).put("type", type).put("title", title)
                .put("description", title + " from the store").put("price", price)
                .put("price_currency_code", "EUR").put("price_amount_micros", 3990000));
    }

    /** The store no longer sells the product. */
    public void unlist(String productId) {
        skus.remove(productId);
    }

    /** The store records a purchase of the product, as a completed checkout would. */
    public void own(String productId) throws Exception {
        // The order id is orderPrefix plus the product id, which is how tests look up
        // verifications; purchaseState 0 marks the item as purchased.
        owned.put(productId, new JSONObject().put("orderId", orderPrefix + productId).put("packageName", "com.zenvalin.magazine")
                .put("productId", productId).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", "").put("purchaseToken", "token-" + productId).put("autoRenewing", true).toString());
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // 0 is the billing OK response, so every type is reported as supported.
        return 0;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        // Answers only ids that are listed and of the requested type, so an unlisted subscription
        // is left out of the answer.
        for (String id : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            JSONObject sku = skus.get(id);
            if (sku != null && sku.optString("type").equals(type)) {
                details.add(sku.toString());
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws android.os.RemoteException {
        // The request is recorded before the product is owned, so buyRequests holds each call even
        // if own throws.
        buyRequests.add(type + ":" + sku);
        try {
            own(sku);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Bundle answer = new Bundle();
        // No buy intent is put in the answer, so no checkout screen ever opens.
        answer.putInt("RESPONSE_CODE", 7);
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        // The item, data and signature lists stay aligned by index, with one entry for each owned
        // product of the requested type.
        for (Map.Entry<String, String> purchase : owned.entrySet()) {
            if (skus.get(purchase.getKey()).optString("type").equals(type)) {
                items.add(purchase.getKey());
                data.add(purchase.getValue());
                signatures.add("");
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // Consuming always succeeds and leaves the product owned.
        return 0;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) throws android.os.RemoteException {
        // Both extra buy paths reuse getBuyIntent, so they are recorded and owned the same way;
        // replacing ignores the old SKUs.
        return getBuyIntent(apiVersion, packageName, newSku, type, developerPayload);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) throws android.os.RemoteException {
        return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        // History is the same as current ownership here.
        return getPurchases(apiVersion, packageName, type, continuationToken);
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return 0;
    }
}
