/*
 * Paged list of VIP income orders with pull-to-refresh, load-more and a reload action on the
 * content layout. onCreate builds an IncomeOrderPresenter from the "type" argument before the
 * views exist, and initViews then hands that presenter to the adapter. The presenter reports back
 * through showList, setLoadMoreEnd and setViewLayer. The page field holds the next page to
 * request: refresh and reload reset it to 1, and each showList advances it.
 */
package net.dravoza.app.vip_1700.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.vip_1700.a.IncomeOrderView;
import net.dravoza.app.vip_1700.b.IncomeOrderPresenter;
import net.dravoza.app.vipTap.model.bean.VipIncomeOrderBean;

public class VipIncomeOrderFragment extends RxFragment implements ContentLayout.OnReloadListener,
        OnRefreshListener, LoadRecyclerView.OnLoadMoreListener,IncomeOrderView {

    private ContentLayout contentLayout;
    private LoadRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private IncomeOrderPresenter presenter;
    /**
     * Next page number to request. It starts at 1 and is reset to 1 by refresh and reload.
     */
    private int page = 1;
    private VipIncomeOrderAdapter orderAdapter;
    private List<VipIncomeOrderBean.ListBean> orderList;

    @Override
    public Object getRxHost() {
        return asRxFragment();
    }

    public static VipIncomeOrderFragment newInstance(int type) {

        VipIncomeOrderFragment fragment = new VipIncomeOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type argument defaults to 1, and the type reaches the presenter as a string,
        // so type 2 becomes "2".
        presenter=new IncomeOrderPresenter(this,this,getArguments().getInt("type",1)+"");
        presenter.start();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = View.inflate(getContext(), R.layout.fragment_vip_income_order, null);
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        recyclerView = (LoadRecyclerView) view.findViewById(R.id.mRecyclerView);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        orderList = new ArrayList<>();
        // The adapter starts on an empty list that showList later replaces or extends.
        orderAdapter = new VipIncomeOrderAdapter(getContext(), presenter, orderList,getArguments().getInt("type",1));
        recyclerView.setAdapter(orderAdapter);
        recyclerView.setLoadMoreListener(this);
    }


    @Override
    public void setViewLayer(int currentLayer) {
        // Only the move from layer 1 to layer 0 goes through changeViewLayer; every other
        // combination sets the layer directly.
        if(currentLayer==0&& contentLayout.getCurrentLayer()==1){
            contentLayout.changeViewLayer(currentLayer);
        }else {
            contentLayout.setViewLayer(currentLayer);
        }
    }

    public RxFragment asRxFragment() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        page=1;
        // Reload passes true as the first argument, while pull-to-refresh passes false.
        presenter.loadData(true,page);
    }

    @Override
    public void showList(List<VipIncomeOrderBean.ListBean> list, int page) {
        // The first page clears the old list, swaps in the presenter's list and gives it to the
        // adapter. Later pages append to that same list object, which is the one the adapter holds
        // after setList.
        if(page==1){
            // Forcing page to 1 means the increment below always lands on 2 after a first page,
            // whatever page was before. For example, after pages 1 to 3 have loaded, page is 4; a
            // refresh result then leaves it at 2.
            this.page=1;
            refreshLayout.finishRefresh();
            orderList.clear();
            orderList = list;
            orderAdapter.setList(orderList);
        }else {
            orderList.addAll(list);
        }
        orderAdapter.notifyDataSetChanged();
        // Page advances after every delivered list, even an empty one.
        this.page++;
    }

    @Override
    public void setLoadMoreEnd(boolean isEnd) {
        if(isEnd){
            recyclerView.isEnd();
        }else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void showInfo(VipIncomeOrderBean.InfoBean info) {

    }

    @Override
    public void onLoadMore() {
        // When the presenter refuses, the load-more event is dropped and page is left unchanged.
        if(presenter.canLoadMore()){
            presenter.loadData(false,page);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Page is reset before the request, and showList's page-1 branch is what ends the refresh
        // animation.
        page=1;
        presenter.loadData(false,page);
    }

}
