/*
 * Activity-side income detail callbacks: toggle loading, show a whole result, or show one numbered
 * page of the same bean type.
 */
package net.dravoza.app.vip.view;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.vip.model.bean.IncomeDetailListBean;

public interface IncomeDetailView extends RxView<RxActivity, ContentLayout> {
    void showLoading(boolean isLoading);
    void showIncomeDetails(IncomeDetailListBean incomeDetailListBean);
    void showIncomeDetailsPage(IncomeDetailListBean incomeDetailListBean, int page);
}
