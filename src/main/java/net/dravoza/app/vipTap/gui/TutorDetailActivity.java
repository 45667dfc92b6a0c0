/*
 * Shows a tutor's detail header above a two-column grid of recommended goods, paged with
 * pull-to-refresh and load-more. A TutorDetailPresenter2 is created first because the adapter
 * setup reads its user level and title. start() runs only after every view is in place. The
 * presenter reports back through TutorDetailListView: appendGoods replaces or extends the goods,
 * showChannelInfo adds the tutor header, and setContentLayer and setLoadingState drive the layout
 * and list state. Clicks forward a ShareBean tag to the presenter's share, and page-start and
 * page-end hooks record page tracking and duration.
 */
package net.dravoza.app.vipTap.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.PageTrackManager;
import com.base.ib.utils.DisplayUtils;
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
import net.dravoza.app.baseGoodsList.view.GoodsListItemDecoration;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.vipTap.view.TutorDetailListView;
import net.dravoza.app.vipTap.presenter.TutorDetailPresenter2;
import net.dravoza.app.vipTap.model.bean.TutorDetailBean;
import net.dravoza.app.vipTap.view2.TutorDetailView;

public class TutorDetailActivity extends RxActivity implements ContentLayout.OnReloadListener, OnRefreshListener, LoadRecyclerView.OnLoadMoreListener,
        TutorDetailListView {

    private TutorDetailPresenter2 presenter;
    private ContentLayout contentLayout;
    private LoadRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private JPBaseTitle titleBar;
    private List<BaseGoodsListBean.GoodsBean> goodsItems;
    private GoodsListAdapter adapter;
    /**
     * Next page to request; reset to 1 by reload and refresh and advanced after each delivered
     * page.
     */
    private int page = 1;
    //页面统计参数
    private String statKey = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutor_detail_layout);
        // Must precede initView, which hands the presenter to the adapter and reads its level and
        // title.
        presenter = new TutorDetailPresenter2(this, this);
        initView();
        // Called last, once every view field that the callbacks use has been set.
        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        String title = getIntent().getStringExtra("title");
        // A missing or empty title extra shows as an empty title.
        title = TextUtils.isEmpty(title) ? "" : title;
        titleBar.setTitleText(title);
        contentLayout.setOnReloadListener(this);
        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        goodsItems = new ArrayList<>();
        // The adapter gets the presenter alongside the list, which is replaced by the presenter's
        // list when page 1 arrives.
        adapter = new GoodsListAdapter(this, presenter, goodsItems);
        adapter.setPageName("推荐商品");
        adapter.setVipType(presenter.getUserLevel());
        adapter.setResourceName(presenter.getTitle());
        // Two columns; the cast below requires the list's layout manager to be a GridLayoutManager
        // at that point.
        recyclerView.setSpanCount(2);
        recyclerView.addItemDecoration(new GoodsListItemDecoration());
        // Draws 0.5 dp light-grey dividers between items.
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, DisplayUtils.dp2px(0.5f), Color.parseColor("#ebebeb")));
        adapter.setGridSizeLookup((GridLayoutManager) recyclerView.getLayoutManager());
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // Records page entry under statKey, which stays empty here.
        PageTrackManager.getInstance().recordPage(true, statKey, "");

    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // Uses the starttime and endtime fields of the base activity, then records the exit.
        PageDurationStats.recordDuration(starttime, endtime);
        PageTrackManager.getInstance().recordPage(false, statKey,"");
    }

    @Override
    public void setContentLayer(int layer) {
        // Going from layer 1 to layer 0 uses switchLayer; every other change is set directly.
        if (layer == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.switchLayer(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    @Override
    public RxActivity getHostActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        // Reload restarts from page 1 with true; pull-to-refresh passes false.
        page = 1;
        presenter.loadData(true, page);
    }

    @Override
    public void appendGoods(List<BaseGoodsListBean.GoodsBean> goods, int page) {
        // Page 1 clears the old list and adopts the delivered one for the adapter; later pages
        // append to it, e.g. after page 2 the counter reads 3.
        if (page == 1) {
            this.page = 1;
            refreshLayout.finishRefresh();
            goodsItems.clear();
            goodsItems = goods;
            adapter.setList(goodsItems);
        } else {
            goodsItems.addAll(goods);
        }
        adapter.notifyDataSetChanged();
        this.page++;
    }

    @Override
    public void setLoadingState(boolean show) {
        if (show) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void showChannelInfo(TutorDetailBean header) {
        // Ends the pull-to-refresh spinner, then wraps a TutorDetailView, bound to the data and
        // the presenter's title, in a vertical header added to the adapter.
        refreshLayout.finishRefresh();
        LinearLayout headerView = new LinearLayout(this);
        headerView.setOrientation(LinearLayout.VERTICAL);
        TutorDetailView tutorDetailView = new TutorDetailView(this);
        tutorDetailView.bind(header, presenter.getTitle());
        headerView.addView(tutorDetailView);
        adapter.addHeaderView(headerView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The clicked view's tag must be a ShareBean (or null), or the cast throws.
        ShareBean info = (ShareBean) v.getTag();
        presenter.share(info);
    }

    @Override
    public int getSortType() {
        // A tutor's goods have one fixed order.
        return 0;
    }

    /**
     * Counts the goods currently held, i.e. the list adopted with the last page 1 plus anything
     * appended since.
     */
    public int getGoodsCount() {
        return goodsItems.size();
    }

    @Override
    public void onLoadMore() {
        // Requests the stored page only while the presenter allows more.
        if (presenter.canLoadMore()) {
            presenter.loadData(false, page);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The spinner stops when page 1 reaches appendGoods or showChannelInfo.
        page = 1;
        presenter.loadData(false, page);
    }
}
