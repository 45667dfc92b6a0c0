/*
 * Adds a text header in the constructor and treats the first other child as the content.
 * Interception starts a drag only when the content cannot scroll up and the finger has moved down
 * more than the touch slop. onTouchEvent then shifts the content down by half the drag. On release
 * it either fixes the content at header height and calls the listener, or puts it back. While
 * refreshing, all touches pass through, so finishRefresh must be called before pulling works
 * again.
 */
package com.base.ib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.dravoza.app.R;

/**
 * Pull-down refresh around one scrolling child: dragging down while the child is at its top shows a header;
 * releasing past the header height starts a refresh ({@link OnRefreshListener#onRefresh()}) until
 * {@link #finishRefresh()} is called.
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener onRefreshListener;
    private TextView headerView;
    /**
     * 50dp in pixels, used both as the header's height and as the release threshold; at density
     * 3.0 it is 150px.
     */
    private final int headerHeight;
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean refreshing;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextColor(getResources().getColor(R.color.base_view_text_grey));
        headerView.setText(R.string.base_refresh_pull);
        headerView.setVisibility(GONE);
        // Added first, at index 0. Children inflated from XML come after it and are drawn over it,
        // so the header shows only when the content is moved down.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Returns the first child that is not the header; any further children are ignored. Null when
     * the header is alone.
     */
    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headerView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean canChildScrollUp() {
        View target = getTarget();
        // -1 asks whether the content can still scroll toward its top; while it can, the gesture
        // is left to it.
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clears dragging so nothing carries over from the previous gesture.
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward moves count, because ev.getY() - downY must be positive. Example:
                // with a slop of 24px, a 30px downward move starts the drag.
                if (!canChildScrollUp() && ev.getY() - downY > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the child, which receives
        // ACTION_CANCEL.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                // Claiming the down lets this layout get the following events when no child took
                // it.
                return true;
            case MotionEvent.ACTION_MOVE:
                lastY = ev.getY();
                // Half-speed pull measured from the original down point: a 200px drag gives a
                // 100px offset, and upward drags are clamped to 0.
                setOffset(Math.max(0, (lastY - downY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                View target = getTarget();
                // Uses the content's current translation, the last offset set, as the threshold
                // test, matching the release text shown in setOffset.
                if (target != null && target.getTranslationY() >= headerHeight) {
                    startRefresh();
                } else {
                    reset();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void setOffset(float offset) {
        View target = getTarget();
        if (target != null) {
            target.setTranslationY(offset);
        }
        headerView.setVisibility(offset > 0 ? VISIBLE : GONE);
        // Switches to the release text at the same headerHeight threshold that the release check
        // uses.
        headerView.setText(offset >= headerHeight ? R.string.base_refresh_release : R.string.base_refresh_pull);
    }

    private void startRefresh() {
        // Set before the listener runs, so a listener that calls finishRefresh at once ends the
        // refresh properly.
        refreshing = true;
        View target = getTarget();
        if (target != null) {
            target.setTranslationY(headerHeight);
        }
        headerView.setVisibility(VISIBLE);
        headerView.setText(R.string.base_refresh_loading);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /** Starts a refresh as a pull would. */
    public void autoRefresh() {
        // The guard keeps the listener from being called twice for one refresh.
        if (!refreshing) {
            startRefresh();
        }
    }

    private void reset() {
        setOffset(0);
    }

    /** Ends the refresh and hides the header. */
    public void finishRefresh() {
        refreshing = false;
        // Safe to call with no refresh in progress: it just puts the content back.
        reset();
    }

    public void onRefreshComplete() {
        finishRefresh();
    }
}
