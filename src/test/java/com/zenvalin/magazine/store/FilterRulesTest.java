package com.zenvalin.magazine.store;

import android.widget.ListView;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.FilterActivity;
import com.zenvalin.magazine.activities.ShelfActivity;

import com.anjlab.android.iab.v3.SkuDetails;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FilterRulesTest extends FilterCase {

    // FilterActivity's rules: each status under its filter (remote: free, purchasable: paid,
    // unlockable: subscribe or unlock by unlock type), none selected shows nothing, reset shows
    // all; sorts by release, title and price value, both orders (ascending at first: no order is
    // stored before the shelf's first refresh). The store (test code) prices the paid issue, and
    // another one at more digits.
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
        app.getIssueCollection().getIssueByName("autumn-2024").setSku(new SkuDetails(new JSONObject()
                .put("price", "€10.99").put("price_amount_micros", 10990000)));
        tap(list, "pref_sort_price");
        assertEquals(names("summer", "autumn"), shown(shelf).subList(2, 4));
        row(list, "pref_sort").findViewById(R.id.radio_desc).performClick();
        assertEquals(names("autumn", "summer"), shown(shelf).subList(0, 2));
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
