/*
 * Shows a paged list of goods whose title depends on the "list_type" intent extra, and acts as the
 * view for a GoodsListPresenter. Reload, pull-to-refresh and scroll-to-end callbacks ask the
 * presenter to load a page numbered by pageNo. The presenter reports results back through
 * onDataLoaded, setLoadMoreEnd and showLayer. The adapter and this activity share goodsList.
 */
package net.dravoza.app.goodlist.gui;

import android.os.Bundle;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.baseGoodsList.gui.GoodsListAdapter;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.goodlist.view.GoodsListView;
import net.dravoza.app.goodlist.presenter.GoodsListPresenter;
import net.dravoza.app.goodlist.model.bean.GoodListBean;

public class HotGoodsListActivity extends RxActivity implements ContentLayout.OnReloadListener, PullToRefreshLayout.OnRefreshListener, LoadRecyclerView.OnLoadMoreListener, GoodsListView {

    private JPBaseTitle titleBar;
    private LoadRecyclerView recyclerView;
    private List<GoodListBean.GoodsBean> goodsList;
    private GoodsListPresenter presenter;
    private GoodsListAdapter adapter;
    private ContentLayout contentLayout;
    private PullToRefreshLayout refreshLayout;
    /**
     * Next page to request: reset to 1 on reload and refresh, and advanced after every delivered
     * page.
     */
    private int pageNo = 1;

    @Override
    public Object getContextObject() {
        return getActivity();
    }

    //region ------系统调用-----

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hot_goods_list_activity);
        // Created before initView because initView passes the presenter to the adapter.
        presenter = new GoodsListPresenter(this, this);

        initView();
        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        // The value "1" selects the new-products title; any other value selects the hot-selling
        // title.
        if (getIntent().getStringExtra("list_type").equals("1"))
            titleBar.setTitle("新品推荐");
        else
            titleBar.setTitle("正在热卖");

        contentLayout.setOnReloadListener(this);

        goodsList = new ArrayList<>();
        adapter = new GoodsListAdapter(this, presenter, goodsList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
    }

    @Override
    public void showLayer(int layer) {
        // Moving to layer 0 uses switchLayer only when layer 1 is showing; every other change sets
        // the layer directly.
        if (layer == 0 && contentLayout.getCurrentLayer() == 1)
            contentLayout.switchLayer(layer);
        else
            contentLayout.setViewLayer(layer);
    }

    public RxActivity getActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    //region ------回调-----

    @Override
    public void onReload() {
        pageNo = 1;
        presenter.loadData(true,pageNo);
    }

    @Override
    public void onDataLoaded(List<GoodListBean.GoodsBean> goodsBeanList, int from) {
        // A from value of 1 replaces the list; any other value appends a further page.
        if (from == 1) {//刷新
            pageNo = 1;
            refreshLayout.finishRefresh();
            goodsList.clear();
            // The field now points at the presenter's list, so setList must follow or the adapter
            // would keep the cleared old list. Later appends then go into this new list.
            goodsList = goodsBeanList;
            adapter.setList(goodsList);
        } else {
            goodsList.addAll(goodsBeanList);
        }

        adapter.notifyDataSetChanged();
        // After a refresh pageNo goes 1 → 2, so the next load-more asks for page 2.
        pageNo++;
    }

    @Override
    public void setLoadMoreEnd(boolean isEnd) {
        if (isEnd) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void onLoadMore() {
        // Nothing is requested while the presenter reports it cannot load more.
        if (presenter.canLoadMore()) {
            presenter.loadData(false,pageNo);
        }
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        presenter.loadData(false,pageNo);
    }

    //endregion
}
