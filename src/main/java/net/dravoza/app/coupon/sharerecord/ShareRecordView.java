/*
 * On top of RxView, ShareRecordPresenter calls these three methods to show the share totals, hand
 * over each page's CouponShareRecordBean entries, and set or clear the no-more-data state.
 */
package net.dravoza.app.coupon.sharerecord;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.coupon.bean.CouponShareRecordBean;

public interface ShareRecordView extends RxView<RxActivity, ContentLayout> {
	void showShareTotal(int couponTotalCount, String couponTotalMoney);

	void setData(List<CouponShareRecordBean.CouponBean> dataList);

    void setNoMoreData(boolean hasNoMoreData);
}
