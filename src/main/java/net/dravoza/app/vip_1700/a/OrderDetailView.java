/*
 * Extends RxView with RxActivity and ContentLayout as its type arguments, and adds setData, which
 * receives the whole loaded OrderDetailBean.
 */
package net.dravoza.app.vip_1700.a;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.order.bean.OrderDetailBean;

/**
 * A fan's order detail as OrderDetailPresenter drives it.
 */
public interface OrderDetailView extends RxView<RxActivity, ContentLayout> {
    void setData(OrderDetailBean orderDetailBean);
}
