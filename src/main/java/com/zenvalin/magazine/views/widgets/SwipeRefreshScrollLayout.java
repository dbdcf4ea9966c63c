package com.zenvalin.magazine.views.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The shelf's pull to refresh. The list it holds may sit inside other views, so a pull refreshes
 * only once every visible view in it is scrolled to its top.
 */
public class SwipeRefreshScrollLayout extends SwipeRefreshLayout {

    public SwipeRefreshScrollLayout(Context context) {
        super(context);
    }

    public SwipeRefreshScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            if (canScrollUp(getChildAt(i))) {
                return true;
            }
        }
        return super.canChildScrollUp();
    }

    private boolean canScrollUp(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }

        if (view.canScrollVertically(-1)) {
            return true;
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
