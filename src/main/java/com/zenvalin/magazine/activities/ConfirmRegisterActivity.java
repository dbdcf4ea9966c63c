/*
 * Popup that confirms a new registration by showing the name and email passed in the intent and,
 * on confirm, signing the user in with that email and password. A successful response is stored in
 * the Reader singleton. If that gives a user session, a UserSessionChangedEvent is posted, the
 * popup closes, and the shelf screen either redeems a code or opens the profile, depending on the
 * "isRedeemCode" extra. Without a session an info fragment is added instead. Failures show the
 * server's error text or a generic message as a toast.
 */
package com.zenvalin.magazine.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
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
import com.zenvalin.magazine.managers.LogManager;
import com.zenvalin.magazine.managers.MessageManager;
import com.zenvalin.magazine.managers.NetworkManager;
import com.zenvalin.magazine.managers.ValidationManager;
import com.zenvalin.magazine.models.Reader;
import com.zenvalin.magazine.utils.events.UserSessionChangedEvent;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmRegisterActivity extends BasePopupActivity
{
    private static final String TAG = "ConfirmRegisterActivity";

    /**
     * Intent extra keys that the starting screen must use for the values read in setup.
     */
    private static final String ARG_NAME = "name";
    private static final String ARG_EMAIL = "email";
    private static final String ARG_PASSWORD = "password";

    private String name;
    private String email;
    private String password;
    /**
     * Decides what follows a successful sign-in: redeeming a code on the shelf screen, or opening
     * the profile.
     */
    private boolean isRedeemCode;

    @BindString(R.string.SIGNUP_EMAIL) String sEmail;

    @Nullable @BindView(R.id.layout_container) RelativeLayout mLayoutContainer;
    @BindView(R.id.label_name) TextView mName;
    @BindView(R.id.label_email) TextView mEmail;
    @BindView(R.id.progress_bar) ProgressBar mProgressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_register);
        ButterKnife.bind(this);

        isRedeemCode = getIntent().getBooleanExtra("isRedeemCode", false);
        // Runs after binding, since setupAction reads mLayoutContainer.
        setupAction();

        setup();
    }

    private void setupAction()
    {
        if (AppConfiguration.getDeviceType().equals("tablet"))
        {
            // The binding is optional, so layouts without the container leave it null and
            // tap-outside closing is skipped.
            if (mLayoutContainer != null)
            {
                mLayoutContainer.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        ConfirmRegisterActivity.this.finish();
                        ConfirmRegisterActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out_fast);
                    }
                });
            }
        }
    }

    private void setup()
    {
        Intent intent = getIntent();
        name = intent.getStringExtra(ARG_NAME);
        email = intent.getStringExtra(ARG_EMAIL);
        // Kept only for the sign-in call and for storing on Reader; it is never shown.
        password = intent.getStringExtra(ARG_PASSWORD);

        mName.setText(name);
        mEmail.setText(email);
    }

    @Override
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Optional @OnClick(R.id.button_close)
    public void closeButtonPressed(View view)
    {
        finish();
    }

    @OnClick(R.id.button_confirm)
    public void confirmButtonPressed(View view)
    {
        // Because of short-circuit order, an invalid email shows its toast and returns before the
        // connection check, so no offline dialog or reconnect starts for it.
        if (validate() && checkInternetConnection())
        {
            mProgressBar.setVisibility(View.VISIBLE);

            NetworkManager.LoginParameters parameters = new NetworkManager.LoginParameters(email, password);
            NetworkManager.getInstance().userSignIn(parameters, new NetworkManager.NetworkManagerCallback()
            {
                @Override
                public void onNetworkManagerResponse(JSONObject jsonObject)
                {
                    // Hidden first on both the success and failure paths, so the spinner never
                    // stays after a reply.
                    mProgressBar.setVisibility(View.INVISIBLE);

                    saveToLocal(jsonObject);

                    // The session flag is read after saveToLocal, so it reflects the data just
                    // stored.
                    if (Reader.getInstance().isUserSession())
                    {
                        EventBus.getDefault().post(new UserSessionChangedEvent());
                        // Finishes before calling ShelfActivity.instance, the static shelf screen
                        // this code expects to be set when the reply arrives.
                        finish();
                        if (isRedeemCode)
                        {
                            ShelfActivity.instance.redeemCode();
                        }
                        else
                        {
                            ShelfActivity.instance.openProfileActivity();
                        }
                    }
                    else
                    {
                        // Signed in without a session, so the info fragment is added into
                        // placeholder_info on top of the popup.
                        showViewInfo();
                    }
                }

                @Override
                public void onNetworkManagerFailure(Throwable t)
                {
                    Log.e(TAG, "ApiRequestError = " + t.toString());
                    LogManager.getInstance().addLog("warning", TAG + " - ApiRequestError = " + t.getLocalizedMessage());

                    mProgressBar.setVisibility(View.INVISIBLE);

                    try
                    {
                        // The failure message is expected to be JSON with an "error" string; for
                        // example, {"error":"Wrong password"} toasts "Wrong password". A null
                        // message becomes the text "null", which, like non-JSON text or a missing
                        // "error" key, throws JSONException and falls through to the generic
                        // message.
                        JSONObject jsonObject = new JSONObject(String.valueOf(t.getMessage()));
                        String message = jsonObject.getString("error");
                        showToast(message, Toast.LENGTH_SHORT);

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        showToast(getString(R.string.REQUEST_FAILED_MESSAGE), Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }

    private boolean validate()
    {
        String message = null;
        boolean flag = true;

        // Only the email is checked; name and password pass through without validation.
        if (!ValidationManager.isValidEmail(email))
        {
            // message is set only here, so the toast below never receives null.
            message = MessageManager.messageCheckField(sEmail);
            flag = false;
        }

        if (!flag)
        {
            showToast(message, Toast.LENGTH_SHORT);
        }

        return flag;
    }

    private void saveToLocal(JSONObject jsonObject)
    {
        Reader.getInstance().setReaderData(jsonObject);
        // Set after setReaderData, so this value is what Reader's password holds afterwards.
        Reader.getInstance().password = password;
    }

    private void showViewInfo()
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A new fragment is added on each call, so repeated confirms without a session add more
        // than one.
        Fragment infoFragment = new ViewInfoFragment();
        transaction.add(R.id.placeholder_info, infoFragment);
        transaction.commit();
    }
}
