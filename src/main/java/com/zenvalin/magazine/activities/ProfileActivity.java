/*
 * Lets a signed-in reader view and edit their name, email, password and newsletter choice, and
 * sign out. onCreate fills the fields from the cached Reader singleton while the fields are still
 * disabled, attaches change watchers, then fetches the latest profile and fills the fields again
 * when it arrives. Two flags gate edit detection: isLoadData is set while fields are filled from
 * code so those fills never count as edits, and the first real change sets isEdited and shows the
 * save button. Saving validates the input, sends an update through NetworkManager, writes the
 * response back into Reader, posts UserSessionChangedEvent and closes.
 */
package com.zenvalin.magazine.activities;

import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Optional;

import com.zenvalin.magazine.R;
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

public class ProfileActivity extends BasePopupActivity {

    private static final String TAG = "ProfileActivity";

    // - UI MEMEBERS
    @BindView(R.id.progress_bar) ProgressBar mProgressBar;
    @BindView(R.id.input_fullname) EditText mFullname;
    @BindView(R.id.input_email) EditText mEmail;
    @BindView(R.id.input_password) EditText mPassword;
    @BindView(R.id.label_newsletter) TextView mLabelNewsletter;
    @BindView(R.id.switch_newsletter) SwitchCompat mSwitchNewsletter;
    @BindView(R.id.button_save) Button bSave;
    /**
     * Nullable because the layout may lack this container; setupAction checks for null before
     * using it.
     */
    @Nullable @BindView(R.id.layout_container) RelativeLayout mLayoutContainer;

    // - PRIVATE MEMBERS
    private Reader reader;
    private Bundle bundle;

    /**
     * Tracks the newsletter choice. It is set from Reader in loadData, changed by the first switch
     * toggle and read again from the switch when saving.
     */
    private boolean isSubscribeNewsletter = true;
    /**
     * Turns true on the first user edit and is never reset in this class; after that the text
     * watchers and the switch handler do nothing.
     */
    private boolean isEdited = false;
    /**
     * True only while loadData is filling the fields, so the text and switch callbacks fired by
     * those fills are ignored.
     */
    private boolean isLoadData = false;

    /**
     * Passed to the length check on the password in validate.
     */
    private static final int MINIMUM_PASSWORD_LENGTH = 6;

    private class ProfileParameters {
        public String token;
        public String name;
        public String email;
        public String password;
        public boolean newsletter;
        public String user_id;

        private ProfileParameters(String token, String name, String email, String password, boolean newsletter) {
            this.token = token;
            this.name = name;
            this.email = email;
            this.password = password;
            this.newsletter = newsletter;
            this.user_id = AppConfiguration.getUserId();
        }
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);

        setupAction();
        // Fields start disabled; only the edit buttons turn them on.
        enableFields(false);
        loadData();
        // setup attaches the text watchers after the first loadData, so the first fill fires none
        // of them; the later fill from getProfile is masked by isLoadData instead.
        setup();
        // getProfile reads the reader's email and token, which the loadData call above sets.
        getProfile();
    }

    private void setupAction() {
        // On tablets a tap on the container closes the popup with a fade, but only when the layout
        // has that container.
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

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // - BUTTON OPERATIONS

    @OnClick({R.id.button_edit_email, R.id.button_edit_password, R.id.button_edit_fullname})
    public void enableButton(Button button) {
        // Any one of the three edit buttons enables all three fields at once; which button was
        // pressed does not matter.
        enableFields(true);
    }

    @OnClick(R.id.button_close)
    @Optional
    public void closeButtonPressed(View view) {
        this.finish();
    }

    @OnClick(R.id.button_signout)
    public void signoutButtonPressed(View view) {
        Reader.getInstance().logoutUser(this, true);
    }

    @OnClick(R.id.button_save)
    public void saveButtonPressed(View view) {
        // The && means validate runs first and shows its own toast; connectivity is checked only
        // once the input passes.
        if (validate() && checkInternetConnection()) {

            mProgressBar.setVisibility(View.VISIBLE);

            String token = this.reader.token;
            String name = mFullname.getText().toString();
            String email = mEmail.getText().toString();
            String password = mPassword.getText().toString();
            // The switch is read directly, so the value sent matches what is on screen even after
            // toggles that the switch handler ignored once isEdited was set.
            isSubscribeNewsletter = mSwitchNewsletter.isChecked();

            NetworkManager.ProfileParameters parameters = new NetworkManager.ProfileParameters(token, name, email, password, isSubscribeNewsletter);
            NetworkManager.getInstance().userUpdate(parameters, new NetworkManager.NetworkManagerCallback() {
                @Override
                public void onNetworkManagerResponse(JSONObject networkResult) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    // The response goes into Reader before the session event is posted, so
                    // anything that reacts to the event sees the updated profile.
                    saveToLocal(networkResult);
                    EventBus.getDefault().post(new UserSessionChangedEvent());
                    finish();
                }

                @Override
                public void onNetworkManagerFailure(Throwable error) {
                    Log.e(TAG, "ApiRequestError = " + error.toString());
                    LogManager.getInstance().addLog("warning", "ProfileActivity - ApiRequestError = " + error.getLocalizedMessage());
                    mProgressBar.setVisibility(View.INVISIBLE);
                    try {
                        // The failure message is parsed as JSON and its "error" text is shown. A
                        // null message becomes the string "null", which is not a JSON object, so
                        // it lands in the catch just like a message without an "error" key, and
                        // the generic failure text is shown.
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

    @OnCheckedChanged(R.id.switch_newsletter)
    public void newsletterSwitchChanged(SwitchCompat compoundButton, boolean isChecked) {
        // Only the first user toggle counts. For example, with a saved choice of true, switching
        // off gives false != true, so isEdited becomes true, save appears and the flag becomes
        // false; switching back on then changes nothing here.
        if (!isEdited && !isLoadData) {
            if (isChecked != isSubscribeNewsletter) {
                isEdited = true;
                bSave.setVisibility(View.VISIBLE);
                isSubscribeNewsletter = isChecked;
            }
        }
    }

    // - LOAD DATA
    private void loadData() {
        // Suppress edit detection while fields are filled programmatically
        isLoadData = true;
        // Caches the Reader singleton in the field that getProfile and saveButtonPressed later use
        // for email and token.
        reader = Reader.getInstance();
        mFullname.setText(reader.fullname);
        mEmail.setText(reader.email);
        mSwitchNewsletter.setChecked(reader.isSubscribeNewsletter);
        mPassword.setText(reader.password);
        isSubscribeNewsletter = reader.isSubscribeNewsletter;
        // Cleared only after every setText and setChecked above has run, so none of their
        // callbacks marks the profile as edited.
        isLoadData = false;
    }

    private void getProfile() {
        mProgressBar.setVisibility(View.VISIBLE);
        NetworkManager.getInstance().userProfile(reader.email, reader.token, new NetworkManager.NetworkManagerCallback() {
            @Override
            public void onNetworkManagerResponse(JSONObject networkResult) {
                // On success the new profile is stored and then shown again through loadData,
                // which masks the refill from edit detection.
                mProgressBar.setVisibility(View.INVISIBLE);
                saveToLocal(networkResult);
                loadData();
            }

            @Override
            public void onNetworkManagerFailure(Throwable error) {
                Log.e(TAG, "ApiRequestError = " + error.toString());
                LogManager.getInstance().addLog("warning", "ProfileActivity - ApiRequestError = " + error.getLocalizedMessage());
                mProgressBar.setVisibility(View.INVISIBLE);
                try {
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

    private void setup() {
        bundle = ApplicationManager.getInstance().getBundle();
        // The newsletter row is shown or hidden as a pair, following the bundle setting.
        if (bundle.getIsShowNewsletterSetting()) {
            mLabelNewsletter.setVisibility(View.VISIBLE);
            mSwitchNewsletter.setVisibility(View.VISIBLE);
        } else {
            mLabelNewsletter.setVisibility(View.GONE);
            mSwitchNewsletter.setVisibility(View.GONE);
        }

        // One watcher is shared by all three text fields; only afterTextChanged does any work.
        TextWatcher listener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The save button appears on the first user change to any field and is never
                // hidden again here.
                if (!isEdited) {
                    if (!isLoadData) {
                        isEdited = true;
                        bSave.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        mFullname.addTextChangedListener(listener);
        mEmail.addTextChangedListener(listener);
        mPassword.addTextChangedListener(listener);
    }

    /**
     * Checks the email first and the password length second, and shows a toast only for the first
     * check that fails, so a bad email hides any password problem until it is corrected.
     */
    private boolean validate() {

        boolean result;
        String message = null;

        if (!ValidationManager.isValidEmail(mEmail.getText().toString())) {
            result = false;
            message = MessageManager.messageCheckField("Email");
        } else if (!ValidationManager.isValidLength(mPassword.getText().toString(), MINIMUM_PASSWORD_LENGTH)) {
            result = false;
            message = MessageManager.messageCheckField("Password");
        }
        else {
            result = true;
        }

        if (!result)
            showToast(message, Toast.LENGTH_SHORT);

        return result;
    }


    // - HELPER METHODS
    private void enableFields(boolean enabled) {
        // Enables or disables the three text fields together; the newsletter switch is not
        // affected.
        mFullname.setEnabled(enabled);
        mEmail.setEnabled(enabled);
        mPassword.setEnabled(enabled);
    }

    private void clearFieldsFocus() {
        mFullname.clearFocus();
        mEmail.clearFocus();
        mPassword.clearFocus();
    }

    /**
     * Replaces Reader's data with the server JSON and then sets its password from the password
     * field, so the stored password always follows what is typed, whatever setReaderData set.
     */
    private void saveToLocal(JSONObject result) {
        Reader.getInstance().setReaderData(result);
        Reader.getInstance().password = mPassword.getText().toString();
    }

    /**
     * EventBus 2 delivers each posted UserSessionChangedEvent to this method on the main thread
     * while the activity is registered, and the screen closes.
     */
    public void onEventMainThread(UserSessionChangedEvent event) {
        finish();
    }
}
