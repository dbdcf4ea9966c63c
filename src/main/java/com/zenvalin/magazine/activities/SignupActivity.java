/*
 * Runs the sign-up screen: it checks the name, email and password fields, sends a sign-up request,
 * and then either signs the new user in at once or hands over to a confirmation screen. When the
 * response's confirmed flag is true, login() signs in with the same email and password. On a live
 * session it posts a session-changed event and asks ShelfActivity to redeem a code or open the
 * profile. A false or missing flag stores the response in Reader, clears the form and opens
 * ConfirmRegisterActivity. On network failure the screen shows the server's error text when the
 * failure message parses as JSON with an error key, and a generic message otherwise.
 */
package com.zenvalin.magazine.activities;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.fragments.ViewInfoFragment;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.LogManager;
import com.zenvalin.magazine.managers.MessageManager;
import com.zenvalin.magazine.managers.NetworkManager;
import com.zenvalin.magazine.managers.ValidationManager;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.models.Reader;
import com.zenvalin.magazine.utils.events.UserSessionChangedEvent;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends BasePopupActivity {

    private final static String TAG = "SignupActivity";

    /**
     * Passwords shorter than six characters fail validate(); names need at least two characters.
     */
    private final static int MINIMUM_PASSWORD_LENGTH = 6;
    /**
     * name, email and password are captured from the fields when sign-up starts, so login() and
     * showConfirmation() still have them after clearFields() empties the inputs.
     */
    private String name;
    private String email;
    private String password;
    /**
     * Read from the launching intent. It is passed on to ConfirmRegisterActivity, and after a
     * direct sign-in it decides between redeeming a code and opening the profile.
     */
    private boolean isRedeemCode;
    private Bundle bundle;

    /**
     * May be absent from the layout; setupAction() checks it for null before use.
     */
    @Nullable
    @BindView(R.id.layout_container) RelativeLayout mLayoutContainer;
    @BindView(R.id.input_name) EditText mName;
    @BindView(R.id.input_email) EditText mEmail;
    @BindView(R.id.input_password) EditText mPassword;
    @BindView(R.id.progress_bar) ProgressBar mProgressBar;
    @BindView(R.id.text_message) TextView mTextMessage;

    /**
     * Field labels handed to MessageManager to build the validation toast.
     */
    @BindString(R.string.SIGNUP_NAME) String sName;
    @BindString(R.string.SIGNUP_EMAIL) String sEmail;
    @BindString(R.string.SIGNUP_PASSWORD) String sPassword;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        ButterKnife.bind(this);
        // Defaults to false when the launching intent carries no such extra.
        isRedeemCode = getIntent().getBooleanExtra("isRedeemCode", false);
        setup();
        setupAction();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick(R.id.button_close) @Optional
    public void closeButtonPressed(View v) {
        finish();
    }

    @OnClick(R.id.button_signup)
    public void signupButtonPressed(View v) {

        // validate() runs first and shows its own toast on failure, so an invalid form never
        // reaches the connection check.
        if (validate() && checkInternetConnection()) {
            mProgressBar.setVisibility(View.VISIBLE);

            this.name = mName.getText().toString();
            this.email = mEmail.getText().toString();
            this.password = mPassword.getText().toString();

            NetworkManager.SignupParameters signupParameters = new NetworkManager.SignupParameters(name, email, password);
            NetworkManager.getInstance().userSignUp(signupParameters, new NetworkManager.NetworkManagerCallback() {
                @Override
                public void onNetworkManagerResponse(JSONObject jsonObject) {
                    // A response without a confirmed key takes the same path as confirmed false.
                    if (jsonObject.has("confirmed")) {
                        try {
                            if (jsonObject.getBoolean("confirmed")) { // New user automatically confirmed
                                login();
                            } else { // New user requires confirmation
                                mProgressBar.setVisibility(View.INVISIBLE);
                                // Stored before clearFields(), because saveToLocal reads the
                                // password from its field.
                                saveToLocal(jsonObject);
                                clearFields();
                                showConfirmation();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        saveToLocal(jsonObject);
                        clearFields();
                        showConfirmation();
                    }
                }

                @Override
                public void onNetworkManagerFailure(Throwable throwable) {
                    Log.e(TAG, "ApiRequestError = " + throwable.toString());
                    LogManager.getInstance().addLog("warning", "SignupActivity - Signup ApiRequestError = " + throwable.getLocalizedMessage());
                    mProgressBar.setVisibility(View.INVISIBLE);

                    try {
                        // String.valueOf turns a null message into the text "null", which fails to
                        // parse and falls through to the generic message.
                        JSONObject errorJson = new JSONObject(String.valueOf(throwable.getMessage()));
                        String errorMessage = errorJson.getString("error");
                        showToast(errorMessage, Toast.LENGTH_SHORT);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(getString(R.string.REQUEST_FAILED_MESSAGE), Toast.LENGTH_SHORT);
                    }
                }
            });

        }

    }

    @OnClick(R.id.button_login)
    public void signinButtonPressed(View v) {
        // Finishes this screen before starting sign-in, so the two screens replace each other
        // instead of stacking.
        finish();
        startActivity(new Intent(this, SigninActivity.class));
    }

    private void setup() {
        // The bundle's custom sign-up text is shown only when it is non-null and non-empty;
        // otherwise mTextMessage keeps the visibility set by the layout.
        bundle = ApplicationManager.getInstance().getBundle();
        String customSignupText = bundle.getAppCustomSignupText();
        if (customSignupText != null && customSignupText.length() > 0) {
            mTextMessage.setVisibility(View.VISIBLE);
            mTextMessage.setText(customSignupText);
        }

    }

    private void setupAction() {
        // Only on tablets does a tap on the surrounding container close the screen with a fade,
        // and only when that container exists in the layout.
        if (AppConfiguration.getDeviceType().equals("tablet")) {
            if (mLayoutContainer != null) {
                mLayoutContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out_fast);
                    }
                });
            }
        }
    }

    /**
     * Checks name, then email, then password, and stops at the first failure so only one message
     * is shown; for example, a one-letter name reports the name field even when the email is also
     * invalid.
     */
    private boolean validate() {

        boolean valid = false;
        String message = null;

        if (!ValidationManager.isValidLength(mName.getText().toString(), 2)) {
            message = MessageManager.messageCheckField(sName);
        } else if (!ValidationManager.isValidEmail(mEmail.getText().toString())) {
            message = MessageManager.messageCheckField(sEmail);
        } else if (!ValidationManager.isValidLength(mPassword.getText().toString(), MINIMUM_PASSWORD_LENGTH)) {
            message = MessageManager.messageCheckField(sPassword);
        }else{
            valid = true;
        }

        if (!valid) {
            showToast(message, Toast.LENGTH_SHORT);
        }

        return valid;

    }

    private void clearFields() {
        // Setting null text on an EditText empties it.
        mName.setText(null);
        mEmail.setText(null);
        mPassword.setText(null);
    }

    /**
     * Copies the server JSON into the Reader singleton and adds the password from the field, which
     * must still hold text at this point.
     */
    private void saveToLocal(JSONObject jsonObject) {
        Reader.getInstance().setReaderData(jsonObject);
        Reader.getInstance().password = mPassword.getText().toString();
    }

    private void login() {
        // Uses the email and password captured in signupButtonPressed, not the current field
        // contents.
        NetworkManager.LoginParameters loginParameters = new NetworkManager.LoginParameters(email, password);
        NetworkManager.getInstance().userSignIn(loginParameters, new NetworkManager.NetworkManagerCallback() {
            @Override
            public void onNetworkManagerResponse(JSONObject jsonObject) {
                mProgressBar.setVisibility(View.INVISIBLE);
                saveToLocal(jsonObject);

                // When the sign-in response leaves no user session, the info fragment is shown and
                // the screen stays open.
                if (Reader.getInstance().isUserSession()) {
                    EventBus.getDefault().post(new UserSessionChangedEvent());
                    // finish() runs before the call on ShelfActivity, which acts through that
                    // activity's static instance.
                    finish();
                    if (isRedeemCode) {
                        ShelfActivity.instance.redeemCode();
                    } else {
                        ShelfActivity.instance.openProfileActivity();
                    }
                } else {
                    showViewInfo();
                }
            }

            @Override
            public void onNetworkManagerFailure(Throwable throwable) {
                Log.e(TAG, "ApiRequestError = " + throwable.toString());
                LogManager.getInstance().addLog("warning", "SignupActivity - Signin ApiRequestError = " + throwable.getLocalizedMessage());
                mProgressBar.setVisibility(View.INVISIBLE);

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(throwable.getMessage()));
                    String errorMessage = jsonObject.getString("error");
                    showToast(errorMessage, Toast.LENGTH_SHORT);
                    // Only this exact server text clears and refocuses the password field; other
                    // errors leave the form as it is.
                    if (errorMessage.equals("Invalid password")) {
                        mPassword.setText("");
                        mPassword.requestFocus();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.REQUEST_FAILED_MESSAGE), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void showViewInfo() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new ViewInfoFragment();
        // Each call adds a fresh ViewInfoFragment into the placeholder_info container.
        fragmentTransaction.add(R.id.placeholder_info, fragment);
        fragmentTransaction.commit();
    }

    private void showConfirmation() {
        // Passes name, email, password and the redeem flag so the confirmation screen can continue
        // the same flow; the fields still hold the values captured before clearFields().
        finish();
        Intent intent = new Intent(this, ConfirmRegisterActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("email", email);
        intent.putExtra("password", password);
        intent.putExtra("isRedeemCode", isRedeemCode);
        startActivity(intent);
    }

}
