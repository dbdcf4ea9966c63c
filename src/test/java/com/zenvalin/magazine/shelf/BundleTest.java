/*
 * Checks two things about the app's bundle. The first is how intColor turns colour strings into
 * ints. The second is how downloadBundle falls back to the cached file or the packaged bundle. The
 * download test records each listener callback in a list, in order. It polls that list with
 * awaitHeard where the download finishes later. Where the call returns only after the listener has
 * run, it reads the list directly.
 */
package com.zenvalin.magazine.shelf;

import android.graphics.Color;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.models.Bundle;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class BundleTest extends AppTestCase {

    // The bundle's colours: #hex, rgba with a fractional alpha, anything else white, unreadable
    // ones too; "transparent" only for the cell background.
    @Test
    public void colourParsing() {
        Bundle bundle = app.getBundle();
        assertEquals(Color.parseColor("#1F3A5F"), bundle.intColor("#1F3A5F"));
        // The alpha is scaled to 255 and truncated: 0.5 * 255 = 127.5 gives 127, not 128.
        assertEquals(Color.argb(127, 255, 0, 0), bundle.intColor("rgba(255, 0, 0, 0.5)"));
        // The prefix is matched without regard to case, and missing spaces are accepted; an alpha
        // of 1 gives 255.
        assertEquals(Color.argb(255, 0, 0, 255), bundle.intColor("RGBA(0,0,255,1)"));
        // rgb without alpha, a colour name, three-digit hex and rgba with only three parts all
        // fall back to opaque white.
        assertEquals(Color.WHITE, bundle.intColor("rgb(1, 2, 3)"));
        assertEquals(Color.WHITE, bundle.intColor("red"));
        assertEquals(Color.WHITE, bundle.intColor("#abc"));
        assertEquals(Color.WHITE, bundle.intColor("rgba(1, 2, 3)"));
        bundle.setAppIssueCellBackgroundColor("transparent");
        // "transparent" gives white with zero alpha, 0x00FFFFFF, rather than the white fallback.
        assertEquals(0x00FFFFFF, bundle.getAppIssueCellBackgroundColor());
        bundle.setAppIssueCellBackgroundColor("rgba(255, 255, 255, 0.9)");
        // 0.9 * 255 = 229.5, truncated to 229.
        assertEquals(Color.argb(229, 255, 255, 255), bundle.getAppIssueCellBackgroundColor());
    }

    // A failed download falls back to the cached bundle (marked as an error) or reports the
    // failure; offline the cache is used, else the packaged bundle.
    @Test
    public void downloadFallbacks() throws Exception {
        final Bundle bundle = app.getBundle();
        final List<String> heard = new ArrayList<>();
        bundle.setBundleUpdatedListener(new Bundle.onBundleUpdatedListener() {
            public void onBundlePropertiesUpdated(JSONObject properties) {
            }

            public void onBundleDownloaded() {
                heard.add("downloaded");
            }

            public void onBundleDownloadFailed(Throwable throwable) {
                heard.add("failed");
            }
        });
        File cache = bundle.getCachedFile();
        // The cached bundle holds only this one property, so the nav colour shows whether the
        // cache was used.
        Files.write(cache.toPath(), "{\"properties\": {\"app_nav_background_color\": \"#112233\"}}".getBytes(StandardCharsets.UTF_8));

        bundle.downloadBundle("00000"); // an unknown pin: the server answers 404
        awaitHeard(heard, 1);
        assertEquals("downloaded", heard.get(0));
        // The listener still hears "downloaded" on a fallback to the cache; only
        // ERROR_DOWNLOAD_STATUS, here 1, tells it apart from a real download.
        assertEquals(1, bundle.ERROR_DOWNLOAD_STATUS);
        assertEquals(Color.parseColor("#112233"), bundle.getAppNavBackgroundColor());

        cache.delete();
        // With the cache deleted a failed download has nothing to fall back on, so the listener
        // hears "failed".
        bundle.downloadBundle("00000");
        awaitHeard(heard, 2);
        assertEquals("failed", heard.get(1));

        // Offline, the list is read right after the call without awaiting, so this path calls the
        // listener before downloadBundle returns; with no cache the packaged colour and status 0
        // apply.
        app.setHasInternetConnection(false);
        bundle.downloadBundle();
        assertEquals("downloaded", heard.get(2));
        assertEquals(0, bundle.ERROR_DOWNLOAD_STATUS);
        assertEquals(Color.parseColor("#1F3A5F"), bundle.getAppNavBackgroundColor());

        // A cache written while still offline takes precedence over the packaged bundle.
        Files.write(cache.toPath(), "{\"properties\": {\"app_nav_background_color\": \"#445566\"}}".getBytes(StandardCharsets.UTF_8));
        bundle.downloadBundle();
        assertEquals("downloaded", heard.get(3));
        assertEquals(Color.parseColor("#445566"), bundle.getAppNavBackgroundColor());
        assertEquals(4, heard.size()); // each failed download was tried once
    }

    /**
     * Polls until at least count callbacks are recorded; ">=" keeps extra callbacks from stalling
     * the wait.
     */
    private static void awaitHeard(final List<String> heard, final int count) throws Exception {
        await("the bundle listener", new Callable<Boolean>() {
            public Boolean call() {
                return heard.size() >= count;
            }
        });
    }
}
