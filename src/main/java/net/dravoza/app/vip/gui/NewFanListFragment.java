/*
 * Shows one paged list of fans inside a host activity and loads it lazily when the fragment
 * becomes visible. newInstance stores the fan type in the arguments. onCreate creates
 * FansFragmentPresenter with this fragment as its view, and onCreateView picks the adapter from
 * presenter.getType(). Becoming visible starts a 100 ms timer that waits for the view, then loads
 * page 1 if no rows are shown yet. Pull-to-refresh, reload and load-more call loadFans with the
 * page number kept in pageIndex. Count and summary data from the presenter go to the host, which
 * must be a ShopperVipFansListActivity.
 */
package net.dravoza.app.vip.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.ContentLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.vip.event.FansFragmentPresenter;
import net.dravoza.app.vip.model.bean.FansListBean;
import net.dravoza.app.vip.view.FansFragmentView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 粉丝列表，懒加载：在可见时加载数据
 */
public class NewFanListFragment extends RxFragment implements ContentLayout.OnReloadListener, OnRefreshListener, LoadRecyclerView.OnLoadMoreListener, FansFragmentView {
    private SmartRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    private ContentLayout contentLayout;
    private NormalRecyclerViewAdapter adapter;
    private List<FansListBean.FansDataBean> fansList;
    private int pageIndex = 1;
    private FansFragmentPresenter presenter;
    /**
     * Latest delayed-load timer. It is unsubscribed in onDestroy so a pending timer does not fire
     * after the fragment is destroyed.
     */
    private Subscription delaySubscription;

    @Override
    public Object getRxContext() {
        return getRxFragment();
    }

    //创建NewFanListFragment并存放粉丝类型。
    public static final NewFanListFragment newInstance(int type) {
        NewFanListFragment f = new NewFanListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fansList=new ArrayList<>();
        presenter=new FansFragmentPresenter(this,this);
        presenter.start();
    }

    @Override
    public void onDestroy() {
        if (delaySubscription != null) {
            delaySubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=View.inflate(getContext(), R.layout.vip_fans_list_fragment,null);

        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        recyclerView = (LoadRecyclerView) view.findViewById(R.id.mRecyclerView);
        initEmptyView();
        contentLayout.setOnReloadListener(this);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, DisplayUtils.dipToPx(0.67f), Color.parseColor("#ebebeb")));
        // Each time the view is built, the list starts fresh and empty at page 1, so a rebuilt
        // view shows no old rows and the delayed load sees size 0.
        fansList=new ArrayList<>();
        pageIndex=1;
        // Type "1" gets AgentFanAdapter; every other value gets ShopperFanAdapter.
        if(presenter.getType().equals("1")){
            adapter=new AgentFanAdapter(getContext(),presenter,fansList);
        }else {
            adapter=new ShopperFanAdapter(getContext(),presenter,fansList);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
        // Posted, so the switch to layer 0 runs later on the main thread instead of during view
        // creation.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                contentLayout.setViewLayer(0);
            }
        });
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible triggers a load. Each such call starts a new timer and replaces
        // delaySubscription.
        if(isVisibleToUser){
            loadDelayed();
        }
    }

    /**
     * 延时加载，视图未创建时继续延时
     */
    private void loadDelayed() {
        // Waits 100 ms, then checks on the main thread. If the view does not exist yet, it
        // schedules another 100 ms wait and repeats until it does. Once the view exists, page 1 is
        // loaded only if the list is still empty, so returning to a tab that already has rows does
        // not reload it.
        delaySubscription = Observable.timer(100L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        retryLoadIfEmpty((Long) o);
                    }

                    void retryLoadIfEmpty(Long l) {
                        if (null == getView()) {
                            loadDelayed();
                            return;
                        }
                        if(fansList.size()==0){
                            presenter.loadFans(true,1);
                        }
                    }
                });
    }


    private void initEmptyView() {
        View emptyView=contentLayout.getEmptyView();
        TextView textView=(TextView)emptyView.findViewById(R.id.tv_main);
        // Puts the fans_empty image above the empty-state text and hides the secondary tip line.
        textView.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.fans_empty,0,0);
        emptyView.findViewById(R.id.tv_tips).setVisibility(View.GONE);
    }

    @Override
    public void showLayer(int layer) {
        // Only a switch from layer 1 to layer 0 goes through showLoadingLayer; every other request
        // sets the layer directly.
        if (layer == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.showLoadingLayer(layer);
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
    public void showFansPage(FansListBean bean, int pageIndex) {
        // Stops any pull-to-refresh animation first. Page 1 replaces the list with the bean's own
        // list and rebinds the adapter; later pages append to it. pageIndex then advances by one.
        refreshLayout.finishRefresh();
        if(pageIndex==1){
            fansList.clear();
            fansList=bean.getFans_data();
            adapter.setList(fansList);
        }else {
            fansList.addAll(bean.getFans_data());
        }
        adapter.notifyDataSetChanged();
        this.pageIndex++;
    }

    /**
     * Forwards the fan counts to the host, which must be a ShopperVipFansListActivity or the cast
     * throws ClassCastException.
     */
    @Override
    public void showFansList(FansListBean bean) {
        ((ShopperVipFansListActivity)getActivity()).showFansCount(bean);
    }

    @Override
    public void showLoading(boolean enable) {
        if(enable){
            recyclerView.isEnd();
        }else {
            recyclerView.unEnd();
        }
    }

    /**
     * Forwards the summary to the host for its share info; the same host-type requirement applies.
     */
    @Override
    public void showFansSummary(FansListBean bean) {
        ((ShopperVipFansListActivity)getActivity()).showShareInfo(bean);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one shown, and only while the presenter allows more.
        if(presenter.canLoadMore()){
            presenter.loadFans(false,pageIndex);
        }
    }
    @Override
    public void onReload() {
        pageIndex=1;
        presenter.loadFans(true,pageIndex);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh restarts from page 1 like onReload, but passes false where onReload
        // passes true.
        pageIndex=1;
        presenter.loadFans(false,pageIndex);
    }
}
