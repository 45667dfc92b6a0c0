/*
 * A grid RecyclerView with paged loading. Its scroll listener forwards scroll state and position
 * to listeners registered through LoadableListView, and calls preLoad. preLoad fires
 * OnLoadMoreListener when the look-ahead position nears the end, then clears the loading flag once
 * the item count grows. onFinishInflate creates the grid layout manager, the scroll listener and a
 * footer view, and setAdapter adds that footer to a NormalRecyclerViewAdapter. A view built in
 * code rather than inflated therefore has none of these. unEnd and isEnd switch loading on or off
 * and update the footer.
 */
package net.dravoza.app.common.view.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.AbsListView;

import net.dravoza.app.baseGoodsList.gui.GoodsListAdapter;
import com.base.ib.view.LoadMoreFooterView;
import com.base.ib.view.LoadableListView;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;

public class LoadRecyclerView extends RecyclerView implements LoadableListView {
    private static final String TAG = "LoadRecyclerView";
    private boolean canLoadMore;
    private boolean isLoadingMore;
    //上次加载的数量
    private int mLastTotalCount = -1;
    //预加载item数目
    private int mPreLoadNumber;
    private int spanCount = 1;
    private OnLoadMoreListener mLoadMoreListener;
    private LoadMoreFooterView mFooterView;
    private List<LoadableListView.ScrollListener> mGoodsListListeners;//自定义滚动监听
    private NormalRecyclerViewAdapter mBaseAdapter;

    public LoadRecyclerView(Context context) {
        super(context);
    }

    public LoadRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Before inflation the value is only kept for onFinishInflate. Afterwards the existing
     * GridLayoutManager is updated in place.
     */
    public void setSpanCount(int spanCount){
        this.spanCount = spanCount;
        GridLayoutManager grid = (GridLayoutManager)getLayoutManager();
        if(grid!=null){
            grid.setSpanCount(spanCount);
        }
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        addOnScrollListener(mOnScrollListener);
        // The footer is inflated without a parent and only attached when setAdapter is called, so
        // setAdapter needs to come after inflation.
        mFooterView = (LoadMoreFooterView) inflate(getContext(), R.layout.list_footer_view, null);
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if(mGoodsListListeners!=null&&mGoodsListListeners.size()>0){
                for (LoadableListView.ScrollListener l:mGoodsListListeners){
                    // Both dragging and settling are reported as TOUCH_SCROLL; only the idle state
                    // stays idle.
                    if(newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){//滚动停止
                        l.onScrollStateChanged(LoadRecyclerView.this, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                    }else{
                        l.onScrollStateChanged(LoadRecyclerView.this, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            if(mGoodsListListeners!=null&&mGoodsListListeners.size()>0){
                for (LoadableListView.ScrollListener l:mGoodsListListeners){
                    // The count passed is last minus first. For first 4 and last 9 that is 5, even
                    // though six items are visible.
                    l.onScroll(LoadRecyclerView.this,
                            layoutManager.findFirstVisibleItemPosition(),
                            layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition(),
                            recyclerView.getAdapter().getItemCount());
                }
            }
            // Preloading is only checked when the adapter holds more than one item.
            if ((recyclerView.getAdapter().getItemCount() - 1) > 0) {
                preLoad(layoutManager.findLastVisibleItemPosition(),layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition(),
                        recyclerView.getAdapter().getItemCount());
            }
        }
    };

    /**
     * 滚动到接近末尾时触发加载更多
     */
    private synchronized void preLoad(int lastVisiblePosition, int visibleCount,int totalItemCount) {
        // The header and footer are removed from the count, using the adapter recorded in
        // setAdapter.
        int count = totalItemCount-(mBaseAdapter.hasHeader()?1:0)-(mBaseAdapter.hasFooter()?1:0);
        // Looks ahead by about one screen. With first 10, last 15 and count 20: visibleCount is 5
        // and last = 19, so a preload number of 3 triggers because 19 >= 17.
        int last = lastVisiblePosition + visibleCount - 1;
        // A drop in the count below the baseline, as after a refresh, clears the baseline so new
        // growth is detected.
        if(mLastTotalCount>count){//数据变少时重置
            mLastTotalCount = -1;
        }
        // A load counts as finished once the count rises above the baseline. That same call only
        // clears the flag and never starts another load.
        if (isLoadingMore && mLastTotalCount < count) {//加载完成时
            isLoadingMore = false;
            mLastTotalCount = count;//完成一次加载
        } else if (canLoadMore && !isLoadingMore && last >= (count - mPreLoadNumber)) {//未加载时，判断是否到达需要加载的位置
            if(mLoadMoreListener!=null){
                mLoadMoreListener.onLoadMore();
                isLoadingMore = true;
                mLastTotalCount = count;
            }
        }
    }
    /**
     * Lets a caller reset or move the baseline, for example to -1 after replacing the data.
     */
    public void setLastTotalCount(int mLastTotalCount) {
        this.mLastTotalCount = mLastTotalCount;
    }
    @Override
    public void setAdapter(Adapter adapter) {
        if(adapter instanceof NormalRecyclerViewAdapter){
            mBaseAdapter = (NormalRecyclerViewAdapter) adapter;
            mBaseAdapter.addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }


    public void setLoadMoreCan(boolean canLoadMore){
        this.canLoadMore = canLoadMore;
    }
    public void setPreLoadNumber(int mPreLoadNumber){
        this.mPreLoadNumber = mPreLoadNumber;
    }

    /**
     * Re-enables loading and shows the loading footer. isLoadingMore is left as it is.
     */
    public void unEnd() {
        canLoadMore = true;
        mFooterView.showLoading();
    }

    /**
     * Also clears isLoadingMore, so a pending load no longer blocks anything if loading is enabled
     * again.
     */
    public void isEnd() {
        canLoadMore = false;
        isLoadingMore = false;
        mFooterView.showNoMore();
    }

    public boolean canLoadMore() {
        return canLoadMore;
    }

    public void hideFooter(){
        mFooterView.hide();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener){
        this.mLoadMoreListener = loadMoreListener;
    }
    public interface OnLoadMoreListener{
        void onLoadMore();
    }

    public int getFirstVisiblePosition() {
        GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public int getLastVisiblePosition() {
        GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
        return layoutManager.findLastVisibleItemPosition();
    }

    @Override
    public int getHeaderViewsCount() {
        // At most one header is counted, taken from the NormalRecyclerViewAdapter flag.
        return ((NormalRecyclerViewAdapter) getAdapter()).hasHeader() ? 1: 0;
    }

    public int getFooterViewsCount() {
        return ((NormalRecyclerViewAdapter) getAdapter()).hasFooter() ? 1: 0;
    }
    @Override
    public void addCustomScrollListener(ScrollListener scrollListener) {
        if(mGoodsListListeners == null)
            mGoodsListListeners = new ArrayList<>();
        // The same listener can be added twice, and is then called twice per event. Each removal
        // deletes one occurrence.
        mGoodsListListeners.add(scrollListener);
    }


    public void removeCustomScrollListener(ScrollListener scrollListener){
        if(mGoodsListListeners!=null&&mGoodsListListeners.contains(scrollListener)){
            mGoodsListListeners.remove(scrollListener);
        }
    }

    /**
     * Returns null when the current adapter is not a GoodsListAdapter.
     */
    public GoodsListAdapter getGoodsListAdapter() {
        return getAdapter() instanceof GoodsListAdapter? (GoodsListAdapter)getAdapter():null;
    }

}
