/*
 * Shows the terms of service from the shared Bundle as HTML in a web view, styled by a local
 * stylesheet, inside a popup whose action bar uses the bundle's colors. After binding the views,
 * onCreate styles the action bar, makes the container close the popup on tablets, and loads the
 * page. A Jockey bridge is attached to the web view. When a page finishes loading, the bridge
 * sends an init message with the app id and user id. Any link the page tries to follow opens in
 * ModalActivity instead of inside the web view. The up button and the optional close button both
 * finish the activity.
 */
package com.zenvalin.magazine.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.jockeyjs.Jockey;
import com.jockeyjs.JockeyImpl;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.utils.helper.ToolbarHelper;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity shown when users want to view terms and privacy and policy
 * <p/>
 */
public class TermsAndPrivacyActivity extends BasePopupActivity {

    // Log tag
    private static final String TAG = "TermsAndPrivacyActivity";

    /**
     * Filled by ButterKnife.bind in onCreate, which must follow setContentView.
     */
    @BindView(R.id.layout_container)
    RelativeLayout mLayoutContainer;
    @BindView(R.id.webView)
    WebView mWebView;

    // WebView
    Jockey jockey;

    ///////////////////////
    // Lifecycle Methods //
    ///////////////////////

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms_and_privacy);
        ButterKnife.bind(this);

        // Set up action bar
        setupActionBar();

        // Setup action
        setupAction();

        // Load Data
        loadData();
    }

    /**
     * Click handler of close button<br/>
     * If visible, finishes activity
     */
    @Optional
    @OnClick(R.id.button_close)
    public void closeButtonPressed(View view) {
        // Wired only when the layout has a close button, which @Optional allows.
        finish();
    }

    //////////////////////////
    // Custom set up method //
    //////////////////////////

    /**
     * Set up action bar
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.custom_action_bar);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ApplicationManager.getInstance().getBundle().getAppNavBackgroundColor()));
            ToolbarHelper.colorizeActionbar(actionBar, ApplicationManager.getInstance().getBundle().getAppNavButtonColor(), this);
            TextView titleView = (TextView) findViewById(R.id.action_bar_title);
            titleView.setText(getString(R.string.TITLE_ACTIVITY_TERMS));
            titleView.setTextColor(ApplicationManager.getInstance().getBundle().getAppNavTitleColor());
            // Shows the up arrow; onOptionsItemSelected handles it by finishing.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Set up {@link RelativeLayout} click handling
     */
    private void setupAction() {
        // Only on tablets does tapping the container close the popup with a fade.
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
     * Set up webview and native communication
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadData() {
        // Get Bundle
        com.zenvalin.magazine.models.Bundle bundle = ApplicationManager.getInstance().getBundle();

        // Jockey init
        jockey = JockeyImpl.getDefault();

        // Set Web View
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be on for the Jockey bridge, which exchanges messages with the page
        // through scripts.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Load data
                Map<String, Object> data = new HashMap<>();
                // This runs after every finished load, so a page that loads again receives init
                // again with the current app and user ids.
                data.put("app_id", ApplicationManager.getInstance().getSettings().appId);
                data.put("user_id", AppConfiguration.getUserId());
                jockey.send("init", view, data);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Open every link in a modal
                openLinkInModal(url);
                // Returning true stops the web view from navigating, so the terms stay on screen
                // while the link opens in a modal.
                return true;
            }
        };
        mWebView.setWebViewClient(webViewClient);
        // A fully transparent background lets the popup's layout show behind the page.
        mWebView.setBackgroundColor(0x00000000);
        jockey.configure(mWebView);
        jockey.setWebViewClient(webViewClient);

        // Cookies, but only if running Lollipop or later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The third-party cookie setting exists only from Lollipop on, so older versions keep
            // their default.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }

        // Create HTML String
        String html = "<HTML><HEAD><LINK href=\"style.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>" +
                bundle.getAppTermsOfService() +
                "</body></HTML>";

        // Load data
        mWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }

    //////////////////////////////
    // Menu and Options Methods //
    //////////////////////////////

    /**
     * On Options Item Selected, finishes on home
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item is handled here; any other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Open Link in Popup
     *
     * @param url the link to open
     */
    public void openLinkInModal(String url) {
        // The link and this screen's requested orientation are passed as extras under these keys
        // for ModalActivity to read.
        Intent intent = new Intent(this, ModalActivity.class);
        intent.putExtra("com.zenvalin.magazine.MODAL_URL", url);
        intent.putExtra("com.zenvalin.magazine.ORIENTATION", getRequestedOrientation());
        startActivity(intent);
    }
}
