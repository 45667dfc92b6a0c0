/*
 * Shows one complaint's detail as a list of replies followed by the original feedback, with
 * pull-to-refresh and a reload action. The activity creates a ComplainDetailPresenter with itself
 * as the view, wires up the views, then calls start. The presenter reports back through
 * showComplainDetail and onLayerChanged. feedbackList is the same list the adapter holds, so what
 * the activity writes into it is what the adapter shows. Both refresh paths call loadDetail: the
 * reload action passes true and pull-to-refresh passes false.
 */
package net.dravoza.app.personalcenter.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.LinearLayout;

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
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.personalcenter.contract.ComplainDetailView;
import net.dravoza.app.personalcenter.model.bean.ComplainDetailListBean;
import net.dravoza.app.personalcenter.presenter.ComplainDetailPresenter;
import net.dravoza.app.personalcenter.adapter.ComplainDetailAdapter;

public class ComplainDetailActivity extends RxActivity implements ContentLayout.OnReloadListener, OnRefreshListener, ComplainDetailView {

    private ContentLayout contentLayout;
    private JPBaseTitle titleBar;
    private SmartRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;

    private ComplainDetailPresenter presenter;
    private ComplainDetailAdapter adapter;
    /**
     * Kept as a raw List because it mixes reply beans with the single feedback bean.
     */
    private List feedbackList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complain_detail_activity);

        // Must be created before initView, because the adapter constructor receives the presenter.
        presenter = new ComplainDetailPresenter(this, this);

        initView();
        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        titleBar.setTitle("投诉详情");

        contentLayout.setOnReloadListener(this);

        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        feedbackList = new ArrayList<>();
        adapter = new ComplainDetailAdapter(this, feedbackList, presenter);

        // Puts a 9 dp divider in the common background colour between items.
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, DisplayUtils.dp2px(9.0F), getResources().getColor(R.color.common_bgcolor)));

        // An empty layout fills the adapter's header slot.
        LinearLayout headerView = new LinearLayout(this);
        adapter.addHeaderView(headerView);

        recyclerView.setAdapter(adapter);
        // The footer stays hidden because this screen registers no load-more listener.
        recyclerView.hideFooter();
    }

    @Override
    public void onLayerChanged(int mode) {
        // When mode 0, which requests set before loading, arrives while layer 1 is current, the
        // loading layer is drawn over the existing content instead of replacing it. Any other
        // combination switches the layer outright.
        if(mode == 0&&contentLayout.getCurrentLayer() == 1){
            contentLayout.showLayerOverContent(mode);
        }else {
            contentLayout.setViewLayer(mode);
        }
    }

    public RxActivity getActivityContext() {
        return this;
    }

    @Override
    public Object getHostActivity() {
        return getActivityContext();
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        presenter.loadDetail(true);
    }

    @Override
    public void showComplainDetail(ComplainDetailListBean.ComplainFeedbackBean feedback, List<ComplainDetailListBean.ComplainReplyBean> replyList) {
        refreshLayout.finishRefresh();
        feedbackList.clear();
        feedbackList.addAll(replyList);
        feedbackList.add(feedback);

        adapter.setList(feedbackList);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.loadDetail(false);
    }

}
