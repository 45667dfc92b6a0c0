/*
 * Fragment callbacks: a loading toggle, summary entries passed with a separate note string, and
 * pages of order rows with their page number.
 */
package net.dravoza.app.vipTap.view;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.vipTap.model.bean.ShareOrderBean;

/**
 * 分享订单
 */
public interface ShareOrderView extends RxView<RxFragment, ContentLayout> {

    void showLoading(boolean loading);

    void showShareSummary(List<ShareOrderBean.SummaryBean> summaryBeans, String note);

    void showShareOrders(List<ShareOrderBean.ListBean> listBeans, int page);
}
