/*
 * Lets paging and scroll-tracking code work with any list that implements it. The last visible
 * position and the header count let callers tell data rows from headers, and ScrollListener
 * receives the list as this type rather than as an AbsListView.
 */
package com.base.ib.view;

/**
 * A list that loads more data as it scrolls and tells custom scroll listeners about its scrolls (scroll states use
 * the AbsListView.OnScrollListener constants).
 */
public interface LoadableListView {

    interface ScrollListener {
        void onScrollStateChanged(LoadableListView view, int scrollState);

        void onScroll(LoadableListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    int getLastVisiblePosition();

    int getHeaderViewsCount();

    void addCustomScrollListener(ScrollListener scrollListener);

    void scrollToPosition(int position);
}
