package com.zenvalin.magazine.views.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zenvalin.magazine.R;

/**
 * Settings category holding the filter checkboxes. Its header shows how many issues the filters
 * let through and a reset button; both are handed to an optional listener.
 */
public class PreferenceFilter extends PreferenceCategory {

    public interface PreferenceFilterUpdate {
        void onBindView();

        void onReset();
    }

    public PreferenceFilterUpdate mListener;
    public TextView mTextViewCounter;


    public PreferenceFilter(Context context) {
        super(context);
    }

    public PreferenceFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferenceFilter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("NewApi")
    public PreferenceFilter(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The counter is set before the listener runs, since the listener writes the count into
        // it.
        mTextViewCounter = (TextView) view.findViewById(R.id.filter_counter);

        view.findViewById(R.id.filter_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onReset();
                }
            }
        });

        if (mListener != null) {
            mListener.onBindView();
        }
    }
}
