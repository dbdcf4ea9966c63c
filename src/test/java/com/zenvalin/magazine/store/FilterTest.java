/*
 * Opens the filter screen from the shelf's menu, unticks one filter and picks a descending title
 * sort, then checks that the shelf is reordered and the counter is updated. The FilterCase helpers
 * open the shelf, settle the filter list, tap rows by preference key and read the issue names the
 * shelf shows.
 */
package com.zenvalin.magazine.store;

import android.widget.ListView;
import android.widget.TextView;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.FilterActivity;
import com.zenvalin.magazine.activities.ShelfActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FilterTest extends FilterCase {

    // Job 22: on the filter screen, leaving out free issues and sorting by title, descending,
    // reorders the shelf.
    @Test
    public void filterAndSortTheShelf() throws Exception {
        ShelfActivity shelf = openShelf();
        shadowOf(shelf).clickMenuItem(R.id.action_filter);
        FilterActivity filter = next(shelf, FilterActivity.class);
        ListView list = settle(filter);

        tap(list, "pref_filter_free");
        tap(list, "pref_sort_title");
        row(list, "pref_sort").findViewById(R.id.radio_desc).performClick();
        // Leaving out the free issue, spring, leaves three issues, ordered by reverse title:
        // winter, summer, autumn.
        assertEquals(Arrays.asList("winter-2024", "summer-2024", "autumn-2024"), shown(shelf));
        TextView counter = (TextView) row(list, "pref_filter").findViewById(R.id.filter_counter);
        assertEquals("3 " + app.getString(R.string.FILTER_COUNT), counter.getText().toString());
    }
}
