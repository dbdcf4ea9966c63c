/*
 * Shows a preference category with two radio buttons for ascending or descending order, backed by
 * a boolean in shared preferences. Each constructor loads isDescending from the stored value.
 * onBindView wires the buttons, checks the one matching isDescending, and on each click stores the
 * chosen order and reports it to mListener.
 */
package com.zenvalin.magazine.views.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.managers.SharedPreferenceManager;

public class PreferenceSort extends PreferenceCategory {

    /**
     * Key of the stored flag: true means descending, false ascending.
     */
    public static String SORT_ORDER_KEY = "com.zenvalin.magazine.sort-order-key";
    /**
     * Every constructor overwrites this default with the stored value through initialize.
     */
    public boolean isDescending = true;

    public interface PreferenceSortUpdate {
        void onChangeOrder(boolean isDesc);
    }

    public PreferenceSortUpdate mListener;


    public PreferenceSort(Context context) {
        super(context);
        initialize();
    }

    public PreferenceSort(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public PreferenceSort(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @SuppressLint("NewApi")
    public PreferenceSort(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
        this.isDescending = SharedPreferenceManager.getInstance().getBooleanWithKey(SORT_ORDER_KEY);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The bound layout must contain radio_asc and radio_desc, or the casts and listener calls
        // fail.
        RadioButton ascOrderButton = (RadioButton) view.findViewById(R.id.radio_asc);
        ascOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isDescending changes only when the clicked button reads as checked, but the
                // stored value is written on every click.
                if ((((RadioButton) v).isChecked())) {
                    isDescending = false;
                }

                SharedPreferenceManager.getInstance().saveBooleanWithKey(PreferenceSort.SORT_ORDER_KEY, false);

                if (mListener != null) {
                    mListener.onChangeOrder(isDescending);
                }
            }
        });

        RadioButton descOrderButton = (RadioButton) view.findViewById(R.id.radio_desc);
        descOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((((RadioButton) v).isChecked())) {
                    isDescending = true;
                }

                SharedPreferenceManager.getInstance().saveBooleanWithKey(PreferenceSort.SORT_ORDER_KEY, true);

                if (mListener != null) {
                    mListener.onChangeOrder(isDescending);
                }
            }
        });

        // Runs after the listeners are attached. setChecked does not fire OnClickListener, so
        // restoring the checked state neither saves anything nor calls mListener.
        if (isDescending) {
            descOrderButton.setChecked(true);
            ascOrderButton.setChecked(false);
        } else {
            ascOrderButton.setChecked(true);
            descOrderButton.setChecked(false);
        }
    }
}
