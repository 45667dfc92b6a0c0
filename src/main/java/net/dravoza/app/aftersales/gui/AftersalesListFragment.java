/*
 * One page of the after-sales list, shown either as orders or as after-sales goods, depending on
 * which presenter callback fires. The view is inflated once and reused; on first inflation init
 * creates an AftersalesListPresenter for this page's type, asks it to refresh and sets up the
 * empty view. Further data comes through refresh on reload or a matching EventBus tag, and through
 * reloadPage on pull-to-refresh and load-more. The presenter answers through showOrderList,
 * showSalesBack, setListEnd, showError and finishLoading, each of which updates the list, the
 * layers or the refresh header.
 */
package net.dravoza.app.aftersales.gui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.ib.gui.BaseFragment;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.RefreshListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.presenter.AftersalesListPresenter;
import net.dravoza.app.aftersales.presenter.AftersalesListView;
import net.dravoza.app.aftersales.bean.CanApplyBean;
import net.dravoza.app.aftersales.bean.SalesBackBean;
import net.dravoza.app.aftersales.gui.adapter.OrderListAdapter;
import net.dravoza.app.aftersales.gui.adapter.GoodsListAdapter;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class AftersalesListFragment extends BaseFragment implements RefreshListView.OnLoadListener, OnRefreshListener, AftersalesListView {

    private View view;
    private RefreshListView listView;
    private SmartRefreshLayout refreshLayout;
    private ContentLayout contentLayout;
    private TextView emptyText;

    private GoodsListAdapter goodsAdapter;
    private OrderListAdapter orderAdapter;
    /**
     * Set at the start of init and cleared by loadDataOnce before the first refresh and by every
     * data callback; reloadData and setUserVisibleHint refresh only while it is true.
     */
    private boolean isInit;
    private AftersalesListPresenter presenter;
    private boolean refreshing = true;// 是否正在下拉刷新
    private String aftersalesType;
    private boolean showEmptyGoBtn = true;

    @Override
    public Object getViewContext() {
        return getHostActivity();
    }

    public static AftersalesListFragment newInstance(String aftersalesType, boolean showEmptyGoBtn){
        AftersalesListFragment fragment = new AftersalesListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("aftersalesType", aftersalesType);
        bundle.putBoolean("showEmptyGoBtn", showEmptyGoBtn);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** A page of the after-sales tabs; the order count goes along in the arguments. */
    public static AftersalesListFragment newInstance(String aftersalesType, String orderCount){
        // Goes through the two-argument factory with showEmptyGoBtn true, then adds the count to
        // that same arguments bundle.
        AftersalesListFragment fragment = newInstance(aftersalesType, true);
        fragment.getArguments().putString("orderCount", orderCount);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the same view keeps its adapters and listeners, and init and the EventBus
        // registration run only on first inflation.
        if (view != null) {
            // 复用已创建的view，先从原父布局中移除
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.aftersales_list_fragment, container, false);
            init();
            // Registered once per fragment instance and unregistered in onDestroy, so the tagged
            // subscribers below fire only between those two points.
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadDataOnce() {
        if (isInit) {
            isInit = false;
            presenter.refresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The page refreshes on becoming visible only while no refresh or data has yet cleared
        // isInit.
        if (isVisibleToUser && isInit) {
            reloadData();
        }
    }

    /**
     * 根据状态再次加载数据
     */
    private void reloadData() {
        if (isInit) {
            presenter.refresh();
        }
    }

    private void init(){
        isInit = true;
        // getArguments must hold the bundle set by newInstance; a fragment built without it
        // returns null here and init fails.
        aftersalesType = getArguments().getString("aftersalesType");
        showEmptyGoBtn = getArguments().getBoolean("showEmptyGoBtn", true);

        listView = (RefreshListView) view.findViewById(R.id.jp_list);
        listView.setOnLoadListener(this);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        contentLayout = (ContentLayout) view.findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                presenter.refresh();
            }
        });
        // The presenter takes this fragment as its view and the page type; the reload listener,
        // onLoad, onRefresh and the subscribers all reach it through this field.
        presenter = new AftersalesListPresenter(this, aftersalesType);
        loadDataOnce();
        initEmptyView();
    }

    private void initEmptyView() {
        View emptyLayout = contentLayout.getEmptyView();

        TextView button = (TextView) emptyLayout.findViewById(R.id.refresh_try_again);
        // With showEmptyGoBtn true the empty view's retry button is relabelled and calls
        // presenter.backToMain; otherwise the button is hidden.
        if(showEmptyGoBtn) {
            button.setVisibility(View.VISIBLE);
            button.setText(getResources().getString(R.string.today_goodslist));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.backToMain();
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }
        TextView tipTextView = (TextView) emptyLayout.findViewById(R.id.tv_tips);
        tipTextView.setVisibility(View.GONE);
        // emptyText is kept so showError can later replace the main empty message.
        emptyText = (TextView) emptyLayout.findViewById(R.id.tv_main);
        emptyText.setText("暂无订单");
        contentLayout.setEmptyView(emptyLayout);
    }

    @Override
    public void showAnnouncement(String tips) {
    }

    @Override
    public void showError(String tips) {
        // Layer 2 is shown for errors; a null or empty tips string falls back to the default empty
        // message, so text from an earlier error is replaced each time.
        contentLayout.showViewLayer(2);
        if (emptyText != null) {
            if (!TextUtils.isEmpty(tips)) {
                emptyText.setText(tips);
            } else {
                emptyText.setText("暂无订单");
            }
        }
    }

    @Override
    public void onLoad() {
        // While presenter.isEnd is false, reloadPage(false) fetches the next page; otherwise the
        // list is told it has reached the end.
        if (!presenter.isEnd) {
            presenter.reloadPage(false);
        } else {
            listView.isEnd();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void showOrderList(CanApplyBean canApplyBean, boolean isRefresh) {
        // Any data callback ends the first-load phase, so later visibility changes do not refetch.
        isInit = false;

        // The adapter is created on the first callback; later ones pass isRefresh so updateData
        // can tell a first page from a further page.
        if(orderAdapter == null){
            orderAdapter = new OrderListAdapter(getContext(), canApplyBean.getOrder_list());
            listView.setAdapter(orderAdapter);
        } else {
            orderAdapter.updateData(canApplyBean.getOrder_list(), isRefresh);
        }
    }

    @Override
    public void showSalesBack(SalesBackBean salesBackBean, boolean isRefresh) {
        isInit = false;

        showAnnouncement(salesBackBean.getAnnouncement());

        // Same pattern as showOrderList; the goods adapter also receives the presenter.
        if (goodsAdapter == null) {
            goodsAdapter = new GoodsListAdapter(getContext(), salesBackBean.getOrdergoods(), presenter);
            listView.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.updateData(salesBackBean.getOrdergoods(), isRefresh);
        }
    }

    @Override
    public void setListEnd(boolean isEnd) {
        // Switches the list between its end and not-end states after each load; onLoad also sets
        // the end state itself when presenter.isEnd is already true.
        if (isEnd) {
            listView.isEnd();
        } else {
            listView.unEnd();
        }
    }

    @Override
    public void finishLoading() {
        // finishRefresh ends SmartRefreshLayout's pull-to-refresh animation once the presenter
        // reports the load is done.
        refreshing = false;
        refreshLayout.finishRefresh();
    }

    @Override
    public void onCountChanged(int count) {
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the single registration made on first inflation in
        // onCreateView.
        if (EventBus.getDefault() != null) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscriber(tag = "updateAftersalesList")
    private void updateAftersalesList(String msg) {
        // Only a type "2" page refreshes on "updateAftersalesList", which AftersalesListActivity
        // posts after request code 3 returns.
        if("2".equals(aftersalesType)){
            if(presenter != null) presenter.refresh();
        }
    }

    @Subscriber(tag = "updateApplyAftersalesList")
    private void updateApplyAftersalesList(String msg) {
        // A type "1" page listens on its own tag instead, so a post on either tag refreshes only
        // the matching page.
        if("1".equals(aftersalesType)){
            if(presenter != null) presenter.refresh();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Pull-to-refresh asks for the first page through reloadPage(true) rather than refresh;
        // finishLoading closes the refresh header afterwards.
        presenter.reloadPage(true);
    }
}
