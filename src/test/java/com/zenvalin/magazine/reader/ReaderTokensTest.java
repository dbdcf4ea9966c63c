package com.zenvalin.magazine.reader;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.activities.IssueActivity;
import com.zenvalin.magazine.models.Book;
import com.zenvalin.webview.ZenvalinTokenParser;
import com.zenvalin.webview.ZenvalinWebView;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReaderTokensTest extends AppTestCase {

    // Job 7: the token parser fills a page with the signed-in reader's name, email, token and
    // custom data; a signed-out reader gets the page's ELSE part. Iframes of the publisher get
    // the reader's email and token.
    @Test
    public void pagesShowTheSignedInReadersData() throws Exception {
        Book book = Reading.download("spring-2024");
        String page = pageOne(Reading.start(book).get());
        assertTrue(page.contains("Sign in to see your reader page."));
        assertFalse(page.contains("reader-valid"));

        signIn("reader@example.com", "secret123");
        // What the shelf asks for when it resumes with a reader signed in.
        ZenvalinTokenParser.getInstance().requestReaderCustomData();
        await("the reader's custom data", new Callable<Boolean>() {
            public Boolean call() {
                return ZenvalinTokenParser.getInstance().readerCustomData.has("plan");
            }
        });
        IssueActivity reader = Reading.start(book).get();
        page = pageOne(reader);
        assertTrue(page.contains("Hello Rita Reader, you are signed in as reader@example.com."));
        assertTrue(page.contains("<span id=\"reader-plan\">Gold</span>"));
        assertTrue(page.contains("/readers/reader@example.com/tok-reader-5f2c8e1a\""));
        assertFalse(page.contains("reader-invalid"));
        assertFalse(page.contains("{{"));

        // The page's iframes get the reader's email and token on the publisher's host only; a
        // page's script reads no other local file and reaches no other origin.
        ZenvalinWebView webView = Reading.shown(reader).getWebView();
        assertTrue(iframe(webView, "https://www.publisher.example/readers/iframe/[READER_EMAIL]/[READER_AUTH_TOKEN]").contains("/tok-reader-5f2c8e1a'"));
        assertTrue(iframe(webView, "https://video.example/readers/iframe/[READER_EMAIL]/[READER_AUTH_TOKEN]").contains("'https://video.example/readers/iframe/anonymous/anonymous'"));
        assertFalse(webView.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
    }

    /** What the page's script is told to load into its first iframe, which has this address. */
    private static String iframe(ZenvalinWebView webView, String src) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("Android");
        Method getUrls = bridge.getClass().getMethod("getUrls", String.class);
        getUrls.setAccessible(true);
        getUrls.invoke(bridge, src);
        idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The HTML of the issue's second page, turned to in the reader. */
    private static String pageOne(IssueActivity reader) {
        Reading.pager(reader).setCurrentItem(1);
        idle();
        return Reading.html(Reading.shown(reader).getWebView());
    }
}
