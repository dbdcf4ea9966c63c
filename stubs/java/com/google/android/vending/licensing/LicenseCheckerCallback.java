// Stand-in for the answer interface of Google's licence client (the licensing library is not
// served). It is a stand-in: see LicenseChecker in this folder, which always refuses.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {

    // The licence server allowed this install; reason is a Policy value.
    void allow(int reason);

    // The licence server refused this install (Policy.NOT_LICENSED) or could not be reached
    // (Policy.RETRY).
    void dontAllow(int reason);

    // The check could not be made because of the app's own setup.
    void applicationError(int errorCode);
}
