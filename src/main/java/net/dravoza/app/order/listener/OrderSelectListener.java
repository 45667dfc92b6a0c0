package net.dravoza.app.order.listener;

import net.dravoza.app.order.bean.OrderItemBean;

/**
 * Told when an order of the order select list is tapped.
 */
public interface OrderSelectListener {
    void onOrderSelected(OrderItemBean orderItemBean);
}
