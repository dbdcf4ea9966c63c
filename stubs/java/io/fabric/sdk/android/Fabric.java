// Stand-in for the Fabric SDK entry point of the crash-reporting service, which is not served.
// It is a stand-in: it starts no kit, keeps nothing and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Where the service would start the given kits for the app. The stand-in does nothing.
     */
    public static void with(Context context, Kit... kits) {
    }
}
