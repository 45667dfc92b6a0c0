/*
 * Measures to the system status bar's height so content below it starts beneath the bar. The width
 * is whatever the parent offers.
 */
package com.base.ib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A view as tall as the system status bar, placed at the top of full-screen pages. */
public class StatusBarView extends View {

    public StatusBarView(Context context) {
        super(context);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        // The height comes from the platform's dimen resource. An id of 0 means not found and
        // leaves the height 0. The width takes the spec's size in any mode, so wrap_content still
        // fills the offered width.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            height = getResources().getDimensionPixelSize(id);
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }
}
