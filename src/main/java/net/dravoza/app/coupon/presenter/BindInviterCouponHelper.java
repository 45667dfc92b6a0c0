/*
 * Requests fan-coupon info once and, when the response code is "1000" and the data holds a
 * non-empty coupon_info, opens BindInviterCouponActivity from the application context with that
 * data. RxSchedulersHelper sets the threads, and any other code, null data or empty coupon_info
 * ends the call without opening anything.
 */
package net.dravoza.app.coupon.presenter;

import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.rxLifecycleHelper.RxSchedulersHelper;
import com.base.ib.utils.DisplayUtils;

import net.dravoza.app.coupon.api.CouponApi;
import net.dravoza.app.coupon.bean.BindInviterCouponInfo;
import net.dravoza.app.coupon.gui.BindInviterCouponActivity;

import rx.functions.Action1;

public class BindInviterCouponHelper {

	public static void fetchBindInviterCoupon() {
		CouponApi.getFansCouponInfo().compose(RxSchedulersHelper.applySchedulers()).subscribe(new Action1<MapBean>() {
			@Override
			public void call(MapBean mapBean) {
				if ("1000".equals(mapBean.getCode())) {
					BindInviterCouponInfo data = (BindInviterCouponInfo) mapBean.getOfType("data");
					if (data == null || DisplayUtils.isEmpty(data.coupon_info)) {
						return;
					}
					BindInviterCouponActivity.start(AppEngine.getApplication(), data);
				}
			}
		});
	}

}
