/*
 * Lets the user pick one order from a paged list and hands its order number back to the caller.
 * The order number passed in at start is kept in orderNo, and each time a page arrives through
 * loadOrders any matching entry is marked selected before the adapter redraws.
 * OrderSelectPresenter does the loading: onCreate, onReload and pull-to-refresh ask it for page 1,
 * and onLoad asks for reloadCurrentPage. It reports back through finishLoading, setViewState and
 * setEmptyText. When onOrderSelected gets a usable bean, the screen sets RESULT_OK with that
 * order_no and closes.
 */
package net.dravoza.app.order.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.RefreshListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.order.adapter.OrderSelectAdapter;
import net.dravoza.app.order.view2.OrderSelectView;
import net.dravoza.app.order.bean.OrderItemBean;
import net.dravoza.app.order.presenter.OrderSelectPresenter;

public class OrderSelectActivity extends RxActivity implements ContentLayout.OnReloadListener,RefreshListView.OnLoadListener,OnRefreshListener, OrderSelectView{
    private String orderNo;
    private OrderSelectPresenter presenter;
    private ContentLayout contentLayout;
    private SmartRefreshLayout refreshLayout;
    private RefreshListView listView;
    public OrderSelectAdapter adapter;
    /**
     * Backing list shared with the adapter in initViews; loadOrders changes it in place, so it
     * must stay the same instance or the adapter would keep showing an old list.
     */
    private ArrayList<OrderItemBean> orderItems;
    private TextView emptyText;
    private JPBaseTitle title;

    @Override
    public Object getRootActivity() {
        return asActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_select_activity);
        // init must run first: initViews hands the adapter orderItems, and the empty view's button
        // calls presenter, both created in init. The first load is requested only after the views
        // and listeners are wired.
        init();
        initViews();
        // 加载订单
        presenter.loadPage(1, true);
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 初始化类
     */
    private void init() {
        // A missing intent or extra leaves orderNo null, which loadOrders treats as no preselected
        // order.
        Intent intent = getIntent();
        if (intent != null) {
            orderNo = intent.getStringExtra("order_no");
        }
        presenter = new OrderSelectPresenter(this);
        orderItems = new ArrayList<>();
        adapter = new OrderSelectAdapter(this);
    }

    /**
     * 初始化view
     */
    private void initViews() {

        title = (JPBaseTitle) findViewById(R.id.title);
        title.setDefaultStyle();
        title.setTitleText("我的订单");

        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        listView = (RefreshListView) findViewById(R.id.mListView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        contentLayout.setOnReloadListener(this);
        listView.setOnLoadListener(this);
        // Starts with scroll paging active; finishLoading marks the end once no further page
        // exists, and a page-1 load clears that again.
        listView.unEnd(); //恢复上拉加载
        //增加header
        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.VERTICAL);
        listView.addHeaderView(header);
        initEmptyView();
        adapter.setOrderItems(orderItems);
        listView.setAdapter(adapter);
    }

    /**
     * 设置空数据页面
     */
    private void initEmptyView() {
        // Builds the empty-state layout that ContentLayout shows when there is no data. Its button
        // sends the user to the home tab through the presenter. Its main text view is kept for
        // setEmptyText, and its notice block is hidden.
        ViewGroup emptyView = (ViewGroup) View.inflate(this, R.layout.order_list_empty, null);
        TextView btn = (TextView) emptyView.findViewById(R.id.new_go);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openHomeTab();
            }
        });
        emptyText = (TextView) emptyView.findViewById(R.id.tv_main);
        emptyView.findViewById(R.id.orderlist_empty_noticeLy).setVisibility(View.GONE);
        contentLayout.setEmptyView(emptyView);
    }

    /**
     * 启动订单列表界面
     *
     * @param context
     * @param requestCode requestCode
     * @param orderNo 已选择订单
     */
    public static void start(Activity context, int requestCode, String orderNo) {
        Intent intent = new Intent(context, OrderSelectActivity.class);
        intent.putExtra("order_no", orderNo);
        // -1 starts the screen without asking for a result, so the order chosen in onOrderSelected
        // goes back to no one. Any other code lets the caller read order_no in onActivityResult.
        if (requestCode == -1) {
            context.startActivity(intent);
        } else {
            context.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void setEmptyText(String msg) {
        // A null or empty msg falls back to the default no-orders text.
        emptyText.setText(TextUtils.isEmpty(msg) ? "暂无订单" : msg);
    }

    @Override
    public void finishLoading(boolean hasNext) {
        // The refresh animation is stopped after every load. When hasNext is false the list is
        // marked as ended, the counterpart of unEnd, so scrolling no longer asks for more.
        refreshLayout.finishRefresh();
        if (!hasNext) {
            listView.isEnd();
        }
    }

    @Override
    public void loadOrders(int page, List<OrderItemBean> orderList, String total) {
        // Page 1 is a fresh load: old items are cleared, paging is re-enabled and the adapter's
        // helper is reset. Later pages are appended, so page 1 with 10 items and then page 2 with
        // 10 leaves 20.
        if(page==1){
            orderItems.clear();
            listView.unEnd();
            adapter.getHelper().reset();
        }
        orderItems.addAll(orderList);
        // The whole accumulated list is scanned, not just the new page, and items with null info
        // are skipped. Flags are only ever set here, never cleared.
        if(!TextUtils.isEmpty(orderNo)){
            for(OrderItemBean bean: orderItems){
                if(bean.getInfo()!=null && orderNo.equals(bean.getInfo().getOrder_no())){
                    bean.setSelected(true);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onOrderSelected(OrderItemBean bean) {
        // A null bean or null info does nothing, and the screen stays open.
        if(bean!=null && bean.getInfo()!=null){
            Intent intent = new Intent();
            intent.putExtra("order_no", bean.getInfo().getOrder_no());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void setViewState(int state) {
        // For state 0 an empty list goes through setViewLayer, while a list with items goes
        // through switchViewLayer. Any other state is passed straight to setViewLayer.
        if (state == 0) {
            if(orderItems.size()==0){
                contentLayout.setViewLayer(0);
            }else {
                contentLayout.switchViewLayer(0);
            }
        } else if (state == 2) {
            contentLayout.setViewLayer(state);
        } else {
            contentLayout.setViewLayer(state);
        }
    }

    public RxActivity asActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        // Reload and onCreate pass true as the second argument, while pull-to-refresh passes
        // false.
        presenter.loadPage(1, true);
    }

    @Override
    public void onLoad() {
        // Reached by scrolling to the list bottom. Which page reloadCurrentPage fetches is decided
        // by the presenter.
        presenter.reloadCurrentPage();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        presenter.loadPage(1, false);
    }
}
