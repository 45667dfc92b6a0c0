/*
 * Shows one order's detail screen: a status icon and text, the courier name, a latest-delivery
 * row, and goods, summary and bottom sections. onCreate sets the layout, looks up the views, and
 * then creates and starts an OrderDetailPresenter. The presenter reports back through
 * showViewLayer and setData. setData keeps the bean in orderDetail, which decides how layer 0 is
 * shown and is what a tap on the delivery area hands to the presenter. Reload and pull-to-refresh
 * both ask the presenter to load the order again.
 */
package net.dravoza.app.vip_1700.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.dravoza.app.R;
import net.dravoza.app.order.bean.OrderDetailBean;
import net.dravoza.app.order.view.detail.OrderDetailBottomView;
import net.dravoza.app.order.view.detail.OrderDetailGoodsView;
import net.dravoza.app.order.view.detail.OrderDetailLastView;
import net.dravoza.app.vip_1700.a.FansOrderDetailView;
import net.dravoza.app.vip_1700.b.OrderDetailPresenter;

public class FansOrderDetailActivity extends RxActivity implements ContentLayout.OnReloadListener, OnRefreshListener, FansOrderDetailView {
    private ImageView statusIcon;
    private TextView statusText;
    private TextView logisticsText;
    private SmartRefreshLayout refreshLayout;
    private ContentLayout contentLayout;
    private RelativeLayout deliverLayout;
    private TextView deliverMsgView;
    private TextView deliverTimeView;
    private ImageView arrowIcon;
    private OrderDetailGoodsView goodsView;
    private OrderDetailLastView lastView;
    private OrderDetailBottomView bottomView;
    private OrderDetailPresenter presenter;
    /**
     * Last bean passed to setData; null until the first one arrives.
     */
    private OrderDetailBean orderDetail;

    @Override
    public Object getLifecycleHost() {
        return asActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fans_order_detail);
        // Views are looked up before the presenter starts, so any callback that start triggers
        // finds them in place.
        initView();
        presenter=new OrderDetailPresenter(this,this);
        presenter.start();
    }

    private void initView() {
        getTitleBar().setTitle("订单详情");
        contentLayout = findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        refreshLayout = findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        statusIcon = findViewById(R.id.order_states_icon);
        statusText = findViewById(R.id.order_states_text);
        logisticsText = findViewById(R.id.order_states_logistics);
        deliverLayout = findViewById(R.id.deliverLayout);
        deliverMsgView = findViewById(R.id.deliver_msg);
        deliverTimeView = findViewById(R.id.deliver_time);
        arrowIcon = findViewById(R.id.arr_right);
        // Before the first setData, this passes null to openExpress.
        findViewById(R.id.layout1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openExpress(orderDetail);
            }
        });
        goodsView = findViewById(R.id.mOrderDetailGoodsView);
        lastView = findViewById(R.id.mOrderDetailLastView);
        bottomView = findViewById(R.id.mOrderDetailBottomView);
    }

    @Override
    public void showViewLayer(int layer) {
        // Layer 0 is set directly while no order has been shown yet and is switched to once one
        // has; every other layer is set directly.
        if (layer == 0) {
            if (orderDetail == null) {
                contentLayout.setViewLayer(0);
            } else {
                contentLayout.switchLayer(0);
            }
        } else {
            contentLayout.setViewLayer(layer);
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
    public void setData(OrderDetailBean orderDetailBean) {
        this.orderDetail=orderDetailBean;
        // Runs on every delivery, so it also ends a pull-to-refresh if one is in progress.
        refreshLayout.finishRefresh();
        // Status and info are read without checks, so each bean must carry both. Codes "1" to "6"
        // each pick an icon; any other code keeps whatever icon was shown before.
        switch (orderDetailBean.getStatus().getCode()) {
            case "1":
                statusIcon.setImageResource(R.mipmap.fans_order_detail_unsend);
                break;
            case "2":
                statusIcon.setImageResource(R.mipmap.fans_order_detail_unreceived);
                break;
            case "3":
                statusIcon.setImageResource(R.mipmap.fans_order_detail_received);
                break;
            case "4":
                statusIcon.setImageResource(R.mipmap.fans_order_detail_refund);
                break;
            case "5":
                statusIcon.setImageResource(R.mipmap.fans_order_detail_aftersales);
                break;
            case "6":
                statusIcon.setImageResource(R.mipmap.fans_order_detail_part_refund);
                break;
        }
        statusText.setText(orderDetailBean.getStatus().getMsg());
        logisticsText.setText(orderDetailBean.getInfo().getExpress_company());
        OrderDetailBean.ExpressBean express = orderDetailBean.getExpress();
        // The delivery row appears only when the express title is non-empty. The arrow also needs
        // a jump URL: a present title with an empty jump_url shows the row without the arrow.
        if (express != null && !TextUtils.isEmpty(express.getTitle())) {
            deliverLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(express.getJump_url())) {
                arrowIcon.setVisibility(View.VISIBLE);
            } else {
                arrowIcon.setVisibility(View.GONE);
            }
            deliverMsgView.setText(express.getTitle());
            deliverTimeView.setText(express.getTime());
        } else {
            deliverLayout.setVisibility(View.GONE);
        }
        goodsView.bind(orderDetailBean,presenter);
        // The summary section is bound without a presenter.
        lastView.bind(orderDetailBean,null);
        bottomView.bind(orderDetailBean,presenter);
    }

    @Override
    public void onReload() {
        // Reload passes true and pull-to-refresh passes false; what the flag changes is decided
        // inside loadOrderDetail.
        presenter.loadOrderDetail(true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.loadOrderDetail(false);
    }
}
