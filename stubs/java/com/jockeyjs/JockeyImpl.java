// Stand-in for the Jockey bridge library's implementation, which is not served.
// It is a stand-in written for this app, with this convention:
//   send(type, webView, payload) evaluates in the page
//       if (window.Jockey && window.Jockey.trigger) { window.Jockey.trigger(<type>, <payload>); }
//   where <type> is the event name as a JSON string and <payload> the payload map as a JSON
//   object. A page that wants the events defines window.Jockey.trigger(type, payload); a page
//   without it ignores them.
//   configure(webView) enables JavaScript and installs a WebViewClient that hands the page
//   events (page started, page finished, URL loading, errors) to the client given to
//   setWebViewClient.
package com.jockeyjs;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

import org.json.JSONObject;

public class JockeyImpl implements Jockey {

    private WebViewClient client = new WebViewClient();

    /**
     * A new bridge; each screen configures its own WebView with it.
     */
    public static Jockey getDefault() {
        return new JockeyImpl();
    }

    @Override
    public void configure(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ForwardingWebViewClient());
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        this.client = client;
    }

    @Override
    public void send(String type, WebView webView, Map<String, ?> payload) {
        String payloadJson = payload != null ? new JSONObject(payload).toString() : "{}";
        String typeJson = JSONObject.quote(type);
        String script = "if (window.Jockey && window.Jockey.trigger) { window.Jockey.trigger("
                + typeJson + ", " + payloadJson + "); }";
        webView.evaluateJavascript(script, null);
    }

    /**
     * Hands every page event to the client set with setWebViewClient.
     */
    private class ForwardingWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            client.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            client.onPageFinished(view, url);
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return client.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return client.shouldOverrideUrlLoading(view, request);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            client.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            client.onReceivedError(view, request, error);
        }
    }
}
