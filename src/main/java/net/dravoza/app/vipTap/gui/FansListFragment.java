/*
 * Shows one page-by-page list of fans for the type given to newInstance, with a summary header
 * above it. onCreateView creates the presenter, gives it the type, binds the views, then starts
 * it. The presenter reports back through showLayer, showFansList, showLoading and showFansSummary.
 * The page field holds the next page to ask for: reload and pull-to-refresh set it to 1, a page-1
 * result replaces the list, and each result moves it up by one. The summary is also passed on to
 * an optional FansSummaryView set with setListener.
 */
package net.dravoza.app.vipTap.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.vip.model.bean.FansListBean;
import net.dravoza.app.vipTap.view.FansListView;
import net.dravoza.app.vipTap.view.FansSummaryView;
import net.dravoza.app.vipTap.presenter.FansListPresenter;
import net.dravoza.app.vipTap.gui.adapter.FansListAdapter;

public class FansListFragment extends RxFragment implements ContentLayout.OnReloadListener,
        OnRefreshListener, LoadRecyclerView.OnLoadMoreListener, FansListView {
    private LoadRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ContentLayout contentLayout;
    private FansListAdapter adapter;
    private List<FansListBean.FansDataBean> dataList;
    private FansSummaryView listener;
    private FansListPresenter presenter;

    /**
     * This is the next page to ask for. For example, after page 1 arrives it becomes 2, so the
     * next load-more asks for page 2 and then 3.
     */
    private int page = 1;

    @Override
    public Object getRxHost() {
        return getHostFragment();
    }

    /**
     * The type goes into the fragment arguments so it is still there if the fragment is recreated.
     * onCreateView reads it back before the presenter starts.
     */
    public static FansListFragment newInstance(int type){
        FansListFragment fragment = new FansListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vipfans,null);
        // The presenter is made before initView because the adapter built there takes the
        // presenter.
        presenter = new FansListPresenter(getHostFragment(),this);
        presenter.setType(getArguments().getInt("type"));
        initView(view);
        presenter.start();

        return view;
    }

    private void initView(View view) {
        contentLayout = (ContentLayout)view.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        recyclerView = (LoadRecyclerView)view.findViewById(R.id.mRecyclerView);
        refreshLayout = (SmartRefreshLayout)view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        dataList = new ArrayList<>();
        adapter = new FansListAdapter(getContext(),presenter,dataList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
    }

    /**
     * Returns this so the call can be chained onto newInstance. If it is never called,
     * showFansSummary skips the forwarding.
     */
    public FansListFragment setListener(FansSummaryView listener){
        this.listener = listener;
        return this;
    }

    @Override
    public void showLayer(int viewLayer) {
        // Only the change from layer 1 to layer 0 goes through switchViewLayer. Every other
        // request is set directly.
        if(viewLayer == 0&&contentLayout.getCurrentLayer() == 1){
            contentLayout.switchViewLayer(viewLayer);
        }else{
            contentLayout.setViewLayer(viewLayer);
        }
    }

    public RxFragment getHostFragment() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        // The reload button passes true to loadData, while pull-to-refresh passes false for the
        // same page 1.
        page = 1;
        presenter.loadData(true,page);
    }

    @Override
    public void showFansList(List<FansListBean.FansDataBean> list,int page) {
        // On page 1 the old list is cleared, which empties the list the adapter held, and then the
        // presenter's list takes its place. Later pages are appended to that new list object.
        if(page == 1){
            this.page = 1;
            refreshLayout.finishRefresh();
            dataList.clear();
            dataList = list;
            adapter.setList(dataList);
        }else{
            dataList.addAll(list);
        }
        adapter.notifyDataSetChanged();
        // This runs for page 1 as well, so after a fresh load the next page to ask for is 2.
        this.page++;
    }

    @Override
    public void showLoading(boolean isGetNet) {
        // true marks the recycler view as ended (isEnd), and false clears that mark (unEnd).
        if(isGetNet){
            recyclerView.isEnd();
        }else{
            recyclerView.unEnd();
        }
    }

    @Override
    public void showFansSummary(FansListBean response) {

        // A response can arrive after the fragment has left its activity, and the header views
        // below need an activity context.
        if(getActivity()==null){
            return;
        }
        // The header is an income card wrapped in a vertical LinearLayout. It is only built when
        // income_column_fans is present; otherwise any header is removed.
        if(response.income_column_fans!=null){
            LinearLayout contentView = new LinearLayout(getActivity());
            contentView.setOrientation(LinearLayout.VERTICAL);
            View view = View.inflate(getActivity(), R.layout.fans_income_layout,null);
            TextView titleTV = (TextView) view.findViewById(R.id.title);
            TextView amountTV = (TextView) view.findViewById(R.id.amount);
            titleTV.setText(response.income_column_fans.title);
            amountTV.setText(response.income_column_fans.amount);
            contentView.addView(view);
            adapter.addHeaderView(contentView);
        }else{
            adapter.removeHeaderView();
        }
        if(listener!=null){
            listener.showFansSummary(response);
        }
    }

    @Override
    public void onLoadMore() {
        // Asks for the current page only when the presenter says more can be loaded. The page
        // number is moved up later in showFansList.
        if(presenter.canLoadMore()){
            presenter.loadData(false,page);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Pull-to-refresh starts again from page 1. refreshLayout.finishRefresh is called only
        // once a page-1 result comes back.
        page = 1;
        presenter.loadData(false,page);
    }
}
