/*
 * Pages through withdrawal records of one show_type in a list with pull-to-refresh and load-more.
 * loadIfNeeded starts the first load once initView's posted runnable has set isInit and the
 * fragment is visible with an empty list, retrying every 100 ms until then. loadData requests the
 * current page, and handleFirstPage or handleNextPage checks the reply. showList then replaces or
 * extends dataList and advances page. Pull-to-refresh and reload reset page to 1 and hasMore to
 * true before loading.
 */
package net.dravoza.app.cash.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.ib.LogUtil;
import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.view.ContentLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.R;
import net.dravoza.app.cash.bean.WithdrawalsListBean;
import net.dravoza.app.cash.api.CashService;
import net.dravoza.app.cash.gui.adapter.WithdrawalsListAdapter;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 提现记录列表
 */
public class WithdrawalsListFragment extends RxFragment implements ContentLayout.OnReloadListener,OnRefreshListener ,LoadRecyclerView.OnLoadMoreListener{

    private SmartRefreshLayout refreshLayout;
    private LoadRecyclerView listView;
    private WithdrawalsListAdapter listAdapter;
    private List<WithdrawalsListBean.ListBean> dataList;

    private ContentLayout contentLayout;

    /**
     * Next page to request, 1-based. showList increments it only after a page is shown, so a
     * failed request retries the same page.
     */
    private int page = 1;
    /**
     * Set from has_more_page == 1 on each successful reply. onLoadMore requests nothing while it
     * is false.
     */
    private boolean hasMore = true;

    /**
     * Becomes true in the runnable posted from initView. loadData(true) clears it again on a
     * first-page load.
     */
    private boolean isInit = false;

    private int show_type = 1;

    public static WithdrawalsListFragment newInstance(int show_type){
        WithdrawalsListFragment fragment = new WithdrawalsListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("show_type", show_type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view exists, so the adapter in initView and the size check in
        // loadIfNeeded both have a list.
        dataList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.withdrawals_list_fragment, container, false);
        initView();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfNeeded();
    }

    /**
     * setUserVisibleHint can arrive before onCreateView. Until isInit is true, this reschedules
     * itself on a 100 ms timer bound to the fragment's DESTROY event, so the polling stops once
     * the fragment is destroyed.
     */
    private void loadIfNeeded() {
        if (isInit) {
            // Loads only while visible and empty, so returning to a page that already has records
            // does not fetch again.
            if (getUserVisibleHint() && dataList.size() == 0) {
                loadData(true);
            }
        } else {
            LogUtil.e("TAG", "未初始化完成");
            Observable.timer(100L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io()).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Action1() {
                @Override
                public void call(Object aLong) {
                    onTick((Long) aLong);
                }

                public void onTick(Long tick) {
                    loadIfNeeded();
                }
            });
        }
    }

    private void initView() {
        Bundle args = getArguments();
        if(args != null) {
            show_type = args.getInt("show_type", 1);
        }

        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);

        listAdapter = new WithdrawalsListAdapter(getContext(), dataList);
        listView = (LoadRecyclerView) view.findViewById(R.id.withdrawals_list);
        listView.setAdapter(listAdapter);
        listView.setLoadMoreListener(this);
        // unEnd puts the list into its loadable state before any data arrives.
        listView.unEnd();

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        // Deferred through the view's message queue, so isInit becomes true only when this
        // runnable runs, not during onCreateView.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                showState(0);
                isInit = true;
            }
        });
    }

    /**
     * status true shows the full loading layer for a first page, while refresh passes false and
     * relies on the refresh indicator instead. Every first-page request also resets the list's end
     * state.
     */
    private void loadData(boolean status) {
        //显示LoadingView
        if (page == 1 && status) {
            contentLayout.setViewLayer(0);
            isInit = false;
        }
        if (page == 1) {
            setLoadMoreEnd(false);
        }

        CashService.getWithdrawalsList(page, show_type)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout,this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // page is read when the reply arrives, and that value decides whether the
                        // reply is handled as first or later page.
                        if (page == 1) {
                            handleFirstPage(mapBean);
                        } else {
                            handleNextPage(mapBean);
                        }
                    }
                });

    }

    /**
     * An HTTP failure shows layer 3 and a non-"1000" code goes to handleError. checkData then gets
     * the record list and can stop before showList runs.
     */
    private void handleFirstPage(MapBean mapBean) {

        //非正常响应
        if (RxResultHelper.checkHttpCode(contentLayout, mapBean.getHttpCode())) {
            contentLayout.setViewLayer(3);
            return;
        }

        if (!"1000".equals(mapBean.getCode())) {
            RxResultHelper.handleError(contentLayout, mapBean);
            return;
        }

        WithdrawalsListBean listBean = (WithdrawalsListBean) mapBean.getOfType("data");
        if (RxResultHelper.checkData(contentLayout, mapBean.getMsg(), listBean.getList())) {
            return;
        }

        contentLayout.setViewLayer(1);
        // has_more_page 1 means more pages exist. Any other value marks the list as ended.
        hasMore = (listBean.getHas_more_page() == 1);
        showList(listBean);
        if (!hasMore) {
            setLoadMoreEnd(true);
        }
    }

    /**
     * Failures here leave the current list on screen: an HTTP failure only shows a message, and a
     * non-"1000" code is ignored.
     */
    private void handleNextPage(MapBean mapBean) {
        String code = mapBean.getCode();

        if (RxResultHelper.checkHttpCodeWithMsg("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
            return;
        }

        if (!"1000".equals(code)) {
            return;
        }
        WithdrawalsListBean listBean = (WithdrawalsListBean) mapBean.getOfType("data");
        // Unlike the first-page path, checkData receives the whole bean rather than its list.
        if (RxResultHelper.checkData(contentLayout, mapBean.getMsg(), listBean)) {
            return;
        }
        hasMore = (listBean.getHas_more_page() == 1);
        showList(listBean);
        if (!hasMore) {
            setLoadMoreEnd(true);
        }
    }

    /**
     * State 0 shows the full loading layer while nothing is listed and a progress overlay
     * otherwise. Any other state goes straight to setViewLayer.
     */
    public void showState(int state) {
        if (state == 0) {
            if (dataList.size() == 0) {
                contentLayout.setViewLayer(0);
            } else {
                contentLayout.showProgress(0);
            }
        } else if (state == 2) {
            contentLayout.setViewLayer(state);
        } else {
            contentLayout.setViewLayer(state);
        }
    }

    private void showList(WithdrawalsListBean listBean) {
        if (page == 1) {
            refreshLayout.finishRefresh();
            dataList.clear();
            // The first page replaces dataList with the server's list and gives it to the adapter
            // via setList, so later pages appended with addAll land in the list the adapter holds.
            // An empty first page switches to layer 2 and leaves page at 1.
            dataList = listBean.getList();
            if (dataList.size() == 0) {
                contentLayout.setViewLayer(2);
                return;
            }

            listAdapter.setList(dataList);
        } else {
            // An empty later page marks the end without incrementing page.
            if (listBean.getList().size() == 0) {
                setLoadMoreEnd(true);
                return;
            }
            dataList.addAll(listBean.getList());
        }

        listAdapter.notifyDataSetChanged();
        // For example, once page 1 is shown page becomes 2, and the next onLoadMore requests page
        // 2.
        page++;
    }

    /**
     * true calls isEnd, which ends further load-more; false calls unEnd, which allows it again.
     */
    private void setLoadMoreEnd(boolean hasLoadmore) {
        if (hasLoadmore) {
            listView.isEnd();
        } else {
            listView.unEnd();
        }
    }

    /**
     * Root view set in onCreateView. initView finds its children through it, so initView must run
     * after inflation.
     */
    public View view;

    @Override
    public void onLoadMore() {
        // Load-more is ignored unless this fragment is the visible page and the last reply
        // reported more pages.
        if (getUserVisibleHint() && hasMore) {
            loadData(false);
        }
    }

    @Override
    public void onReload() {
        // A reload from the content layout shows the full loading layer. onRefresh below resets
        // the same state but leaves the list visible under the refresh indicator.
        page = 1;
        hasMore = true;
        loadData(true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        hasMore = true;
        loadData(false);
    }
}
