/*
 * Takes a new reader from the shelf's account button through the sign in screen to sign up, fills
 * in name, email and password, and waits for sign up to finish. The result is checked in three
 * places: the server's reader record, the shared Reader's session and email, and the shelf's
 * account name. After that, the shelf is expected to open the profile.
 */
package com.zenvalin.magazine.accounts;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.ProfileActivity;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.activities.SigninActivity;
import com.zenvalin.magazine.activities.SignupActivity;
import com.zenvalin.magazine.models.Reader;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SignupTest extends AppTestCase {

    // Job 16: sign up from the sign in screen; a confirmed-domain reader is created and signed in.
    @Test
    public void signupCreatesAndSignsInAConfirmedReader() throws Exception {
        // The address is unique each run, and this domain makes the new account confirmed, which
        // the record check below relies on.
        String email = Screens.uniqueEmail("confirmed.example");
        ShelfActivity shelf = openShelf();
        Screens.click(shelf, R.id.button_account);
        SigninActivity signin = next(shelf, SigninActivity.class);
        Screens.click(signin, R.id.button_signup);
        SignupActivity signup = next(signin, SignupActivity.class);

        Screens.type(signup, R.id.input_name, "Nina New");
        Screens.type(signup, R.id.input_email, email);
        Screens.type(signup, R.id.input_password, Screens.PASSWORD);
        Screens.click(signup, R.id.button_signup);
        Screens.awaitFinish(signup);

        // The record is found by email, ignoring case, in the server's debug state. If no such
        // reader exists it is null, and the getString call below fails.
        JSONObject created = Screens.publisherReader(email);
        assertEquals("Nina New", created.getString("name"));
        assertTrue(created.getBoolean("email_confirmed"));
        assertTrue(Reader.getInstance().isUserSession());
        assertEquals(email, Reader.getInstance().email);
        assertEquals("Nina New", Screens.text(shelf, R.id.account_name));
        next(shelf, ProfileActivity.class);
    }
}
