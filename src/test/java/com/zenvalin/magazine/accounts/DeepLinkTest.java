/*
 * Drives the shelf screen with view intents that carry app links and checks which screen each link
 * starts. Each link builds a fresh shelf through the link helper, and the test then reads what
 * that shelf started. For the sign in link, the test waits for the sign in screen to finish on its
 * own. It then checks the shared reader session and the shelf's account name before expecting the
 * profile screen.
 */
package com.zenvalin.magazine.accounts;

import android.content.Intent;
import android.net.Uri;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.ProfileActivity;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.activities.SigninActivity;
import com.zenvalin.magazine.activities.SubscribeActivity;
import com.zenvalin.magazine.models.Reader;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeepLinkTest extends AppTestCase {

    // Job 30: magazine://subscribe opens the subscribe screen; magazine://auth/<email>/<password>
    // opens the sign in screen, which signs the reader in by itself.
    @Test
    public void linksOpenSubscribeAndSignIn() throws Exception {
        ShelfActivity shelf = link("magazine://subscribe");
        // getNextStartedActivity takes the intent off the shelf's list, so the subscribe link has
        // already started the subscribe screen with no tap.
        assertEquals(SubscribeActivity.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());

        ShelfActivity linked = link("magazine://auth/reader@example.com/" + Screens.PASSWORD);
        SigninActivity signin = next(linked, SigninActivity.class);
        assertEquals("reader@example.com", Screens.text(signin, R.id.input_email));
        // No login tap happens here, so the screen finishing by itself shows that the email and
        // password in the link were enough.
        Screens.awaitFinish(signin);
        assertTrue(Reader.getInstance().isUserSession());
        assertEquals("Rita Reader", Screens.text(linked, R.id.account_name));
        // With the session open, the profile screen is the one expected next from the shelf.
        next(linked, ProfileActivity.class);
    }

    private static ShelfActivity link(String url) {
        // setup() runs create, start and resume, so the shelf handles the link's intent while it
        // comes up.
        return Robolectric.buildActivity(ShelfActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
    }
}
