/*
 * Activity callbacks for credited records: a loading toggle, a single InfoBean header, and a page
 * of ListBean rows tagged with its page number.
 */
package net.dravoza.app.vipTap.view;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.vipTap.model.bean.CreditedBean;

public interface CreditedInfoView extends RxView<RxActivity, ContentLayout> {

    void showLoading(boolean loading);

    void showCreditedInfo(CreditedBean.InfoBean infoBean);

    void showCreditedList(List<CreditedBean.ListBean> listBeans, int page);
}
