/*
 * Declares an activity-hosted view contract with a single callback that receives the excess-goods
 * data to show.
 */
package net.dravoza.app.shoppingcart.view;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.shoppingcart.model.bean.ExcessGoodsBean;

public interface ExcessGoodsView extends RxView<RxActivity , ContentLayout> {
	void showExcessGoods(ExcessGoodsBean bean);
}
