/*
 * Contract for the refund-details screen: a presenter hands it the refund info, an error message,
 * or the refund progress for an order.
 */
package net.dravoza.app.aftersales.presenter;

import android.app.Activity;

import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.aftersales.bean.AftersalesRefundInfoBean;

public interface AftersalesRefundInfoView extends RxView<Activity, ContentLayout> {
    void showRefundInfo(AftersalesRefundInfoBean infoBean);

    void showRefundError(String msg);

    void showRefundProgress(String returnMoneyType,String orderId);
}
