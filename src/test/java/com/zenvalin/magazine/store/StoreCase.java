package com.zenvalin.magazine.store;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.views.IssueCellView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the store-area tests: shelf cells, the drawer, and the publisher's recorded state. */
public abstract class StoreCase extends AppTestCase {

    /** Lets the main looper draw the next frames (layout of scrolled lists). */
    public static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The shelf cell that shows the named issue, scrolled into view. */
    public static IssueCellView cell(ShelfActivity shelf, String name) {
        RecyclerView list = shelf.mRecyclerView;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            frames();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder instanceof IssueCellView && ((IssueCellView) holder).getIssue().getName().equals(name)) {
                return (IssueCellView) holder;
            }
        }
        fail("no shelf cell for " + name);
        return null;
    }

    /** Taps a drawer item of the shelf. */
    public static void drawer(ShelfActivity shelf, int itemId) {
        NavigationView navigation = (NavigationView) shelf.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** What the publisher stand-in recorded (GET /debug/state). */
    public static JSONObject publisherState() throws Exception {
        InputStream in = new URL("https://www.publisher.example/debug/state").openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new JSONObject(out.toString("UTF-8"));
    }

    /** The purchase verification the publisher recorded for the order, or null. */
    public static JSONObject verification(String orderId) throws Exception {
        JSONArray verifications = publisherState().getJSONArray("verifications");
        for (int i = 0; i < verifications.length(); i++) {
            JSONArray purchases = verifications.getJSONObject(i).getJSONArray("purchases");
            for (int j = 0; j < purchases.length(); j++) {
                if (orderId.equals(purchases.getJSONObject(j).optString("order_id"))) {
                    return purchases.getJSONObject(j);
                }
            }
        }
        return null;
    }

    /** The log batches the publisher received with entries whose payload starts with the tag. */
    public static List<JSONArray> uploadedLogs(String tag) throws Exception {
        List<JSONArray> batches = new ArrayList<>();
        JSONArray logs = publisherState().getJSONArray("logs");
        for (int i = 0; i < logs.length(); i++) {
            JSONObject body = logs.getJSONObject(i).optJSONObject("body");
            JSONArray entries = body == null ? null : body.optJSONArray("log_entries");
            if (entries != null && entries.toString().contains(tag)) {
                batches.add(entries);
            }
        }
        return batches;
    }
}
