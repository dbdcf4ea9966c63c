/*
 * Walks a reader through sign up, sign in from the shelf, the profile screen and sign out. The
 * reader is created through the API, then signed in on the sign in screen so the shared Reader
 * holds a token. That token renames the reader on the server before the profile opens, so the
 * profile can show the new name only by loading it. A save is then checked on the server record,
 * in the Reader, in the stored preferences and on the shelf. Finally, the sign out dialog must end
 * the session both in memory and in storage.
 */
package com.zenvalin.magazine.accounts;

import android.app.AlertDialog;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.ProfileActivity;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.activities.SigninActivity;
import com.zenvalin.magazine.managers.NetworkManager;
import com.zenvalin.magazine.models.Reader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestCase {

    // Job 19: the profile shows what the publisher holds, saves name and newsletter through the
    // API, and the drawer's button signs the reader out after asking by name.
    @Test
    public void profileLoadsAndSavesThenTheReaderSignsOut() throws Exception {
        // A fresh address each run keeps the sign up from colliding with a reader left by an
        // earlier test, and this domain makes the account confirmed at once.
        String email = Screens.uniqueEmail("confirmed.example");
        Screens.signUp("Pat Profile", email);
        ShelfActivity shelf = openShelf();
        Screens.click(shelf, R.id.button_account);
        SigninActivity signin = next(shelf, SigninActivity.class);
        Screens.type(signin, R.id.input_email, email);
        Screens.type(signin, R.id.input_password, Screens.PASSWORD);
        Screens.click(signin, R.id.button_login);
        Screens.awaitFinish(signin);

        // Renamed elsewhere meanwhile: the profile screen loads the publisher's record.
        Reader reader = Reader.getInstance();
        Screens.Answer renamed = new Screens.Answer();
        // Waiting on this answer before opening the profile makes sure the rename is already on
        // the server when the profile screen loads.
        NetworkManager.getInstance().userUpdate(new NetworkManager.ProfileParameters(reader.token, "Pat Elsewhere", email, "", true), renamed);
        renamed.await();
        final ProfileActivity profile = next(shelf, ProfileActivity.class);
        // The profile's load is asynchronous, so the name field shows the renamed value only once
        // the answer has arrived.
        await("the loaded profile", new Callable<Boolean>() {
            public Boolean call() {
                return Screens.text(profile, R.id.input_fullname).equals("Pat Elsewhere");
            }
        });
        assertEquals(email, Screens.text(profile, R.id.input_email));

        Screens.click(profile, R.id.button_edit_fullname);
        Screens.type(profile, R.id.input_fullname, "Pat Updated");
        // The rename above set the newsletter to true, so this tap turns it off and the save below
        // should store false.
        Screens.click(profile, R.id.switch_newsletter);
        Screens.click(profile, R.id.button_save);
        Screens.awaitFinish(profile);
        JSONObject saved = Screens.publisherReader(email);
        assertEquals("Pat Updated", saved.getString("name"));
        assertFalse(saved.getBoolean("newsletter"));
        assertEquals("Pat Updated", reader.fullname);
        // Saving the profile must not leave the sign in password in the app's preferences.
        assertFalse(Screens.passwordStored());
        assertFalse(reader.isSubscribeNewsletter);
        assertEquals("Pat Updated", Screens.text(shelf, R.id.account_name));

        Screens.click(shelf, R.id.button_account);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pat Updated, do you want to sign out?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the looper so the sign out started by the dialog button reaches the Reader and the
        // shelf's drawer before the checks.
        idle();
        assertFalse(reader.isUserSession());
        // A new Reader is read back from the device, so this shows the stored session was cleared
        // as well as the shared instance.
        assertFalse(new Reader().isUserSession());
        assertEquals(app.getString(R.string.SIDE_MENU_SIGN_IN), Screens.text(shelf, R.id.button_account));
        assertTrue(Screens.text(shelf, R.id.account_name).isEmpty());
    }
}
