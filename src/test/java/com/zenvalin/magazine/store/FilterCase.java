package com.zenvalin.magazine.store;

import android.app.Activity;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;

import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.views.adapters.IssueAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the filter screen tests: its preference rows and what the shelf shows. */
public abstract class FilterCase extends StoreCase {

    /** The filter screen's list, after its delayed first sort has reached the shelf. */
    public static ListView settle(Activity filter) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return (ListView) filter.getFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(android.R.id.list);
    }

    /** The issue names the shelf shows, in order. */
    public static List<String> shown(ShelfActivity shelf) {
        List<String> names = new ArrayList<>();
        for (Issue issue : ((IssueAdapter) shelf.mRecyclerView.getAdapter()).getFilteredIssues()) {
            names.add(issue.getName());
        }
        return names;
    }

    /** The shown row of the preference with the key. */
    public static View row(ListView list, String key) {
        int position = position(list, key);
        list.setSelection(position);
        frames();
        View shown = list.getChildAt(position - list.getFirstVisiblePosition());
        return shown != null ? shown : list.getAdapter().getView(position, null, list);
    }

    /** Taps the rows of the preferences with the keys, one after the other. */
    public static void tap(ListView list, String... keys) {
        for (String key : keys) {
            int position = position(list, key);
            list.performItemClick(row(list, key), position, list.getAdapter().getItemId(position));
            frames();
        }
    }

    private static int position(ListView list, String key) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                return i;
            }
        }
        fail("no preference " + key);
        return -1;
    }
}
