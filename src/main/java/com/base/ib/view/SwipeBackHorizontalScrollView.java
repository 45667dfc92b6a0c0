/*
 * When a gesture starts while this view has room to scroll, it asks its parent chain not to
 * intercept touches. It lifts that request when the gesture ends.
 */
package com.base.ib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that keeps horizontal drags for itself, so an enclosing swipe-back page or pager does not
 * take them while this view can still scroll.
 */
public class SwipeBackHorizontalScrollView extends HorizontalScrollView {

    public SwipeBackHorizontalScrollView(Context context) {
        super(context);
    }

    public SwipeBackHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeBackHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, so the decision holds for the whole gesture. A view that
        // cannot scroll either way lets its parents take the swipe.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && (canScrollHorizontally(1) || canScrollHorizontally(-1))) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Cleared on up or cancel so the next gesture starts with the parents free to
            // intercept again.
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }
}
