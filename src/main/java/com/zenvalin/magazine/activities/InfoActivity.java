/*
 * Shows the app's info page: HTML from the app bundle in a WebView, a version label and a
 * background image loaded with Glide. The page talks to the app through a Jockey bridge; each
 * finished load sends it an init event with the app and user ids. Link clicks never navigate the
 * WebView. The reload_shelf link returns a result to the caller and closes this screen, and any
 * other link opens in ModalActivity. On tablets, a tap on the container closes the screen with a
 * fade.
 */
package com.zenvalin.magazine.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.jockeyjs.Jockey;
import com.jockeyjs.JockeyImpl;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.utils.helper.ToolbarHelper;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import java.util.HashMap;
import java.util.Map;

public class InfoActivity extends BasePopupActivity {
    private static final String TAG = "InfoActivity";

    @BindString(R.string.SIDE_MENU_VERSION) String sVersion;

    @BindView(R.id.infoWebView) WebView mWebView;
    @BindView(R.id.text_version) TextView mTextVersion;
    @BindView(R.id.imageView) ImageView mImageView;
    @BindView(R.id.layout_container) RelativeLayout mLayoutContainer;

    Bundle bundle;
    Jockey jockey;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        ButterKnife.bind(this);
        // SENSOR lets the screen follow device rotation; openLinkInModal passes this requested
        // orientation on to ModalActivity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        // Kept for the info HTML built at the end of onCreate.
        bundle = ApplicationManager.getInstance().getBundle();
        setupActionBar();
        setupAction();
        setupImageView();

        String version = sVersion + " : 3.0.0";
        mTextVersion.setText(version);

        jockey = JockeyImpl.getDefault();

        // Info Webview
        WebSettings info_settings = mWebView.getSettings();
        // The page's side of the Jockey bridge needs JavaScript.
        info_settings.setJavaScriptEnabled(true);
        info_settings.setSupportZoom(false);
        info_settings.setUseWideViewPort(false);
        info_settings.setDisplayZoomControls(false);
        info_settings.setBuiltInZoomControls(false);
        info_settings.setLoadWithOverviewMode(true);
        info_settings.setDefaultTextEncodingName("utf-8");

        WebViewClient webViewClient = new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished load, including the first one started at the end of
                // onCreate, and sends app_id and user_id under the init event.
                Map<String, Object> parameters = new HashMap<>();
                parameters.put("app_id", ApplicationManager.getInstance().getSettings().appId);
                parameters.put("user_id", AppConfiguration.getUserId());
                jockey.send("init", view, parameters);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The reload_shelf link finishes this screen and returns RESULT_OK with action
                // "reload_shelf" to the caller. Every other link opens in ModalActivity. Both return
                // true, which keeps the WebView from navigating.
                if (url.equals("magazine://reload_shelf")) {
                    // Return and reload shelf
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("action", "reload_shelf");
                    setResult(RESULT_OK, returnIntent);
                    finish();
                    return true;
                } else {
                    // Other links open in a modal
                    openLinkInModal(url);
                    return true;
                }
            }

        };
        mWebView.setWebViewClient(webViewClient);

        // Transparent background
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        // Configure jockey before loading in webview
        jockey.configure(mWebView);
        // The same client instance is given to Jockey as well, so link handling and the init event
        // are defined in one place.
        jockey.setWebViewClient(webViewClient);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setAcceptThirdPartyCookies exists only from Lollipop on, hence the version check; it
            // lets this WebView keep cookies set by other domains.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);

        }

        // Loading WebView, see also event onPageFinished
        String html = "<HTML>" +
                "<HEAD>" +
                "<LINK href=\"style.css\" type=\"text/css\" rel=\"stylesheet\"/>" +
                "</HEAD>" +
                "<body>" + bundle.getAppInfoTabHtml() + "</body>" +
                "</HTML>";

        // With the asset folder as base URL, the relative style.css link in the head loads the
        // app's asset file.
        mWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Optional
    @OnClick(R.id.button_back)
    public void closeButtonPressed(View view) {
        finish();
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setCustomView(R.layout.custom_action_bar);
            actionBar.setDisplayShowTitleEnabled(false);

            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ApplicationManager.getInstance().getBundle().getAppNavBackgroundColor()));
            ToolbarHelper.colorizeActionbar(actionBar, ApplicationManager.getInstance().getBundle().getAppNavButtonColor(), this);

            // Looked up after setCustomView has placed the custom layout in the action bar, which
            // is where this title view lives.
            TextView mTitle = (TextView) findViewById(R.id.action_bar_title);
            mTitle.setText(getString(R.string.TITLE_ACTIVITY_INFO));
            mTitle.setTextColor(ApplicationManager.getInstance().getBundle().getAppNavTitleColor());
        }
    }

    private void setupAction() {
        if (AppConfiguration.getDeviceType().equals("tablet")) {
            // The container is a required ButterKnife binding here, so it is used without a null
            // check.
            mLayoutContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out_fast);
                }
            });
        }
    }

    private void setupImageView() {
        // The image name from the bundle is appended to a fixed CDN base address.
        String url = "http://cdn.example/" + ApplicationManager.getInstance().getBundle().getAppModalBackgroundImage();
        Glide.with(this).load(url).into(mImageView);
    }

    public void openLinkInModal(String urlString) {
        // Carries the link and the current requested orientation as extras, so the modal can open
        // the link in the same orientation mode.
        Intent intent = new Intent(this, ModalActivity.class);
        intent.putExtra("com.zenvalin.magazine.MODAL_URL", urlString);
        intent.putExtra("com.zenvalin.magazine.ORIENTATION", getRequestedOrientation());
        startActivity(intent);
    }
}
