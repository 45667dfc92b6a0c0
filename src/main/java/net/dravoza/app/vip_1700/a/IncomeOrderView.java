/*
 * View contract for paged income orders: the presenter sends a summary with the first page, then
 * list pages by number, and flags the end of paging.
 */
package net.dravoza.app.vip_1700.a;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.vipTap.model.bean.VipIncomeOrderBean;

/**
 * 用户订货单
 */

public interface IncomeOrderView extends RxView<RxFragment, ContentLayout> {

    void showList(List<VipIncomeOrderBean.ListBean> list, int page);

    void showInfo(VipIncomeOrderBean.InfoBean info);

    void setLoadMoreEnd(boolean has_more_page);

}
