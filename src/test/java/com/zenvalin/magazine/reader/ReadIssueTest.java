/*
 * Downloads the free spring issue from its shelf cell, opens it and checks the reader's first
 * page. The cell helper scrolls and lays out the shelf until the issue's view holder exists. The
 * test taps that cell's button, waits on the Issue until its status is downloaded, then taps the
 * fetched-again cell and waits for the shelf to start an activity. The reader is expected to hold
 * four pages and show the cover, with its web view loaded from the issue's folder in the app's
 * files directory.
 */
package com.zenvalin.magazine.reader;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.IssueActivity;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.fragments.WebViewFragment;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.views.IssueCellView;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReadIssueTest extends AppTestCase {

    // Job 7: the free issue, downloaded from its shelf cell, opens with Open in the reader, which
    // shows its first page in a web view of the page adapter.
    @Test
    public void openedFromTheShelfTheReaderShowsTheIssuesPages() throws Exception {
        final ShelfActivity shelf = openShelf();
        // The Issue comes from the app's own collection, because the cell helper matches cells by
        // identity with this exact object.
        final Issue issue = app.getIssueCollection().getIssueByName("spring-2024");
        cell(shelf, issue).mActionButton.performClick();
        await("the issue downloaded and extracted", new Callable<Boolean>() {
            public Boolean call() {
                return issue.getStatus().equals("downloaded");
            }
        });
        // The cell is fetched again after the download so that its button shows the downloaded
        // label.
        IssueCellView cell = cell(shelf, issue);
        assertEquals(shelf.getString(R.string.ACTION_DOWNLOADED_TEXT), cell.mActionButton.getText().toString());
        cell.mActionButton.performClick();
        // The reader's start is waited for, since it may not be on the started list by the time
        // performClick returns.
        await("the reader to start", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(shelf).peekNextStartedActivity() != null;
            }
        });
        IssueActivity reader = next(shelf, IssueActivity.class);
        // Runs the looper so the reader's pager creates and attaches its first page fragment
        // before it is read.
        idle();

        assertEquals(4, Reading.pager(reader).getAdapter().getCount());
        WebViewFragment page = Reading.shown(reader);
        assertEquals("1", Reading.text(page, R.id.page_indicator_number));
        assertEquals("Cover", Reading.text(page, R.id.page_indicator_title));
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(page.getWebView()).getLastLoadDataWithBaseURL();
        // The base URL is the cover's own file, so relative links and assets in the loaded HTML
        // resolve inside the issue folder.
        assertEquals("file://" + app.getFilesDir().getAbsolutePath() + "/spring-2024/cover.html", loaded.baseUrl);
        assertTrue(loaded.data.contains("<h2>Spring 2024</h2>"));
    }

    /** The issue's cell, scrolled into view. */
    private static IssueCellView cell(ShelfActivity shelf, Issue issue) {
        RecyclerView list = shelf.mRecyclerView;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // scrollToPosition only asks for a scroll; measuring and laying out the list at its
            // current size makes it bind position i now, so the lookup below can find the holder
            // instead of getting null.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // Compares by identity, so only the same Issue instance counts, not another one with
            // an equal name.
            if (holder instanceof IssueCellView && ((IssueCellView) holder).getIssue() == issue) {
                return (IssueCellView) holder;
            }
        }
        // Reached when no position holds the issue's cell, which fails the test with the issue's
        // name.
        throw new AssertionError("no shelf cell for " + issue.getName());
    }
}
