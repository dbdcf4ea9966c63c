package com.zenvalin.magazine.shelf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.views.IssueCellView;
import com.zenvalin.magazine.views.ShelfHeaderView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShelfRowsTest extends AppTestCase {

    // The shelf's rows: with a banner the header (type 0) comes first, then the preview cell
    // (type 1) of the newest issue and the other cells (type 2); without one the rows start with
    // the preview cell.
    @Test
    public void rowsWithAndWithoutBanner() throws Exception {
        ShelfActivity shelf = openShelf();
        Shelves.layout(shelf);
        RecyclerView.Adapter adapter = shelf.mRecyclerView.getAdapter();
        assertEquals(5, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals(2, adapter.getItemViewType(2));
        assertTrue(shelf.mRecyclerView.findViewHolderForAdapterPosition(0) instanceof ShelfHeaderView);
        assertEquals("Winter 2024", title(shelf, 1));
        assertEquals("Spring 2024", title(shelf, 4));

        app.getBundle().setAppShowBanner(false);
        shelf.presentIssues();
        Shelves.layout(shelf);
        adapter = shelf.mRecyclerView.getAdapter();
        assertEquals(4, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));
        assertEquals("Winter 2024", title(shelf, 0));
        assertEquals("Spring 2024", title(shelf, 3));

        // An issue without a date comes after the dated ones.
        app.getIssueCollection().getIssueByName("summer-2024").setObjDate(null);
        shelf.presentIssues();
        Shelves.layout(shelf);
        assertEquals("Spring 2024", title(shelf, 2));
        assertEquals("Summer 2024", title(shelf, 3));
    }

    // A cell shows the buttons of the issue it holds now, whatever it showed before: the update
    // button goes once no update is left, and a cell of a downloading issue given one to unlock
    // shows Unlock.
    @Test
    public void cellsShowTheButtonsOfTheirIssue() throws Exception {
        ShelfActivity shelf = openShelf();
        IssueCellView cell = Shelves.cell(shelf, "spring-2024");
        View update = cell.itemView.findViewById(R.id.updateButton);
        Shelves.extracted("spring-2024", "{}");
        cell.getIssue().setUpdateAvailable(true);
        cell.updateView();
        assertEquals(View.VISIBLE, update.getVisibility());
        cell.getIssue().setUpdateAvailable(false);
        cell.updateView();
        assertEquals(View.GONE, update.getVisibility());

        cell.getIssue().status = "connecting";
        cell.updateView();
        assertEquals(View.GONE, cell.mActionButton.getVisibility());
        cell.setIssue(app.getIssueCollection().getIssueByName("winter-2024"));
        cell.updateView();
        assertEquals(View.VISIBLE, cell.mActionButton.getVisibility());
        assertEquals(app.getString(R.string.ACTION_UNLOCK_TEXT), cell.mActionButton.getText().toString());
    }

    private static String title(ShelfActivity shelf, int position) {
        shelf.mRecyclerView.scrollToPosition(position);
        Shelves.layout(shelf);
        IssueCellView cell = (IssueCellView) shelf.mRecyclerView.findViewHolderForAdapterPosition(position);
        return ((TextView) cell.itemView.findViewById(R.id.titleLabel)).getText().toString();
    }
}
