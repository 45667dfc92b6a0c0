/*
 * Shows a paged comment list with an optional clickable banner header, driven by
 * CommentListPresenter2. onCreateView creates the presenter, builds the views and then starts it.
 * The presenter calls back into showCommentInfo for the banner and into showCommentDetail for each
 * page of comments. Reload, pull-to-refresh and load-more share the page field, which is reset to
 * 1 before a first-page request and moved past each page that arrives.
 */
package net.dravoza.app.comment.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.utils.ScreenUtil;
import com.base.ib.view.ContentLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.comment.contract.CommentListView;
import net.dravoza.app.comment.model.bean.CommentBean;
import net.dravoza.app.comment.presenter.CommentListPresenter2;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;

public class MyCommentFragment extends RxFragment implements ContentLayout.OnReloadListener, OnRefreshListener, CommentListView, LoadRecyclerView.OnLoadMoreListener {

    private ContentLayout contentLayout;
    private LoadRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TextView emptyText;

    private CommentListPresenter2 presenter;
    private CommentListAdapter adapter;

    /**
     * Backing list for the adapter; page 1 replaces it with the presenter's list, and later pages
     * are appended to it.
     */
    private List<CommentBean.ListBean> items;
    /**
     * Next page to request; showCommentDetail increments it after each delivery, so it holds 2
     * once the first page has arrived.
     */
    private int page = 1;
    /**
     * Single header container registered once with the adapter; showCommentInfo empties and
     * refills it.
     */
    private LinearLayout headerLayout;

    @Override
    public Object getRxHost() {
        return getRxFragment();
    }

    public static MyCommentFragment newInstance() {
        MyCommentFragment fragment = new MyCommentFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_comment, null);
        // The presenter must exist before initViews because the adapter takes it; start runs last
        // so its callbacks find the views.
        presenter = new CommentListPresenter2(this, this);
        initViews(view);
        presenter.start();
        return view;
    }

    private void initViews(View view) {
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        recyclerView = (LoadRecyclerView) view.findViewById(R.id.mRecyclerView);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        initEmptyView();
        items = new ArrayList<>();
        adapter = new CommentListAdapter(getActivity(), presenter, items);
        // Draws a 10dp light-grey gap between rows.
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), 0, ScreenUtil.dip2px(10.0F),
                Color.parseColor("#fff4f4f8")));
        headerLayout = new LinearLayout(getActivity());
        adapter.addHeaderView(headerLayout);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
    }

    @Override
    public void showCommentInfo(final CommentBean bean) {
        // With no banner picture the method returns early and keeps whatever header was shown
        // before.
        if (TextUtils.isEmpty(bean.getBanner().getPic())) {
            return;
        }

        headerLayout.removeAllViews();
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The banner height keeps a 160:375 ratio to the screen width. Multiplying before dividing
        // keeps precision in int math; e.g. a width of 1080 at density 3 gives 1080 * 480 / 1125 =
        // 460px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtil.getWidth() * ScreenUtil.dip2px(160.0F) / ScreenUtil.dip2px(375.0F));
        headerLayout.addView(imageView, params);

      ImageLoader.getInstance().load(this, bean.getBanner().getPic(), 0, imageView);
        // Tapping the banner opens its jump URL through DravozaController.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DravozaController.start(bean.getBanner().getJump_url());
            }
        });

    }

    private void initEmptyView() {
        View emptyView = View.inflate(getActivity(), R.layout.comment_layout_empty, null);
        emptyView.findViewById(R.id.goComment).setVisibility(View.GONE);
        emptyText = (TextView) emptyView.findViewById(R.id.tv_main);
        // Placeholder text; showCommentDetail replaces it with the bean's empty tips when page 1
        // arrives.
        emptyText.setText("这个商品还没有任何点评\n");
        contentLayout.setEmptyView(emptyView);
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

    public RxFragment getRxFragment() {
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
    public void showCommentDetail(CommentBean bean, List<CommentBean.ListBean> list, int page) {
        // Page 1 updates the empty text, ends the refresh and swaps in the delivered list; later
        // pages are appended. This method does not scroll back to the top. this.page ends one past
        // the delivered page.
        if (page == 1) {
            emptyText.setText(bean.getEmpty_tips());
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
