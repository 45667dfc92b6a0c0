package net.dravoza.app.order.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import net.dravoza.app.order.bean.OrderItemBean;

/**
 * The state text of an order row (e.g. "待付款").
 */
public class TabOrderStateTextView extends AppCompatTextView {

    public TabOrderStateTextView(Context context) {
        super(context);
    }

    public TabOrderStateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStateInfo(OrderItemBean.OrderInfoBean info) {
        setText(info == null ? "" : info.getStatus_msg());
    }
}
