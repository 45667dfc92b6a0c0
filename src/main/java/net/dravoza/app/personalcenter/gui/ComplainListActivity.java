/*
 * Shows the user's complaint records as a paged list with pull-to-refresh, a reload action and
 * load-more on scroll. The activity builds a ComplainListPresenter with itself as the view and
 * calls start. Requests go out through loadPage with a page number, and results come back through
 * showComplains and setLoadMoreEnabled. pageIndex is the next page to request: refresh and reload
 * reset it to 1, and each delivered page advances it.
 */
package net.dravoza.app.personalcenter.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;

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
import net.dravoza.app.personalcenter.contract.ComplainListView;
import net.dravoza.app.personalcenter.model.bean.ComplainListBean;
import net.dravoza.app.personalcenter.presenter.ComplainListPresenter;
import net.dravoza.app.personalcenter.adapter.ComplainListAdapter;

public class ComplainListActivity extends RxActivity implements ContentLayout.OnReloadListener, OnRefreshListener, LoadRecyclerView.OnLoadMoreListener, ComplainListView {

    private ContentLayout contentLayout;
    private JPBaseTitle titleBar;
    private SmartRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;

    private ComplainListPresenter presenter;
    private ComplainListAdapter adapter;
    private List<ComplainListBean.ComplainBean> complainList;

    /**
     * Once any page has been delivered, this is one past that page. For example, after page 1
     * arrives it is 2, so the next onLoadMore asks for page 2.
     */
    private int pageIndex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complain_list_activity);

        presenter = new ComplainListPresenter(this, this);

        initView();
        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        titleBar.setTitle("投诉记录");

        contentLayout.setOnReloadListener(this);

        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        complainList = new ArrayList<>();
        adapter = new ComplainListAdapter(this, complainList);

        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, DisplayUtils.dp2px(13.0F), getResources().getColor(R.color.common_bgcolor)));
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadMoreListener(this);
    }

    @Override
    public void onLayerChanged(int mode) {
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
        pageIndex = 1;
        // The only call that passes true; pull-to-refresh passes false for the same page-1
        // request.
        presenter.loadPage(true, pageIndex);
    }

    @Override
    public void showComplains(List<ComplainListBean.ComplainBean> complainBeanList, int locationPage) {
        // Page 1 replaces the list. The old list is emptied, the received list becomes the field
        // and is handed to the adapter, and the refresh animation stops. Later pages are appended
        // to the current list. pageIndex is set to 1 first, so the increment below always leaves
        // it at 2 after a first page, whatever it held before.
        if (locationPage == 1) {
            pageIndex = 1;
            refreshLayout.finishRefresh();
            complainList.clear();
            complainList = complainBeanList;
            adapter.setList(complainList);
        } else {
            complainList.addAll(complainBeanList);
        }
        adapter.notifyDataSetChanged();
        pageIndex++;
    }

    @Override
    public void setLoadMoreEnabled(boolean isLoadMoreEnabled) {
        if (isLoadMoreEnabled) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void onLoadMore() {
        // Requests pageIndex only when the presenter allows it; otherwise the scroll event is
        // dropped.
        if (presenter.canLoadMore())
            presenter.loadPage(false, pageIndex);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resets to page 1 so that showComplains replaces the list instead of appending to it.
        pageIndex = 1;
        presenter.loadPage(false, pageIndex);
    }
}
