/*
 * Picks the Food category in the navigation drawer and checks that the shelf's adapter shrinks
 * from five items to three, with the expected titles at positions 1 and 2. The drawer row is found
 * by searching the menu's view tree depth first for a TextView with that exact text. The search
 * then climbs from that TextView to its nearest clickable ancestor, which is what receives the
 * click.
 */
package com.zenvalin.magazine.shelf;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.views.IssueCellView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class CategoryTest extends AppTestCase {

    // Job 4: picking a category in the drawer leaves only that category's issues on the shelf.
    @Test
    public void drawerCategoryNarrowsTheShelf() throws Exception {
        ShelfActivity shelf = openShelf();
        assertEquals(5, shelf.mRecyclerView.getAdapter().getItemCount());

        // The NavigationView's first child is the RecyclerView holding the menu. It is measured
        // and laid out by hand so that its rows exist as child views; without this, label would
        // find nothing.
        RecyclerView menu = (RecyclerView) ((NavigationView) shelf.findViewById(R.id.nav_view)).getChildAt(0);
        menu.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 600, 3000);
        View food = itemWithText(menu, "Food");
        assertNotNull("no Food item in the drawer", food);
        Shelves.click(food);

        // The shelf is laid out again so that view holders exist for the narrowed list; otherwise
        // findViewHolderForAdapterPosition could return null.
        Shelves.layout(shelf);
        assertEquals(3, shelf.mRecyclerView.getAdapter().getItemCount());
        assertEquals("Autumn 2024", title((IssueCellView) shelf.mRecyclerView.findViewHolderForAdapterPosition(1)));
        assertEquals("Summer 2024", title((IssueCellView) shelf.mRecyclerView.findViewHolderForAdapterPosition(2)));
    }

    private static String title(IssueCellView cell) {
        return ((TextView) cell.itemView.findViewById(R.id.titleLabel)).getText().toString();
    }

    /** The clickable drawer row showing the text. */
    private static View itemWithText(View view, String text) {
        // The match is the TextView itself, which need not be clickable, so parents are walked
        // until one is; the result is null if the text is absent or no ancestor is clickable.
        View row = label(view, text);
        while (row != null && !row.isClickable()) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * Searches depth first, children in order, and the first exact match wins; a view that is not
     * a ViewGroup fails the loop condition at once.
     */
    private static View label(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = label(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
