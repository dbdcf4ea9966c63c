/*
 * Shows a popup whose content is the app-info HTML from the shared bundle, rendered in a WebView
 * with the assets stylesheet. When the page finishes loading, the app id and user id are sent to
 * it as an "init" event through Jockey. Any link the page tries to follow opens in ModalActivity
 * instead of in this view. On tablets a tap outside the content closes the popup, and the close
 * button, when the layout has one, closes it on any device.
 */
package com.zenvalin.magazine.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.jockeyjs.Jockey;
import com.jockeyjs.JockeyImpl;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import java.util.HashMap;
import java.util.Map;

public class AppMessageActivity extends BasePopupActivity
{
    private static final String TAG = "AppMessageActivity";

    @BindView(R.id.layout_container)
    RelativeLayout mLayoutContainer;

    @BindView(R.id.infoWebView)
    WebView mWebView;

    /**
     * The app's model bundle, not android.os.Bundle, which is why onCreate writes the platform
     * type out in full.
     */
    Bundle bundle;
    Jockey jockey;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_message);
        // Binding must come before setupAction, which reads mLayoutContainer.
        ButterKnife.bind(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        // Read here because the HTML built at the end of onCreate calls getAppInfoTabHtml on it.
        bundle = ApplicationManager.getInstance().getBundle();

        setupAction();

        jockey = JockeyImpl.getDefault();

        WebSettings webSettings = mWebView.getSettings();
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
                // Runs on every finished load, so a page that loads again receives the ids again.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("app_id", ApplicationManager.getInstance().getSettings().appId);
                params.put("user_id", AppConfiguration.getUserId());
                jockey.send("init", view, params);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning true keeps the WebView on its current page, so every link, whatever
                // its scheme, goes to ModalActivity.
                openLinkInModal(url);
                return true;
            }
        };
        mWebView.setWebViewClient(webViewClient);
        mWebView.setBackgroundColor(0x00000000);//transparent

        jockey.configure(mWebView);
        jockey.setWebViewClient(webViewClient);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            CookieManager mCookieManager = CookieManager.getInstance();
            mCookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }

        String html = "<HTML><HEAD><LINK href=\"style.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>" + bundle.getAppInfoTabHtml() + "</body></HTML>";
        mWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }

    @Optional @OnClick(R.id.button_close)
    public void closeButtonPressed(View view)
    {
        finish();
    }

    // on tablets a tap on the surrounding container closes the popup
    private void setupAction()
    {
        if (AppConfiguration.getDeviceType().equals("tablet"))
        {
            mLayoutContainer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    AppMessageActivity.this.finish();
                    // The fade animations apply only on this tap-outside path; closeButtonPressed
                    // finishes with the default transition.
                    AppMessageActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out_fast);
                }
            });
        }
    }

    public void openLinkInModal(String link)
    {
        Intent intent = new Intent(this, ModalActivity.class);
        intent.putExtra("com.zenvalin.magazine.MODAL_URL", link);
        // Passes the sensor orientation requested in onCreate, so the modal can follow the same
        // rule.
        intent.putExtra("com.zenvalin.magazine.ORIENTATION", getRequestedOrientation());
        startActivity(intent);
    }
}
