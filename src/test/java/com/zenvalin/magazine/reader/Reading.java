package com.zenvalin.magazine.reader;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.IssueActivity;
import com.zenvalin.magazine.fragments.WebViewFragment;
import com.zenvalin.magazine.fragments.WebViewFragmentPagerAdapter;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.models.Book;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.utils.events.ParseBookJsonCompleteEvent;
import com.zenvalin.magazine.utils.jobs.ParseBookJsonJob;
import com.zenvalin.webview.ZenvalinWebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the reader tests: an issue fetched from the publisher stand-in by the app's own jobs,
 * and the reader opened on it with the extras ShelfActivity.viewIssue gives.
 */
final class Reading {

    private Reading() {
    }

    /** Catches the book ParseBookJsonJob reads. */
    public static class BookCatcher {
        Book book;

        public void onEvent(ParseBookJsonCompleteEvent event) {
            book = event.getBook();
        }
    }

    /** Downloads and extracts the issue with its jobs, then reads its book with ParseBookJsonJob. */
    static Book download(String name) throws Exception {
        final Issue issue = new Issue(name);
        issue.setUrl("http://cdn.magazine.example/issues/" + name + ".zip");
        issue.startDownloadIssueJob();
        AppTestCase.await("the zip of " + name, new Callable<Boolean>() {
            public Boolean call() {
                return issue.isDownloaded() && !issue.isDownloading();
            }
        });
        issue.startExtractIssueJob();
        AppTestCase.await("the folder of " + name, new Callable<Boolean>() {
            public Boolean call() {
                return issue.isExtracted() && !issue.isExtracting();
            }
        });
        BookCatcher catcher = new BookCatcher();
        EventBus.getDefault().register(catcher);
        try {
            new ParseBookJsonJob(issue).onRun();
        } catch (Throwable t) {
            throw new AssertionError(t);
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
        return catcher.book;
    }

    /** The reader on a downloaded book, created, started and resumed, with the extras viewIssue gives. */
    static ActivityController<IssueActivity> start(Book book) throws Exception {
        Intent intent = new Intent(ApplicationManager.getInstance(), IssueActivity.class);
        intent.putExtra("com.zenvalin.magazine.BOOK_JSON_KEY", book.toJSON().toString());
        intent.putExtra("com.zenvalin.magazine.BOOK_NAME", book.getMagazineName());
        intent.putExtra("com.zenvalin.magazine.ISSUE_NAME", book.getMagazineName());
        ActivityController<IssueActivity> controller = Robolectric.buildActivity(IssueActivity.class, intent).setup();
        AppTestCase.idle();
        return controller;
    }

    /**
     * Follows a link of the page shown, as its web view hands it over. The page first finishes
     * loading, as the engine reports it (Robolectric's web view has no URL before that).
     */
    static boolean follow(IssueActivity reader, String url) {
        ZenvalinWebView webView = shown(reader).getWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        if (webView.getUrl() == null) {
            client.onPageFinished(webView, shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
        }
        boolean handled = client.shouldOverrideUrlLoading(webView, url);
        AppTestCase.idle();
        return handled;
    }

    /** The HTML loaded into a web view of the page shown. */
    static String html(ZenvalinWebView webView) {
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    /** Turns the device to landscape: the reader is made again for it and shown, as the system does. */
    static IssueActivity landscape(ActivityController<IssueActivity> controller) {
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange().visible();
        AppTestCase.idle();
        return controller.get();
    }

    static ViewPager pager(IssueActivity reader) {
        return (ViewPager) reader.findViewById(R.id.pager);
    }

    /** The fragment of the page (or spread) the reader shows. */
    static WebViewFragment shown(IssueActivity reader) {
        ViewPager pager = pager(reader);
        return ((WebViewFragmentPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
    }

    static String text(WebViewFragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }
}
