/*
 * onDraw sizes the ring from the view's shorter side, draws a light-gray full-circle track and
 * then the progress arc over it in the common_bg color, and writes the whole-number percentage in
 * the same color. setProgress clamps the value and asks for a redraw, and the next frame draws
 * whatever value it finds.
 */
package com.yz.rc.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.yz.rc.R;

/**
 * A ring that fills clockwise from the top as the progress goes from 0 to 46, with the percentage
 * in the middle. setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {

    private static final int MAX = 46;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private volatile int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped rather than rejected: 50 becomes 46 and -3 becomes 0.
        this.progress = Math.max(0, Math.min(progress, MAX));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        // The stroke is centered on the path, so r = (size - stroke) / 2 keeps it inside the view:
        // for 120 px the stroke is 10, r is 55, and the outer edge lands exactly at 60.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = (size - stroke) / 2;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // Reads the volatile field once, so the arc and the text use the same value.
        int p = progress;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(getResources().getColor(R.color.common_bg));
        canvas.drawArc(oval, -90, 360f * p / MAX, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size / 5);
        paint.setTextAlign(Paint.Align.CENTER);
        // The percentage uses integer division, so 23 gives 50% and 45 gives 97%.
        canvas.drawText(p * 100 / MAX + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
