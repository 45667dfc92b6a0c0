/*
 * Declares what a pay-result screen offers beyond RxView: showing the result and payment info,
 * clearing the pay state, and reporting or setting the pay details it holds.
 */
package net.dravoza.app.pay.view;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.pay.bean.PayResultBean;

/**
 * 功能描述：支付结果界面接口
 */

public interface PayResultView extends RxView<RxActivity, ContentLayout> {

    void showPayResult(PayResultBean result);

    void showPayInfo(String imgUrl, String price);

    void clearPayState();

    int getIs_set_psw();

    int getPayMode();

    String getSyPayType();

    String getPurseAmount();

    void setPayType(int payType);

}
