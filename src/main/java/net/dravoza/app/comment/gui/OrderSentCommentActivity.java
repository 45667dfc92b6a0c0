/*
 * Lists OrderSentCommentBean goods in a paged, pull-to-refresh list with an optional clickable
 * banner header, driven by OrderCommentListPresenter. onCreate sets the layout, creates the
 * presenter, wires the views and then starts the presenter. The presenter calls back into
 * showOrderComment for the banner and into showGoodsList for each page. The page field is reset to
 * 1 for reload and refresh and moved forward after each delivered page.
 */
package net.dravoza.app.comment.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.ScreenUtil;
import com.base.ib.utils.TrackUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.comment.contract.OrderSentCommentView;
import net.dravoza.app.comment.model.bean.OrderSentCommentBean;
import net.dravoza.app.comment.presenter.OrderCommentListPresenter;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;

public class OrderSentCommentActivity extends RxActivity implements ContentLayout.OnReloadListener, OnRefreshListener, OrderSentCommentView, LoadRecyclerView.OnLoadMoreListener {

    private ContentLayout contentLayout;
    private JPBaseTitle titleBar;
    private LoadRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private OrderCommentListPresenter presenter;
    private OrderSentCommentAdapter adapter;

    /**
     * Backing list for the adapter; replaced on page 1 and appended to on later pages.
     */
    private List<OrderSentCommentBean.GoodsBean> items;
    /**
     * Next page to request; it holds 2 once the first page has been shown.
     */
    private int page = 1;
    /**
     * Single header container registered once with the adapter; showOrderComment empties and
     * refills it.
     */
    private LinearLayout headerLayout;

    @Override
    public Object getRxHost() {
        return getRxActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_sent_comment_activity);
        // The presenter must exist before initView because the adapter takes it; start runs last
        // so its callbacks find the views.
        presenter = new OrderCommentListPresenter(this, this);
        initView();
        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        titleBar.setTitleText("发布点评");
        contentLayout.setOnReloadListener(this);
        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        items = new ArrayList<>();
        adapter = new OrderSentCommentAdapter(this, presenter, items);
        headerLayout = new LinearLayout(this);
        adapter.addHeaderView(headerLayout);
        // Draws a 0.67dp hairline divider in light grey.
        recyclerView.addItemDecoration(new RecycleViewDivider(this, 0, ScreenUtil.dip2px(0.67f),
                Color.parseColor("#ebebeb")));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
    }

    @Override
    public void showLayer(int layer) {
        // Going from layer 1 to layer 0 uses switchLayer; every other change uses setViewLayer.
        if (layer == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.switchLayer(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxActivity getRxActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        // Reload restarts at page 1 and passes true, while pull-to-refresh passes false.
        page = 1;
        presenter.loadComments(true, page);
    }

    @Override
    public void showGoodsList(List<OrderSentCommentBean.GoodsBean> list, int page) {
        // Page 1 ends the refresh and swaps in the delivered list; later pages are appended.
        // this.page ends one past the delivered page, e.g. page 3 leaves it at 4.
        if (page == 1) {
            this.page = 1;
            refreshLayout.finishRefresh();
            items.clear();
            items = list;
            adapter.setList(items);
        } else {
            items.addAll(list);
        }

        adapter.notifyDataSetChanged();
        this.page++;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // true calls recyclerView.isEnd and false calls unEnd; the presenter decides which.
        if (refreshing) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void showOrderComment(final OrderSentCommentBean bean) {
        // With no banner picture the method returns early and keeps any earlier header.
        if (TextUtils.isEmpty(bean.getBanner().getPic())) {
            return;
        }


        headerLayout.removeAllViews();
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The banner keeps a 160:375 height-to-width ratio, computed in int math with the
        // multiplication first, e.g. 460px for a 1080px screen at density 3.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtil.getWidth() * ScreenUtil.dip2px(160.0F) / ScreenUtil.dip2px(375.0F));
        headerLayout.addView(imageView, params);

      ImageLoader.getInstance().load(this, bean.getBanner().getPic(), 0, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the banner's jump URL, then records a banner-click tracking event.
                DravozaController.start(bean.getBanner().getJump_url());
                TrackUtil.trackEvent("发布点评-banner点击");
            }
        });

    }

    @Override
    public void onLoadMore() {
        // Requests the page held in the field, but only when the presenter allows more loading.
        if (presenter.canLoadMore()) {
            presenter.loadComments(false, page);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh restarts at page 1.
        page = 1;
        presenter.loadComments(false, page);
    }
}
