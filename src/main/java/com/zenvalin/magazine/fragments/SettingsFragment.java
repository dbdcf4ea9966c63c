package com.zenvalin.magazine.fragments;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.zenvalin.magazine.R;

/**
 * The app's settings screen, shown by SettingsActivity. The preferences are stored in the
 * "magazine.app" shared preferences, where ApplicationManager reads them.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Store them where ApplicationManager reads them, then load them from an XML resource
        getPreferenceManager().setSharedPreferencesName("magazine.app");
        addPreferencesFromResource(R.xml.preferences);
    }
}
