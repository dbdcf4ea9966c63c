/*
 * A new reader is walked from the shelf's account button through sign up to the confirm screen,
 * which is then confirmed twice. Before the mailed link is opened, the screen stays open showing
 * its info fragment and there is no session. After the link is requested, the screen finishes and
 * the reader is signed in. Each wait ends on a signal from the app, such as finishing or a visible
 * fragment, and not after a fixed delay.
 */
package com.zenvalin.magazine.accounts;

import android.support.v4.app.Fragment;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.ConfirmRegisterActivity;
import com.zenvalin.magazine.activities.ProfileActivity;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.activities.SigninActivity;
import com.zenvalin.magazine.activities.SignupActivity;
import com.zenvalin.magazine.fragments.ViewInfoFragment;
import com.zenvalin.magazine.models.Reader;

import org.json.JSONArray;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ConfirmRegisterTest extends AppTestCase {

    // Job 17: an unconfirmed sign up goes to the confirm screen; confirming before the mailed link
    // is opened shows the info placeholder, after it signs the reader in.
    @Test
    public void confirmSignsInOnceTheMailedLinkIsOpened() throws Exception {
        String email = Screens.uniqueEmail("example.org");
        ShelfActivity shelf = openShelf();
        Screens.click(shelf, R.id.button_account);
        SigninActivity signin = next(shelf, SigninActivity.class);
        Screens.click(signin, R.id.button_signup);
        SignupActivity signup = next(signin, SignupActivity.class);
        Screens.type(signup, R.id.input_name, "Una Unconfirmed");
        Screens.type(signup, R.id.input_email, email);
        Screens.type(signup, R.id.input_password, Screens.PASSWORD);
        Screens.click(signup, R.id.button_signup);
        // Sign up finishes itself before the confirm screen is built; next builds that screen from
        // the intent sign up left.
        Screens.awaitFinish(signup);

        ConfirmRegisterActivity confirm = next(signup, ConfirmRegisterActivity.class);
        assertEquals("Una Unconfirmed", Screens.text(confirm, R.id.label_name));
        assertEquals(email, Screens.text(confirm, R.id.label_email));
        assertFalse(Reader.getInstance().isUserSession());

        Screens.click(confirm, R.id.button_confirm);
        final ConfirmRegisterActivity screen = confirm;
        await("the info placeholder", new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends only when the placeholder holds a ViewInfoFragment that is
                // visible, not just one that is attached.
                Fragment info = screen.getSupportFragmentManager().findFragmentById(R.id.placeholder_info);
                return info instanceof ViewInfoFragment && info.isVisible();
            }
        });
        assertFalse(confirm.isFinishing());
        assertFalse(Reader.getInstance().isUserSession());

        // The reader opens the link of the mail the publisher sent.
        JSONArray mails = Screens.mailsTo(email);
        assertEquals(1, mails.length());
        // The mail's link is cut down to its path and query before being passed to the publisher
        // call.
        Screens.publisher(mails.getJSONObject(0).getString("link").replace("https://www.publisher.example", ""));

        Screens.click(confirm, R.id.button_confirm);
        Screens.awaitFinish(confirm);
        assertTrue(Reader.getInstance().isUserSession());
        // The session holds without a stored password.
        assertFalse(Screens.passwordStored());
        assertEquals("Una Unconfirmed", Screens.text(shelf, R.id.account_name));
        // The shelf's account name shows the reader, and next fails unless the shelf's next
        // started activity is the profile.
        next(shelf, ProfileActivity.class);
    }
}
