package com.zenvalin.magazine.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.zenvalin.magazine.models.Settings;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A single instance is created when the class is first used. Most methods dereference the billing
 * processor without a check, so setContext and initialize must run first. purchase, subscribe and
 * isAvailable also need setActivity.
 */
public class InAppManager implements BillingProcessor.IBillingHandler {

    private static final String TAG = "InAppManager";
    private static final InAppManager ourInstance = new InAppManager();

    private Context context;
    private Activity activity;
    private BillingProcessor billingProcessor;
    private Settings settings;

    private InAppPurchaseListener inAppPurchaseListener;

    public void setInAppPurchaseListener(InAppPurchaseListener inAppPurchaseListener) {
        this.inAppPurchaseListener = inAppPurchaseListener;
    }

    public static InAppManager getInstance() {
        return ourInstance;
    }

    public InAppManager() {
        // Needs ApplicationManager.getInstance() to be non-null with its settings assigned; the
        // Settings reference is taken only once, here.
        this.settings = ApplicationManager.getInstance().getSettings();
    }

    /**
     * Method that initialize the Billing Processor.
     */
    public void initialize() {
        // Both the context from setContext and the license key from settings must be set before
        // this call.
        this.billingProcessor = new BillingProcessor(this.context, this.settings.googlePlayLicenseKey, this);
    }

    /**
     * Save application context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Save the current activity
     */
    public void setActivity(Activity activity) {
        // The activity is held strongly until it is replaced; purchase and subscription flows are
        // launched from it.
        this.activity = activity;
    }

    /**
     * Method that executes a purchase request.
     *
     * @param productId The product Id.
     */
    public void purchase(String productId) {
        // The user Id goes to the billing processor as the developer payload.
        this.billingProcessor.purchase(this.activity, productId, AppConfiguration.getUserId());
    }

    /***
     * Method that executes a subscription request.
     *
     * @param productId The subscription Id.
     */
    public void subscribe(String productId) {
        this.billingProcessor.subscribe(this.activity, productId, AppConfiguration.getUserId());
    }

    /**
     * Consumes a purchased product.
     *
     * @param productId The Product Id.
     */
    public void consumePurchase(String productId) {
        this.billingProcessor.consumePurchase(productId);
    }

    /**
     * Method that executes a purchase restore by loading the owned purchases from Google Play.
     * Failures are logged.
     *
     * @return true if the owned purchases were loaded.
     */
    public boolean restorePurchases() {
        // A false result is logged to logcat and to LogManager before it is returned.
        if (this.billingProcessor.loadOwnedPurchasesFromGoogle()) {
            return true;
        } else {
            Log.e(TAG, "Restore Purchases failed");
            LogManager.getInstance().addLog("error", TAG + " - Restore Purchases failed");

            return false;
        }
    }

    /**
     * Obtain detailed information about a particular one time purchase.
     * <p>
     * Use only for one time purchase products, use {@link #getSubscriptionSkuDetails(String)} for subscriptions.
     *
     * @param productId The product Id.
     * @return SkuDetails
     */
    public SkuDetails getPurchaseSkuDetails(String productId) {
        return this.billingProcessor.getPurchaseListingDetails(productId);
    }

    /**
     * Obtain the details of several products at once.
     *
     * @param productIds List of products Id's.
     * @return List Products obtained.
     */
    public List<SkuDetails> getPurchasesSkuDetails(ArrayList<String> productIds) {
        return this.billingProcessor.getPurchaseListingDetails(productIds);
    }

    /**
     * Obtain detailed information about a particular subscription.
     * <p>
     * To get one time purchases info, use {@link #getPurchaseSkuDetails(String)}
     *
     * @param productId The subscription Id.
     * @return SkuDetails
     */
    public SkuDetails getSubscriptionSkuDetails(String productId) {
        return this.billingProcessor.getSubscriptionListingDetails(productId);
    }

    /**
     * Obtain the list of owned products Ids.
     * <p>
     * For subscriptions, use {@link #getListOwnedSubscriptions()}.
     *
     * @return List Owned product Id's.
     */
    public List<String> getListOwnedProducts() {
        return this.billingProcessor.listOwnedProducts();
    }

    /**
     * Obtain the list of owned subscriptions Ids.
     * <p>
     * For purchases, use {@link #getListOwnedProducts()}.
     *
     * @return List Owned subscription Id's.
     */
    public List<String> getListOwnedSubscriptions() {
        return this.billingProcessor.listOwnedSubscriptions();
    }

    /**
     * Obtain detailed information of an purchased item.
     *
     * @return TransactionDetails
     */
    public TransactionDetails getPurchaseTransactionDetails(String productId) {
        return this.billingProcessor.getPurchaseTransactionDetails(productId);
    }

    /**
     * Obtain detailed information of an purchased subscription.
     *
     * @return TransactionDetails
     */
    public TransactionDetails getSubscriptionTransactionDetails(String productId) {
        return this.billingProcessor.getSubscriptionTransactionDetails(productId);
    }

    /**
     * Obtain the details of several subscriptions at once.
     *
     * @param productIds List of products Id's.
     * @return List Products obtained.
     */
    public List<SkuDetails> getSubscriptionsSkuDetails(ArrayList<String> productIds) {
        return this.billingProcessor.getSubscriptionListingDetails(productIds);
    }

    /**
     * Method to check for a previously purchased product.
     *
     * @param productId The product Id.
     * @return boolean.
     */
    public boolean isPurchased(String productId) {
        return this.billingProcessor.isPurchased(productId);
    }

    /**
     * Method that get the product type.
     *
     * @param productId The product Id.
     * @return "subscription" if subscription details exist for the Id, otherwise "product".
     */
    public String getProductType(String productId) {
        // Any Id without subscription details, including an unknown one, is reported as "product".
        if (this.getSubscriptionSkuDetails(productId) != null) {
            return "subscription";
        } else {
            return "product";
        }
    }

    /**
     * Method that releases the Billing Processor.
     */
    public void release() {
        // Does nothing when initialize was never called.
        if (this.billingProcessor != null) {
            this.billingProcessor.release();
        }
    }

    /**
     * Method that check if billing processor is initialized.
     *
     * @return boolean
     */
    public boolean isInitialized() {
        return this.billingProcessor.isInitialized();
    }

    /**
     * Method that check if the Billing Library is Available.
     *
     * @return boolean
     */
    public boolean isAvailable() {
        // Checks against the saved activity, so setActivity must have been called.
        return BillingProcessor.isIabServiceAvailable(this.activity);
    }

    /**
     * Method that check if one time purchases is supported.
     *
     * @return boolean
     */
    public boolean isOneTimePurchaseSupported() {
        return this.billingProcessor.isOneTimePurchaseSupported();
    }

    /**
     * Method that check if subscription updates is supported.
     *
     * @return boolean
     */
    public boolean isSubscriptionUpdateSupported() {
        return this.billingProcessor.isSubscriptionUpdateSupported();
    }

    /**
     * Passes an activity result on to the billing processor.
     *
     * @param requestCode The request code of the activity result.
     * @param resultCode  The result code of the activity result.
     * @param data        The Intent of the activity result.
     * @return the billing processor's result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Activities must forward onActivityResult here so that a purchase flow can complete.
        return this.billingProcessor.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called as soon as the billing service is bind and initialized.
     */
    @Override
    public void onBillingInitialized() {

    }

    /**
     * Called as soon as the purchase of a product or subscription is successful.
     *
     * @param productId the product Id purchased.
     * @param details   the transaction details for the purchase.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Trigger on In App Listener
        if (inAppPurchaseListener != null) {
            // Only the last listener set is notified; with none set, purchase events are dropped.
            this.inAppPurchaseListener.onProductPurchased(productId, details);
        }
    }

    /**
     * Called when the purchase history has been restored.
     */
    @Override
    public void onPurchaseHistoryRestored() {
        // Trigger on In App Listener
        if (inAppPurchaseListener != null) {
            this.inAppPurchaseListener.onPurchaseHistoryRestored();
        }
    }

    /**
     * Called when a billing error occurs; logs it and forwards it to the listener.
     *
     * @param errorCode the error code.
     * @param error     the throwable of the error.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Log.e(TAG, "BillingProcessor onBillingError, errorCode = " + errorCode + " , error = " + error);
        // LogManager receives this at warning level, while logcat gets an error.
        LogManager.getInstance().addLog("warning", TAG + " - onBillingError, errorCode = " + errorCode + " , error = " + error);

        // Trigger on In App Listener
        if (inAppPurchaseListener != null) {
            this.inAppPurchaseListener.onBillingError(errorCode, error);
        }
    }

    /**
     * Get the internal billing processor instance.
     */
    public BillingProcessor getBillingProcessor() {
        return this.billingProcessor;
    }

    /**
     * Callbacks forwarded from the billing processor; onBillingInitialized is not forwarded.
     */
    public interface InAppPurchaseListener {

        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

    }
}
