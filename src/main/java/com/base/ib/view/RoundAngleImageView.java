/*
 * Clips an ImageView's drawing to a rounded rectangle the size of the view. The corner radii are
 * set by the constructor or by setRoundRadius. Before each draw, onDraw rebuilds the clip path
 * from the radii and the current size, then lets ImageView draw inside it.
 */
package com.base.ib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/** ImageView whose picture is clipped to rounded corners (6dp by default). */
public class RoundAngleImageView extends ImageView {

    /**
     * Horizontal corner radius in pixels. The constructor sets both radii to 6dp converted for the
     * screen, for example 12px at density 2.
     */
    private float radiusX;
    private float radiusY;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radiusX = radiusY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
    }

    /** Corner radii in pixels, horizontal and vertical. */
    public void setRoundRadius(int radiusX, int radiusY) {
        // Takes raw pixels, not dp. invalidate makes the next onDraw build the clip with the new
        // radii.
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is reset first because addRoundRect appends to whatever the path holds. The
        // rect uses the current size, so a resized view clips correctly.
        clipPath.reset();
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(rect, radiusX, radiusY, Path.Direction.CW);
        // Saving and restoring to this count limits the clip to ImageView's own drawing.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
