/*
 * Draws one dot for each page of the attached ViewPager's adapter and fills the dot of the current
 * page. The view repaints when the pager reports a newly selected page. onMeasure and onDraw both
 * read the dots through getCount and getCurrentPage, so a subclass that overrides those two
 * changes what is counted and which dot is filled. With no pager or no adapter the count is zero:
 * the view measures to its padding plus one stroke width and draws nothing.
 */
package com.zenvalin.magazine.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a {@link ViewPager}, one per page, the current page's dot filled.
 */
public class CirclePageIndicator extends View {

    /* Dot radius and the gap between dots, in dp */
    private static final float RADIUS = 4;
    private static final float GAP = 8;

    private final float radius;
    private final float gap;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected ViewPager mViewPager;

    /**
     * Only a page selection triggers a redraw, so the filled dot jumps when the page is chosen and
     * does not follow a drag.
     */
    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Converts dp to pixels: with a density of 2 the radius is 8 and the gap is 16.
        float density = getResources().getDisplayMetrics().density;
        radius = RADIUS * density;
        gap = GAP * density;

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The outline is one dp wide.
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(Color.GRAY);
    }

    public void setViewPager(ViewPager viewPager) {
        // Removes the listener from an earlier pager so that pager no longer repaints this view.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        // viewPager must not be null: the listener is added to it directly.
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        // The new pager may have a different page count, so the width has to be measured again.
        requestLayout();
        invalidate();
    }

    /**
     * @return the number of dots: the pages of the pager's adapter
     */
    protected int getCount() {
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * @return the dot of the pager's current page
     */
    protected int getCurrentPage() {
        return mViewPager == null ? 0 : mViewPager.getCurrentItem();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Counts the dots side by side, count - 1 gaps between them, and one stroke width so half
        // a stroke fits past each end dot. With radius 8, gap 16, stroke 2, 3 dots and no padding:
        // 48 + 32 + 2 = 82 pixels. resolveSize then fits this to the parent's spec.
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * gap + strokePaint.getStrokeWidth());
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius + strokePaint.getStrokeWidth());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int count = getCount();
        if (count == 0) {
            return;
        }

        // The row is centred in the view.
        float rowWidth = count * 2 * radius + (count - 1) * gap;
        // The x of the first dot's left edge. If the row is wider than the space inside the
        // padding, the row reaches past the left padding.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int current = getCurrentPage();

        for (int i = 0; i < count; i++) {
            float centerX = left + radius + i * (2 * radius + gap);
            // The filled dot is drawn first so that the outline lies on top of its edge.
            if (i == current) {
                canvas.drawCircle(centerX, centerY, radius, fillPaint);
            }
            canvas.drawCircle(centerX, centerY, radius, strokePaint);
        }
    }
}
