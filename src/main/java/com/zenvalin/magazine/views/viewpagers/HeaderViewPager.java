package com.zenvalin.magazine.views.viewpagers;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * The shelf's banner pager. Once started it turns to the next page every interval, scrolling more
 * slowly than a swipe by the duration factor. A touch pauses it until the finger lifts.
 */
public class HeaderViewPager extends ViewPager {

    private static final String TAG = "HeaderViewPager";
    private static final long DEFAULT_INTERVAL = 1500L;

    /* The pager's own scroll curve */
    private static final Interpolator sInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    private long interval = DEFAULT_INTERVAL;
    private double autoScrollDurationFactor = 1.0;
    private boolean isAutoScroll = false;
    private boolean isStoppedByTouch = false;
    private DurationScroller scroller;

    private final Handler handler = new Handler();
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public HeaderViewPager(Context context) {
        super(context);
        setupScroller();
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupScroller();
    }

    /**
     * Replaces the pager's scroller with one whose durations can be stretched. The field is
     * private, so this goes through reflection; without it auto scroll runs at the normal speed.
     */
    private void setupScroller() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new DurationScroller(getContext());
            field.set(this, scroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e(TAG, "Could not set the scroller = " + e.getMessage());
            scroller = null;
        }
    }

    /**
     * @param interval milliseconds between two pages
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * @param factor how many times longer an automatic page turn takes than a swipe's
     */
    public void setAutoScrollDurationFactor(double factor) {
        this.autoScrollDurationFactor = factor;
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, interval);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }

        int next = getCurrentItem() + 1;
        if (next >= adapter.getCount()) {
            next = 0;
        }

        if (scroller != null) {
            scroller.factor = autoScrollDurationFactor;
        }
        setCurrentItem(next, true);
        if (scroller != null) {
            scroller.factor = 1.0;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
            isStoppedByTouch = true;
            handler.removeCallbacks(scrollRunnable);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStoppedByTouch) {
            isStoppedByTouch = false;
            startAutoScroll();
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The shelf list detaches the header when it scrolls out of sight.
        if (isAutoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollRunnable);
        super.onDetachedFromWindow();
    }

    private static class DurationScroller extends Scroller {
        private double factor = 1.0;

        DurationScroller(Context context) {
            super(context, sInterpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
