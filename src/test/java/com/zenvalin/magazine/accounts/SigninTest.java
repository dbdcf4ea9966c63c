package com.zenvalin.magazine.accounts;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.ProfileActivity;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.activities.SigninActivity;
import com.zenvalin.magazine.models.Reader;
import com.zenvalin.magazine.views.IssueCellView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SigninTest extends AppTestCase {

    // Jobs 12 and 15: a signed-out reader taps Unlock on the register issue, the sign in screen
    // opens; a wrong password is refused, the right one signs in and opens the profile.
    @Test
    public void unlockingARegisterIssueSignsTheReaderIn() throws Exception {
        ShelfActivity shelf = openShelf();
        IssueCellView winter = Screens.cell(shelf, "winter-2024");
        assertEquals(app.getString(R.string.ACTION_UNLOCK_TEXT), winter.mActionButton.getText().toString());
        winter.mActionButton.performClick();
        SigninActivity signin = next(shelf, SigninActivity.class);

        Screens.type(signin, R.id.input_email, "reader@example.com");
        Screens.type(signin, R.id.input_password, "wrong-password");
        Screens.click(signin, R.id.button_login);
        Screens.awaitToast("Invalid password");
        assertEquals("", Screens.text(signin, R.id.input_password));
        assertFalse(Reader.getInstance().isUserSession());

        Screens.type(signin, R.id.input_password, Screens.PASSWORD);
        Screens.click(signin, R.id.button_login);
        Screens.awaitFinish(signin);
        assertTrue(Reader.getInstance().isUserSession());
        assertEquals("Rita Reader", Screens.text(shelf, R.id.account_name));
        assertEquals(app.getString(R.string.SIDE_MENU_MY_ACCOUNT), Screens.text(shelf, R.id.button_account));
        next(shelf, ProfileActivity.class);
        // The session is stored: the reader read back from the device is signed in. The password
        // is not stored.
        assertTrue(new Reader().isUserSession());
        assertFalse(Screens.passwordStored());
    }
}
