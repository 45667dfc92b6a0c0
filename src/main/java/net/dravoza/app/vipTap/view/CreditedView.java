/*
 * Extends CreditedInfoView, redeclaring its three methods and adding showCredited, which takes the
 * whole CreditedBean rather than its info and list parts.
 */
package net.dravoza.app.vipTap.view;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.vipTap.model.bean.CreditedBean;

public interface CreditedView extends CreditedInfoView {

    void showLoading(boolean loading);

    void showCredited(CreditedBean creditedBean);

    void showCreditedInfo(CreditedBean.InfoBean infoBean);

    void showCreditedList(List<CreditedBean.ListBean> listBeans, int page);
}
