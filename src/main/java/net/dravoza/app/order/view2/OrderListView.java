/*
 * Receives each page of orders along with a total count and an is_im string, the has-next flag
 * once loading ends, or a message for an empty list.
 */
package net.dravoza.app.order.view2;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.order.bean.OrderItemBean;

/**
 * Fragment-hosted counterpart of OrderSelectView, bound to RxFragment.
 */
public interface OrderListView extends RxView<RxFragment,ContentLayout> {

    void setOrderList(int dateTotal, List<OrderItemBean> order_goods, String is_im);
    void finishLoad(boolean hasNext);
    void setEmptyTips(String message);

}
