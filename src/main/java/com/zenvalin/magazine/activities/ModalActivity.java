/*
 * Shows a web page whose URL arrives in the launching Intent inside a WebView, with a close
 * button, pull-to-refresh, a progress bar during navigation and a dialog on certificate errors.
 * onCreate registers the activity with ActivityManager, binds the views, configures the WebView
 * settings and clients, and only then loads the URL. Links are loaded in the same WebView, except
 * one fixed back-action URL, which is handed to the open IssueActivity. The lifecycle overrides
 * pass pause, resume and destroy on to the WebView.
 */
package com.zenvalin.magazine.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.managers.ActivityManager;
import com.zenvalin.magazine.managers.LogManager;

/**
 * Modal web browser activity with a close button and support for the back navigation action.
 */
public class ModalActivity extends AppCompatActivity {

    /**
     * Filled by ButterKnife.bind below; both stay null until setContentView and bind have run, so
     * no code may touch them earlier.
     */
    @BindView(R.id.webView) WebView mWebView;
    @BindView(R.id.btnCloseModal) Button mClose;

    private int orientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** Register this instance in ActivityManager */
        ActivityManager.getInstance().setModalActivityInstance(this);

        setContentView(R.layout.activity_modal);
        ButterKnife.bind(this);

        // Lets the screen rotate with the device sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        /** Retrieve Intent Extras */
        Intent intent = getIntent();
        // The extra key must match the one the launching code puts in; url is only used at the end
        // of onCreate, once every listener is attached.
        String url = intent.getStringExtra("com.zenvalin.magazine.MODAL_URL");
        orientation = intent.getIntExtra("com.zenvalin.magazine.ORIENTATION",ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clearCache(true) also removes the cached files on disk, so the next modal starts
                // without this page's cache.
                mWebView.clearCache(true);
                mWebView.destroyDrawingCache();
                finish();
            }
        });

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");

        final SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeRefreshLayout);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The spinner stays for 3000 ms before it stops and the page reloads. A
                        // pull while a refresh is pending posts a second delayed reload. The
                        // Handler uses the main looper because onRefresh runs on the UI thread.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                                mWebView.reload();
                            }
                        }, 3000);
                    }
                }
        );

        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                int message;
                // Maps the primary error to a message resource. SSL_INVALID and any code not
                // listed share the generic invalid message.
                switch (error.getPrimaryError()) {
                    case SslError.SSL_DATE_INVALID:
                        message = R.string.NOTIFICATION_SSL_ERROR_DATE_INVALID;
                        break;
                    case SslError.SSL_EXPIRED:
                        message = R.string.NOTIFICATION_SSL_ERROR_EXPIRED;
                        break;
                    case SslError.SSL_UNTRUSTED:
                        message = R.string.NOTIFICATION_SSL_ERROR_UNTRUSTED;
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = R.string.NOTIFICATION_SSL_ERROR_ID_MISMATCH;
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = R.string.NOTIFICATION_SSL_ERROR_NOTYET_VALID;
                        break;
                    case SslError.SSL_INVALID:
                    default:
                        message = R.string.NOTIFICATION_SSL_ERROR_INVALID;
                        break;
                }

                // Let the user decide whether to continue despite the certificate error
                AlertDialog.Builder builder = new AlertDialog.Builder(ModalActivity.this);
                // The load waits until a button is pressed: continue calls handler.proceed, cancel
                // calls handler.cancel.
                builder.setMessage(message);
                builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Back Navigation
                if (url.equals("zenvalin://action/back?referrer=Baker") && IssueActivity.instance != null) {
                    // The back-action URL is intercepted only while an IssueActivity instance
                    // exists, and then nothing is loaded here.
                    IssueActivity.instance.handleActionBack();
                    return true;
                }
                // Reached for every other URL, and for the back URL when no IssueActivity instance
                // is set. Returning true after loadUrl keeps navigation inside this WebView. The
                // bar stays visible until onPageFinished hides it.
                progressBar.setVisibility(View.VISIBLE);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page, including the first load, which never showed the
                // bar.
                progressBar.setVisibility(View.INVISIBLE);
            }

            // This overload is called only on API 23 and later, where WebResourceError exists.
            @SuppressLint("NewApi")
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The error goes to logcat and to LogManager as a warning; super keeps the default
                // handling.
                Log.e("WebViewClient", "Error Received = " + error.getDescription());
                LogManager.getInstance().addLog("warning", "ModalActivity - WebViewClient error received = " + error.getDescription());
                super.onReceivedError(view,request,error);
            }
        });

        // Loading starts last, so the first page already uses the settings and clients set above.
        mWebView.loadUrl(url);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the activity pause on to the WebView so it stops extra work while hidden;
        // onResume restarts it.
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView; nothing may call it after this.
        mWebView.destroy();
    }

}
