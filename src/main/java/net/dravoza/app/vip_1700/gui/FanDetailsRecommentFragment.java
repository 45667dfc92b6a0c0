/*
 * Shows a fan's paged recommendation list with the same flow as the income list. onCreate builds
 * and starts a FanDetailPresenter from the "type" and "uid" arguments, and the presenter feeds
 * pages back through showList and setLoadMoreEnd. Reload, pull-to-refresh and load-more each
 * request a page, and pageIndex holds the next page number. The fragment reuses the income
 * fragment's layout but fills it through a FanRecommendAdapter and adds no row divider.
 */
package net.dravoza.app.vip_1700.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.vip_1700.a.FanDetailView;
import net.dravoza.app.vip_1700.b.FanDetailPresenter;
import net.dravoza.app.vip_1700.model.bean.FanDetailListBean;

public class FanDetailsRecommentFragment extends RxFragment implements ContentLayout.OnReloadListener, OnRefreshListener, LoadRecyclerView.OnLoadMoreListener, FanDetailView {
    private ContentLayout contentLayout;
    private SmartRefreshLayout refreshLayout;
    private FanDetailPresenter presenter;
    private LoadRecyclerView recyclerView;
    private FanRecommendAdapter adapter;
    private List<FanDetailListBean.ListBean> dataList;
    /**
     * Next page to request: 1 before any data, 2 once page 1 is shown, 3 after page 2, and back to
     * 1 on reload or refresh.
     */
    private int pageIndex = 1;

    @Override
    public Object getLifecycleHost() {
        return asFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This class has no factory that sets arguments, so whoever creates it must supply an
        // arguments bundle; missing keys default to type 1 and an empty uid. The host activity
        // reaches the presenter only if it is a NewFansDetailActivity.
        if(getActivity()!=null && getActivity() instanceof NewFansDetailActivity
                ){
            NewFansDetailActivity parentLayout=(NewFansDetailActivity)getActivity();
                presenter = new FanDetailPresenter(this,this,parentLayout,getArguments().getInt("type", 1), getArguments().getString("uid", ""));
        }else {
            presenter = new FanDetailPresenter(this,this,null,getArguments().getInt("type", 1), getArguments().getString("uid", ""));
        }
        presenter.start();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fan_details_incomes_fragment, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        contentLayout = view.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        recyclerView = view.findViewById(R.id.mRecyclerView);
        refreshLayout = view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        dataList = new ArrayList();
        // Uses the presenter built in onCreate, which runs before onCreateView.
        adapter = new FanRecommendAdapter(getContext(), presenter, dataList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
    }

    @Override
    public void showViewLayer(int layer) {
        // Going from layer 1 to layer 0 is the one transition done with switchLayer; every other
        // layer is set directly.
        if (layer == 0&&contentLayout.getCurrentLayer()==1) {
            contentLayout.switchLayer(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxFragment asFragment() {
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
    public void showList(List<FanDetailListBean.ListBean> list, int page) {
        // A first page clears the previous list and then swaps in the delivered list as the
        // backing list. Later pages are added to the end. In both cases the adapter is told that
        // everything changed.
        if (page == 1) {
            pageIndex = 1;
            refreshLayout.finishRefresh();
            dataList.clear();
            dataList = list;
            adapter.setList(dataList);
        } else {
            dataList.addAll(list);
        }
        adapter.notifyDataSetChanged();
        pageIndex++;
    }

    @Override
    public void setLoadMoreEnd(boolean state) {
        if (state) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more is ignored once the presenter reports that there are no more pages.
        if (presenter.canLoadMore()) {
            presenter.loadData(false, pageIndex);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Refresh restarts at page 1; finishRefresh runs when showList receives that page.
        pageIndex = 1;
        presenter.loadData(false, pageIndex);
    }

}
