package com.zenvalin.magazine.reader;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.IssueActivity;
import com.zenvalin.magazine.activities.ModalActivity;
import com.zenvalin.magazine.fragments.WebViewFragment;
import com.zenvalin.magazine.fragments.WebViewFragmentPagerAdapter;
import com.zenvalin.magazine.models.Book;
import com.zenvalin.webview.ZenvalinWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reader on downloaded issues, signed out. */
public class ReaderTest extends AppTestCase {

    // Job 7: links in the pages turn pages, open a modal, play mp3, write mail, call, share, go
    // back a page, close the issue, and back on the first page closes it too.
    @Test
    public void linksInThePagesActOnTheReader() throws Exception {
        Book book = Reading.download("spring-2024");
        IssueActivity reader = Reading.start(book).get();
        String base = "file://" + app.getFilesDir().getAbsolutePath() + "/spring-2024/";

        assertTrue(Reading.follow(reader, base + "page2.html"));
        assertEquals(2, Reading.pager(reader).getCurrentItem());

        Reading.follow(reader, base + "modal.html");
        Intent modal = shadowOf(reader).getNextStartedActivity();
        assertEquals(ModalActivity.class.getName(), modal.getComponent().getClassName());
        assertEquals(base + "modal.html", modal.getStringExtra("com.zenvalin.magazine.MODAL_URL"));

        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer mediaPlayer, ShadowMediaPlayer shadow) {
                player[0] = shadow;
            }
        });
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(reader, Uri.parse(base + "audio/interview.mp3")), new ShadowMediaPlayer.MediaInfo(60000, 0));
        assertTrue(Reading.follow(reader, base + "audio/interview.mp3"));
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());

        Reading.follow(reader, "mailto:editor@publisher.example?subject=Spring%202024&body=Hello%20editor");
        Intent mail = chosen(reader);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"editor@publisher.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        Reading.follow(reader, "tel:+15550100");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent dial = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550100", dial.getDataString());

        Reading.follow(reader, base + "page3.html");
        assertEquals(3, Reading.pager(reader).getCurrentItem());
        Reading.follow(reader, "zenvalin://action/social-share");
        Intent share = chosen(reader);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Spring 2024", share.getStringExtra(Intent.EXTRA_TEXT));
        Reading.follow(reader, "zenvalin://action/back?referrer=Baker");
        assertEquals(2, Reading.pager(reader).getCurrentItem());
        assertFalse(reader.isFinishing());
        Reading.follow(reader, "zenvalin://action/close-issue");
        assertTrue(reader.isFinishing());

        IssueActivity again = Reading.start(book).get();
        Reading.follow(again, "zenvalin://action/back?referrer=Baker");
        assertTrue(again.isFinishing());
    }

    // Job 7: in landscape a double-page issue shows its cover alone, then its pages side by side,
    // each resolving its links against its own page (an even count ends with a page alone), and
    // the page read stays across the rotation.
    @Test
    public void landscapeShowsThePagesSideBySide() throws Exception {
        ActivityController<IssueActivity> controller = Reading.start(Reading.download("spring-2024"));
        Reading.pager(controller.get()).setCurrentItem(2);
        idle();
        IssueActivity reader = Reading.landscape(controller);

        ViewPager pager = Reading.pager(reader);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        WebViewFragment spread = Reading.shown(reader);
        assertEquals("2", Reading.text(spread, R.id.page_indicator_number));
        assertEquals("Welcome, reader", Reading.text(spread, R.id.page_indicator_title));
        assertEquals("3", Reading.text(spread, R.id.page_indicator_number2));
        assertEquals("Garden trails", Reading.text(spread, R.id.page_indicator_title2));
        assertTrue(Reading.html(spread.getWebView()).contains("<h1>Welcome, reader</h1>"));
        assertTrue(Reading.html(webView2(spread)).contains("<h1>Garden trails</h1>"));
        assertTrue(shadowOf(webView2(spread)).getLastLoadDataWithBaseURL().baseUrl.endsWith("/spring-2024/page2.html"));

        pager.setCurrentItem(2);
        idle();
        WebViewFragment last = Reading.shown(reader);
        assertEquals("4", Reading.text(last, R.id.page_indicator_number));
        assertTrue(Reading.html(last.getWebView()).contains("<h1>Share and close</h1>"));
        assertNull(shadowOf(webView2(last)).getLastLoadDataWithBaseURL());
    }

    // Rule: start_at_page -1 opens the issue on its last page and numbers the pages from the end,
    // one page an item in portrait and in landscape spreads; a single-page book keeps one page an
    // item in landscape.
    @Test
    public void reversedIssuesNumberThePagesFromTheEnd() throws Exception {
        ActivityController<IssueActivity> controller = Reading.start(Reading.download("winter-2024"));
        ViewPager pager = Reading.pager(controller.get());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals("1", Reading.text(Reading.shown(controller.get()), R.id.page_indicator_number));

        IssueActivity reader = Reading.landscape(controller);
        pager = Reading.pager(reader);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        WebViewFragment spread = Reading.shown(reader);
        assertEquals("2", Reading.text(spread, R.id.page_indicator_number));
        assertEquals("1", Reading.text(spread, R.id.page_indicator_number2));
        pager.setCurrentItem(0);
        idle();
        assertEquals("3", Reading.text(Reading.shown(reader), R.id.page_indicator_number));

        Book single = new Book(new JSONObject("{\"id\": \"s\", \"title\": \"S\", \"contents\": [\"a.html\", \"b.html\"], \"dual_page\": false}"));
        assertEquals(2, new WebViewFragmentPagerAdapter(reader.getSupportFragmentManager(), single, "", reader, "LANDSCAPE").getCount());
    }

    // Job 26: a page of the issue folder that is not one of its pages opens in the modal; its back
    // link turns the reader behind it back a page, which loads when the reader is in front again,
    // and Close closes the modal.
    @Test
    public void modalPageHandsBackToTheReader() throws Exception {
        ActivityController<IssueActivity> controller = Reading.start(Reading.download("spring-2024"));
        IssueActivity reader = controller.get();
        String url = "file://" + app.getFilesDir().getAbsolutePath() + "/spring-2024/modal.html";
        Reading.pager(reader).setCurrentItem(2);
        idle();
        Reading.follow(reader, url);
        ModalActivity modal = next(reader, ModalActivity.class);
        controller.pause();

        WebView page = (WebView) modal.findViewById(R.id.webView);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "zenvalin://action/back?referrer=Baker");
        modal.findViewById(R.id.btnCloseModal).performClick();
        assertTrue(modal.isFinishing());

        controller.resume();
        idle();
        assertEquals(1, Reading.pager(reader).getCurrentItem());
        assertTrue(Reading.html(Reading.shown(reader).getWebView()).contains("<h1>Welcome, reader</h1>"));
    }

    // Rule: where a link opens. A file of the issue folder that is not one of its pages opens in
    // the modal, in place with referrer=self, nowhere when it is missing; a web link opens in the
    // modal with referrer=modal (which the link drops), in place with referrer=self, else outside.
    @Test
    public void theReferrerPicksWhereALinkOpens() throws Exception {
        IssueActivity reader = Reading.start(Reading.download("spring-2024")).get();
        String base = "file://" + app.getFilesDir().getAbsolutePath() + "/spring-2024/";
        String web = "https://www.publisher.example/extra?id=7";

        assertFalse(Reading.follow(reader, base + "modal.html?referrer=self"));
        assertTrue(Reading.follow(reader, base + "missing.html"));
        assertNull(shadowOf(reader).getNextStartedActivity());
        assertFalse(Reading.follow(reader, web + "&referrer=self"));
        Reading.follow(reader, web + "&referrer=modal");
        assertEquals(web, shadowOf(reader).getNextStartedActivity().getStringExtra("com.zenvalin.magazine.MODAL_URL"));
        Reading.follow(reader, web);
        Intent outside = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(web, outside.getDataString());
    }

    /** The intent a chooser the reader started offers. */
    private static Intent chosen(IssueActivity reader) {
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static ZenvalinWebView webView2(WebViewFragment fragment) {
        return (ZenvalinWebView) fragment.getView().findViewById(R.id.webview2);
    }
}
