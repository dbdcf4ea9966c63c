/*
 * Checks the pin screen by typing digits into its hidden field one at a time, first a wrong pin
 * and then the right one. After the wrong pin, the test waits for the error label and expects the
 * field and the fourth pin slot to be empty with the screen still open. After the right pin, it
 * waits for the screen to finish and reads the application's bundle, which must carry the tenant's
 * id, token, navigation colour and cache flag.
 */
package com.zenvalin.magazine.accounts;

import android.app.Activity;
import android.graphics.Color;
import android.widget.EditText;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.PinActivity;
import com.zenvalin.magazine.models.Bundle;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PinTest extends AppTestCase {

    // Job 27: a wrong pin shows the error label (no bundle cached yet, so nothing to fall back
    // on); 12345 downloads the tenant bundle and the screen finishes with RESULT_OK.
    @Test
    public void pinDownloadsTheTenantBundle() throws Exception {
        final PinActivity pin = Robolectric.buildActivity(PinActivity.class).setup().get();
        final EditText field = (EditText) pin.findViewById(R.id.tHiddenField);
        typePin(field, "99999");
        await("the error label", new Callable<Boolean>() {
            public Boolean call() {
                return Screens.shown(pin, R.id.tErrorLabel);
            }
        });
        // The wrong pin clears the field and the pin slots, so the next attempt starts from an
        // empty entry.
        assertEquals("", field.getText().toString());
        assertEquals("", Screens.text(pin, R.id.tPin4));
        assertFalse(pin.isFinishing());

        typePin(field, "12345");
        Screens.awaitFinish(pin);
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        Bundle bundle = app.getBundle();
        assertEquals("zenvalin-magazine-hotel-aurora", bundle.getAppId());
        assertEquals("tenant-aurora-7c1e5a90", bundle.getAccessToken());
        // Color.parseColor turns the hex string into a packed ARGB int, so this compares it with
        // the int the bundle holds.
        assertEquals(Color.parseColor("#6A4C93"), bundle.getAppNavBackgroundColor());
        assertTrue(bundle.isCacheAvailable());
    }

    /**
     * Appends each character on its own rather than setting the whole pin at once, so every digit
     * reaches the field's text listeners separately, as keyboard input would.
     */
    private static void typePin(EditText field, String pin) {
        for (char c : pin.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }
}
