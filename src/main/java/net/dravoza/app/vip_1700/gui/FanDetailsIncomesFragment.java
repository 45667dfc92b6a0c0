/*
 * Shows one fan's paged list of income records in a pull-to-refresh list, inside a content layout
 * whose layer the presenter chooses. onCreate builds a FanDetailPresenter from the "type" and
 * "uid" arguments and starts it. The presenter then calls back through the FanDetailView methods,
 * chiefly showList and setLoadMoreEnd. Reload, pull-to-refresh and load-more each ask the
 * presenter for a page, and pageIndex holds the number of the next page to request.
 */
package net.dravoza.app.vip_1700.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.ContentLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.vip_1700.a.FanDetailView;
import net.dravoza.app.vip_1700.b.FanDetailPresenter;
import net.dravoza.app.vip_1700.model.bean.FanDetailListBean;

public class FanDetailsIncomesFragment extends RxFragment implements ContentLayout.OnReloadListener, OnRefreshListener, LoadRecyclerView.OnLoadMoreListener, FanDetailView {
    private ContentLayout contentLayout;
    private SmartRefreshLayout refreshLayout;
    private FanDetailPresenter presenter;
    private LoadRecyclerView recyclerView;
    private FanIncomeAdapter adapter;
    private List<FanDetailListBean.ListBean> dataList;
    /**
     * Next page to request; showList advances it after each delivered page, so once page 1 arrives
     * it is 2 and load-more asks for page 2.
     */
    private int pageIndex = 1;

    @Override
    public Object getLifecycleHost() {
        return asFragment();
    }

    /**
     * Stores type and uid under the keys "type" and "uid", which onCreate reads back to build the
     * presenter.
     */
    public static FanDetailsIncomesFragment newInstance(int type,String uid) {
        FanDetailsIncomesFragment fanDetailsIncomesFragment = new FanDetailsIncomesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("uid", uid);
        fanDetailsIncomesFragment.setArguments(bundle);
        return fanDetailsIncomesFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the host is a NewFansDetailActivity, the presenter also receives that activity; any
        // other host passes null in that slot. Missing keys fall back to type 1 and an empty uid,
        // but the arguments bundle itself must exist.
        if(getActivity()!=null && getActivity() instanceof NewFansDetailActivity
                ){
            NewFansDetailActivity parentLayout=(NewFansDetailActivity)getActivity();
            presenter = new FanDetailPresenter(this,this,parentLayout,getArguments().getInt("type", 1), getArguments().getString("uid", ""));
        }else {
            presenter = new FanDetailPresenter(this,this,null,getArguments().getInt("type", 1), getArguments().getString("uid", ""));
        }
        presenter.start();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fan_details_incomes_fragment, null);
        // The presenter is created in onCreate, which the fragment lifecycle runs before
        // onCreateView, so initViews can hand it to the adapter.
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        contentLayout = view.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        recyclerView = view.findViewById(R.id.mRecyclerView);
        refreshLayout = view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // The adapter starts on this empty list; showList replaces it on page 1 and appends to it
        // on later pages.
        dataList = new ArrayList();
        adapter = new FanIncomeAdapter(getContext(), presenter, dataList);
        recyclerView.setAdapter(adapter);
        // A one-dp divider, converted to pixels, is drawn between rows.
        int dividerHeight= DisplayUtils.dip2px(1.0f);
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), 1,dividerHeight, R.drawable.personal_center_hori_diver));
        recyclerView.setLoadMoreListener(this);
    }

    @Override
    public void showViewLayer(int layer) {
        // Only the move from layer 1 to layer 0 goes through switchLayer; every other request,
        // including 0 while another layer is showing, uses setViewLayer.
        if (layer == 0&&contentLayout.getCurrentLayer()==1) {
            contentLayout.switchLayer(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxFragment asFragment() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }


    @Override
    public void onReload() {
        // Reload restarts at page 1 and passes true to loadData, where pull-to-refresh passes
        // false.
        pageIndex = 1;
        presenter.loadData(true, pageIndex);
    }

    @Override
    public void showList(List<FanDetailListBean.ListBean> list, int page) {
        // Page 1 replaces the contents: the old list is emptied, and the delivered list becomes
        // both dataList and the adapter's list, so later pages are appended to that delivered list
        // object. Any other page is appended to the current list.
        if (page == 1) {
            pageIndex = 1;
            refreshLayout.finishRefresh();
            dataList.clear();
            dataList = list;
            adapter.setList(dataList);
        } else {
            dataList.addAll(list);
        }
        adapter.notifyDataSetChanged();
        pageIndex++;
    }

    @Override
    public void setLoadMoreEnd(boolean state) {
        if (state) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page only while the presenter reports that more exist; the presenter
        // marks the end on the list view through setLoadMoreEnd.
        if (presenter.canLoadMore()) {
            presenter.loadData(false, pageIndex);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageIndex = 1;
        presenter.loadData(false, pageIndex);
    }

}
