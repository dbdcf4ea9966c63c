// Stand-in for the Crashlytics crash-reporting kit, which is not served.
// It is a stand-in: it records no crash and sends nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
