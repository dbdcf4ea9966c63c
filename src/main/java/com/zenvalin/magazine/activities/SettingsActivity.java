/*
 * Hosts SettingsFragment as the whole content area, under an action bar whose custom title view
 * and colours come from the app bundle.
 */
package com.zenvalin.magazine.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.fragments.SettingsFragment;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.utils.helper.ToolbarHelper;

public class SettingsActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is configured before the fragment replaces the content view.
        setupActionBar();
        // Display the fragment as the main content.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The custom view replaces the default title, which is why the built-in title display
            // is turned off next.
            actionBar.setCustomView(R.layout.custom_action_bar);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ApplicationManager.getInstance().getBundle().getAppNavBackgroundColor()));
            ToolbarHelper.colorizeActionbar(actionBar, ApplicationManager.getInstance().getBundle().getAppNavButtonColor(), this);
            // This TextView can only be found after setCustomView has inflated the custom layout
            // into the action bar.
            TextView title = (TextView) findViewById(R.id.action_bar_title);
            title.setText(getString(R.string.TITLE_ACTIVITY_SETTINGS));
            title.setTextColor(ApplicationManager.getInstance().getBundle().getAppNavTitleColor());
        }
    }
}
