/*
 * Opens the shelf, taps its search menu item and types "SOUPS" into the SearchView found in the
 * search screen's view tree. It waits until the shelf's adapter holds exactly one filtered issue,
 * then checks that this issue is winter-2024 and that the search screen's visible result list
 * holds that same single issue.
 */
package com.zenvalin.magazine.store;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.SearchableActivity;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.views.adapters.IssueAdapter;

import org.junit.Test;

import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends StoreCase {

    // Job 21: the search screen's query matches an issue's info, whatever its case, and the shelf
    // shows only the matches.
    @Test
    public void queryFiltersTheShelf() throws Exception {
        final ShelfActivity shelf = openShelf();
        shadowOf(shelf).clickMenuItem(R.id.action_search);
        SearchableActivity search = next(shelf, SearchableActivity.class);
        // Idles the main looper for 100 ms so the search screen lays out its views before its view
        // tree is searched.
        frames();
        // Passing false only sets the text and does not submit the query.
        searchView(search.getWindow().getDecorView()).setQuery("SOUPS", false);
        // Waits on the condition instead of checking the filtered list at once.
        await("the filtered shelf", new Callable<Boolean>() {
            public Boolean call() {
                return ((IssueAdapter) shelf.mRecyclerView.getAdapter()).getFilteredIssues().size() == 1;
            }
        });
        Issue match = ((IssueAdapter) shelf.mRecyclerView.getAdapter()).getFilteredIssues().get(0);
        assertEquals("winter-2024", match.getName());
        RecyclerView results = (RecyclerView) search.findViewById(R.id.recylerview);
        assertEquals(View.VISIBLE, results.getVisibility());
        // singletonList compares by element equality, so the results adapter must hold this one
        // issue and nothing else.
        assertEquals(Collections.singletonList(match), ((IssueAdapter) results.getAdapter()).getFilteredIssues());
    }

    /**
     * Depth-first search that returns the first SearchView in child order, or null if none exists;
     * a null here makes the setQuery call fail with a NullPointerException.
     */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = searchView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
