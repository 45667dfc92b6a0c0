/*
 * Measures with an AT_MOST height of Integer.MAX_VALUE >> 2, so GridView sizes itself to all its
 * rows. The shift keeps the size inside MeasureSpec's size bits, which a full MAX_VALUE would
 * spill into the mode bits.
 */
package com.base.ib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** GridView that shows all its rows (no own scrolling), for use inside scroll views. */
public class JPGridView extends GridView {

    public JPGridView(Context context) {
        super(context);
    }

    public JPGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JPGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
