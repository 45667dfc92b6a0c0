/*
 * Shows one tab's goods as a two-column grid that pages through results from
 * GoodsListFragmentPresenter. The first load is polled for once the fragment becomes visible.
 * Reload and pull-to-refresh restart at page 1, while load-more asks for pageIndex, which
 * appendGoods advances after every page it receives. The presenter calls back into appendGoods,
 * showLayer, setLoadingState and showShare; the share bean is only stored here, for the hosting
 * activity to read through getShareBean. Exposure of the visible goods is reported when scrolling
 * comes to rest and after each first page arrives.
 */
package net.dravoza.app.goodlist.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.PageTrackManager;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.LoadableListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.R;
import net.dravoza.app.baseGoodsList.gui.GoodsListAdapter;
import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.baseGoodsList.view.GoodsListItemDecoration;
import net.dravoza.app.common.view.NewBackToTopView;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.goodlist.model.GoodsListUtils;
import net.dravoza.app.goodlist.presenter.GoodsListFragmentPresenter;
import net.dravoza.app.goodlist.presenter.GoodsListView;
import net.dravoza.app.goodlist.view2.ShareListView;
import net.dravoza.app.goodlist.view2.SubjectDetailView;
import net.dravoza.app.share.bean.ShareBean;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TabGoodsListFragment extends RxFragment implements
        View.OnClickListener,
        ContentLayout.OnReloadListener, OnRefreshListener, LoadRecyclerView.OnLoadMoreListener, ShareListView {
    private int pageIndex = 1;
    private String pageName = "page_resources_landing";
    private LoadRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private NewBackToTopView backToTopView;
    private GoodsListAdapter adapter;
    private List<BaseGoodsListBean.GoodsBean> goodsList;
    private ContentLayout contentLayout;
    private GoodsListView presenter;
    private View view;
    private SubjectDetailView listener;
    private ShareBean shareBean;

    @Override
    public Object getHostFragment() {
        return getRxFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * index selects the tab (0 or 1) and is passed to the presenter; id and title go into the
     * arguments for later use.
     */
    public static TabGoodsListFragment newInstance(int index, String id, String title) {
        TabGoodsListFragment fragment = new TabGoodsListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("id", id);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tab_goods_list, container, false);
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers layer 0 until contentLayout is attached and laid out.
                showLayer(0);
            }
        });
        int index = getArguments().getInt("index", 0);
        // The presenter captures whatever listener was set at this point, so setListener must be
        // called first, as the activity does right after newInstance.
        presenter = new GoodsListFragmentPresenter(this, this, listener, index);
        initView();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // setUserVisibleHint can run before onCreateView, which is why loading goes through
            // the polling in scheduleLoadData rather than starting here.
            scheduleLoadData();
        }
    }

    // Checks again every 100 ms until the view exists and the presenter is ready for its first load
    private void scheduleLoadData() {
        Observable.timer(100L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        onDelayed(aLong);
                    }

                    public void onDelayed(Long delayTime) {
                        if (getView() != null && presenter.isFirstLoad()) {
                            presenter.loadData(true, 1);
                        } else {
                            scheduleLoadData();
                        }
                    }
                });
    }

    public void setListener(SubjectDetailView listener) {
        this.listener = listener;
    }

    private void initView() {
        recyclerView = (LoadRecyclerView) view.findViewById(R.id.mRecyclerView);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        goodsList = new ArrayList<>();
        backToTopView = (NewBackToTopView) view.findViewById(R.id.mNewBackToTopView);
        backToTopView.bindListView(recyclerView);
        // The adapter reads id and title from the presenter, so initView must run after the
        // presenter has been created.
        adapter = new GoodsListAdapter(getActivity(), presenter, goodsList);
        adapter.setPageName("资源位页");
        adapter.setCategoryName(presenter.getId());
        adapter.setResourceName(presenter.getTitle());
        recyclerView.setSpanCount(2);
        recyclerView.addItemDecoration(new GoodsListItemDecoration());
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL,
                DisplayUtils.dp2px(0.5f), Color.parseColor("#ebebeb")));
        adapter.setGridSizeLookup((GridLayoutManager) recyclerView.getLayoutManager());
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
        recyclerView.addCustomScrollListener(new LoadableListView.ScrollListener() {
            @Override
            public void onScrollStateChanged(LoadableListView listView, int scrollState) {
                // Scroll state 0 is the idle state, so exposure is reported only after scrolling
                // stops and not on every frame.
                if (scrollState == 0) {
                    reportExposure();
                }
            }

            @Override
            public void onScroll(LoadableListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void reportExposure() {
        String goodlist = GoodsListUtils.collectExposureJson(recyclerView, goodsList);
        // An empty result means there is nothing to report, and no event is sent.
        if (!TextUtils.isEmpty(goodlist)) {
            ZhugeTracker.trackEventWithProps("商品流曝光", ZhugeTracker
                    .pairsToJson(
                            new String[]{"页面标识", presenter.getTitle(), "曝光商品", goodlist}
                    ));
        }
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().setCurrentPage(true, pageName, presenter.getId());
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageDurationStats.recordDuration(starttime, endtime);
        PageTrackManager.getInstance().setCurrentPage(false, pageName, "");
    }

    @Override
    public void showLayer(int layer) {
        // Only the move from layer 1 back to layer 0 goes through switchToLayer; every other
        // change sets the layer directly.
        if (layer == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.switchToLayer(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxFragment getRxFragment() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        pageIndex = 1;
        presenter.loadData(true, pageIndex);
    }

    @Override
    public void appendGoods(List<BaseGoodsListBean.GoodsBean> newList, int pageIndex) {
        // Page 1 replaces the data: the old list is emptied and the incoming list becomes
        // goodsList and the adapter's list. Later pages are appended to it.
        if (pageIndex == 1) {
            this.pageIndex = 1;
            refreshLayout.finishRefresh();
            goodsList.clear();
            goodsList = newList;
            backToTopView.setCountAndListData(presenter.getTotal(), newList);
            adapter.setList(goodsList);
            // Exposure is posted so it is measured after the new items have been laid out.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    reportExposure();
                }
            });
        } else {
            goodsList.addAll(newList);
        }
        adapter.notifyDataSetChanged();
        // After page 1 arrives pageIndex becomes 2, so the next onLoadMore requests page 2.
        this.pageIndex++;
    }

    @Override
    public void setLoadingState(boolean isLoading) {
        if (isLoading) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void onClick(View v) {
        presenter.share((ShareBean) v.getTag());
    }

    @Override
    public int getSortType() {
        // Returns the number of goods loaded so far.
        return goodsList.size();
    }

    @Override
    public void showShare(ShareBean shareBean) {
        this.shareBean = shareBean;
    }

    public ShareBean getShareBean() {
        return shareBean;
    }

    @Override
    public void onLoadMore() {
        // pageIndex already holds the next page to fetch, because appendGoods advances it.
        if (presenter.canLoadMore()) {
            presenter.loadData(false, pageIndex);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Pull-to-refresh restarts at page 1 like onReload, but passes false as the first argument
        // where onReload passes true.
        pageIndex = 1;
        presenter.loadData(false, pageIndex);
    }
}
