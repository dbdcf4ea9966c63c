/*
 * Lists the subscription products held by the shared issue collection and lets the reader pick
 * one, then hands the chosen product id to the shelf screen to start the purchase. onCreate binds
 * the views first. setup() then stores the shared Bundle in a field that setupActionBar,
 * setupImageView and the terms and policy checks all read, so it must run before them. The choice
 * lives in selectedProductId and in the adapter's selectedSubscription index; the list click
 * listener writes both, and the subscribe button reads the id. Results of purchase verification
 * arrive through the onEventMainThread methods, which refresh the list or log the failure.
 */
package com.zenvalin.magazine.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.anjlab.android.iab.v3.SkuDetails;
import com.bumptech.glide.Glide;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.LogManager;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.models.IssueCollection;
import com.zenvalin.magazine.models.Reader;
import com.zenvalin.magazine.utils.events.PurchaseVerifyCompleteEvent;
import com.zenvalin.magazine.utils.events.PurchaseVerifyErrorEvent;
import com.zenvalin.magazine.utils.helper.ToolbarHelper;
import com.zenvalin.magazine.utils.settings.AppConfiguration;
import com.zenvalin.magazine.views.adapters.SubscribeAdapter;

import java.util.List;

/**
 * Activity shown when users want to subscribe to available subscription types
 * <p/>
 */
public class SubscribeActivity extends BasePopupActivity {

    // Log tag
    private static final String TAG = "SubscribeActivity";

    // Bundle
    private Bundle bundle;

    // Selected ProductId
    private String selectedProductId;

    // Subscribe Adapter
    private SubscribeAdapter subscribeAdapter;

    // Subscribe Available
    private IssueCollection issueCollection;
    /**
     * Copied from the issue collection in onCreate. When true, the list gets no click listener and
     * the subscribe button is disabled, so no product can be chosen or bought.
     */
    private Boolean isSubscribed;

    /**
     * Filled by ButterKnife.bind in onCreate; these stay null before that call and are set back to
     * null when the binding is undone.
     */
    @BindView(R.id.layout_container)
    RelativeLayout mLayoutContainer;
    @BindView(R.id.layout_container_info)
    RelativeLayout mLayoutContainerInfo;
    @BindView(R.id.layout_container_buttons)
    LinearLayout mLayoutContainerButtons;
    @BindView(R.id.button_login)
    Button mButtonLogin;
    @BindView(R.id.label_title)
    TextView mTextTitle;
    @BindView(R.id.listView)
    ListView mListView;
    @BindView(R.id.imageView)
    ImageView mImageView;
    @BindView(R.id.button_subscribe)
    Button mButtonSubscribe;
    @BindView(R.id.button_terms)
    Button mButtonTerms;
    @BindView(R.id.button_policy)
    Button mButtonPolicy;

    /**
     * Label put on the subscribe button when the reader already holds a subscription.
     */
    @BindString(R.string.SUBSCRIBE_BUTTON_SUBSCRIBED_TEXT) String sSubscribed;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, because binding looks up each required
        // view in it and fails if one is missing.
        setContentView(R.layout.activity_subscribe);
        ButterKnife.bind(this);

        // Set up sign in info layout
        setup();

        // Set up action bar
        setupActionBar();

        // Setup action
        setupAction();

        // Set ImageView
        setupImageView();

        // The subscription data comes from the application-wide singleton, so this screen shows
        // whatever the collection holds at the moment it opens.
        issueCollection = ApplicationManager.getInstance().getIssueCollection();
        final List<SkuDetails> subscriptionSkus = issueCollection.getSubscriptionSkus();
        isSubscribed = issueCollection.getIsSubscribed();

        // Set ListView
        if (subscriptionSkus != null && subscriptionSkus.size() > 0) {
            // The adapter gets the same list the click listener indexes into, so a row position
            // maps straight to a SkuDetails. For example, tapping the second row stores position 1
            // and that product's id.
            subscribeAdapter = new SubscribeAdapter(this, this.getLayoutInflater(), subscriptionSkus);
            mListView.setAdapter(subscribeAdapter);

            // ListView Listener : Subscribe
            if (!isSubscribed) {
                // Registered only for readers without a subscription. Without it,
                // selectedProductId stays null and pressing subscribe shows only the select-first
                // toast.
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Get Selected Product
                        SkuDetails selectedProduct = subscriptionSkus.get(position);
                        selectedProductId = selectedProduct.productId;
                        // Storing the index in the adapter and calling notifyDataSetChanged
                        // redraws the rows, so the adapter can mark the chosen one.
                        subscribeAdapter.selectedSubscription = position;
                        subscribeAdapter.notifyDataSetChanged();
                    }
                });
            }

            // Show already subscribed
            if (isSubscribed) {
                mButtonSubscribe.setText(sSubscribed);
                // A disabled button never calls subscribeButtonPressed, so a subscribed reader
                // cannot start a second purchase from here.
                mButtonSubscribe.setEnabled(false);
            }

            // Terms of Service
            String terms_of_service = bundle.getAppTermsOfService();
            // The terms button is shown only for a non-null, non-empty string; null and "" both
            // remove it from the layout.
            if (terms_of_service != null) {
                if (terms_of_service.length() > 0) {
                    mButtonTerms.setVisibility(Button.VISIBLE); // If Terms of Service exists then show
                } else {
                    mButtonTerms.setVisibility(Button.GONE);
                }
            } else {
                mButtonTerms.setVisibility(Button.GONE);
            }

            // Privacy Policy
            String privacy_policy = bundle.getAppPrivacyPolicy();
            // Same rule as for the terms: the button is visible only when the policy text is
            // non-null and non-empty.
            if (privacy_policy != null) {
                if (privacy_policy.length() > 0) {
                    mButtonPolicy.setVisibility(Button.VISIBLE); // If Privacy Policy exists then show
                } else {
                    mButtonPolicy.setVisibility(Button.GONE);
                }
            } else {
                mButtonPolicy.setVisibility(Button.GONE);
            }
        } else {
            // Ops... subscription information not available
            mLayoutContainerButtons.setVisibility(View.GONE);
            // With no products, the buttons container and the title are hidden and the terms and
            // policy checks are skipped.
            mTextTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Set up view
     */
    private void setup() {
        // Get Bundle
        bundle = ApplicationManager.getInstance().getBundle();

        // Show or hide sign in info
        if (bundle.getIsAppShowLogin() && !Reader.getInstance().isUserSession()) {
            // The sign-in hint appears only when the bundle enables login and no user session
            // exists; in every other case it is removed from the layout.
            mLayoutContainerInfo.setVisibility(View.VISIBLE);
        } else {
            mLayoutContainerInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Custom view for action bar
     */
    private void setupActionBar() {
        // getSupportActionBar returns null when the theme has no action bar, and all styling is
        // then skipped.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.custom_action_bar);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(bundle.getAppNavBackgroundColor()));
            ToolbarHelper.colorizeActionbar(actionBar, bundle.getAppNavButtonColor(), this);
            // The title view belongs to the custom action bar layout set just above, so this
            // lookup depends on setCustomView having run first.
            TextView titleView = (TextView) findViewById(R.id.action_bar_title);
            titleView.setText(getString(R.string.TITLE_ACTIVITY_SUBSCRIPTIONS));
            titleView.setTextColor(bundle.getAppNavTitleColor());
        }
    }

    /**
     * Set up {@link RelativeLayout} click handling
     */
    private void setupAction() {
        // Only on tablets does tapping the container close the popup with a fade; on other devices
        // the container gets no listener.
        if (AppConfiguration.getDeviceType().equals("tablet")) {
            mLayoutContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out_fast);
                }
            });
        }
    }

    /**
     * Set ImageView
     */
    private void setupImageView() {
        // The image name from the bundle is appended to a fixed base address, and Glide loads the
        // result into the image view in the background.
        String imageUrl = "http://cdn.magazine.example/" + bundle.getAppModalBackgroundImage();
        Glide.with(this).load(imageUrl).into(mImageView);
    }

    /**
     * Click handler of login button<br/>
     * Closes this activity and shows signin activity
     */
    @OnClick(R.id.button_login)
    public void loginButtonPressed(View view) {
        // Closes this popup with a fade, then relies on the static ShelfActivity.instance, which
        // must be set at this point, to open sign-in.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out_fast);
        ShelfActivity.instance.openSigninActivity(false);
    }

    /**
     * Click handler of subscribe button<br/>
     * Subscribes to the selected subscription
     */
    @OnClick(R.id.button_subscribe)
    public void subscribeButtonPressed(View view) {
        // The purchase is delegated to the shelf activity with the chosen product id. A null or
        // empty id means nothing was picked, so only a short toast is shown.
        if (selectedProductId != null && selectedProductId.length() > 0) {
            ShelfActivity.instance.subscribe(selectedProductId);
        } else {
            showToast("Please Select Subscription First", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Click handler of terms button<br/>
     * Call Terms Activity
     */
    @OnClick(R.id.button_terms)
    public void termsButtonPressed(View view) {
        // Opens the screen that renders the bundle's terms text in a web view.
        startActivity(new Intent(this, TermsAndPrivacyActivity.class));
    }

    /**
     * Click handler of policy button<br/>
     * Call Privacy Activity
     */
    @OnClick(R.id.button_policy)
    public void privacyButtonPressed(View view) {
        startActivity(new Intent(this, PrivacyAndPolicyActivity.class));
    }

    /**
     * Click handler of close button<br/>
     * If visible, finishes activity
     */
    @Optional
    @OnClick(R.id.button_close)
    public void closeButtonPressed(View view) {
        // Wired only when the layout contains a close button, which the @Optional annotation
        // allows.
        finish();
    }

    ///////////////////////////////
    // EventBus Listener Methods //
    ///////////////////////////////

    /**
     * On Subscription verified
     *
     * @param event The purchase verify complete event
     */
    public void onEventMainThread(PurchaseVerifyCompleteEvent event) {
        // Redraws the rows after a verified purchase so they can reflect the new state.
        subscribeAdapter.notifyDataSetChanged();
    }

    /**
     * On Subscription Validation Error
     *
     * @param event The purchase verify error event
     */
    public void onEventMainThread(PurchaseVerifyErrorEvent event) {
        // The failure goes both to the system log and, as a warning with the localized message, to
        // LogManager; nothing is shown to the user.
        Log.e(TAG, "Subscribe failed = " + event.getThrowable().getMessage());
        LogManager.getInstance().addLog("warning", TAG + " - Subscribe failed = " + event.getThrowable().getLocalizedMessage());
    }
}
