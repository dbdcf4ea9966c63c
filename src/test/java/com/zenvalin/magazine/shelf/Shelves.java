package com.zenvalin.magazine.shelf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.views.IssueCellView;
import com.zenvalin.magazine.views.adapters.IssueAdapter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Helpers of the shelf tests: finding an issue's cell on the shown shelf, waiting for its state. */
final class Shelves {

    private Shelves() {
    }

    /** Lays the shelf's list out again, as a frame would. */
    static void layout(ShelfActivity shelf) {
        AppTestCase.idle();
        RecyclerView list = shelf.mRecyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** The cell showing the named issue, scrolled into view. */
    static IssueCellView cell(ShelfActivity shelf, String name) {
        RecyclerView list = shelf.mRecyclerView;
        IssueAdapter adapter = (IssueAdapter) list.getAdapter();
        Issue issue = ApplicationManager.getInstance().getIssueCollection().getIssueByName(name);
        int index = adapter.getFilteredIssues().indexOf(issue);
        assertTrue(name + " is not on the shelf", index >= 0);
        int position = index + (adapter.getItemCount() > adapter.getFilteredIssues().size() ? 1 : 0);
        layout(shelf);
        list.scrollToPosition(position);
        layout(shelf);
        IssueCellView cell = (IssueCellView) list.findViewHolderForAdapterPosition(position);
        assertNotNull("no cell for " + name, cell);
        return cell;
    }

    /** An issue folder as an earlier download left it, holding the given book.json. */
    static File extracted(String name, String bookJson) throws IOException {
        File folder = new File(ApplicationManager.getInstance().getFilesDir(), name);
        folder.mkdirs();
        Files.write(new File(folder, "book.json").toPath(), bookJson.getBytes(StandardCharsets.UTF_8));
        return folder;
    }

    /** Clicks a view as the user would and lets the click handler's debounce reset. */
    static void click(View view) {
        assertTrue(view + " is not shown", view.getVisibility() == View.VISIBLE);
        assertTrue(view.performClick());
        AppTestCase.idle();
    }

    static void await(String what, Callable<Boolean> condition) throws Exception {
        AppTestCase.await(what, condition);
    }
}
