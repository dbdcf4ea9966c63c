/*
 * Checks that the shelf's reconnect banner follows connectivity changes. The helper switches the
 * shadowed active network between connected and disconnected Wi-Fi. It then sends the
 * CONNECTIVITY_ACTION broadcast and idles, so receivers of that broadcast run before the banner is
 * checked.
 */
package com.zenvalin.magazine.shelf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.ShelfActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ReachabilityTest extends AppTestCase {

    // Job 33: losing the connection shows the shelf's reconnect banner; getting it back hides it.
    @Test
    public void reconnectBannerFollowsTheConnection() throws Exception {
        ShelfActivity shelf = openShelf();
        View banner = shelf.findViewById(R.id.layout_reconnect);
        assertEquals(View.GONE, banner.getVisibility());

        connectivity(false);
        // The app's own connectivity check reads the shadowed network, so it already sees the
        // loss.
        assertFalse(app.isNetworkConnected());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Reconnecting…", ((TextView) shelf.findViewById(R.id.textview_reconnect)).getText().toString());

        connectivity(true);
        assertEquals(View.GONE, banner.getVisibility());
    }

    private void connectivity(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // Changing the shadow alone notifies no one; the broadcast is what tells listeners, and
        // the banner changes only after it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Lets the broadcast's receivers run before the banner's visibility is read.
        idle();
    }
}
