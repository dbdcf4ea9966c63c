// Stand-in for the Jockey bridge library (events between the app and a WebView page's script),
// which is not served. It is a stand-in with the members the app calls; JockeyImpl does the work
// and documents how events reach the page.
package com.jockeyjs;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

public interface Jockey {

    /**
     * Prepares the WebView for the bridge: enables its JavaScript and installs the bridge's
     * WebViewClient.
     */
    void configure(WebView webView);

    /**
     * The client that receives the page events of the configured WebView.
     */
    void setWebViewClient(WebViewClient client);

    /**
     * Sends the event with its payload (any map of names to JSON-able values) to the page's script.
     */
    void send(String type, WebView webView, Map<String, ?> payload);
}
