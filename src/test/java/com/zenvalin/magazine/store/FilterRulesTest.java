package com.zenvalin.magazine.store;

import android.widget.ListView;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.FilterActivity;
import com.zenvalin.magazine.activities.ShelfActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FilterRulesTest extends FilterCase {

    // FilterActivity's rules: each status under its filter (remote: free, purchasable: paid,
    // unlockable: subscribe or unlock by unlock type), none selected shows nothing, reset shows
    // all; sorts by release, title and price text, both orders (ascending at first: no order is
    // stored before the shelf's first refresh). The store (test code) prices the paid issue.
    @Test
    public void filtersAndSorts() throws Exception {
        PlayStore.install();
        ShelfActivity shelf = openShelf();
        shadowOf(shelf).clickMenuItem(R.id.action_filter);
        ListView list = settle(next(shelf, FilterActivity.class));

        tap(list, "pref_filter_downloaded", "pref_filter_purchased", "pref_filter_free", "pref_filter_unlock", "pref_filter_subscribe");
        assertEquals(names("summer"), shown(shelf));
        tap(list, "pref_filter_paid");
        assertEquals(Collections.<String>emptyList(), shown(shelf));
        tap(list, "pref_filter_free");
        assertEquals(names("spring"), shown(shelf));
        tap(list, "pref_filter_free", "pref_filter_unlock");
        assertEquals(names("winter"), shown(shelf));
        tap(list, "pref_filter_unlock", "pref_filter_subscribe");
        assertEquals(names("autumn"), shown(shelf));

        row(list, "pref_filter").findViewById(R.id.filter_reset).performClick();
        assertEquals(names("spring", "summer", "autumn", "winter"), shown(shelf));
        tap(list, "pref_sort_price");
        assertEquals("summer-2024", shown(shelf).get(3));
        row(list, "pref_sort").findViewById(R.id.radio_desc).performClick();
        assertEquals("summer-2024", shown(shelf).get(0));
        tap(list, "pref_sort_title");
        assertEquals(names("winter", "summer", "spring", "autumn"), shown(shelf));
        tap(list, "pref_sort_release");
        assertEquals(names("winter", "autumn", "summer", "spring"), shown(shelf));
        row(list, "pref_sort").findViewById(R.id.radio_asc).performClick();
        assertEquals(names("spring", "summer", "autumn", "winter"), shown(shelf));
    }

    private static List<String> names(String... seasons) {
        String[] names = new String[seasons.length];
        for (int i = 0; i < seasons.length; i++) {
            names[i] = seasons[i] + "-2024";
        }
        return Arrays.asList(names);
    }
}
