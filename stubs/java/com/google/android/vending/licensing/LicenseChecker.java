// Stand-in for the licence client of Google's licensing library, which is not served.
// It is a stand-in that always refuses: every check is answered "not licensed"
// (dontAllow(Policy.NOT_LICENSED)), whatever the key, package or device, asynchronously on the
// main looper as the licence service's answer would come. Nothing makes it allow.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The key is the app's public licence key; the stand-in has no server to check it against.
     */
    public LicenseChecker(Context context, String publicKey) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.dontAllow(Policy.NOT_LICENSED);
            }
        });
    }
}
