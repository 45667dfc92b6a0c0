/*
 * The presenter calls showGoods only after a successful response with a non-empty goods list.
 */
package net.dravoza.app.vip.view;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.vip.model.bean.VipGoodsInfoBean;

/**
 * The VIP goods picker screen.
 */
public interface VipGoodsView extends RxView<RxActivity, ContentLayout> {
    void showGoods(VipGoodsInfoBean goodsBean);
}
