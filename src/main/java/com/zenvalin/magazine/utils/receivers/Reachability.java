package com.zenvalin.magazine.utils.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.utils.events.ReachabilityChangedEvent;

import de.greenrobot.event.EventBus;

/**
 * Follows the connectivity broadcasts and keeps ApplicationManager's internet flag up to date.
 */
public class Reachability extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        hasInternet(context);
    }

    /**
     * Reads the active network, stores the result in ApplicationManager and posts
     * ReachabilityChangedEvent when it differs from the stored one. Uses nothing of
     * ApplicationManager but its flag, since ApplicationManager.onCreate calls it first, before its
     * settings and managers exist.
     */
    public static boolean hasInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean hasInternet = networkInfo != null && networkInfo.isConnected();

        ApplicationManager applicationManager = ApplicationManager.getInstance();
        if (applicationManager.isNetworkConnected() != hasInternet) {
            applicationManager.setHasInternetConnection(hasInternet);
            EventBus.getDefault().post(new ReachabilityChangedEvent());
        }

        return hasInternet;
    }
}
