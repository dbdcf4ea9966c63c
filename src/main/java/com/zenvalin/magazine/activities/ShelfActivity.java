/*
 * Runs the magazine shelf screen: it shows the issue grid, the side drawer, the toolbar menu and
 * the account area, all styled from the app bundle. A refresh asks the bundle to download. The
 * bundle's listener callback then reloads the issue collection, and the activity rebuilds every
 * view in presentIssues when an IssueCollectionLoadedEvent arrives. Purchases and restores go
 * through the shared InAppManager, and their transactions are sent to the server by purchaseVerify
 * before the shelf refreshes. The static selectedIssueCellView records which cell started a
 * preview, read or purchase, so later callbacks and activity results can update that same cell.
 */
package com.zenvalin.magazine.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.databinding.ActivityShelfBinding;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.InAppManager;
import com.zenvalin.magazine.managers.LogManager;
import com.zenvalin.magazine.managers.NetworkManager;
import com.zenvalin.magazine.managers.SharedPreferenceManager;
import com.zenvalin.magazine.managers.ValidationManager;
import com.zenvalin.magazine.models.Book;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.models.IssueCollection;
import com.zenvalin.magazine.models.Reader;
import com.zenvalin.magazine.models.Settings;
import com.zenvalin.magazine.utils.events.DownloadIssueErrorEvent;
import com.zenvalin.magazine.utils.events.IssueCollectionLoadedEvent;
import com.zenvalin.magazine.utils.events.ParseBookJsonCompleteEvent;
import com.zenvalin.magazine.utils.events.ParseBookJsonErrorEvent;
import com.zenvalin.magazine.utils.events.PurchaseVerifyCompleteEvent;
import com.zenvalin.magazine.utils.events.PurchaseVerifyErrorEvent;
import com.zenvalin.magazine.utils.events.RestorePurchasesErrorEvent;
import com.zenvalin.magazine.utils.events.UserSessionChangedEvent;
import com.zenvalin.magazine.utils.helper.ToolbarHelper;
import com.zenvalin.magazine.utils.jobs.ParseBookJsonJob;
import com.zenvalin.magazine.utils.settings.AppConfiguration;
import com.zenvalin.magazine.views.IssueCellView;
import com.zenvalin.magazine.views.adapters.IssueAdapter;
import com.zenvalin.magazine.views.recyclers.SpaceItemDecoration;
import com.zenvalin.magazine.views.widgets.PreferenceSort;
import com.zenvalin.webview.ZenvalinTokenParser;

import de.greenrobot.event.EventBus;

import hotchemi.android.rate.AppRate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;

/**
 * Listens to billing results, drawer item taps, pull-to-refresh and bundle updates, and receives
 * EventBus events through its onEventMainThread methods.
 */
public class ShelfActivity extends BaseActivity implements InAppManager.InAppPurchaseListener, NavigationView.OnNavigationItemSelectedListener, SwipeRefreshLayout.OnRefreshListener, Bundle.onBundleUpdatedListener {

    private static final String TAG = "ShelfActivity";

    /**
     * Public request or result value; nothing in this class reads it.
     */
    public final static int STANDALONE_MAGAZINE_ACTIVITY_FINISH = 1;

    /* Issue Layout Types */
    public static final String ISSUE_CELL_TYPE_SIMPLE = "simple";
    public static final String ISSUE_CELL_TYPE_LARGE = "large";
    public static final String ISSUE_CELL_TYPE_SMALL = "small";
    public static final String ISSUE_CELL_TYPE_PREVIEW = "preview";
    /**
     * Mutable and shared across the app. initializeRecyclerView sets it before it builds the grid,
     * and the span lookup reads it again on every layout pass.
     */
    public static String ISSUE_CELL_TYPE = ISSUE_CELL_TYPE_SIMPLE;


    /**
     * Mode flag handed to IssueAdapter so the adapter knows it is filling the shelf grid.
     */
    public final static int ISSUE_ADAPTER_SHELF = 1;
    /**
     * Minimum password length for credentials that arrive through an "auth" link. A shorter
     * password means the link is ignored.
     */
    private static final int MINIMUM_PASSWORD_LENGTH = 6;

    /**
     * Set to the most recently created shelf so other code can reach it. It is static, so it stays
     * set after that activity is destroyed.
     */
    public static ShelfActivity instance;
    /**
     * Target URI of a deferred app link. It is static so that a result fetched asynchronously in
     * one onCreate can be handled by a later one. handleOpenURL clears it after use.
     */
    public static Uri appLinkDataUri;

    /**
     * The issue cell behind the pending preview, read or purchase. It is assigned before the other
     * activity or billing flow starts, and it is read when that flow reports back.
     */
    public static IssueCellView selectedIssueCellView;

    /**
     * Constant to handle different activity requests
     */
    static final int PIN_ACTIVITY_REQUEST_CODE = 2;
    static final int PREVIEW_ACTIVITY_REQUEST_CODE = 3;
    static final int SEND_EMAIL_ACTIVITY_REQUEST_CODE = 4;
    /**
     * Each request code here must be distinct, because onActivityResult tells flows apart only by
     * this value once InAppManager has declined the result.
     */
    static final int INFO_ACTIVITY_REQUEST_CODE = 0xface;
    static final int SHELF_CHECKOUT_REQUEST_CODE = 0xcafe;

    /**
     * Root content view. It gets the fade-in animation when the activity is created.
     */
    @BindView(android.R.id.content)
    View mContent;
    @BindView(R.id.recyler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.nav_view)
    NavigationView mNavigationView;
    /**
     * Bottom drawer section holding the account buttons. setupViewAccount shows or hides it and
     * moves the menu container to match.
     */
    @BindView(R.id.navigation_drawer_bottom)
    NavigationView mNavigationViewAccount;
    /**
     * The drawer menu's scroll container. Its bottom margin leaves room for the account section
     * when that section is shown.
     */
    @BindView(R.id.container_menu)
    NestedScrollView mContainerMenu;
    @BindView(R.id.layout_account_name)
    RelativeLayout mLayoutAccountName;
    @BindView(R.id.account_name)
    TextView mTextViewAccount;
    @BindView(R.id.button_account)
    Button mButtonAccount;
    @BindView(R.id.button_profile)
    Button mButtonProfile;
    @BindView(R.id.shelfBackgroundView)
    RelativeLayout mShelfBackgroundView;
    @BindView(R.id.shelfBackgroundImage)
    ImageView mShelfBackgroundImage;
    /**
     * Overlay that hideIssueBackground fades out whenever any child activity returns a result.
     */
    @BindView(R.id.issue_background)
    TextView mIssueBackground;
    /**
     * Pull-to-refresh container. Its spinner is also started by hand for menu refresh, restore and
     * purchase, because calling onRefresh from code does not show it.
     */
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindString(R.string.SIDE_MENU_SIGN_IN)
    String sLogin;
    @BindString(R.string.SIDE_MENU_MY_ACCOUNT)
    String sMyAccount;
    @BindString(R.string.SIDE_MENU_REDEEM)
    String sReedemCode;

    @BindString(R.string.INFO_PURCHASES_UNLOCKED)
    String sInfoPurchaseUnlocked;
    @BindString(R.string.ISSUE_PURCHASE_FAILED_TITLE)
    String sErrorPurchase;
    @BindString(R.string.ISSUE_PURCHASE_SUCCESSFUL_MESSAGE)
    String sPurchaseComplete;
    @BindString(R.string.RESTORE_ISSUE_SUCCESS)
    String sRestoreIssueSuccess;


    @BindString(R.string.RESTORE_FAILED_TITLE)
    String sRestoreIssueFailed;
    @BindString(R.string.TITLE_CLOSE)
    String sClose;
    @BindString(R.string.ERROR_DOWNLOAD_TASK_IO)
    String sErrorDownload;

    /**
     * Guards openWelcomeScreen so the welcome message opens at most once per activity instance.
     */
    private boolean isOpenedWelcomeScreen;

    private Toolbar mToolbar;
    /**
     * Kept so initializeRecyclerView can remove the previous decoration before it adds a new one.
     */
    private SpaceItemDecoration spaceItemDecoration;

    /**
     * Shared collection from ApplicationManager. The adapter, the category list and the
     * purchase-related menu items all read it.
     */
    private IssueCollection issueCollection;
    private IssueAdapter issueAdapter;

    private Settings settings;

    /**
     * Shared bundle. Its getters supply colors, images, cell type and which menu items are
     * visible. Its listener is this activity.
     */
    private Bundle bundle;
    private InAppManager inAppManager;

    /**
     * True only while a restore started from the drawer is running. It makes the verification
     * callback show the restore message and skip the per-cell reset.
     */
    private boolean isRestoringIssue = false;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        // super.onCreate runs first so BaseActivity can set itself up before anything else uses
        // the activity.
        super.onCreate(savedInstanceState);
        // Publishes this activity through the static field before any view work starts.
        instance = this;

        // Billing is wired first so purchase callbacks reach this activity. The availability and
        // capability checks below only toast or log; they do not stop startup.
        inAppManager = ApplicationManager.getInstance().getInAppManager();
        inAppManager.setActivity(this);
        inAppManager.setInAppPurchaseListener(this);

        // check for availability of in-app billing.
        if (!inAppManager.isAvailable()) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16", Toast.LENGTH_SHORT);
        }
        // The capability queries run only once billing has initialized. Before that point their
        // answers would not reflect the store.
        if (inAppManager.isInitialized()) {
            Log.i(TAG, "inAppManager isInitialized, checking isOneTimePurchaseSupported & isSubscriptionUpdateSupported");

            // Check if in app Billing One time purchase is supported
            if (!inAppManager.isOneTimePurchaseSupported()) {
                Log.e(TAG, "In-app billing One Time Purchase not Supported");
                LogManager.getInstance().addLog("warning", "ShelfActivity - In app billing one time purchase not supported");
            }

            // Check if in app Billing Subscription update is supported
            if (!inAppManager.isSubscriptionUpdateSupported()) {
                Log.e(TAG, "In-app billing Subscription Update not Supported");
                LogManager.getInstance().addLog("warning", "ShelfActivity - In app billing subscription update not supported = ");
            }
        }

        // Writes default preference values from the XML only on the first run. When readAgain is
        // false, values the user already has are not overwritten.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        // The content view is inflated through data binding and the bundle is bound to the layout.
        // This happens before ButterKnife.bind, because the bound fields must already exist in the
        // view tree.
        ActivityShelfBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_shelf);
        binding.setBundle(ApplicationManager.getInstance().getBundle());

        ButterKnife.bind(this);

        // settings and issueCollection must be assigned before initializeBundle, because
        // updateView reads both when it builds the toolbar title and the category menu.
        settings = ApplicationManager.getInstance().getSettings();
        issueCollection = ApplicationManager.getInstance().getIssueCollection();

        initializeBundle();

        // Registers this activity as the pull-to-refresh listener, so a swipe calls onRefresh.
        setupSwipeLayout();

        // Setup navigation view.
        mNavigationView.setNavigationItemSelectedListener(this);

        // Fades the whole screen in over 2000 ms.
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
        anim.setDuration(2000);
        mContent.startAnimation(anim);

        // Restart extraction of pending packages.
        unzipPendingPackages();
        // Lets the plugin manager react to the shelf being created. The same plugin manager is
        // told about read and subscribe clicks elsewhere in this class.
        ApplicationManager.getInstance().getPluginManager().onShelfActivityCreated(this);

        Intent intent = getIntent();

        // The flags must equal FLAG_ACTIVITY_NEW_TASK exactly. An intent that carries any extra
        // flag does not start the "START_DOWNLOAD" issue download.
        if (intent.getFlags() == (Intent.FLAG_ACTIVITY_NEW_TASK)) {
            String _name = intent.getStringExtra("START_DOWNLOAD");
            downloadIssue(_name);
        }

        // The deferred link is fetched through a callback. The line after this block may therefore
        // still see an earlier stored URI, or none, and a result that arrives later is kept in the
        // static field.
        if (FacebookSdk.isInitialized()) {
            AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    if (appLinkData != null) {
                        appLinkDataUri = appLinkData.getTargetUri();
                    }
                }
            });
        }

        // A stored deferred link URI takes priority over the intent's own data URI. Only one of
        // the two is handled.
        handleOpenURL(appLinkDataUri == null ? intent.getData() : appLinkDataUri);

        // The rate dialog is considered only when the rating options hold "enabled" set to true.
        // AppRate then applies its own conditions before it shows anything.
        JSONObject data = bundle.getRatingOptions();
        if (data != null) {
            try {
                if (data.has("enabled") && data.getBoolean("enabled")) {
                    if (AppRate.with(this).shouldShowRateDialog()) {
                        AppRate.showRateDialogIfMeetsConditions(this);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Asks the token parser for the reader's custom data on every creation. The same request
        // is made again whenever the user session changes.
        requestReaderCustomData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Flushes the log entries gathered through LogManager when the activity is destroyed.
        LogManager.getInstance().saveLogs();
    }

    /**
     * Acts on the URI's host. "subscribe" opens the subscribe screen. "auth" signs in with
     * credentials taken from the path. Any other host does nothing except clear the stored
     * deferred link.
     */
    private void handleOpenURL(Uri url) {

        if (url == null)
            return;

        // The two hosts are checked in separate ifs. A URI has one host, so at most one branch
        // runs.
        if ("subscribe".equals(url.getHost())) {
            openSubscribeActivity();
        }

        if ("auth".equals(url.getHost())) {
            // Any current session is logged out before the link's credentials are tried, even if
            // those credentials later fail validation.
            if (Reader.getInstance().isUserSession()) {
                Reader.getInstance().logoutUser(this, false);
            }

            // Authentication: auth/<email>/<password>
            List<String> pathSegments = url.getPathSegments();

            // Needs at least two path segments. For a path of the form /<email>/<password>,
            // segment 0 is the email and segment 1 the password. A path with fewer segments is
            // ignored.
            if (pathSegments != null && pathSegments.size() > 1) {
                String email = pathSegments.get(0);
                String password = pathSegments.get(1);

                // Validations.
                if (ValidationManager.isValidEmail(email) && ValidationManager.isValidLength(password, MINIMUM_PASSWORD_LENGTH)) {
                    // Build login parameters.
                    JSONObject loginParameters = new JSONObject();
                    try {
                        loginParameters.put("email", email);
                        loginParameters.put("password", password);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // SigninActivity receives the credentials as a JSON string, with
                    // isAccessFromURL set so it can tell this entry point apart from a manual
                    // sign-in.
                    Intent intent = new Intent(this, SigninActivity.class);
                    intent.putExtra("isRedeemCode", false);
                    intent.putExtra("isAccessFromURL", true);
                    intent.putExtra("parameterLogin", loginParameters.toString());
                    startActivity(intent);
                }
            }
        }

        // Clear the stored link data so it is not handled again.
        if (appLinkDataUri != null)
            appLinkDataUri = null;
    }

    private void requestReaderCustomData() {
        ZenvalinTokenParser.getInstance().requestReaderCustomData();
    }

    private void initializeBundle() {
        // Registers this activity as the bundle listener, then builds all the views from the
        // bundle's current state.
        bundle = ApplicationManager.getInstance().getBundle();
        bundle.setBundleUpdatedListener(this);
        updateView();
    }

    private void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        // The toolbar colors come from the bundle. A bundle download followed by presentIssues
        // re-runs this method and picks up new colors.
        mToolbar.setBackgroundColor(bundle.getAppNavBackgroundColor());
        mToolbar.setTitleTextColor(bundle.getAppNavTitleColor());

        // Tablets show the app name as the toolbar title. Every other device type gets an empty
        // title.
        if (AppConfiguration.getDeviceType().equals("tablet")) {
            mToolbar.setTitle(settings.appName);
        } else {
            mToolbar.setTitle("");
        }

        setSupportActionBar(mToolbar);

        // The hamburger
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.NAVIGATION_DRAWER_OPEN, R.string.NAVIGATION_DRAWER_CLOSE);
        mDrawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        // Tints the toolbar's buttons with the bundle's nav button color. This runs after
        // setSupportActionBar and the toggle, so the hamburger icon already exists when it is
        // tinted.
        ToolbarHelper.colorizeToolbar(mToolbar, bundle.getAppNavButtonColor(), this);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void setupSwipeLayout() {
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Shows or hides the account section and sets the label of the account button. The menu
     * container's bottom margin is kept in step with the section's visibility.
     */
    private void setupViewAccount() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContainerMenu.getLayoutParams();
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        if (bundle.getIsShowAccount()) {
            mNavigationViewAccount.setVisibility(View.VISIBLE);
            // 60 dp is turned into pixels with the screen density. At density 3.0 the margin is
            // 180 px.
            params.bottomMargin = (int) (60 * metrics.density);

            if (Reader.getInstance().isUserSession()) {
                Reader reader = Reader.getInstance();

                mButtonAccount.setText(sMyAccount);

                // With an active session but an empty or null full name, the name row's visibility
                // is left as it was.
                if (reader.fullname != null && reader.fullname.length() > 0) {
                    mTextViewAccount.setText(reader.fullname);
                    mLayoutAccountName.setVisibility(View.VISIBLE);
                }
            } else {
                mTextViewAccount.setText(null);
                mButtonAccount.setText(sLogin);
                mLayoutAccountName.setVisibility(View.GONE);
            }
        } else {
            mNavigationViewAccount.setVisibility(View.GONE);
            params.bottomMargin = 0;
        }

        mContainerMenu.setLayoutParams(params);
    }

    /**
     * The name row opens the profile when a session exists and sign-in otherwise. The drawer is
     * closed first in either case.
     */
    @OnClick(R.id.layout_account_name)
    public void onAccountClick(View view) {
        mDrawerLayout.closeDrawer(GravityCompat.START);

        if (Reader.getInstance().isUserSession()) {
            openProfileActivity();
        } else {
            openSigninActivity(false);
        }
    }

    /**
     * While signed in this button logs out, since setupViewAccount labels it "my account". While
     * signed out it opens sign-in.
     */
    @OnClick(R.id.button_account)
    public void onAccountButtonClick(View view) {
        mDrawerLayout.closeDrawer(GravityCompat.START);

        if (Reader.getInstance().isUserSession()) {
            Reader.getInstance().logoutUser(this, true);
        } else {
            openSigninActivity(false);
        }
    }

    @OnClick({R.id.button_profile, R.id.account_name})
    public void onProfileButtonClick(View view) {
        mDrawerLayout.closeDrawer(GravityCompat.START);

        if (Reader.getInstance().isUserSession()) {
            openProfileActivity();
        } else {
            openSigninActivity(false);
        }
    }

    /**
     * The gradient from the bundle is always applied. The image is loaded only when the bundle
     * names one, and otherwise the image view is cleared.
     */
    @SuppressLint("NewApi")
    private void loadBackground() {
        mShelfBackgroundView.setBackground(bundle.getGradientDrawable());
        String backgroundImage = bundle.getAppShelfImage();

        if (backgroundImage != null && backgroundImage.length() > 0) {
            // The file name from the bundle is appended to a fixed base URL to form the download
            // address.
            String backgroundURL = "http://cdn.example/" + bundle.getAppShelfImage();
            final String imageRepeat = bundle.getShelfImageRepeat();

            Glide.with(this).asBitmap().load(backgroundURL).into(new BitmapImageViewTarget(mShelfBackgroundImage) {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    super.onResourceReady(bitmap, transition);

                    if (imageRepeat.equals("repeat")) {
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                        drawable.setTileModeX(Shader.TileMode.REPEAT);
                        drawable.setTileModeY(Shader.TileMode.REPEAT);
                        mShelfBackgroundImage.setBackground(drawable);
                    }
                }
            });
        } else {
            mShelfBackgroundImage.setImageDrawable(null);
        }
    }

    /**
     * Rebuilds the grid from scratch: it picks the cell type, the column count, the spacing and a
     * new adapter. It runs on every updateView.
     */
    private void initializeRecyclerView() {

        // Calculate columns and set to gridView
        ISSUE_CELL_TYPE = getIssueCellType();
        final int columns = gridViewGetColumns();

        // An existing decoration is removed before its replacement is added. Otherwise each
        // refresh would stack another spacing decoration onto the list.
        if (spaceItemDecoration == null) {
            spaceItemDecoration = new SpaceItemDecoration((int) getIssueCellMargin(), columns, bundle.isAppShowBanner());
        } else {
            mRecyclerView.removeItemDecoration(spaceItemDecoration);
            spaceItemDecoration = new SpaceItemDecoration((int) getIssueCellMargin(), columns, bundle.isAppShowBanner());
        }

        mRecyclerView.addItemDecoration(spaceItemDecoration);
        mRecyclerView.setHasFixedSize(true);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, columns);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        // A new adapter is built over the shared issue collection each time, replacing the
        // previous one.
        issueAdapter = new IssueAdapter(issueCollection, ISSUE_ADAPTER_SHELF);
        mRecyclerView.setAdapter(issueAdapter);

        // Banner and header rows span all columns.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int span = columns;
                boolean isShowBanner = false;

                // Example: simple cells on a phone use 2 columns. With a banner, positions 0 and 1
                // span 2 and position 2 onward spans 1. Without a banner, only position 0 spans 2.
                // Large and preview cells span every column at every position.
                if (ISSUE_CELL_TYPE.equals(ISSUE_CELL_TYPE_SIMPLE) || ISSUE_CELL_TYPE.equals(ISSUE_CELL_TYPE_SMALL)) {
                    isShowBanner = bundle.isAppShowBanner();

                    if (isShowBanner) {
                        if (position == 0 || position == 1) {
                            span = columns;
                        } else {
                            span = 1;
                        }
                    } else {
                        if (position == 0) {
                            span = columns;
                        } else {
                            span = 1;
                        }
                    }
                }
                return span;
            }
        });
    }

    /**
     * Maps the bundle's cell type name to one of the four constants. A null name gives large, a
     * small type on a phone is turned into large, and an unknown name gives simple.
     */
    private String getIssueCellType() {
        String issueCellType = ISSUE_CELL_TYPE_LARGE;
        String appIssueCell = bundle.getAppIssueCellType();

        if (appIssueCell != null) {
            if (AppConfiguration.getDeviceType().equals("phone") && appIssueCell.equals(ISSUE_CELL_TYPE_SMALL)) {
                issueCellType = ISSUE_CELL_TYPE_LARGE;
            } else {
                issueCellType = appIssueCell.equals(ISSUE_CELL_TYPE_PREVIEW) ? ISSUE_CELL_TYPE_PREVIEW : appIssueCell.equals(ISSUE_CELL_TYPE_LARGE) ? ISSUE_CELL_TYPE_LARGE : appIssueCell.equals(ISSUE_CELL_TYPE_SMALL) ? ISSUE_CELL_TYPE_SMALL : ISSUE_CELL_TYPE_SIMPLE;
            }
        }

        return issueCellType;
    }

    /**
     * Simple cells use 2 columns on a phone and 3 on any other device type. Small cells use 2
     * columns. Large and preview cells use 1 column.
     */
    private int gridViewGetColumns() {
        int columns = 1;

        if (ISSUE_CELL_TYPE.equals(ISSUE_CELL_TYPE_SIMPLE)) {
            columns = AppConfiguration.getDeviceType().equals("phone") ? 2 : 3;
        } else {
            columns = ISSUE_CELL_TYPE.equals(ISSUE_CELL_TYPE_SMALL) ? 2 : 1;
        }

        return columns;
    }

    /**
     * The spacing is 8 dp on a phone and 16 dp on other devices, in pixels. At density 2.0 that is
     * 16 or 32, which SpaceItemDecoration receives as an int.
     */
    public double getIssueCellMargin() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return AppConfiguration.getDeviceType().equals("phone") ? 8 * metrics.density : 16 * metrics.density;
    }

    public void openWelcomeScreen() {
        if (!isOpenedWelcomeScreen) {
            isOpenedWelcomeScreen = true;

            Intent intent = new Intent(this, AppMessageActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Records an "Open Info" analytics event when an analytics manager is present. It then opens
     * InfoActivity for a result, which onActivityResult checks for a "reload_shelf" action.
     */
    public void openInfoActivity() {

        if (ApplicationManager.getInstance().getMlAnalyticsManager() != null)
            ApplicationManager.getInstance().getMlAnalyticsManager().trackEvent("Open Info");

        Intent intent = new Intent(this, InfoActivity.class);
        startActivityForResult(intent, INFO_ACTIVITY_REQUEST_CODE);
    }

    public void openSubscribeActivity() {
        Intent intent = new Intent(this, SubscribeActivity.class);
        startActivity(intent);
    }

    public void openPinActivity() {
        Intent intent = new Intent(this, PinActivity.class);
        startActivityForResult(intent, PIN_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Remembers the cell so that a PREVIEW_ACTIVITY_REQUEST_CODE result of OK can press that
     * cell's action button. The preview screen is given the button's current label.
     */
    public void openPreviewActivity(IssueCellView currentIssueCellView, Issue issue) {
        selectedIssueCellView = currentIssueCellView;

        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("actionButtonTitle", currentIssueCellView.mActionButton.getText().toString());

        startActivityForResult(intent, PREVIEW_ACTIVITY_REQUEST_CODE);
    }

    /**
     * The isRedeemCode extra lets the sign-in screen tell a redeem flow apart from a plain
     * sign-in. redeemCode passes true, and the account buttons pass false.
     */
    public void openSigninActivity(Boolean isRedeemedCode) {
        Intent intent = new Intent(this, SigninActivity.class);
        intent.putExtra("isRedeemCode", isRedeemedCode);
        startActivity(intent);
    }

    public void openSignupActivity() {
        Intent intent = new Intent(this, SignupActivity.class);
        startActivity(intent);
    }

    public void openProfileActivity() {
        Intent intent = new Intent(this, ProfileActivity.class);
        startActivity(intent);
    }

    /**
     * Rebuilds the screen in this order: toolbar, drawer menu, background, grid, account section.
     * setupToolbar registers the drawer toggle, and the later steps only read bundle and
     * collection state.
     */
    private void updateView() {
        setupToolbar();
        updateNavigationView();
        loadBackground();
        initializeRecyclerView();
        setupViewAccount();
    }

    /**
     * Composes a support email. The body holds the reader's name when signed in, the app and user
     * IDs, a version string and the device type, followed by empty "Phone Number" and "Question"
     * lines for the user to fill in.
     */
    private void sendEmail() {
        String[] recipients = {bundle.getEmailReplyTo()};

        StringBuilder strBuilder = new StringBuilder();

        if (Reader.getInstance().isUserSession()) {
            Reader reader = Reader.getInstance();

            strBuilder.append("Name : ");
            strBuilder.append(reader.fullname);
            strBuilder.append("\n");
        }

        strBuilder.append("App ID : ");
        strBuilder.append(AppConfiguration.appID());
        strBuilder.append("\n");

        strBuilder.append("User ID : ");
        strBuilder.append(AppConfiguration.getUserId());
        strBuilder.append("\n\n");

        strBuilder.append("Version : ");
        strBuilder.append("3.0.0");
        strBuilder.append("\n");

        strBuilder.append("Device : ");
        strBuilder.append(AppConfiguration.getDeviceType());
        strBuilder.append("\n\n");

        strBuilder.append("Phone Number : ");
        strBuilder.append("\n");

        strBuilder.append("Question : ");

        String message = strBuilder.toString();

        // ACTION_SENDTO with a bare "mailto:" URI restricts the chooser to email apps. The
        // recipient, subject and body travel as extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Question from app");
        intent.putExtra(Intent.EXTRA_TEXT, message);

        // If no app can handle the chooser, the ActivityNotFoundException is caught and the
        // failure message is toasted.
        try {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.MAILTO_TITLE)), SEND_EMAIL_ACTIVITY_REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
            showToast(getResources().getString(R.string.MAILTO_FAILURE_MESSAGE), Toast.LENGTH_SHORT);
        }

    }

    public void rateUs() {
        AppRate.with(this).showRateDialog(this);
    }

    /**
     * Redeeming needs a session. Without one, sign-in opens with isRedeemCode true instead of the
     * redeem screen.
     */
    public void redeemCode() {
        // Check user session
        if (Reader.getInstance().isUserSession()) {
            Intent intent = new Intent(this, RedeemActivity.class);
            startActivity(intent);
        } else {
            openSigninActivity(true);
        }
    }

    private void termsOfService() {
        Intent intent = new Intent(this, TermsAndPrivacyActivity.class);
        startActivity(intent);
    }

    private void privacyPolicy() {
        Intent intent = new Intent(this, PrivacyAndPolicyActivity.class);
        startActivity(intent);
    }

    private void visitUs() {
        // Opens the bundle's marketing URL in whatever app handles ACTION_VIEW for it.
        String visitUs = bundle.getMarketingUrl();

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(visitUs));
        startActivity(intent);
    }

    // Bundle event
    @Override
    public void onBundleDownloaded() {
        // A finished bundle download reloads the issue collection. The views are rebuilt later, in
        // presentIssues, when IssueCollectionLoadedEvent arrives.
        issueCollection.load();

        invalidateOptionsMenu();
    }

    @Override
    public void onBundlePropertiesUpdated(JSONObject properties) {
        // Property changes only invalidate the options menu, so onCreateOptionsMenu re-applies the
        // icon tint and search/filter visibility with the new values.
        invalidateOptionsMenu();
    }

    @Override
    public void onBundleDownloadFailed(Throwable reason) {
        // Only logs the failure, both to logcat and to LogManager.
        Log.e(TAG, "Bundle download failed = " + reason.getMessage());
        LogManager.getInstance().addLog("error", "ShelfActivity - Bundle download failed = " + reason.getLocalizedMessage());
    }

    // End of bundle event

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Fixed drawer ids run their own action. Any other item is treated as a category added by
        // updateNavigationView, and its title is used to filter the adapter.
        if (id == R.id.nav_about) {
            openInfoActivity();
        } else if (id == R.id.nav_visit) {
            visitUs();
        } else if (id == R.id.nav_subscribe) {
            openSubscribeActivity();
        } else if (id == R.id.nav_contact) {
            sendEmail();
        } else if (id == R.id.nav_restore) {
            // The flag and the spinner are set before restorePurchases, so the verification
            // callback shows the restore message. A failed restore clears both again.
            isRestoringIssue = true;
            swipeRefreshLayout.setRefreshing(true);
            restorePurchases();
        } else if (id == R.id.nav_rate) {
            rateUs();
        } else if (id == R.id.nav_redeem) {
            redeemCode();
        } else if (id == R.id.nav_terms) {
            termsOfService();
        } else if (id == R.id.nav_policy) {
            privacyPolicy();
        } else {
            String category = item.getTitle().toString();
            issueAdapter.setCategory(category);
        }

        // The drawer is closed after every selection, including category picks, and the event is
        // always reported as handled.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onSearchRequested() {
        // Starts the search screen directly, then lets the framework handle the search request as
        // well.
        startActivity(new Intent(this, SearchableActivity.class));
        return super.onSearchRequested();
    }

    // Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_shelf, menu);

        // Each icon is mutated before it is tinted, so the color filter does not change the same
        // drawable where it is shared elsewhere.
        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                drawable.mutate();
                drawable.setColorFilter(ApplicationManager.getInstance().getBundle().getAppNavButtonColor(), PorterDuff.Mode.SRC_ATOP);
            }

            // Hide filter and search icon
            if (!bundle.isShowSearchFilter()) {
                MenuItem item = menu.getItem(i);

                if (item.getItemId() == R.id.action_search ||
                        item.getItemId() == R.id.action_filter) {
                    item.setVisible(false);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        if (itemId == R.id.action_search) {
            onSearchRequested();
            return true;
        }

        if (itemId == R.id.action_filter) {
            Intent intent = new Intent(this, FilterActivity.class);
            startActivity(intent);
            return true;
        }

        // The spinner is started by hand because a call to onRefresh from code does not show it.
        if (itemId == R.id.action_refresh) {
            swipeRefreshLayout.setRefreshing(true);
            onRefresh();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Helper method to open modal view.
    public void openLinkInModal(String url) {
        // Opens the URL in ModalActivity. The current requested orientation is passed along so the
        // modal can use the same orientation.
        Intent intent = new Intent(this, ModalActivity.class);
        intent.putExtra("com.zenvalin.magazine.MODAL_URL", url);
        intent.putExtra("com.zenvalin.magazine.ORIENTATION", getRequestedOrientation());
        startActivity(intent);
    }

    /**
     * Acts only when there is no session, by sending the user to sign-in. With a session it does
     * nothing.
     */
    public void unlockIssue() {
        // Check user session
        if (!Reader.getInstance().isUserSession()) {
            openSigninActivity(false);
        }
    }

    /**
     * Does nothing if the grid has not been built yet, since the adapter is created in
     * initializeRecyclerView.
     */
    public void filterIssue(List<Issue> filteredIssue) {
        if (issueAdapter != null) {
            issueAdapter.filterIssue(filteredIssue);
        }
    }

    /**
     * Turns off the saved filter, sets the sort-order flag back to true and clears the search
     * history.
     */
    private void resetFilter() {

        // Reset All Filtering
        SharedPreferenceManager.getInstance().saveBooleanWithKey(FilterActivity.FilterPreferenceFragment.FILTER_STATUS_KEY, false);
        SharedPreferenceManager.getInstance().saveBooleanWithKey(PreferenceSort.SORT_ORDER_KEY, true);
        SharedPreferenceManager.getInstance().saveStringWithKey(SearchableActivity.SEARCH_HISTORY_KEY, null);
    }

    /**
     * Runs after each collection load. It stops the spinner, rebuilds every view, refreshes the
     * adapter's issues, then clears any saved filter, sort and search state.
     */
    public void presentIssues() {
        swipeRefreshLayout.setRefreshing(false);

        updateView();

        if (issueAdapter != null) {
            issueAdapter.updateIssues();
        }

        resetFilter();
    }

    private void updateNavigationView() {
        // The menu is cleared and re-inflated before the categories are added, so repeated calls
        // do not duplicate items. menuXML and menu below are the same Menu object.
        Menu menuXML = mNavigationView.getMenu();
        menuXML.clear();

        mNavigationView.inflateMenu(R.menu.menu_activity_shelf_drawer);

        List<String> categories = issueCollection.getCategories();

        // Categories
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                String category = categories.get(i);
                // Category items go into the menu_categories group. That lets the font loop below
                // skip them, and the drawer handler treats them by title.
                menuXML.add(R.id.menu_categories, Menu.NONE, Menu.NONE, category).setIcon(R.drawable.ic_action_category);
            }
        }

        Menu menu = mNavigationView.getMenu();
        // From here on, items are addressed by position, so these indexes depend on the item order
        // in the inflated drawer resource. Contact is hidden while the bundle is in review mode.
        menu.getItem(1).setVisible(!bundle.isAppReviewMode()); // Disabled Contact if is in Review Mode

        // Hide the menus if subscription is not exist.
        JSONArray subscriptions = bundle.getAppSubscriptions();

        boolean isAvailableSubscription = false;

        // With a null subscriptions array, the Subscribe item keeps its inflated visibility and no
        // subscriptions count as available.
        if (subscriptions != null) {
            if (subscriptions.length() > 0) {
                isAvailableSubscription = true;
                menu.getItem(2).setVisible(true); // Subscribe
            } else {
                isAvailableSubscription = false;
                menu.getItem(2).setVisible(false); // Subscribe
            }
        }

        // Restore is shown when any issue has a price or any subscription exists, since either can
        // leave purchases to restore.
        if (issueCollection.isHasPriceIssues() || isAvailableSubscription) {
            menu.getItem(3).setVisible(true);      // Restore Purchase
        } else {
            menu.getItem(3).setVisible(false);  // Restore Purchase
        }

        JSONObject rateUsOption = bundle.getRatingOptions();

        if (rateUsOption != null) {
            try {
                // Without an "enabled" key, the Rate item keeps its inflated visibility. A
                // malformed value is caught and printed.
                if (rateUsOption.has("enabled")) {
                    if (rateUsOption.getBoolean("enabled")) {
                        menu.getItem(5).setVisible(true); // Rate Us
                    } else {
                        menu.getItem(5).setVisible(false); // If Rating disabled
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Support Redeem Code
        if (bundle.getIsSupportRedeemCode()) {
            menu.getItem(6).setVisible(true); // Redeem Code
        } else {
            menu.getItem(6).setVisible(false); // Redeem Code
        }

        // Check if Terms Of Service has value
        String terms_of_service = bundle.getAppTermsOfService();

        // Terms and Privacy are each shown only for a non-null, non-empty string from the bundle.
        if (terms_of_service != null) {
            if (terms_of_service.length() > 0) {
                menu.getItem(7).setVisible(true); // Terms Of Service
            } else {
                menu.getItem(7).setVisible(false); // Terms Of Service
            }
        } else {
            menu.getItem(7).setVisible(false); // Terms Of Service
        }

        // Check if Privacy Policy has value
        String privacy_policy = bundle.getAppPrivacyPolicy();

        if (privacy_policy != null) {
            if (privacy_policy.length() > 0) {
                menu.getItem(8).setVisible(true); // Privacy Policy
            } else {
                menu.getItem(8).setVisible(false); // Privacy Policy
            }
        } else {
            menu.getItem(8).setVisible(false); // Privacy Policy
        }

        // Every non-category item gets the bold font, including items hidden above.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getGroupId() != R.id.menu_categories) {
                applyFontToMenuItem(item);
            }
        }
    }

    private void applyFontToMenuItem(MenuItem mi) {
        // The typeface is loaded from assets again on every call, which means once for each menu
        // item.
        final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // The span covers the whole title, so the entire label is drawn in the bold font.
        mNewTitle.setSpan(new CalligraphyTypefaceSpan(font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Resets the cell's status to "none" and redraws it before it leaves the shelf. The book is
     * passed as a JSON string, along with the magazine and issue names.
     */
    public void viewIssue(final Book downloadedBook, final Issue downloadedIssue) {
        downloadedIssue.status = "none";
        selectedIssueCellView.updateView();

        Intent intent = new Intent(this, IssueActivity.class);

        try {
            intent.putExtra("com.zenvalin.magazine.BOOK_JSON_KEY", downloadedBook.toJSON().toString());
            intent.putExtra("com.zenvalin.magazine.BOOK_NAME", downloadedBook.getMagazineName());
            intent.putExtra("com.zenvalin.magazine.ISSUE_NAME", downloadedIssue.getName());

            startActivity(intent);
        } catch (JSONException e) {
            showToast(getResources().getString(R.string.ISSUE_OPENING_FAILED_MESSAGE), Toast.LENGTH_LONG);
        }
    }

    /**
     * Parsing runs as a background job. Its result comes back as ParseBookJsonCompleteEvent, which
     * opens the issue, or as ParseBookJsonErrorEvent, which shows a toast.
     */
    public void readIssue(IssueCellView currentIssueCellView, Issue issue) {
        selectedIssueCellView = currentIssueCellView;

        ParseBookJsonJob parseBookJsonJob = new ParseBookJsonJob(issue);
        ApplicationManager.getInstance().getJobManager().addJobInBackground(parseBookJsonJob);
        ApplicationManager.getInstance().getPluginManager().onIssueReadClicked(issue);
    }

    /**
     * A null name, or a name that matches no issue, does nothing. Otherwise an analytics event is
     * recorded when a manager exists, and the issue starts its own download job.
     */
    public void downloadIssue(String _name) {
        if (_name != null) {
            Issue issue = issueCollection.getIssueByName(_name);

            if (issue != null) {
                if (ApplicationManager.getInstance().getMlAnalyticsManager() != null) {
                    JSONObject properties = new JSONObject();

                    try {
                        properties.put("Title", issue.getTitle());
                        properties.put("Name", issue.getName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ApplicationManager.getInstance().getMlAnalyticsManager().trackEventWithProperties("Download Issue", properties);
                }

                issue.startDownloadIssueJob();
            }
        }
    }

    /**
     * The cell is saved before the billing check. Even when the purchase is refused, later billing
     * and verification callbacks refer to this cell.
     */
    public void purchase(IssueCellView currentIssueCellView, String productId) {
        selectedIssueCellView = currentIssueCellView;

        if (!inAppManager.isInitialized()) {
            showToast("Billing not initialized.", Toast.LENGTH_SHORT);
            return;
        }

        if (productId != null) {
            inAppManager.purchase(productId);
        }
    }

    /**
     * The subscription flow starts first. The plugin manager is notified only when SKU details for
     * the product are available.
     */
    public void subscribe(String productId) {
        if (!inAppManager.isInitialized()) {
            showToast("Billing not initialized.", Toast.LENGTH_SHORT);
            return;
        }

        if (productId != null) {
            inAppManager.subscribe(productId);
            SkuDetails skuDetails = inAppManager.getSubscriptionSkuDetails(productId);
            if (skuDetails != null) {
                ApplicationManager.getInstance().getPluginManager().onSubscribeClicked(skuDetails);
            }
        }
    }

    public void hideIssueBackground() {
        // Shows the overlay, then fades it from its current alpha to 0 over 1000 ms. At the end it
        // is left invisible with alpha 0.
        AnimatorSet set = new AnimatorSet();
        mIssueBackground.setVisibility(View.VISIBLE);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mIssueBackground, "alpha", mIssueBackground.getAlpha(), 0);

        set.setDuration(1000);
        set.playTogether(alphaAnimator);
        set.start();

        // The listener is attached after start(). The fade has not finished by then, so
        // onAnimationEnd still fires.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mIssueBackground.setAlpha(0);
                mIssueBackground.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    /**
     * Resumes extraction for downloaded issues that are neither still downloading nor already
     * extracted or extracting. It covers only positions 0 up to the number of child views
     * currently laid out.
     */
    private void unzipPendingPackages() {
        if (mRecyclerView == null) {
            return;
        }

        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            IssueCellView issueCellView = (IssueCellView) mRecyclerView.findViewHolderForAdapterPosition(i);
            if (issueCellView.getIssue().isDownloaded() && !issueCellView.getIssue().isDownloading() && !issueCellView.getIssue().isExtracted() && !issueCellView.getIssue().isExtracting()) {
                Log.d(getClass().toString(), "Continue extract of " + issueCellView.getIssue().getName());

                issueCellView.extractZip();
            }
        }
    }

    /**
     * Sends all the given transactions in one verification request. Both callbacks end by
     * refreshing the shelf and posting a completion or error event for other listeners.
     */
    private void purchaseVerify(List<TransactionDetails> transactionDetailsList) {
        NetworkManager.PurchasesVerificationPayload payload = new NetworkManager.PurchasesVerificationPayload(transactionDetailsList);

        NetworkManager.getInstance().purchaseVerification(payload, new NetworkManager.PurchaseVerificationCallback() {
            @Override
            public void onPurchasesVerificationResponse() {

                // A restore only shows its success message. A purchase also resets the selected
                // cell's status to "none" and redraws it.
                if (isRestoringIssue) {
                    Toast.makeText(getApplicationContext(), sRestoreIssueSuccess, Toast.LENGTH_SHORT).show();
                    isRestoringIssue = false;
                } else {
                    Toast.makeText(getApplicationContext(), sPurchaseComplete, Toast.LENGTH_SHORT).show();

                    if (selectedIssueCellView != null) {
                        selectedIssueCellView.getIssue().status = "none";
                        selectedIssueCellView.updateView();
                    }
                }

                ShelfActivity.this.onRefresh();
                EventBus.getDefault().post(new PurchaseVerifyCompleteEvent());
            }

            @Override
            public void onPurchasesVerificationFailure(Throwable reason) {
                isRestoringIssue = false;
                // Failure also clears the restore flag and stops the spinner before it refreshes,
                // which may start network work again.
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getApplicationContext(), sErrorPurchase, Toast.LENGTH_SHORT).show();
                ShelfActivity.this.onRefresh();
                EventBus.getDefault().post(new PurchaseVerifyErrorEvent(reason));
            }
        });
    }

    /**
     * Restore purchase : Called when the user clicks the Restore Purchase menu item.
     */
    public boolean restorePurchases() {
        List<TransactionDetails> transactionDetails = new ArrayList<>();
        // If the store restore fails, the flag and spinner are reset and the method returns false
        // without verifying anything.
        boolean restored = inAppManager.restorePurchases();

        if (!restored) {
            isRestoringIssue = false;
            swipeRefreshLayout.setRefreshing(false);
            showToast(sRestoreIssueFailed, Toast.LENGTH_SHORT);
            return false;
        }

        // Get all consumables (products).
        List<String> purchaseIdList = inAppManager.getListOwnedProducts();
        // Owned products and subscriptions are gathered into one list. For example, 2 products and
        // 1 subscription give a 3-entry list, sent in a single verification.
        for (String itemId : purchaseIdList) {
            TransactionDetails transaction = inAppManager.getPurchaseTransactionDetails(itemId);
            transactionDetails.add(transaction);
        }

        // Get all subscriptions (auto renewing).
        List<String> subIdList = inAppManager.getListOwnedSubscriptions();
        for (String itemId : subIdList) {
            TransactionDetails transaction = inAppManager.getSubscriptionTransactionDetails(itemId);
            transactionDetails.add(transaction);
        }

        purchaseVerify(transactionDetails);

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The issue background is faded on every result, whichever request produced it.
        hideIssueBackground();

        // InAppManager sees the result first. The shelf's own request codes are checked only when
        // billing does not claim it.
        if (!inAppManager.handleActivityResult(requestCode, resultCode, data)) {
            // The shelf refreshes whatever the checkout's result. A result other than OK also
            // shows the purchase error.
            if (requestCode == SHELF_CHECKOUT_REQUEST_CODE) {
                if (resultCode != Activity.RESULT_OK) {
                    showToast(sErrorPurchase, Toast.LENGTH_SHORT);
                }
                ShelfActivity.this.onRefresh();
            } else if (requestCode == INFO_ACTIVITY_REQUEST_CODE) {
                if (data != null) {
                    android.os.Bundle extras = data.getExtras();
                    if (extras != null) {
                        String action = extras.getString("action");
                        // Only the "reload_shelf" action triggers the unlocked message and a
                        // refresh. Any other result from InfoActivity is ignored.
                        if (action != null && action.equals("reload_shelf")) {
                            showToast(sInfoPurchaseUnlocked, Toast.LENGTH_SHORT);
                            swipeRefreshLayout.setRefreshing(true);

                            // Refresh the list
                            onRefresh();

                            return;
                        }
                    }
                }
            } else if (requestCode == PIN_ACTIVITY_REQUEST_CODE) {
                if (resultCode == PinActivity.RESULT_OK) {
                    swipeRefreshLayout.setRefreshing(true);

                    // Refresh the issues when the pin is validated.
                    bundle.setBundleUpdatedListener(this);
                    onBundleDownloaded();
                }
            } else if (requestCode == PREVIEW_ACTIVITY_REQUEST_CODE) {
                if (resultCode == PreviewActivity.RESULT_OK) {
                    // Uses the cell saved by openPreviewActivity, so confirming in the preview
                    // acts as if that cell's action button had been tapped.
                    selectedIssueCellView.actionButtonPressed();
                }
            }
        }
    }

    @Override
    public void onRefresh() {

        // With a connection, the bundle downloads and the refresh chain continues. Without one,
        // only the spinner is stopped.
        if (checkInternetConnection()) {
            bundle.downloadBundle();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * EventBus delivers methods named onEventMainThread on the main thread once this activity is
     * registered. A failed download refreshes the shelf and toasts the error's message.
     */
    public void onEventMainThread(DownloadIssueErrorEvent event) {
        this.onRefresh();
        // Error download
        showToast(event.getThrowable().getMessage(), Toast.LENGTH_SHORT);
    }

    public void onEventMainThread(ParseBookJsonCompleteEvent event) {
        // Records a "Read Issue" analytics event, with book, issue and app IDs, when a manager
        // exists. It then opens the issue the parse job prepared.
        if (ApplicationManager.getInstance().getMlAnalyticsManager() != null) {
            JSONObject properties = new JSONObject();

            try {
                properties.put("Title", event.getBook().getTitle());
                properties.put("Name", event.getBook().getID());
                properties.put("Issue ID", event.getIssue().getID());
                properties.put("App ID", AppConfiguration.appID());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ApplicationManager.getInstance().getMlAnalyticsManager().trackEventWithProperties("Read Issue", properties);
        }

        viewIssue(event.getBook(), event.getIssue());
    }

    public void onEventMainThread(ParseBookJsonErrorEvent event) {
        showToast(getResources().getString(R.string.ISSUE_OPENING_FAILED_MESSAGE), Toast.LENGTH_SHORT);
    }

    /**
     * The last step of the refresh chain: the reloaded collection is pushed into every view.
     */
    public void onEventMainThread(IssueCollectionLoadedEvent event) {
        presentIssues();
    }

    public void onEventMainThread(RestorePurchasesErrorEvent event) {
        swipeRefreshLayout.setRefreshing(false);
        showToast(event.getThrowable().getMessage(), Toast.LENGTH_SHORT);
    }

    /**
     * A session change reloads the issues and redraws the account section. It also fetches the
     * reader's custom data again.
     */
    public void onEventMainThread(UserSessionChangedEvent event) {
        issueCollection.load();
        setupViewAccount();

        // Fetch reader custom data
        requestReaderCustomData();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        swipeRefreshLayout.setRefreshing(true);

        List<TransactionDetails> transactionDetails = new ArrayList<>();
        transactionDetails.add(details);
        purchaseVerify(transactionDetails);
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

        if (selectedIssueCellView != null) {
            selectedIssueCellView.getIssue().status = "none";
            selectedIssueCellView.updateView();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }
}
