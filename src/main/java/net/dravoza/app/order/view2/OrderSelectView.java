package net.dravoza.app.order.view2;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.order.bean.OrderItemBean;

/**
 * Activity-hosted list contract; loadOrders receives the total count separately from the list it
 * displays.
 */
public interface OrderSelectView extends RxView<RxActivity,ContentLayout>, net.dravoza.app.order.listener.OrderSelectListener {

    void loadOrders(int dataTotal,List<OrderItemBean> beanList, String orderType);
    void finishLoading(boolean hasNext);
    void setEmptyText(String message);

}
