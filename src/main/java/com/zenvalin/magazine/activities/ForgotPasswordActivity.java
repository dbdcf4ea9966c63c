/*
 * Asks for an email address and requests a password reset for it. The send button checks the
 * address and the connection, shows the progress bar and calls NetworkManager.userForgotPassword.
 * The callback hides the bar and reports the outcome in a toast, and clears the field only on
 * success. On tablets, a tap on the surrounding container closes the screen with a fade.
 */
package com.zenvalin.magazine.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.managers.LogManager;
import com.zenvalin.magazine.managers.MessageManager;
import com.zenvalin.magazine.managers.NetworkManager;
import com.zenvalin.magazine.managers.ValidationManager;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends BasePopupActivity {
    private static final String TAG = "ForgotPasswordActivity";

    /**
     * Toast text shown after a successful request.
     */
    @BindString(R.string.FORGOT_PASSWORD_MESSAGE) String sForgotPasswordMessage;

    @BindView(R.id.input_email) EditText mEmail;
    @BindView(R.id.progress_bar) ProgressBar mProgressBar;

    /**
     * Nullable because the layout may lack this container; setupAction checks it before use.
     */
    @Nullable
    @BindView(R.id.layout_container) RelativeLayout mLayoutContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        ButterKnife.bind(this);

        setupAction();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Optional
    @OnClick(R.id.button_back)
    public void backButtonPressed(View view) {
        finish();
    }

    @OnClick(R.id.button_open)
    public void forgotButtonPressed(View view) {
        // Validation runs first and shows its own toast; because of the short-circuit ||, the
        // connection check is skipped when the address is invalid.
        if (!validate() || !checkInternetConnection())
            return;

        // Stays visible until one of the two callbacks hides it.
        mProgressBar.setVisibility(View.VISIBLE);

        NetworkManager.ForgotPasswordParameters parameters = new NetworkManager.ForgotPasswordParameters(mEmail.getText().toString());
        NetworkManager.getInstance().userForgotPassword(parameters, new NetworkManager.NetworkManagerCallback() {
            @Override
            public void onNetworkManagerResponse(JSONObject jsonObject) {
                // The response body is not read; any successful response shows the same fixed
                // message.
                mProgressBar.setVisibility(View.INVISIBLE);
                clearFields();
                showToast(sForgotPasswordMessage, Toast.LENGTH_LONG);
            }

            @Override
            public void onNetworkManagerFailure(Throwable t) {
                Log.e(TAG, "ApiRequestError = " + t.toString());
                LogManager.getInstance().addLog("warning", TAG + " - ApiRequestError = " + t.getLocalizedMessage());
                mProgressBar.setVisibility(View.INVISIBLE);

                // The failure message is parsed as JSON with an "error" key. A message that is
                // missing or not such JSON, as after a timeout, shows the general failure text.
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(t.getMessage()));
                    String message = jsonObject.getString("error");
                    showToast(message, Toast.LENGTH_SHORT);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.REQUEST_FAILED_MESSAGE), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void setupAction() {
        // Only tablet layouts close on a tap outside the form.
        if (AppConfiguration.getDeviceType().equals("tablet")) {
            if (mLayoutContainer != null) {
                mLayoutContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out_fast);
                    }
                });
            }
        }
    }

    /**
     * Only the email is checked. errorMessage is set in the same branch that clears validate, so
     * the toast never gets a null message.
     */
    private boolean validate() {
        String errorMessage = null;
        boolean validate = true;

        // Check email
        if (!ValidationManager.isValidEmail(mEmail.getText().toString())) {
            validate = false;
            errorMessage = MessageManager.messageCheckField("Email");
        }

        if (!validate) {
            showToast(errorMessage, Toast.LENGTH_SHORT);
        }

        return validate;
    }

    private void clearFields() {
        // Null empties the field after a successful request.
        mEmail.setText(null);
    }
}
