// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): what the layout asks of a header or footer view.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnStateChangedListener;

/**
 * Unlike the library's interface, this one has no onInitialized, onHorizontalDrag or
 * isSupportHorizontalDrag, so no layout kernel is ever handed to the view.
 */
public interface RefreshInternal extends OnStateChangedListener {
    /** The view that the layout adds and moves. */
    @NonNull
    View getView();

    @NonNull
    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** Each change of the pulled distance: percent = offset / height (1 = trigger point). */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** The user let go past the trigger point. */
    void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** Refreshing/Loading has started: run the busy animation. */
    void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** Refreshing/Loading has ended; returns how many ms the layout waits before it closes. */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);
}
