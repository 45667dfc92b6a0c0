/*
 * Draws the scan overlay: a square two thirds of the shorter side, centred, with the area outside
 * it dimmed and its border stroked. The square is worked out again on every draw, so it follows
 * size changes, and drawViewfinder just asks for a redraw.
 */
package net.dravoza.app.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims the preview around a centred square and outlines the square the code goes into.
 */
public class ViewfinderView extends View {
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint();
    private final Rect frame = new Rect();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.parseColor("#60000000"));
        framePaint.setColor(Color.parseColor("#CCA553"));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // A 1080 x 1920 view gives side 720, left 180, top 600, so the square spans 180..900
        // across and 600..1320 down.
        int side = Math.min(width, height) * 2 / 3;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        frame.set(left, top, left + side, top + side);
        // The top and bottom bands span the full width and the side bands only the square's
        // height, so no area is dimmed twice.
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);
        canvas.drawRect(frame, framePaint);
    }

    public void drawViewfinder() {
        invalidate();
    }
}
