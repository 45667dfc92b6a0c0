package net.dravoza.app.order.view2;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.order.bean.OrderDetailBean;

/**
 * View contract hosted by an RxActivity with a ContentLayout: the detail, the pay countdown, the
 * end of a load, and scrolling.
 */
public interface OrderDetailPageView extends RxView<RxActivity,ContentLayout> {

    default RxActivity getActivity() {
        return getRxActivity();
    }

    void showOrderDetail(OrderDetailBean bean);

    void showCloseTime(String timeHm);

    void setPayTime(String time);

    void scrollDown();

    void finishRefresh();

    int getSelectedPayType();

    void scrollToTop();

}
