/*
 * The one screen callback a presenter uses to hand over a parsed VIpDetailBean, on top of the
 * activity and ContentLayout access that RxView provides.
 */
package net.dravoza.app.vip.contract;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.vip.model.bean.VIpDetailBean;

/**
 * My VIP detail screen as VipDetailPresenter sees it.
 */
public interface VipDetailView extends RxView<RxActivity, ContentLayout> {
    void showVipDetail(VIpDetailBean detail);
}
