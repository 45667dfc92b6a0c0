/*
 * Hosts an activity's whole content view and lets a drag that starts at the left screen edge pull
 * it right and close the activity. attachToActivity moves the decor's first child into this
 * layout, which then sits in the decor itself. A ViewDragHelper gets touches from
 * onInterceptTouchEvent and onTouchEvent, and the inner callback limits which view may move and
 * how far. On release, the helper settles the content fully out or back to zero, with
 * computeScroll driving the frames. When the content's left edge reaches the full width, the
 * activity finishes.
 */
package com.base.ib.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds a screen's content; a drag from the left edge moves the content right, and released past a
 * third of the width (or flung right) it slides out and the activity finishes. A child that calls
 * requestDisallowInterceptTouchEvent(true) keeps its drags.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * Fraction of the content width past which a slow release closes the screen; for a width of
     * 1080 px the content must be left of more than 360 px.
     */
    private static final float FINISH_FRACTION = 1 / 3f;

    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View content;
    private boolean enableGesture = true;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Left edge tracking must be on, or isEdgeTouched in tryCaptureView never reports an edge
        // touch and nothing can be dragged.
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * Moves the activity's decor content into this layout.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // With an empty decor the method returns after storing the activity, and this layout is
        // never added to the window.
        if (decorChild == null) {
            return;
        }
        // A view can have only one parent, so the child must leave the decor before addView, or
        // addView throws IllegalStateException.
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, the layout neither intercepts nor consumes, so all touches go to the
        // content as usual.
        if (!enableGesture) {
            return false;
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture's events coming here once a drag has been
        // intercepted.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling moves the content one step toward its settle target and returns true
        // while moving, so a new frame is requested until it stops.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content view is captured, and only for a pointer whose down landed on the
            // left edge.
            return child == content && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Any non-zero range lets the helper treat horizontal movement past the touch slop as
            // a drag, even over clickable children.
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps left between 0 and the width: with width 1080, a proposed -20 becomes 0 and
            // 1200 becomes 1080.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            // Any rightward velocity counts as a fling out. With no velocity, a left of 400 in a
            // 1080 px view passes the 360 px threshold and also goes out.
            boolean out = xvel > 0 || releasedChild.getLeft() > width * FINISH_FRACTION;
            dragHelper.settleCapturedViewAt(out ? width : 0, 0);
            invalidate();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Position changes keep arriving while left stays at the width, so isFinishing stops
            // finish() from being called again. overridePendingTransition(0, 0) removes the exit
            // animation, since the content has already slid away.
            if (left >= changedView.getWidth() && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }
    }
}
