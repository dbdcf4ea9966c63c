/*
 * Base for the app's screens. It wraps the context for Calligraphy fonts and counts started
 * activities, so toasts show only while one is on screen. It also watches connectivity: a
 * Reachability receiver registered in onCreate and an EventBus subscription bring
 * ReachabilityChangedEvent to handleNetworkStatus. That method either hides the reconnect banner
 * and resets the back-off, or schedules another delayed reconnect attempt. One flag allows only a
 * single pending attempt per activity until the next event clears it.
 */
package com.zenvalin.magazine.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.utils.events.ReachabilityChangedEvent;
import com.zenvalin.magazine.utils.receivers.Reachability;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import de.greenrobot.event.EventBus;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity
{
    static final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Passed to setTextSize(float), so the unit is scale-independent pixels.
     */
    public static final int TOAST_TEXT_SIZE = 26;

    private Reachability reachability;

    /* Started and not yet stopped activities: the next screen starts before the previous one stops */
    static int startedActivities;
    /**
     * True from the moment a reconnect task is posted until handleNetworkStatus runs; while it is
     * set, further reconnectInternetConnection calls do nothing.
     */
    private boolean isReconnectingInternetConnection;

    @Nullable @BindView(R.id.layout_reconnect) LinearLayout mLayoutReconnect;
    @Nullable @BindView(R.id.progressbar_reconnect) ProgressBar mProgressBarReconnect;
    @Nullable @BindView(R.id.textview_reconnect) TextView mTextReconnect;

    @BindString(R.string.INTERNET_CONNECTION_RECONNECTING_TITLE) String sConnectionReconnectTitle;
    @BindString(R.string.INTERNET_CONNECTION_UNAVAILABLE_MESSAGE) String sNoConnection;
    @BindString(R.string.INTERNET_CONNECTION_UNAVAILABLE_TITLE) String sNoConnectionTitle;
    @BindString(R.string.TITLE_OK)String sYes;
    @BindString(R.string.TITLE_CANCEL) String sNo;


    /**
     * Base step of the back-off, in milliseconds; each delay is this value times the counter.
     */
    private int reconnectInternetConnectionDelay = 2000;
    private int reconnectInternetConnectionCounter = 1;
    /**
     * Delay for the next posted attempt; it starts at 0 so the first attempt runs at once.
     */
    private int reconnectInternetConnectionDelayTime = 0;


    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        startedActivities++;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The guard avoids EventBus's exception on registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }

        reachability = new Reachability()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                super.onReceive(context, intent);

            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(BaseActivity.CONNECTIVITY_CHANGE);
        // Registered per activity instance and paired with unregisterReceiver in onDestroy.
        registerReceiver(reachability, filter);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Each return to the foreground rechecks, so going offline while the screen was away
        // starts a reconnect.
        testInternetConnection();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        startedActivities--;
    }

    @Override
    protected void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

        unregisterReceiver(reachability);
    }

    public void showToast(String text, int duration)
    {
        // The static counter is shared by all subclasses, so a toast shows only while at least one
        // of these activities is started; otherwise it is dropped.
        if (startedActivities > 0)
        {
            Toast toast = Toast.makeText(getApplicationContext(), text, duration);

            // On non-phone devices the default toast's first child is its text view, and that text
            // is enlarged to TOAST_TEXT_SIZE.
            if (!AppConfiguration.getDeviceType().equals("phone"))
            {
                ((TextView) ((LinearLayout) toast.getView()).getChildAt(0)).setTextSize(TOAST_TEXT_SIZE);
            }

            toast.show();
        }
    }

    public boolean checkInternetConnection()
    {
        if (ApplicationManager.getInstance().isNetworkConnected())
        {
            return true;
        }
        else
        {
            // When offline, this starts the reconnect cycle and shows the dialog, and the caller
            // gets false so it can skip its network work.
            reconnectInternetConnection();
            openConnectionDialog();
            return false;
        }
    }

    public void openConnectionDialog()
    {
        new AlertDialog.Builder(this).setTitle(sNoConnectionTitle)
            .setMessage(sNoConnection)
            .setPositiveButton(sYes, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // The positive button opens the system Wi-Fi settings.
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            })
            .setNegativeButton(sNo, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }
            }).show();
    }

    public void testInternetConnection()
    {
        if (!ApplicationManager.getInstance().isNetworkConnected())
        {
            reconnectInternetConnection();
        }
    }

    public void reconnectInternetConnection()
    {
        if (!isReconnectingInternetConnection)
        {
            isReconnectingInternetConnection = true;

            // The Handler uses the calling thread's looper; callers here run on the main thread,
            // so the banner views are changed there.
            new Handler().postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    // The network is checked again when the task fires, so the banner stays hidden
                    // if it came back during the delay.
                    if (!ApplicationManager.getInstance().isNetworkConnected())
                    {
                        if (mLayoutReconnect != null)
                        {
                            mLayoutReconnect.setVisibility(View.VISIBLE);
                        }

                        if (mTextReconnect != null)
                        {
                            mTextReconnect.setText(sConnectionReconnectTitle);
                        }

                        if (mProgressBarReconnect != null)
                        {
                            mProgressBarReconnect.setVisibility(View.VISIBLE);
                        }

                    }
                    reconnectInternetConnectionCounter++;
                    // For example, the first task is posted with 0 ms and sets the delay to 2000×2
                    // = 4000. The next attempt waits 4000 ms and sets 6000, then 8000, and so on,
                    // until a connected state resets the counter to 1 and the delay to 0.
                    reconnectInternetConnectionDelayTime = reconnectInternetConnectionDelay * reconnectInternetConnectionCounter;
                    // The flag stays set after this task, so no other attempt is scheduled until a
                    // ReachabilityChangedEvent reaches handleNetworkStatus.
                    Reachability.hasInternet(getApplicationContext());
                }
            }, reconnectInternetConnectionDelayTime);
        }
    }


    /**
     * The EventBus naming convention delivers this event on the main thread, where the views can
     * be changed.
     */
    public void onEventMainThread(ReachabilityChangedEvent event)
    {
        handleNetworkStatus();
    }

    public void handleNetworkStatus()
    {
        // Cleared first so the offline branch below can post a new attempt.
        isReconnectingInternetConnection = false;

        if (!ApplicationManager.getInstance().isNetworkConnected())
        {
            reconnectInternetConnection();
        }
        else
        {
            if (mLayoutReconnect != null)
            {
                if (mLayoutReconnect.getVisibility() == View.VISIBLE)
                {
                    mLayoutReconnect.setVisibility(View.GONE);
                }
            }

            // Once connected, the next outage starts the back-off over with an immediate attempt.
            reconnectInternetConnectionDelayTime = 0;
            reconnectInternetConnectionCounter = 1;
        }
    }

}
