/*
 * One order-list tab. The presenter, built from the fragment's arguments, loads pages of orders
 * and pushes them back through the list-view interface into orderItems, the list the adapter
 * draws. The first page is requested only once the view has passed its first layout and the tab is
 * visible; until then, a visibility change retries every 100 ms. Pull-to-refresh and reload
 * restart at page 1, the list's load callback asks for more, and finishLoad ends the refresh and
 * marks the end of the list. An address returned for request code 7 with an order number goes to
 * the presenter's action call.
 */
package net.dravoza.app.order.gui;

import android.app.Activity;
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
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.RefreshListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.R;
import net.dravoza.app.address.bean.AddressInfo;
import net.dravoza.app.order.adapter.OrderListAdapter;
import net.dravoza.app.order.bean.OrderItemBean;
import net.dravoza.app.order.view2.OrderListView;
import net.dravoza.app.order.presenter.OrderListPresenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OrderListFragment extends RxFragment implements OrderListView, ContentLayout.OnReloadListener, RefreshListView.OnLoadListener, OnRefreshListener {
    private OrderListPresenter presenter;
    public OrderListAdapter adapter;

    private View view;
    private RefreshListView listView;
    private SmartRefreshLayout refreshLayout;
    private ContentLayout contentLayout;
    private ArrayList<OrderItemBean> orderItems;

    private TextView emptyTips;
    private LinearLayout headerLayout;
    private LinearLayout noticeLayout;
    private boolean isInit;

    @Override
    public Object getLifecycleProvider() {
        return this.asFragment();
    }

    /**
     * content carries the tab's type code and selectType the order type the list page opened with;
     * the presenter reads both from this bundle.
     */
    public static OrderListFragment newInstance(String content, String selectType) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle b = new Bundle();
        b.putString("content", content);
        b.putString("selectType", selectType);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new OrderListPresenter(this, getArguments());
        orderItems = new ArrayList<>();
        // The same orderItems list is later handed to the adapter, so changes from setOrderList
        // show after notifyDataSetChanged.
        adapter = new OrderListAdapter(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.order_list_tab_fragment, container, false);
        initView();
        adapter.setOrderItems(orderItems);
        listView.setAdapter(adapter);
        // Posted, so isInit turns true only after the view is laid out; since orderItems is still
        // empty at this point, layer 0 is set directly.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                updateViewLayer(0);
                isInit = true;
            }
        });
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visibility change triggers the first-page request; the retry in requestIfVisible
        // covers calls that arrive before the view is ready.
        requestIfVisible();
        // The event is tracked only for the tab of type "5", and only once it is initialised and
        // visible.
        if (isInit && isVisibleToUser && "5".equals(presenter.getType())) {
            ZhugeTracker.trackEvent("进入待点评页面");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void requestIfVisible() {
        if (isInit) {
            // Loads page 1 only if the tab is visible and the presenter reports a first load, so
            // returning to an already loaded tab does not reload it.
            if (getUserVisibleHint() && presenter.isFirstLoad()) {
                presenter.loadPage(1, true);
            }
        } else {
            LogUtil.e("TAG", "未初始化完成");
            // retry once the view has been initialised
            Observable.timer(100L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            onDelayEnd((Long) o);
                        }

                        public void onDelayEnd(Long aLong) {
                            requestIfVisible();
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
        // Clears any end-of-list state on the freshly inflated list.
        listView.unEnd();
        // The header is a hidden vertical layout wrapped in a second vertical layout and added to
        // the list as a header view.
        LinearLayout result = new LinearLayout(getActivity());
        result.setOrientation(LinearLayout.VERTICAL);
        headerLayout = new LinearLayout(getActivity());
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        result.addView(headerLayout);
        headerLayout.setVisibility(View.GONE);
        listView.addHeaderView(result);
        initEmptyView();
    }

    private void initEmptyView() {
        // The empty view's go button opens the home tab through the presenter; its main text view
        // is kept so setEmptyTips can fill it.
        ViewGroup emptyView = (ViewGroup) View.inflate(getActivity(), R.layout.order_list_empty, null);
        TextView tv_go = (TextView) emptyView.findViewById(R.id.new_go);
        tv_go.setVisibility(View.VISIBLE);
        tv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openHomeTab();
            }
        });
        emptyTips = (TextView) emptyView.findViewById(R.id.tv_main);
        noticeLayout = (LinearLayout) emptyView.findViewById(R.id.orderlist_empty_noticeLy);
        contentLayout.setEmptyView(emptyView);
    }

    @Override
    public void updateViewLayer(int layer) {
        if (layer == 0) {
            // Layer 0 is set directly while no orders are held and switched to once some are;
            // layer 2 and every other layer are set directly.
            if (orderItems.size() == 0) {
                contentLayout.setViewLayer(0);
            } else {
                contentLayout.switchViewLayer(0);
            }
        } else if (layer == 2) {
            contentLayout.setViewLayer(layer);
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
    public void onDestroy() {
        if (adapter != null) {
            // The adapter's helper is reset before the fragment is torn down, as setOrderList also
            // does on page 1.
            adapter.getHelper().reset();
        }
        super.onDestroy();
    }

    @Override
    public void setEmptyTips(String tips) {
        // Empty or missing tips fall back to the default no-orders text.
        emptyTips.setText(TextUtils.isEmpty(tips) ? "暂无订单" : tips);
    }

    @Override
    public void finishLoad(boolean hasNext) {
        refreshLayout.finishRefresh();
        // The list is marked as ended only when there is no next page; setOrderList for page 1
        // lifts the mark again.
        if (!hasNext) listView.isEnd();
    }

    @Override
    public void setOrderList(int currentPage, List<OrderItemBean> tempData, String order_url) {
        // Page 1 replaces the list and clears the end mark and the adapter helper; later pages
        // append, e.g. 10 items on page 1 and then 10 on page 2 leave 20.
        if (currentPage == 1) {
            orderItems.clear();
            listView.unEnd();
            adapter.getHelper().reset();
        }
        orderItems.addAll(tempData);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onReload() {
        // Reload and pull-to-refresh both restart at page 1, with true and false respectively.
        presenter.loadPage(1, true);
    }

    @Override
    public void onLoad() {
        // More is requested only from a tab that is initialised and visible.
        if (isInit && getUserVisibleHint()) {
            presenter.reloadCurrentPage();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.loadPage(1, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        if (presenter != null) {
            presenter.onPageStart();
        }
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        if (presenter != null) {
            // Reports the inherited start and end times to the presenter when the page ends.
            presenter.trackEvent(starttime, endtime);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity forwards results here for the current tab; request code 7 is acted on only
        // with RESULT_OK, non-null data, an AddressInfo and a non-empty order_no.
        if (requestCode == 7 && resultCode == Activity.RESULT_OK && data != null) {
            AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("AddressInfo");
            String order_no = data.getStringExtra("order_no");
            if (addressInfo != null && !TextUtils.isEmpty(order_no) && presenter != null) {
                presenter.applyAction(order_no, addressInfo.getId());
            }
        }
    }
}
