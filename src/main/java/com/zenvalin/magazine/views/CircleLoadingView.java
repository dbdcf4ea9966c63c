/*
 * Draws a cover bitmap scaled to fill the view, then a half-transparent black layer over it, then
 * a ring centred in the view. The ring is a faint full circle with a white arc on it whose sweep
 * is percent of 360 degrees. setImageBitmap and setPercent store their value and call invalidate,
 * so the next onDraw paints with it. Both constructors call initialize, which sets up the paints
 * once.
 */
package com.zenvalin.magazine.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows an issue's cover, dimmed, with a ring over it that fills clockwise from the top as a
 * download or an extraction goes from 0 to 100 percent.
 */
public class CircleLoadingView extends View {

    /* Ring diameter as a part of the view's shorter side */
    private static final float RING_SIZE = 0.5f;
    /* Ring width in dp */
    private static final float RING_WIDTH = 4;

    private Bitmap bitmap;
    private int percent = 0;

    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();

    public CircleLoadingView(Context context) {
        super(context);
        initialize();
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        // Converts the dp width to pixels: with a density of 2 the ring is 8 pixels wide.
        float ringWidth = RING_WIDTH * getResources().getDisplayMetrics().density;

        // Alpha 128 is about half opaque, which dims the cover under the ring.
        shadePaint.setColor(Color.argb(128, 0, 0, 0));

        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(ringWidth);
        trackPaint.setColor(Color.argb(96, 255, 255, 255));

        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(ringWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * @param percent the progress, kept between 0 and 100
     */
    public void setPercent(int percent) {
        // Clamped so the sweep stays within one turn: 150 becomes 100 and -5 becomes 0.
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        // Before layout the view has no size, and the ring radius would be zero.
        if (width == 0 || height == 0) {
            return;
        }

        // The cover fills the view like a centre-cropped image.
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // Taking the larger ratio makes the bitmap cover both sides. For a 200x300 view and a
            // 100x100 bitmap the scale is max(2, 3) = 3, giving 300x300, shifted by (200 - 300) /
            // 2 = -50 horizontally, so equal strips are cut off left and right.
            float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
        canvas.drawRect(0, 0, width, height, shadePaint);

        // In a 200x300 view the radius is 200 * 0.5 / 2 = 50, a ring 100 pixels across at the
        // centre.
        float radius = Math.min(width, height) * RING_SIZE / 2;
        ringBounds.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius);
        canvas.drawOval(ringBounds, trackPaint);
        // -90 degrees is the top of the oval, and the sweep runs clockwise: at 25 percent the arc
        // spans 90 degrees, from the top to the right-hand side.
        canvas.drawArc(ringBounds, -90, 360f * percent / 100, false, arcPaint);
    }
}
