/*
 * Draws a grey ring and, over it in the accent colour, either a progress arc or a 90-degree arc
 * that spins. The setters for max and progress are synchronized and use postInvalidate, so any
 * thread may call them. onDraw reads the fields and, while spinning, schedules its own next frame.
 */
package com.base.ib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import net.dravoza.app.R;

/** Circular progress: a grey ring with an accent arc for progress/max (spins while no progress is set). */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float ringWidth;
    private int max = 100;
    /**
     * Any negative value selects the spinning mode, and the initial -1 starts the bar there.
     */
    private int progress = -1;
    private float sweepStart;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
    }

    public synchronized void setMax(int max) {
        // Zero or negative falls back to 100, so the sweep in onDraw never divides by zero.
        this.max = max <= 0 ? 100 : max;
        postInvalidate();
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setProgress(int progress) {
        // Clamped against the max at call time, so set max first. With max 100, 150 becomes 100. A
        // negative value switches back to spinning.
        this.progress = Math.min(progress, max);
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default is 40dp. resolveSize keeps an exact size from the parent and caps the
        // default under an at-most limit.
        int def = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(def, widthMeasureSpec), resolveSize(def, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float half = ringWidth / 2;
        // Uses a square of the shorter side at the top-left, inset by half the stroke so the 3dp
        // ring is not cut at the edges.
        oval.set(half, half, size - half, size - half);
        paint.setColor(getResources().getColor(R.color.base_view_line));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(getResources().getColor(R.color.base_view_accent));
        if (progress >= 0) {
            // The arc starts at -90 degrees, the top, and runs clockwise. For example, progress 25
            // of 100 sweeps 90 degrees.
            canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        } else {
            canvas.drawArc(oval, sweepStart, 90, false, paint);
            // The arc advances 10 degrees per 30 ms frame, a full turn in 36 frames or about 1.08
            // s. The loop stops while the view is not visible, and only a later redraw restarts
            // it.
            sweepStart = (sweepStart + 10) % 360;
            if (getVisibility() == VISIBLE) {
                postInvalidateDelayed(30);
            }
        }
    }
}
