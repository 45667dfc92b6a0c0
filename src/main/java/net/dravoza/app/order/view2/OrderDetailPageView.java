package net.dravoza.app.order.view2;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.order.bean.OrderDetailBean;

/**
 * View contract hosted by an RxActivity with a ContentLayout, covering loading, empty, message and
 * detail states.
 */
public interface OrderDetailPageView extends RxView<RxActivity,ContentLayout> {

    void showOrderDetail(OrderDetailBean bean);

    void showMessage(String message);

    void setPayTime(String time);

    void showLoading();

    void hideLoading();

    int getRefreshCount();

    void showEmpty();

}
