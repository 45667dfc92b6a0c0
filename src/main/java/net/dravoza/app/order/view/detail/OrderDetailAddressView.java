/*
 * Shows the delivery contact of an order. After construction it inflates a fixed layout and caches
 * its three text fields. bind then fills them with the recipient name, the mobile number as
 * returned by DisplayUtils.formatMobile, and the region string joined to the street address.
 */
package net.dravoza.app.order.view.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.ib.utils.DisplayUtils;

import net.dravoza.app.R;
import net.dravoza.app.order.bean.OrderDetailBean;
import net.dravoza.app.order.presenter.OrderDetailPresenter;

/**
 * 收货地址信息
 */

public class OrderDetailAddressView extends FrameLayout{

    private TextView nameText;
    private TextView mobileText;
    private TextView addressText;
    private OrderDetailPresenter listener;

    public OrderDetailAddressView(Context context) {
        super(context);
        init();
    }

    public OrderDetailAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Inflated with no parent, so the layout's root layout_* attributes are not applied;
        // addView must come before the lookups below, because findViewById searches this view's
        // own children.
        View sourceView = View.inflate(getContext(), R.layout.order_detail_address,null);
        addView(sourceView);
        nameText = (TextView) findViewById(R.id.name);
        mobileText = (TextView) findViewById(R.id.mobile);
        addressText = (TextView) findViewById(R.id.address);
    }


    /**
     * 绑定数据
     * @param orderDetailBean
     * @param listener
     */
    public void bind(OrderDetailBean orderDetailBean , OrderDetailPresenter listener){
        this.listener = listener;
        nameText.setText(orderDetailBean.getContact().getUser());
        String mobile = DisplayUtils.formatMobile(orderDetailBean.getContact().getMobile());
        mobileText.setText(mobile);
        // The two parts are joined with no separator, so any spacing must already be in getPca or
        // getAddress.
        addressText.setText(orderDetailBean.getContact().getPca()+ orderDetailBean.getContact().getAddress());
    }
}
