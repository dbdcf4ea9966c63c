package com.zenvalin.magazine.fragments;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.zenvalin.magazine.R;

/**
 * The app's settings screen, shown by SettingsActivity. The preferences are stored in the default
 * shared preferences.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.preferences);
    }
}
