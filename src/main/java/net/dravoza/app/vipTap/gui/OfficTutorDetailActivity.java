/*
 * Shows a tutor's detail above a paged list of material-circle items. The presenter loads the data
 * and calls back showMaterialCircle for the header and showMaterialItems for each page. A single
 * header LinearLayout is attached to the adapter once and refilled on every header callback; it
 * holds the tutor detail view and an optional banner with a timed tip. The page field holds the
 * next page to request and is shared by reload, pull-to-refresh, load-more and the item callback,
 * while ContentLayout supplies the empty and reload states.
 */
package net.dravoza.app.vipTap.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.comment.gui.MaterialCircleAdapter;
import net.dravoza.app.comment.model.bean.MaterialCircleBean;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.vipTap.view.MaterialCircleView;
import net.dravoza.app.vipTap.model.bean.TutorDetailBean;
import net.dravoza.app.vipTap.presenter.TutorDetailPresenter;
import net.dravoza.app.vipTap.view2.TutorDetailView;

public class OfficTutorDetailActivity extends RxActivity implements ContentLayout.OnReloadListener, OnRefreshListener, LoadRecyclerView.OnLoadMoreListener, MaterialCircleView {

    private JPBaseTitle titleBar;
    private LoadRecyclerView recyclerView;
    private ContentLayout contentLayout;
    private SmartRefreshLayout refreshLayout;
    private TutorDetailPresenter presenter;
    /**
     * The next page to request. It starts at 1, is reset to 1 by reload and refresh, and is
     * advanced after every delivered batch.
     */
    private int page = 1;
    private TextView emptyText;
    private MaterialCircleAdapter adapter;
    private List<MaterialCircleBean.MaterialCircleItemBean> dataList;
    private LinearLayout headerLayout;

    @Override
    public Object getLifecycleHost() {
        return getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offic_tutor_detail_layout);
        presenter = new TutorDetailPresenter(this, this);
        initView();
        presenter.start();
    }

    private void initView() {
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        // The title comes from the "title" intent extra.
        titleBar.setTitleText(getIntent().getStringExtra("title"));
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        initEmptyView();
        dataList = new ArrayList<>();
        // The adapter is given the same presenter and is built on dataList, so appending to that
        // list and notifying is enough to grow the list.
        adapter = new MaterialCircleAdapter(this, presenter, dataList);

        recyclerView.addItemDecoration(new RecycleViewDivider(this, 0, DisplayUtils.dip2px(10.0F), Color.parseColor("#fff4f4f8")).setShowDrawVerticalFirst(false));
        headerLayout = new LinearLayout(this);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        // The header is added once here and refilled later, which keeps it at the top of the list
        // across reloads.
        adapter.addHeaderView(headerLayout);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
    }

    @Override
    public void showMaterialCircle(MaterialCircleBean bean, TutorDetailBean tutorBean) {
        // Clearing first stops repeated calls from stacking a second copy of the tutor view or
        // banner.
        headerLayout.removeAllViews();
        if (tutorBean != null) {
            TutorDetailView tutorDetailView = new TutorDetailView(this);
            tutorDetailView.bind(tutorBean, presenter.getTitle());
            headerLayout.addView(tutorDetailView);
        }
        if (!TextUtils.isEmpty(bean.head_pic)) {
            LinearLayout headerView = (LinearLayout) View.inflate(this, R.layout.meterial_circle_top_layout, null);
            ImageView topImg = (ImageView) headerView.findViewById(R.id.topImg);
            // The banner height is 22% of the screen width, truncated: a 1080 px screen gives 237
            // px.
            topImg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (DisplayUtils.getWidth() * 0.22)));
            ImageLoader.getInstance().loadImage(this, bean.head_pic, 0, topImg);
            final TextView tipsText = (TextView) headerView.findViewById(R.id.tips);
            if (TextUtils.isEmpty(bean.head_tips)) {
                tipsText.setVisibility(View.GONE);
            } else {
                tipsText.setText(bean.head_tips);
                tipsText.setVisibility(View.VISIBLE);
                // the tip is only shown for three seconds
                tipsText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tipsText.setVisibility(View.GONE);
                    }
                }, 3000L);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            headerView.setOrientation(LinearLayout.VERTICAL);
            headerLayout.addView(headerView, layoutParams);
        }
    }

    private void initEmptyView() {
        View emptyView = View.inflate(this, R.layout.comment_layout_empty, null);
        emptyView.findViewById(R.id.goComment).setVisibility(View.GONE);
        emptyText = (TextView) emptyView.findViewById(R.id.tv_main);
        emptyView.findViewById(R.id.otherTips).setVisibility(View.GONE);
        emptyText.setText("还没有素材数据");
        contentLayout.setEmptyView(emptyView);
    }

    @Override
    public void setContentLayer(int viewLayer) {
        // Only the switch from layer 1 to layer 0 goes through changeViewLayer; every other change
        // uses setViewLayer.
        if (viewLayer == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.changeViewLayer(viewLayer);
        } else {
            contentLayout.setViewLayer(viewLayer);
        }
    }

    public RxActivity getActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        page = 1;
        // Reload restarts paging from page 1 and passes true as the first argument, unlike
        // pull-to-refresh.
        presenter.requestPage(true, page);
    }

    @Override
    public void showMaterialItems(List<MaterialCircleBean.MaterialCircleItemBean> list, int loadMode) {
        // Load mode 1 replaces the list: the old contents go, and the new list is handed to the
        // adapter and becomes the list that later pages append to. Any other mode appends.
        if (loadMode == 1) {
            page = 1;
            refreshLayout.finishRefresh();
            dataList.clear();
            dataList = list;
            adapter.setList(dataList);
        } else {
            dataList.addAll(list);
        }
        adapter.notifyDataSetChanged();
        // After a page-1 load, page becomes 2, so the next load-more asks for page 2, then 3.
        page++;
    }

    @Override
    public void showLoading(boolean noMore) {
        // noMore marks the recycler view as being at its end; otherwise unEnd clears that mark.
        if (noMore) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void onLoadMore() {
        // Requests the stored page only when the presenter reports that another page can be
        // loaded.
        if (presenter.canLoadMore()) {
            presenter.requestPage(false, page);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh also restarts at page 1 but passes false; the refresh state is ended in
        // showMaterialItems when a load-mode-1 batch arrives.
        page = 1;
        presenter.requestPage(false, page);
    }
}
