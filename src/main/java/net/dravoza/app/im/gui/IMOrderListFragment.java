/*
 * Shows a paged list of orders inside the chat, held in orderItems and shared with
 * OrderListAdapter. Loading is done by IMOrderListFragmentPresenter, which is built from the
 * "content" argument. The first load waits until the view has been posted and isInit is set, and
 * runs only while the fragment is visible and the presenter reports isLoaded; before init it
 * retries every 100 ms. onOrdersLoaded replaces the list and resets paging for action 1 and
 * appends otherwise. Pull-to-refresh and reload both call loadOrders with 1.
 */
package net.dravoza.app.im.gui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.LogUtil;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.RefreshListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.R;
import net.dravoza.app.im.chat.IMOrderListFragmentPresenter;
import net.dravoza.app.im.contract.IMOrderListFragmentView;
import net.dravoza.app.im.gui.adapter.OrderListAdapter;
import net.dravoza.app.order.bean.OrderItemBean;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 聊天中的订单列表
 */
public class IMOrderListFragment extends RxFragment implements ContentLayout.OnReloadListener, RefreshListView.OnLoadListener, OnRefreshListener ,IMOrderListFragmentView{
    private View view;
    private ContentLayout contentLayout;
    private RefreshListView listView;
    private SmartRefreshLayout refreshLayout;
    private TextView emptyText;
    public OrderListAdapter adapter;
    private ArrayList<OrderItemBean> orderItems;
    private LinearLayout headerLayout;
    private LinearLayout emptyNoticeLayout;
    private boolean isInit;
    private IMOrderListFragmentPresenter presenter;

    @Override
    public Object getViewHost() {
        return getSelf();
    }

    /**
     * The uid is stored under the "content" key, and onCreate hands the arguments to the
     * presenter.
     */
    public static IMOrderListFragment newInstance(String uid) {
        IMOrderListFragment fragment = new IMOrderListFragment();
        Bundle args = new Bundle();
        args.putString("content",uid);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter, list and adapter are made in onCreate, before onCreateView, so they
        // outlive a recreated view; the list is attached to the adapter in onCreateView.
        presenter = new IMOrderListFragmentPresenter(this,getArguments());
        orderItems = new ArrayList<>();
         adapter = new OrderListAdapter(presenter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.order_list_tab_fragment, container, false);
        initView();
        adapter.setOrders(orderItems);
        listView.setAdapter(adapter);
        // Posting defers the first layer switch and load until the view is attached. isInit
        // becomes true only here, so loadWhenReady retries until then.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                showLayer(0);
                isInit = true;
                loadWhenReady();
            }
        });
        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * There are three gates: initialised, visible to the user, and presenter.isLoaded(). If init
     * is done but either of the other two fails, nothing loads and no retry is scheduled; only a
     * missing init triggers the timer.
     */
    private void loadWhenReady() {
        if (isInit) {
            if (getUserVisibleHint()) {
                if(presenter.isLoaded()){
                    presenter.loadOrders(1,true);
                }
            }
        } else {
            // Each retry schedules at most one more, so the check repeats every 100 ms while
            // isInit is false. The chain is bound to DESTROY, so it stops with the fragment, and
            // it is observed on the main thread where the load touches views.
            LogUtil.e("TAG","未初始化完成");
            // 视图尚未初始化，100毫秒后重试
            Observable.timer(100L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            // The timer emits a single Long (0), which is only used to trigger the
                            // next check.
                            onDelayFinished((Long) o);
                        }
                        public void onDelayFinished(Long o) {
                            loadWhenReady();
                        }
                    });
        }
    }

    private void initView() {
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        listView = (RefreshListView) view.findViewById(R.id.mListView);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        contentLayout.setOnReloadListener(this);
        listView.setOnLoadListener(this);
        listView.unEnd();
        // headerLayout starts hidden inside a vertical wrapper, and the wrapper is what is added
        // as the list header.
        LinearLayout headerWrapLayout = new LinearLayout(getActivity());
        headerWrapLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout = new LinearLayout(getActivity());
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerWrapLayout.addView(headerLayout);
        headerLayout.setVisibility(View.GONE);
        listView.addHeaderView(headerWrapLayout);
        initEmptyView();
    }


    private void initEmptyView() {
        ViewGroup emptyView = (ViewGroup) View.inflate(getActivity(), R.layout.order_list_empty, null);
        TextView goHome = (TextView) emptyView.findViewById(R.id.new_go);
        // The empty view's navigation button is hidden, leaving only the text and notice area.
        goHome.setVisibility(View.GONE);

        emptyText = (TextView) emptyView.findViewById(R.id.tv_main);
        emptyNoticeLayout = (LinearLayout) emptyView.findViewById(R.id.orderlist_empty_noticeLy);
        contentLayout.setEmptyView(emptyView);
    }

    @Override
    public void showLayer(int index) {
         // For layer 0, an empty list switches layers outright. When orders exist, layer 0 is laid
         // over them so the list stays underneath. Every other index switches directly.
         if(index == 0){
             if(orderItems.size()==0)
             contentLayout.setViewLayer(0);
             else
                 contentLayout.showLayerOverlay(0);
         }else if(index==2){
             contentLayout.setViewLayer(index);
         }else {
             contentLayout.setViewLayer(index);
         }
    }
    public RxFragment getSelf() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            // Paging state is reset on destroy so a later instance sharing it does not resume
            // mid-list.
            adapter.getPagingState().reset();
        }
        super.onDestroy();
    }


    @Override
    public void setEmptyText(String text) {
        emptyText.setText(TextUtils.isEmpty(text) ? "暂无订单" : text);
    }

    @Override
    public void onLoadFinished(boolean hasMore) {
        refreshLayout.finishRefresh();
        // The end marker is set only when no more pages remain; onOrdersLoaded clears it again for
        // action 1.
        if (!hasMore) {
            listView.isEnd();
        }
    }

    @Override
    public void onOrdersLoaded(int action, List<OrderItemBean> orderlist,String sortType) {
        // Action 1 starts over: the list is cleared, the end marker lifted and paging reset before
        // adding. For example, 10 items plus an action-2 batch of 10 gives 20, while an action-1
        // batch of 5 leaves 5.
        if(action==1){
            orderItems.clear();
            listView.unEnd();
            adapter.getPagingState().reset();
        }
        orderItems.addAll(orderlist);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onReload() {
        presenter.loadOrders(1,true);
    }

    @Override
    public void onLoad() {
        // Load-more from the list asks the presenter for the next data only after init and while
        // visible, the same gates as the first load.
        if(isInit){
            if(getUserVisibleHint()){
                presenter.reload();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // The presenter is assigned only in onCreate, so the page callbacks check for it before
        // forwarding.
        if(presenter!=null)
        presenter.onPageStart();
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        if(presenter!=null)
        presenter.onTagChanged(starttime,endtime);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        presenter.loadOrders(1,false);
    }

}
