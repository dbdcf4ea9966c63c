package com.zenvalin.magazine.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

/**
 * Dots for a pager whose adapter is a {@link PageIndicatorInfinite}: one dot per real item, the
 * current page shown as the item it repeats.
 */
public class CirclePageIndicatorInfinite extends CirclePageIndicator {

    public CirclePageIndicatorInfinite(Context context) {
        super(context);
    }

    public CirclePageIndicatorInfinite(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getCount() {
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        if (adapter instanceof PageIndicatorInfinite) {
            return ((PageIndicatorInfinite) adapter).getRealCount();
        }
        return super.getCount();
    }

    @Override
    protected int getCurrentPage() {
        int count = getCount();
        // With 3 items, page 7 shows the dot of item 1.
        return count == 0 ? 0 : super.getCurrentPage() % count;
    }
}
