/*
 * Signs a reader in with an email and password, either typed or supplied as JSON in the launching
 * intent, then routes to the next screen. onCreate reads the intent flags, may start a login at
 * once from parameterLogin, and hides the signup or social-login sections according to the app
 * bundle. A button login checks the input and connectivity, shows the progress bar and calls
 * NetworkManager.userSignIn. The response is stored in the Reader singleton. If a session results,
 * the activity posts UserSessionChangedEvent, finishes and asks ShelfActivity or IssueActivity to
 * continue; failures show the server's error text or a generic message.
 */
package com.zenvalin.magazine.activities;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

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

public class SigninActivity extends BasePopupActivity {

    private static final String TAG = "SigninActivity";
    private static final int RC_SIGN_IN = 9001;
    /**
     * Length passed to ValidationManager.isValidLength for the password check.
     */
    private static final int MINIMUM_PASSWORD_LENGTH = 6;
    private String email, name, password;
    /**
     * Intent extras defaulting to false; they decide where a successful login leads and whether
     * the login data comes from the intent.
     */
    private boolean isRedeemCode, isAccessFromURL, isAccessFromIssue;
    private Bundle bundle;
    private JSONObject parameterLogin;

    @BindView(R.id.input_email)
    EditText mEmail;

    @BindView(R.id.input_password)
    EditText mPassword;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    @BindView(R.id.layout_signup)
    LinearLayout mLayoutSignup;

    @BindView(R.id.layout_social_login)
    LinearLayout mLayoutSocialLogin;

    @Nullable
    @BindView(R.id.layout_container)
    RelativeLayout mLayoutContainer;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        ButterKnife.bind(this);

        Intent i = getIntent();
        isRedeemCode = i.getBooleanExtra("isRedeemCode", false);
        isAccessFromURL = i.getBooleanExtra("isAccessFromURL", false);
        isAccessFromIssue = i.getBooleanExtra("isAccessFromIssue", false);

        // This path logs in straight from the JSON extra, without validate or the connectivity
        // check; a parse error only prints a stack trace.
        if (isAccessFromURL || isAccessFromIssue) {
            try {
                parameterLogin = new JSONObject(i.getStringExtra("parameterLogin"));
                showData(parameterLogin);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        bundle = ApplicationManager.getInstance().getBundle();
        if (!bundle.getIsShowSignup()) {
            mLayoutSignup.setVisibility(View.GONE);
        }

        if (!bundle.isShowSocialLogin()) {
            // INVISIBLE keeps the social section's space in the layout, unlike the GONE used for
            // signup.
            mLayoutSocialLogin.setVisibility(View.INVISIBLE);
        }
        setupAction();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Optional
    @OnClick(R.id.button_close)
    public void closeButtonPressed(View view) {
        finish();
    }

    @OnClick(R.id.button_login)
    public void loginButtonPressed(View view) {
        // The && short-circuits, so connectivity is checked only after both fields pass
        // validation.
        if (validate() && checkInternetConnection())
            login(new NetworkManager.LoginParameters(mEmail.getText().toString(), mPassword.getText().toString()));
    }

    @OnClick(R.id.button_forget_password)
    public void forgotButtonPressed(View view) {
        // Finishing first removes sign-in from the back stack before the next screen opens.
        finish();
        Intent intent = new Intent(SigninActivity.this, ForgotPasswordActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.button_signup)
    public void signupButtonPressed(View view) {
        finish();
        Intent intent = new Intent(SigninActivity.this, SignupActivity.class);
        // The redeem flag is forwarded so signup keeps the same intent.
        intent.putExtra("isRedeemCode", isRedeemCode);
        startActivity(intent);
    }

    private void setupAction() {
        // On tablets, a tap on the container closes the popup with a fade.
        if (AppConfiguration.getDeviceType().equals("tablet") && mLayoutContainer != null) {
            mLayoutContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out_fast);
                }
            });
        }
    }

    private void login(NetworkManager.LoginParameters parameters) {
        mProgressBar.setVisibility(View.VISIBLE);
        NetworkManager.getInstance().userSignIn(parameters, new NetworkManager.NetworkManagerCallback() {
            @Override
            public void onNetworkManagerResponse(JSONObject response) {
                mProgressBar.setVisibility(View.INVISIBLE);
                // The response and typed password are stored before the session check, so the
                // check sees the new reader data.
                saveToLocal(response);
                if (Reader.getInstance().isUserSession()) {
                    EventBus.getDefault().post(new UserSessionChangedEvent());
                    finish();
                    // Priority: redeem code first, then the issue screen's profile, else the
                    // shelf's profile.
                    if (isRedeemCode)
                        ShelfActivity.instance.redeemCode();
                    else if (isAccessFromIssue)
                        IssueActivity.instance.openProfileActivity();
                    else
                        ShelfActivity.instance.openProfileActivity();
                } else {
                    // No session despite a response: ViewInfoFragment is added into
                    // placeholder_info instead.
                    showViewInfo();
                }
            }

            @Override
            public void onNetworkManagerFailure(Throwable throwable) {
                Log.e(TAG, "ApiRequestError = " + throwable.toString());
                LogManager.getInstance().addLog("warning", TAG + " - ApiRequestError = " + throwable.getLocalizedMessage());
                mProgressBar.setVisibility(View.INVISIBLE);
                try {
                    // The error is expected as JSON with an "error" key in the throwable message;
                    // a null message becomes "null", which fails to parse and leads to the generic
                    // toast.
                    JSONObject object = new JSONObject(String.valueOf(throwable.getMessage()));
                    final String error = object.getString("error");
                    showToast(error, Toast.LENGTH_SHORT);
                    // Only this exact server text clears the password field and puts focus back on
                    // it.
                    if (error.equals("Invalid password")) {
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

    private void showData(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                // Both keys are required; a missing key throws JSONException, and no login
                // happens.
                mEmail.setText(jsonObject.getString("email"));
                mPassword.setText(jsonObject.getString("password"));
                login(new NetworkManager.LoginParameters(mEmail.getText().toString(), mPassword.getText().toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean validate() {
        // The email is checked before the password, so the first failing field decides the single
        // message shown.
        boolean valid = false;
        String msg = null;
        if (!ValidationManager.isValidEmail(mEmail.getText().toString())) {
            msg = MessageManager.messageCheckField("Email");
        } else if (!ValidationManager.isValidLength(mPassword.getText().toString(), MINIMUM_PASSWORD_LENGTH)) {
            msg = MessageManager.messageCheckField("Password");
        } else {
            valid = true;
        }
        if (!valid) showToast(msg, Toast.LENGTH_SHORT);
        return valid;
    }

    private void clearFields() {
        mEmail.setText(null);
        mPassword.setText(null);
    }

    private void clearFieldsFocus() {
        mEmail.clearFocus();
        mPassword.clearFocus();
    }


    private void saveToLocal(JSONObject jsonObject) {
        // Both values go onto the shared Reader instance that the rest of the app reads.
        Reader.getInstance().setReaderData(jsonObject);
        Reader.getInstance().password = mPassword.getText().toString();
    }

    private void showViewInfo() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Added, not replaced, into placeholder_info on top of the sign-in form.
        transaction.add(R.id.placeholder_info, new ViewInfoFragment());
        transaction.commit();
    }
}
