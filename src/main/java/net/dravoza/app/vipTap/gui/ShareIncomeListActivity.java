/*
 * Shows a paged list of credited income records under a header built from the credit summary,
 * driven by a CreditedPresenter that reports back through the CreditedInfoView callbacks. onCreate
 * creates the presenter, builds the views and only then starts the presenter. Pull-to-refresh,
 * reload and load-more each go through presenter.requestPage with the shared page counter.
 * showCreditedList replaces the list on page 1, appends on later pages and then advances the
 * counter.
 */
package net.dravoza.app.vipTap.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.LinearLayout;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.vipTap.view.CreditedInfoView;
import net.dravoza.app.vipTap.gui.adapter.CreditedAdapter2;
import net.dravoza.app.vipTap.model.bean.CreditedBean;
import net.dravoza.app.vipTap.presenter.CreditedPresenter;
import net.dravoza.app.vipTap.view2.CreditedHeaderView;

public class ShareIncomeListActivity extends RxActivity implements ContentLayout.OnReloadListener, OnRefreshListener, LoadRecyclerView.OnLoadMoreListener, CreditedInfoView {

    private CreditedPresenter presenter;
    private SmartRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    private ContentLayout contentLayout;

    private List<CreditedBean.ListBean> list;
    private CreditedAdapter2 adapter;
    private CreditedHeaderView headerView;
    /**
     * Next page to request: reset to 1 by refresh and reload, and incremented after every
     * delivered page.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_income_list_activity);

        presenter = new CreditedPresenter(this, this);

        initView();

        // Started after initView because presenter callbacks write into the list, adapter, refresh
        // layout and content layout created there.
        presenter.start();
    }

    private void initView() {
        contentLayout = findViewById(R.id.mContentLayout);

        getTitleBar().setTitle("分享赚钱明细");
        contentLayout.setOnReloadListener(this);

        recyclerView = findViewById(R.id.mRecyclerView);
        refreshLayout = findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        list = new ArrayList<>();
        adapter = new CreditedAdapter2(this, list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);

    }

    @Override
    public void showLayer(int layer) {
        // Only a move from layer 1 to layer 0 goes through switchViewLayer; every other request,
        // including one for the current layer, uses setViewLayer.
        if (layer == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.switchViewLayer(layer);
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

    @Override
    public void onReload() {
        page = 1;
        // Reload passes true as the first argument while pull-to-refresh passes false; both
        // restart from page 1.
        presenter.requestPage(true, page);
    }

    @Override
    public Object getHost() {
        return getActivity();
    }

    @Override
    public void showCreditedList(List<CreditedBean.ListBean> dataList, int curPage) {
        // Page 1 finishes the refresh and swaps in dataList itself as the backing list, so later
        // pages addAll into that same object the adapter holds. For example, page 1 arrives and
        // page becomes 2; load-more then requests 2, appends it, and page becomes 3.
        if (curPage == 1) {
            page = 1;
            refreshLayout.finishRefresh();
            list.clear();
            list = dataList;
            adapter.setList(list);
        } else {
            list.addAll(dataList);
        }
        adapter.notifyDataSetChanged();
        page++;
    }

    @Override
    public void showLoading(boolean isShow) {
        if (isShow) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void showCreditedInfo(CreditedBean.InfoBean info) {
        // Each call wraps a new CreditedHeaderView in a fresh vertical LinearLayout and hands it
        // to addHeaderView, using the presenter's type to bind the info.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        headerView = new CreditedHeaderView(this);
        headerView.bindData(presenter.getType(), info);
        linearLayout.addView(headerView);
        adapter.addHeaderView(linearLayout);
    }

    @Override
    public void onLoadMore() {
        // Requests the value of page that showCreditedList already advanced, and nothing at all
        // when the presenter reports no more data.
        if (presenter.canLoadMore()) {
            presenter.requestPage(false, page);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        presenter.requestPage(false, page);
    }

}
