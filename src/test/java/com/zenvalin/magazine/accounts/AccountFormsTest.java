/*
 * Account forms are driven the way a reader would use them: typing into fields and clicking
 * buttons through Screens. Each test then checks the toast, the form's fields and what the
 * publisher recorded (its mails and readers). refused checks validation failures, which must also
 * leave the progress bar hidden; reported checks network failures, where the toast alone is
 * checked. The last test swaps the API with fakeRequests, and AppTestCase puts the real API back
 * after each test.
 */
package com.zenvalin.magazine.accounts;

import android.app.Activity;
import android.content.Intent;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.ConfirmRegisterActivity;
import com.zenvalin.magazine.activities.ForgotPasswordActivity;
import com.zenvalin.magazine.activities.ProfileActivity;
import com.zenvalin.magazine.activities.RedeemActivity;
import com.zenvalin.magazine.activities.SigninActivity;
import com.zenvalin.magazine.activities.SignupActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.SocketTimeoutException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class AccountFormsTest extends AppTestCase {

    // Job 18: forgot password from the sign in screen; the publisher mails the reader.
    @Test
    public void forgotPasswordMailsTheReader() throws Exception {
        // A unique address keeps this run's reader apart from readers signed up before, so the
        // reset request is made for a reader that exists.
        String email = Screens.uniqueEmail("confirmed.example");
        Screens.signUp("Fern Forgot", email);
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
        Screens.click(signin, R.id.button_forget_password);
        ForgotPasswordActivity forgot = next(signin, ForgotPasswordActivity.class);
        Screens.type(forgot, R.id.input_email, email);
        Screens.click(forgot, R.id.button_open);
        Screens.awaitToast(app.getString(R.string.FORGOT_PASSWORD_MESSAGE));
        // The empty email field is the check that the form took the success path.
        assertEquals("", Screens.text(forgot, R.id.input_email));
        JSONArray mails = Screens.mailsTo(email);
        assertEquals(1, mails.length());
        // The single mail sent to the address must be the reset mail, checked by its subject.
        assertEquals("Reset your password", mails.getJSONObject(0).getString("subject"));
    }

    // ValidationManager's rules through the forms: an empty, invalid or short field shows
    // MessageManager's message for it, and nothing is sent.
    @Test
    public void invalidFieldsAreRefusedBeforeAnyRequest() throws Exception {
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
        // Each step fixes one field, so the message names the next one that fails: an empty email,
        // then "reader@example", then a valid email with a five-character password.
        refused(signin, R.id.button_login, "Please check the Email field.");
        Screens.type(signin, R.id.input_email, "reader@example");
        refused(signin, R.id.button_login, "Please check the Email field.");
        Screens.type(signin, R.id.input_email, "reader@example.com");
        Screens.type(signin, R.id.input_password, "12345");
        refused(signin, R.id.button_login, "Please check the Password field.");

        String email = Screens.uniqueEmail("confirmed.example");
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // A one-character name is refused while the email and password pass. The name is then
        // corrected, so only the short password is left to be refused.
        Screens.type(signup, R.id.input_name, "N");
        Screens.type(signup, R.id.input_email, email);
        Screens.type(signup, R.id.input_password, Screens.PASSWORD);
        refused(signup, R.id.button_signup, "Please check the Name field.");
        Screens.type(signup, R.id.input_name, "Nina");
        Screens.type(signup, R.id.input_password, "short");
        refused(signup, R.id.button_signup, "Please check the Password field.");
        // No reader exists for the address, which shows that neither refused sign up reached the
        // publisher.
        assertNull(Screens.publisherReader(email));

        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        Screens.type(forgot, R.id.input_email, "reader@");
        refused(forgot, R.id.button_open, "Please check the Email field.");

        RedeemActivity redeem = Robolectric.buildActivity(RedeemActivity.class).setup().get();
        Screens.type(redeem, R.id.input_redeem_code, "CODE");
        refused(redeem, R.id.button_redeem, "Please check the Redeem Code field.");
    }

    // A request that fails without the publisher's {"error"} answer, as a timeout or a lost
    // connection does (its message may be missing), is reported on the profile, forgot password
    // and confirm forms.
    @Test
    public void failuresWithoutAnErrorAnswerAreReported() throws Exception {
        String failed = app.getString(R.string.REQUEST_FAILED_MESSAGE);
        // With faked requests, enqueue calls the failure callback at once, so the toast is already
        // shown when the click returns and no waiting is needed.
        fakeRequests(new SocketTimeoutException("timeout"));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Screens.type(profile, R.id.input_email, "reader@example.com");
        Screens.type(profile, R.id.input_password, Screens.PASSWORD);
        reported(profile, R.id.button_save, failed);

        // A message-less IOException covers a failure that carries no message. Faking again keeps
        // the real API saved the first time, since fakeRequests saves it only when none is saved
        // yet.
        fakeRequests(new IOException());
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        Screens.type(forgot, R.id.input_email, "reader@example.com");
        reported(forgot, R.id.button_open, failed);
        // The confirm form gets its email and password as intent extras; its button must fail in
        // the same way.
        Intent intent = new Intent(app, ConfirmRegisterActivity.class).putExtra("email", "reader@example.com").putExtra("password", Screens.PASSWORD);
        reported(Robolectric.buildActivity(ConfirmRegisterActivity.class, intent).setup().get(), R.id.button_confirm, failed);
    }

    /**
     * Counting toasts before and after keeps an earlier toast from passing the check: exactly one
     * new toast, with the given text, must appear.
     */
    private static void reported(Activity form, int button, String message) {
        int toasts = ShadowToast.shownToastCount();
        Screens.click(form, button);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Same toast count check as reported, plus the progress bar must stay hidden, which shows the
     * form stopped before showing request progress.
     */
    private static void refused(Activity form, int button, String message) {
        int toasts = ShadowToast.shownToastCount();
        Screens.click(form, button);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(Screens.shown(form, R.id.progress_bar));
    }
}
