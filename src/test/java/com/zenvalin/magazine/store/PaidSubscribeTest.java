/*
 * Opens the subscribe screen from the drawer, where the list shows the bundle's two plans with
 * PlayStore's titles and prices, then selects the yearly plan and subscribes. A data set observer
 * counts list redraws, so the test can wait for the list to update after verification. Finally a
 * verify error is posted on the EventBus and the saved log is checked for the screen's failure
 * message.
 */
package com.zenvalin.magazine.store;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.activities.SubscribeActivity;
import com.zenvalin.magazine.managers.LogManager;
import com.zenvalin.magazine.utils.events.PurchaseVerifyErrorEvent;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PaidSubscribeTest extends StoreCase {

    // Job 13 with a store (test code): the bundle's subscriptions list with the store's prices,
    // subscribing goes to the store and is verified, and the verify events reach the screen.
    @Test
    public void subscribeToTheYearlyPlan() throws Exception {
        final PlayStore store = PlayStore.install();
        ShelfActivity shelf = openShelf();
        drawer(shelf, R.id.nav_subscribe);
        SubscribeActivity subscribe = next(shelf, SubscribeActivity.class);
        ListView list = (ListView) subscribe.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second plan; calling getView with no recycled view inflates a fresh
        // row.
        View yearly = list.getAdapter().getView(1, null, list);
        assertEquals("Yearly", ((TextView) yearly.findViewById(R.id.subscribe_title)).getText().toString());
        assertEquals("€39.99", ((TextView) yearly.findViewById(R.id.subscribe_price)).getText().toString());

        // The observer is registered after the first rows are shown, so only changes after the
        // purchase are counted.
        final AtomicInteger redraws = new AtomicInteger();
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            public void onChanged() {
                redraws.incrementAndGet();
            }
        });
        // The item click selects the plan that the subscribe button then buys.
        list.performItemClick(yearly, 1, 1);
        subscribe.findViewById(R.id.button_subscribe).performClick();
        assertEquals(Collections.singletonList("subs:" + PlayStore.YEARLY), store.buyRequests);
        await("the verified subscription to redraw the list", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The wait needs both two redraws of the list and the publisher's verification of
                // the yearly order.
                return redraws.get() == 2 && verification(store.orderPrefix + PlayStore.YEARLY) != null;
            }
        });
        assertEquals("subscription", verification(store.orderPrefix + PlayStore.YEARLY).getString("purchase_type"));

        EventBus.getDefault().post(new PurchaseVerifyErrorEvent(new Throwable("declined")));
        // The logs are written to applog.json so the file can be read straight away.
        LogManager.getInstance().saveLogs();
        String logs = new String(Files.readAllBytes(app.getFileStreamPath("applog.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(logs, logs.contains("SubscribeActivity - Subscribe failed = declined"));
    }
}
