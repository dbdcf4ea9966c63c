package com.zenvalin.magazine;

import retrofit2.Retrofit;

/**
 * Host setup for running the app on the JVM under Robolectric, used by the start and the tests.
 * On a device Retrofit hands each callback to the main looper; it picks that platform only when
 * the VM names itself Dalvik. The JVM keeps its own TLS for OkHttp (initialised first), and
 * Retrofit is shown the device's VM name once, while its platform is chosen.
 */
public final class Host {

    private Host() {
    }

    public static void prepare() {
        okhttp3.internal.platform.Platform.get();
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vmName);
        }
    }
}
