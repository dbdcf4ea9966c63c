/*
 * Shows the app's privacy policy as HTML inside a WebView on a popup-style screen. onCreate
 * inflates the layout and binds the views before it runs the action bar setup, the tablet
 * tap-to-close hook and loadData, because all three use the bound views. loadData builds a page
 * from the bundle's policy text, and its WebViewClient sends every link the user follows to
 * ModalActivity instead of navigating in place. After each page load, the app id and user id go to
 * the page through Jockey as an "init" event.
 */
package com.zenvalin.magazine.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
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

public class PrivacyAndPolicyActivity extends BasePopupActivity {

    private static final String TAG = "TermsAndPrivacyActivity";
    @BindView(R.id.webView) WebView mWebView;
    @BindView(R.id.layout_container) RelativeLayout mLayoutContainer;

    /**
     * Set in loadData and read later inside onPageFinished, which uses this field rather than a
     * local.
     */
    Jockey jockey;

    // - LIFECYCLE METHODS

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_and_policy);
        ButterKnife.bind(this);

        setupActionBar();
        setupAction();
        loadData();
    }

    // - Button Action

    @OnClick(R.id.button_close)
    @Optional
    public void closeButtonPressed(View view) {
        finish();
    }

    /**
     * Styles the support action bar with the bundle's navigation background, button and title
     * colours and a custom title view; when the theme gives no action bar, nothing here runs.
     */
    private void setupActionBar() {
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.custom_action_bar);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ApplicationManager.getInstance().getBundle().getAppNavBackgroundColor()));
            ToolbarHelper.colorizeActionbar(actionBar, ApplicationManager.getInstance().getBundle().getAppNavButtonColor(), this);

            // action_bar_title comes from custom_action_bar, so this lookup depends on
            // setCustomView and setDisplayShowCustomEnabled running first.
            TextView textView = (TextView) findViewById(R.id.action_bar_title);
            textView.setText(getString(R.string.TITLE_ACTIVITY_PRIVACY));
            textView.setTextColor(ApplicationManager.getInstance().getBundle().getAppNavTitleColor());

            // The up arrow's press arrives in onOptionsItemSelected as android.R.id.home and
            // closes the screen.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * On tablets a tap on the surrounding container closes the popup with a fade; on any other
     * device type no listener is attached.
     */
    private void setupAction() {
        if (AppConfiguration.getDeviceType().equals("tablet")) {
            mLayoutContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out_fast);
                }
            });
        }
    }

    // - LOAD DATA

    @SuppressLint("SetJavaScriptEnabled")
    private void loadData() {
        com.zenvalin.magazine.models.Bundle bundle = ApplicationManager.getInstance().getBundle();

        jockey = JockeyImpl.getDefault();

        // Enable javascript in webview
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be on for the page's own scripts and for the Jockey messages sent from
        // onPageFinished.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(false);
        // Fits the page to the view width while every zoom control stays off.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        // Open links in a modal activity instead of this webview.
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                // Runs after every finished load, including the first one from
                // loadDataWithBaseURL, and hands app_id and user_id to the page's Jockey "init"
                // handler.
                Map<String, String> param = new HashMap<>();
                param.put("app_id", ApplicationManager.getInstance().getSettings().appId);
                param.put("user_id", AppConfiguration.getUserId());
                jockey.send("init", webView, param);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                openLinkInModal(url);
                return true;
            }
        };
        mWebView.setWebViewClient(webViewClient);

        // Transparent background
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        // Configure WebView
        jockey.configure(mWebView);
        // Jockey is bound to this WebView and given the same client, so the two overrides above
        // still run once Jockey is attached.
        jockey.setWebViewClient(webViewClient);

        // Enable 3rd party cookie to webView for android >= 5
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setAcceptThirdPartyCookies exists only from API 21, which is why it is guarded;
            // older devices keep the default cookie policy.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }

        // Convert data to string
        String pageHtml = "<HTML><HEAD><LINK href=\"style.css\" type=\"text/css\"" + " " + "rel=\"stylesheet\"/></HEAD><body>" + bundle.getAppPrivacyPolicy() + "</body></HTML>";

        // Load HTML string
        mWebView.loadDataWithBaseURL("file:///android_asset/", pageHtml, "text/html", "utf-8", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the up arrow is handled here; every other item goes to the superclass.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes the link and this screen's requested orientation so the modal can open with the same
     * orientation.
     */
    public void openLinkInModal(String urlLink) {

        Intent intent = new Intent(this, ModalActivity.class);
        intent.putExtra("com.zenvalin.magazine.MODAL_URL", urlLink);
        intent.putExtra("com.zenvalin.magazine.ORIENTATION", getRequestedOrientation());
        startActivity(intent);
    }

}
