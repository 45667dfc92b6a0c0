/*
 * Declares what OrderConfirmPresenter may ask of the confirm screen: status and content updates,
 * prompts such as the address change and the ID-number tips, and getters through which the
 * presenter reads the user's current pay type, selected ids and pay price.
 */
package net.dravoza.app.ordercomfirm.view;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.ordercomfirm.bean.OrderConfirmBean;

/**
 * View contract of the order confirm page, driven by OrderConfirmPresenter.
 */
public interface OrderConfirmView extends RxView<RxActivity, ContentLayout> {

    RxActivity getActivity();

    /** 0 loading, 1 content, 2 empty, 3 error (the ContentLayout layers). */
    void setLoadingStatus(int status);

    /** Shows a freshly loaded confirm info. */
    void updateOrderInfo(OrderConfirmBean info);

    /** The load ended (pull-to-refresh closes). */
    void onRefreshComplete();

    /** The order passed the check (and the pay password when asked): create it with these values. */
    void onOrderChecked(String cartIds, String couponIds);

    /** Lets the user change the receiving address. */
    void refreshAddress();

    /** Shows the server's message about the receiver's ID. */
    void setCertTips(String certTips);

    /**
     * Enabling the pay button and setting its visibility are separate calls, so each can change
     * without the other.
     */
    void setPayEnabled(boolean enabled);

    void setPayVisibility(int visibility);

    /** The order was created. */
    void onOrderUpdated();

    String getPayPrice();

    String getPayType();

    String getSelectedIds();

    /** 1 when the wallet balance is used. */
    int getPageType();
}
