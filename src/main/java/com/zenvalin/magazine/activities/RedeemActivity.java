/*
 * Takes a redeem code from the reader and submits it for the signed-in account. A press on the
 * redeem button checks the code length and the connection, shows the progress bar and calls
 * NetworkManager.userRedeem with the cached Reader's email and token. On success the shelf is
 * refreshed through ShelfActivity.instance and the popup closes. On failure the server's "error"
 * text is shown as a toast, or a generic message when that text cannot be read.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.managers.LogManager;
import com.zenvalin.magazine.managers.MessageManager;
import com.zenvalin.magazine.managers.NetworkManager;
import com.zenvalin.magazine.managers.ValidationManager;
import com.zenvalin.magazine.models.Reader;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemActivity extends BasePopupActivity {

    private static final String TAG = "RedeemActivity";

    // - UI Members
    @Nullable @BindView(R.id.layout_container) RelativeLayout mLayoutContainer;
    /**
     * Shown while the redeem request is running and hidden again in both callbacks.
     */
    @BindView(R.id.progress_bar) ProgressBar mProgressBar;
    @BindView(R.id.input_redeem_code) EditText mRedeemCode;

    /**
     * Passed to the length check on the entered code in validate.
     */
    private static final int MINIMUM_REDEEM_CODE_LENGTH = 6;

    // - LIFECYCLE

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);
        ButterKnife.bind(this);
        // No data is loaded up front; this screen only reacts to button presses.
        setupAction();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // - BUTTON ACTION

    @OnClick(R.id.button_close)
    @Optional
    public void closeButtonPressed(View view) {
        this.finish();
    }

    @OnClick(R.id.button_redeem)
    public void redeemCodeButtonPressed(View view) {
        // validate shows its own toast on failure; the connection is checked only for a valid
        // code, and nothing is sent when either check fails.
        if (validate()) {
            if (checkInternetConnection()) {

                mProgressBar.setVisibility(View.VISIBLE);

                // Network Call
                NetworkManager.RedeemParameters parameters = new NetworkManager.RedeemParameters(mRedeemCode.getText().toString());
                // The request is made for the account held in the Reader singleton, using its
                // email and token.
                Reader reader = Reader.getInstance();
                String email = reader.email;
                String token = reader.token;

                NetworkManager.getInstance().userRedeem(parameters, email, token, new NetworkManager.NetworkManagerCallback() {
                    @Override
                    public void onNetworkManagerResponse(JSONObject networkResult) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        // The shelf refreshes before this popup closes, so the redeemed content
                        // can be loaded behind it.
                        ShelfActivity.instance.onRefresh();
                        finish();
                    }

                    @Override
                    public void onNetworkManagerFailure(Throwable error) {
                        Log.e(TAG, "ApiRequestError = " + error.toString());
                        LogManager.getInstance().addLog("warning", "RedeemActivity - ApiRequestError = " + error.getLocalizedMessage());
                        mProgressBar.setVisibility(View.INVISIBLE);
                        try {
                            // The failure message is parsed as JSON for an "error" key. A null
                            // message becomes the string "null", which is not an object, so it
                            // reaches the catch and the generic request-failed text is shown, as
                            // does a message without that key.
                            JSONObject errorObject = new JSONObject(String.valueOf(error.getMessage()));
                            String message = errorObject.getString("error");
                            showToast(message, Toast.LENGTH_SHORT);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast(getString(R.string.REQUEST_FAILED_MESSAGE), Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        }
    }

    // - HELPER METHODS

    private void setupAction() {
        // On tablets a tap on the container closes the popup with a fade, but only when the layout
        // includes the container.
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

    private boolean validate() {
        boolean result;
        String message = null;

        // A single check: the code's length is tested against MINIMUM_REDEEM_CODE_LENGTH, and a
        // failure produces a "Redeem Code" field message.
        if (!ValidationManager.isValidLength(mRedeemCode.getText().toString(), MINIMUM_REDEEM_CODE_LENGTH)) {
            result = false;
            message = MessageManager.messageCheckField("Redeem Code");
        } else {
            result = true;
        }

        if (!result) {
            showToast(message, Toast.LENGTH_SHORT);
        }

        return result;
    }

    private void clearFields() {
        // setText(null) leaves the field empty.
        mRedeemCode.setText(null);
    }

    private void clearFieldsFocus() {
        // Removes focus from the code field.
        mRedeemCode.clearFocus();
    }
}
