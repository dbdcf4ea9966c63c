package com.zenvalin.magazine.reader;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.activities.IssueActivity;
import com.zenvalin.magazine.models.Book;
import com.zenvalin.webview.ZenvalinTokenParser;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReaderTokensTest extends AppTestCase {

    // Job 7: the token parser fills a page with the signed-in reader's name, email, token and
    // custom data; a signed-out reader gets the page's ELSE part.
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
        page = pageOne(Reading.start(book).get());
        assertTrue(page.contains("Hello Rita Reader, you are signed in as reader@example.com."));
        assertTrue(page.contains("<span id=\"reader-plan\">Gold</span>"));
        assertTrue(page.contains("/readers/reader@example.com/tok-reader-5f2c8e1a\""));
        assertFalse(page.contains("reader-invalid"));
        assertFalse(page.contains("{{"));
    }

    /** The HTML of the issue's second page, turned to in the reader. */
    private static String pageOne(IssueActivity reader) {
        Reading.pager(reader).setCurrentItem(1);
        idle();
        return Reading.html(Reading.shown(reader).getWebView());
    }
}
