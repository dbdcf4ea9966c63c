package com.zenvalin.magazine.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.LogManager;
import com.zenvalin.magazine.models.Bundle;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pin Activity Controller
 * Shows a screen where a 5-character pin is entered to download the bundle with
 * app id and access token.
 */
public class PinActivity extends AppCompatActivity implements Bundle.onBundleUpdatedListener {

    private static final String TAG = "PinActivity";
    @BindView(R.id.layoutContainer) RelativeLayout mLayoutContainer;
    @BindView(R.id.tPin0) TextView mPin0;
    @BindView(R.id.tPin1) TextView mPin1;
    @BindView(R.id.tPin2) TextView mPin2;
    @BindView(R.id.tPin3) TextView mPin3;
    @BindView(R.id.tPin4) TextView mPin4;
    @BindView(R.id.tHiddenField) EditText mHiddenField;
    @BindView(R.id.progressBar) ProgressBar mProgressBar;
    @BindView(R.id.tErrorLabel) TextView mErrorLabel;
    @BindView(R.id.button_close) Button mButtonClose;

    private Bundle bundle;
    private Bundle.onBundleUpdatedListener previousListener;
    private TextView[] pins;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        ButterKnife.bind(this);

        /** Retrieve bundle model instance */
        bundle = ApplicationManager.getInstance().getBundle();
        // The shared bundle reports to this activity. Its download result arrives in the callbacks
        // below. Once this activity is gone, it reports to its listener from before again.
        previousListener = bundle.getmListener();
        bundle.setBundleUpdatedListener(this);

        /** Keep reference to pin views */
        pins = new TextView[] { mPin0, mPin1, mPin2, mPin3, mPin4 };

        /**
         * Set listener to layout object -> as area is clicked, the keyboard should show
         */
        mLayoutContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The five boxes only display text. Input really goes into the hidden field, so
                // any tap focuses it and raises the keyboard.
                mHiddenField.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mHiddenField, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        /**
         * Loop through hiddenField text to show each charAt the respective TextView found in pins array
         * When text length equals 5, it means the pin can be sent for verification
         */
        mHiddenField.addTextChangedListener(new TextWatcher() {
            /**
             * Listener on hidden field -> when the text contained on the field is modified, fill pins
             * TextViews with the char at the index where the text change was made
             * @param s A sequence of characters of the whole text being edited
             * @param start Position in the text, where the change was made
             * @param before Length of the text that was substituted with the new one
             * @param count Length of the new text
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Changes at index 5 or later are ignored, so extra characters never index past
                // the boxes.
                if ( start < pins.length ) {
                    // The boxes from start on show the text's characters there, so a typed
                    // character, a deletion and a whole pasted pin all show as they are.
                    for (int i = start; i < pins.length; i++) {
                        pins[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : null);
                    }
                    // Each time the length reaches 5 a download starts. Deleting one character and
                    // retyping it sends the pin again.
                    if (mHiddenField.getText().length() == 5) {
                        mProgressBar.setVisibility(View.VISIBLE);
                        bundle.downloadBundle(mHiddenField.getText().toString());
                    }
                    checkFieldsColor();
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable s) { }
        });
        checkFieldsColor();
    }

    /**
     * The currently editable TextView should be highlighted against the others
     * - The editable TextView relates to the index of the pin field found in the array
     */
    private void checkFieldsColor() {
        for (int a = 0; a < pins.length; a++) {
            TextView textView = pins[a];
            // Highlights the box where the next character will go. With 5 characters the index is
            // past the array, so no box is highlighted.
            if (a == mHiddenField.getText().length()) {
                textView.setBackgroundColor(Color.parseColor("#3D3D3D"));
            } else {
                textView.setBackgroundColor(Color.parseColor("#0F0F0F"));
            }
        }
    }

    /**
     * Empty the text of all pin fields
     */
    private void clearFields() {
        for (TextView textView : pins) {
            textView.setText(null);
        }
    }

    /**
     * @param v The view, which is set as action for onPressed event
     **/
    @OnClick(R.id.button_close)
    public void closeButtonPressed(View v) {
        setResult(RESULT_CANCELED,new Intent());
        finish();
    }

    /**
     * Callback from Bundle
     * When pin is verified successfully, the JSONObject is received and its app id and access
     * token are saved to Bundle, then the activity finishes with a successful result.
     * @param jsonObject The JSON Object received for the entered pin
     */
    @Override
    public void onBundlePropertiesUpdated(JSONObject jsonObject) {
        try {
            // If a key is missing or decoding fails, the error is only printed and the activity
            // still finishes with RESULT_OK.
            bundle.setAppId(bundle.jsonString(jsonObject.getString("app_id")));
            bundle.setAccessToken(bundle.jsonString(jsonObject.getString("access_token")));
        } catch (UnsupportedEncodingException | JSONException e) {
            e.printStackTrace();
        }
        mProgressBar.setVisibility(View.INVISIBLE);
        setResult(RESULT_OK,new Intent());
        finish();
    }

    @Override
    public void onBundleDownloaded() {

    }

    @Override
    public void onBundleDownloadFailed(Throwable ex) {
        Log.e(TAG, "DownloadBundleError = " + ex.getMessage());
        LogManager.getInstance().addLog("error", "PinActivity - DownloadBundleError = " + ex.getLocalizedMessage());
        mProgressBar.setVisibility(View.INVISIBLE);
        mErrorLabel.setVisibility(View.VISIBLE);
        // Emptying the field triggers onTextChanged with count 0. clearFields then blanks every
        // box. The error label stays visible.
        mHiddenField.setText(null);
        clearFields();
    }

    @Override
    protected void onDestroy() {
        if (bundle.getmListener() == this) {
            bundle.setBundleUpdatedListener(previousListener);
        }
        super.onDestroy();
    }
}
