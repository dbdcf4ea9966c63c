/*
 * Opens the about page from the shelf's drawer and follows it through its web view: the loaded
 * HTML and version label, the script run when the page finishes, an outside link sent to a modal
 * activity, and a reload link whose result goes back to the shelf. The shelf starts the info
 * activity for a result. The test keeps that request and replays the info activity's result into
 * the shelf by hand. It then waits for the refresh that the result triggers.
 */
package com.zenvalin.magazine.store;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.InfoActivity;
import com.zenvalin.magazine.activities.ModalActivity;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InfoTest extends StoreCase {

    // Job 23: the info page shows the bundle's HTML and the version, greets the page through
    // Jockey, opens other links in a modal, and its reload link refreshes the shelf.
    @Test
    public void infoPage() throws Exception {
        final ShelfActivity shelf = openShelf();
        drawer(shelf, R.id.nav_about);
        // The request is peeked rather than consumed, so the started activity stays queued for
        // next(); its intent is kept so the result can be handed back later.
        ShadowActivity.IntentForResult opened = shadowOf(shelf).peekNextStartedActivityForResult();
        InfoActivity info = next(shelf, InfoActivity.class);
        assertEquals(app.getString(R.string.SIDE_MENU_VERSION) + " : 3.0.0", ((TextView) info.findViewById(R.id.text_version)).getText().toString());
        WebView page = (WebView) info.findViewById(R.id.infoWebView);
        ShadowWebView web = shadowOf(page);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains(app.getBundle().getAppInfoTabHtml()));

        // The shadow web view runs no pages, so the test calls onPageFinished itself; the script
        // this evaluates must carry the init event, the app id and the user id.
        web.getWebViewClient().onPageFinished(page, "file:///android_asset/");
        String script = web.getLastEvaluatedJavascript();
        assertTrue(script, script.contains("\"init\"") && script.contains("zenvalin-magazine") && script.contains(AppConfiguration.getUserId()));

        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page, "https://www.publisher.example/magazine"));
        Intent modal = shadowOf(info).getNextStartedActivity();
        assertEquals(ModalActivity.class.getName(), modal.getComponent().getClassName());
        assertEquals("https://www.publisher.example/magazine", modal.getStringExtra("com.zenvalin.magazine.MODAL_URL"));

        // The custom scheme does not open a modal; it finishes the info activity with RESULT_OK
        // and a reload_shelf action.
        web.getWebViewClient().shouldOverrideUrlLoading(page, "magazine://reload_shelf");
        assertTrue(info.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals("reload_shelf", shadowOf(info).getResultIntent().getStringExtra("action"));

        // Results are not routed between activities here, so the shelf is given the result
        // directly; it answers with a toast and starts refreshing.
        shadowOf(shelf).receiveResult(opened.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertEquals(app.getString(R.string.INFO_PURCHASES_UNLOCKED), ShadowToast.getTextOfLatestToast());
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) shelf.findViewById(R.id.swipeRefreshLayout);
        assertTrue(refresh.isRefreshing());
        await("the refreshed shelf", new Callable<Boolean>() {
            public Boolean call() {
                return !refresh.isRefreshing();
            }
        });
    }
}
