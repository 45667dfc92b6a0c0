/*
 * Screen listing the user's favorited goods. It owns the views, the goods list shown by
 * FavorAdapter and an edit-mode set of selected goods ids, while FavorPresenter loads and deletes
 * and calls back through FavorView. onCreate must build selectedIds and the presenter before
 * initView, because initView hands the presenter to the adapter and calls updateEditMode; the
 * presenter is started only after the views exist. Paging is tracked in page: a page-1 result
 * resets it, every shown result increments it, and load-more requests that page only while the
 * presenter reports more.
 */
package net.dravoza.app.favorites.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.favorites.model.bean.FavListBean;
import net.dravoza.app.favorites.presenter.FavorPresenter;
import net.dravoza.app.favorites.view.FavorView;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.util.ShareLauncher;

/**
 * 我的收藏
 */
public class FavorActivity extends RxActivity implements ContentLayout.OnReloadListener, OnRefreshListener, LoadRecyclerView.OnLoadMoreListener, FavorView {

    private ContentLayout contentLayout;
    private JPBaseTitle titleBar;
    private TextView editButton;
    private LoadRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private FavorAdapter adapter;
    /**
     * The list handed to the adapter; a page-1 result replaces it with the bean's list and later
     * pages append to it.
     */
    private List<FavListBean.GoodsListBean> goodsList;
    private ImageView shareButton;
    /**
     * The next page to request: it starts at 1 and is bumped after each shown result, so once page
     * 1 is displayed it holds 2.
     */
    private int page = 1;
    private RelativeLayout bottomBar;
    private TextView deleteButton;
    private TextView selectInfo;
    /**
     * Toggled by the edit button; while true the bottom delete bar is visible.
     */
    private boolean editMode;
    /**
     * Goods ids picked in edit mode, kept free of duplicates by selectId and emptied whenever edit
     * mode is turned off.
     */
    private List<String> selectedIds;
    private FavorPresenter presenter;

    @Override
    public Object getRxContext() {
        return getActivity();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public List<String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Adds the id only if it is absent, so tapping the same item twice still shows a count of 1.
     */
    public void selectId(String id) {
        if (!selectedIds.contains(id)) {
            selectedIds.add(id);
            selectInfo.setText("已选择" + selectedIds.size() + "件商品");
        }
    }

    /**
     * Removes by object rather than index, and updates the count text only when the id was
     * actually present.
     */
    public void deselectId(String id) {
        if (selectedIds.contains(id)) {
            selectedIds.remove(id);
            selectInfo.setText("已选择" + selectedIds.size() + "件商品");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favor_list_activity);
        ZhugeTracker.trackEvent("进入收藏页");
        // Must exist before initView, because updateEditMode inside it may clear this list.
        selectedIds = new ArrayList<>();
        // Created before initView because the adapter is built with the presenter.
        presenter = new FavorPresenter(this, this);
        initView();
        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout)findViewById(R.id.mContentLayout);
        titleBar = (JPBaseTitle)findViewById(R.id.mJPBaseTitle);
        editButton = (TextView)findViewById(R.id.editButton);
        shareButton = (ImageView)findViewById(R.id.shareButton);
        recyclerView = (LoadRecyclerView)findViewById(R.id.mRecyclerView);
        bottomBar = (RelativeLayout)findViewById(R.id.bottomBar);
        deleteButton = (TextView)findViewById(R.id.delete);
        selectInfo = (TextView)findViewById(R.id.selectInfo);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        initEmptyView();
        titleBar.setTitleText("商品收藏");
        editButton.setText("编辑");
        // Both the edit and share buttons route to onClick below, which tells them apart by view
        // id.
        editButton.setOnClickListener(this);
        // Applies the initial state (editMode is false), hiding the bottom bar; the adapter is
        // still null here, so no redraw happens.
        updateEditMode(editMode);
        contentLayout.setOnReloadListener(this);
        recyclerView.addItemDecoration(new RecycleViewDivider(FavorActivity.this, LinearLayoutManager.HORIZONTAL, DisplayUtils
                .dp2px(0.67f), Color.parseColor("#ebebeb")));
        // Starts empty and is shared with the adapter until the first page replaces it.
        goodsList = new ArrayList<>();
        adapter = new FavorAdapter(FavorActivity.this, presenter, goodsList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected only a toast is shown and no request is sent.
                if (selectedIds.size() == 0) {
                    ToastUtil.show("未选中商品");
                } else {
                    // Joins the ids with commas and no trailing comma, e.g. ["12","34"] becomes
                    // "12,34", the form deleteFavorites later splits again.
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < selectedIds.size(); i++) {
                        if (i == selectedIds.size() - 1) sb.append(selectedIds.get(i));
                        else {
                            sb.append(selectedIds.get(i));
                            sb.append(",");
                        }
                    }
                    presenter.deleteFavorites(sb.toString());
                }
            }
        });
    }

    /**
     * Reuses the empty view's retry button as a link to the main tab activity and hides the tip
     * text.
     */
    private void initEmptyView() {
        View view = contentLayout.getEmptyView();
        TextView refresh = (TextView)view.findViewById(R.id.refresh_try_again);
        refresh.setText("今日推荐");
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DravozaController.startActivity("net.dravoza.app.mainTab.gui.MainActivity");
            }
        });
        view.findViewById(R.id.tv_tips).setVisibility(View.GONE);
    }

    /**
     * Any request other than loading over visible content replaces the current layer outright.
     */
    @Override
    public void setLayer(int layer) {
        if (layer == 0 && contentLayout.getCurrentLayer() == 1) { // 内容已显示时Loading覆盖在内容视图之上
            contentLayout.showOverlayLayer(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxActivity getActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    // 重新加载第一页
    @Override
    public void onReload() {
        // Passing true shows the loading layer before the request.
        page = 1;
        presenter.loadFavorites(true, page);
    }

    /**
     * On page 1 it resets page, adds the top_explain header when one is present, ends any
     * pull-to-refresh and swaps in the new list; later pages append instead. In both cases page is
     * incremented afterwards, so a page-1 result leaves page at 2.
     */
    @Override
    public void showGoods(FavListBean bean, int currentPage) {
        if (currentPage == 1) {
            page = 1;
            if (!TextUtils.isEmpty(bean.top_explain)) {
                View view = View.inflate(FavorActivity.this, R.layout.favor_top_layout, null);
                ((TextView)view.findViewById(R.id.tips)).setText(bean.top_explain);
                adapter.addHeaderView(view);
            }
            refreshLayout.finishRefresh();
            goodsList.clear();
            // The adapter is then given this new list object, so later appends to goodsList reach
            // it.
            goodsList = bean.getGoods_list();
            adapter.setList(goodsList);
        } else {
            goodsList.addAll(bean.getGoods_list());
        }
        adapter.notifyDataSetChanged();
        page++;
    }

    @Override
    public void setLoadEnd(boolean show) {
        if (show) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    /**
     * Leaving edit mode drops the selection and entering it refreshes the count text; the adapter
     * is notified either way so items can redraw for the mode.
     */
    public void updateEditMode(boolean editMode) {
        bottomBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (adapter != null) adapter.notifyDataSetChanged();
        if (!editMode) {
            selectedIds.clear();
        } else {
            selectInfo.setText("已选择" + selectedIds.size() + "件商品");
        }
    }

    /**
     * Called by the presenter after a successful delete; edit mode itself stays as it was.
     */
    @Override
    public void clearSelection() {
        selectedIds.clear();
        updateEditMode(editMode);
    }

    @Override
    public void setRightTextVisible(boolean show) {
        if (show) titleBar.getRightText().setVisibility(View.VISIBLE);
        else titleBar.getRightText().setVisibility(View.GONE);
    }

    /**
     * An empty share platform hides the button; otherwise the bean rides on the view tag for
     * onClick to read.
     */
    @Override
    public void showShare(ShareBean shareBean) {
        if (TextUtils.isEmpty(shareBean.getShare_platform())) { // 无效分享数据
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setTag(shareBean);
            shareButton.setOnClickListener(this);
        }
    }

    /**
     * Skipped once the presenter reports no more pages; passes false so no loading layer covers
     * the list.
     */
    @Override
    public void onLoadMore() {
        if (presenter.canLoadMore())
            presenter.loadFavorites(false, page);
    }

    /**
     * The button text names the action available next: 取消 while editing, 编辑 otherwise.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.editButton) {
            if (!editMode) {
                editButton.setText("取消");
            } else {
                editButton.setText("编辑");
            }
            editMode = !editMode;
            updateEditMode(editMode);
        } else if (v.getId() == R.id.shareButton) {
            ShareBean shareBean = (ShareBean)v.getTag();
            if (shareBean != null) ShareLauncher.startShare(shareBean);
        }
    }

    /**
     * Unlike onReload this passes false, so the pull header is the only indicator; showGoods calls
     * finishRefresh when page 1 arrives.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        presenter.loadFavorites(false, page);
    }
}
