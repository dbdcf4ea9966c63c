package com.zenvalin.magazine.fragments;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvalin.magazine.R;

/**
 * Shown in a popup's info placeholder when a reader signs in with an email address that is not
 * confirmed yet: it asks the reader to confirm it from the mail that was sent.
 */
public class ViewInfoFragment extends Fragment {

    public ViewInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_info, container, false);
    }
}
