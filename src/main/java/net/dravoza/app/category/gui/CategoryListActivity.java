/*
 * Shows the goods of one category as a paged list with pull-to-refresh and optional sort tabs. The
 * CategoryListPresenter fetches pages through loadGoods and pushes results back through
 * showGoodsList, setLoadEnd and setSortTabs. The page field holds the next page number to request.
 * Reloads, refreshes and tab changes all restart at page 1, while reaching the list end requests
 * the stored page only when the presenter allows more.
 */
package net.dravoza.app.category.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.baseGoodsList.gui.GoodsListAdapter;
import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.category.contract.CategoryListView;
import net.dravoza.app.category.presenter.CategoryListPresenter;
import net.dravoza.app.category.view.SelectTabLayout;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.search.model.bean.MsortBean;

/**
 * 类目列表
 */
public class CategoryListActivity extends RxActivity implements ContentLayout.OnReloadListener,
        OnRefreshListener, CategoryListView, SelectTabLayout.OnTabSelectListener,
        SelectTabLayout.OnUpDownChangeListener, LoadRecyclerView.OnLoadMoreListener {
    private ContentLayout contentLayout;    // 试图切换布局
    private JPBaseTitle titleBar;   // 页面头部标题
    private SmartRefreshLayout refreshLayout;   //刷新布局
    private CategoryListPresenter presenter;    // 业务处理
    private LoadRecyclerView recyclerView;     // 列表布局
    /**
     * Next page to request; set to 1 on reload or refresh and advanced each time a page is shown.
     */
    private int page = 1;   //加载的页数
    private List<BaseGoodsListBean.GoodsBean> goodsList;    //类目的商品列表
    private GoodsListAdapter goodsAdapter;  // 列表适配器
    private SelectTabLayout tabLayout;  //分类选择布局
    private List<MsortBean> msort;  // 分类tab数据

    @Override
    public Object getLifecycleProvider() {
        return getSelf();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_list_activity);

        // Created before the tracking call because the event reads the category id and title from
        // the presenter.
        presenter = new CategoryListPresenter(this, this);
        // 进入类目列表
        ZhugeTracker.trackEventWithProps("进入类目页", ZhugeTracker.pairsToJson(new String[]{
                "类目id", presenter.getCategoryId(),
                "类目名称", presenter.getTitle()}));

        // Views are set up before presenter.start() because results come back through them.
        initView();
        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        String title = getIntent().getStringExtra("title");
        // A missing title extra shows an empty title.
        titleBar.setTitleText(TextUtils.isEmpty(title) ? "" : title);
        contentLayout.setOnReloadListener(this);

        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        tabLayout = (SelectTabLayout) findViewById(R.id.mSelectTabLayout);
        tabLayout.setOnChangeListener(this);
        tabLayout.setOnUPDownChangeListener(this);

        goodsList = new ArrayList<>();

        // The adapter starts with this list; showGoodsList later replaces it through setList
        // whenever page 1 arrives.
        goodsAdapter = new GoodsListAdapter(this, presenter, goodsList);
        goodsAdapter.setPageName("类目页");
        recyclerView.setAdapter(goodsAdapter);
        recyclerView.setLoadMoreListener(this);
    }

    @Override
    public void setViewLayer(int layer) {
        // Going to layer 0 while layer 1 is showing uses showViewLayer; every other change goes
        // through setViewLayer.
        if (layer == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.showViewLayer(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxActivity getSelf() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
    }

    @Override
    public void onReload() {
        page = 1;
        // Same as pull-to-refresh except that the first argument is true.
        presenter.loadGoods(true, page);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        page = 1;
        presenter.loadGoods(false, page);
    }

    @Override
    public void showGoodsList(List<BaseGoodsListBean.GoodsBean> goodsBeen, int page) {
        // Page 1 replaces the list and ends the refresh spinner; later pages append. After page 1
        // the field becomes 2, so the next load-more asks for page 2.
        if (page == 1) {
            this.page = 1;
            refreshLayout.finishRefresh();
            goodsList.clear();
            goodsList = goodsBeen;
            goodsAdapter.setList(goodsList);
        } else {
            // Appends to the list last handed to the adapter.
            goodsList.addAll(goodsBeen);
        }
        goodsAdapter.notifyDataSetChanged();
        // Advances to the next page to request.
        this.page++;
    }

    @Override
    public void setLoadEnd(boolean loadEnd) {
        if (loadEnd) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void setSortTabs(List<MsortBean> data) {
        // Tabs are set up only once: the first call fixes msort, even with an empty list, and
        // later calls are ignored.
        if (msort == null) {
            if (data.size() != 0) {
                tabLayout.setData(data);
                tabLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.line).setVisibility(View.VISIBLE);
            } else {
                tabLayout.setVisibility(View.GONE);
                findViewById(R.id.line).setVisibility(View.GONE);
            }
            msort = data;
        }
    }

    @Override
    public void onLoadMore() {
        // Requests the stored next page; tab changes and reloads pass 1 directly instead.
        if (presenter.canLoadMore()) {
            presenter.loadGoods(false, page);
        }
    }

    @Override
    public void onTabSelected(MsortBean msort) {
        presenter.setSortId(msort.getId());
        // A plain tab change always sorts descending; the up/down control supplies its own order.
        presenter.setSortOrder("desc");
        presenter.loadGoods(true, 1);
    }

    @Override
    public void onUpDownSelected(MsortBean msort, String order) {
        presenter.setSortId(msort.getId());
        presenter.setSortOrder(order);
        presenter.loadGoods(true, 1);
    }

}
