package com.zenvalin.magazine.managers;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;

/**
 * Asks the licence server whether this install is licensed, with the license key from the
 * settings, and hands the answer to the delegate on the main thread.
 */
public class LicenceManager implements LicenseCheckerCallback {

    private static final String TAG = "LicenceManager";

    private LicenseChecker licenseChecker;
    private LicenceManagerDelegate delegate;
    private Handler handler;

    public LicenceManager() {
        // Needs the settings, so it is created after them in ApplicationManager.onCreate.
        this.licenseChecker = new LicenseChecker(ApplicationManager.getInstance().getApplicationContext(),
                ApplicationManager.getInstance().getSettings().googlePlayLicenseKey);
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void setDelegate(LicenceManagerDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Starts a check; the answer comes later through the delegate.
     */
    public void checkAccess() {
        this.licenseChecker.checkAccess(this);
    }

    // START LICENSE CHECKER CALLBACK METHODS
    @Override
    public void allow(final int reason) {
        Log.i(TAG, "Licence allowed = " + reason);
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onLicenceValid(reason);
                }
            }
        });
    }

    @Override
    public void dontAllow(final int reason) {
        Log.i(TAG, "Licence not allowed = " + reason);
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    // A retry answer means the server could not be reached, not a refusal.
                    if (reason == Policy.RETRY) {
                        delegate.onLicenceRetry(reason);
                    } else {
                        delegate.onLicenceInvalid(reason);
                    }
                }
            }
        });
    }

    @Override
    public void applicationError(final int errorCode) {
        Log.e(TAG, "Licence check error = " + errorCode);
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onLicenceInvalid(errorCode);
                }
            }
        });
    }
    // END LICENSE CHECKER CALLBACK METHODS
}
