/*
 * Registers itself as the ListView's only real scroll listener and forwards every event to the one
 * set through setOnScrollListener, so paging keeps working whatever listener callers add. When the
 * last row comes into view it asks onLoadListener for a page once, guarded by canLoad and loading.
 * Loading clears on unEnd, isEnd, setLoading(false) or any adapter data change.
 */
package com.base.ib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that asks for the next page when the user scrolls to its end. unEnd() says more pages exist (footer
 * "loading"), isEnd() says the last page is in (footer "no more"). Pull-down refresh is left to the enclosing
 * refresh layout.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad();
    }

    private OnLoadListener onLoadListener;
    private LoadMoreFooterView footerView;
    private boolean canLoad = true;
    private boolean loading;
    private AbsListView.OnScrollListener outerScrollListener;

    public RefreshListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        footerView = new LoadMoreFooterView(context);
        footerView.hide();
        // Added hidden and not selectable; it first shows when a load starts or when unEnd or
        // isEnd is called.
        addFooterView(footerView, null, false);
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Only one outer listener is kept; a later call replaces it.
        outerScrollListener = l;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    /** More pages exist: loading more is possible again. */
    public void unEnd() {
        canLoad = true;
        loading = false;
        footerView.showLoading();
    }

    /** The last page is in: no more loading, the footer says so. */
    public void isEnd() {
        canLoad = false;
        loading = false;
        footerView.showNoMore();
    }

    /** The current page request is over (more may follow). */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (outerScrollListener != null) {
            outerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Example: 1 header, 10 data rows and the footer give total 12 and dataCount 10. With
        // first 5 and visible 7, 5 + 7 >= 12 triggers a load.
        int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        // An empty list never triggers loading, so the first page must be requested elsewhere.
        if (dataCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadMore();
        }
    }

    private void loadMore() {
        if (!canLoad || loading || onLoadListener == null) {
            return;
        }
        // Set before onLoad, so a listener that calls isEnd or setLoading(false) at once is not
        // overridden afterwards.
        loading = true;
        footerView.showLoading();
        onLoadListener.onLoad();
    }

    @Override
    protected void handleDataChanged() {
        // Runs when the list lays out after its adapter reports a change. canLoad is untouched, so
        // after isEnd no further loads start.
        super.handleDataChanged();
        // New data arrived: the page request is over.
        loading = false;
    }
}
