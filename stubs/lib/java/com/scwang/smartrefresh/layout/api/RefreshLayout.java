// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the refresh layout as headers, footers, creators
// and listeners see it. SmartRefreshLayout is the one implementation.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Only a small part of the library's RefreshLayout is declared here; setters such as
 * setRefreshHeader, setRefreshFooter and setPrimaryColors are absent.
 */
public interface RefreshLayout {
    /** Pull-down refresh on/off. */
    RefreshLayout setEnableRefresh(boolean enabled);

    /** Pull-up load-more on/off. */
    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Whether a fling that hits the content's edge bounces the content. */
    RefreshLayout setEnableOverScrollBounce(boolean enabled);

    /** Whether the content can still be dragged (elastic, no refresh) where refresh/load-more is off. */
    RefreshLayout setEnableOverScrollDrag(boolean enabled);

    /** Whether the layout takes part in nested scrolling with its content and its parent. */
    RefreshLayout setEnableNestedScroll(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMore(int delayed);

    RefreshLayout finishLoadMore(boolean success);

    /**
     * Opens the header as if pulled and starts a refresh: after {@code delayed} ms the content slides down to
     * {@code dragRate} x header height in {@code duration} ms, then Refreshing starts. False if refresh cannot start now.
     */
    boolean autoRefresh(int delayed, int duration, float dragRate);

    @NonNull
    RefreshState getState();

    boolean isRefreshing();

    boolean isLoading();

    @NonNull
    ViewGroup getLayout();
}
