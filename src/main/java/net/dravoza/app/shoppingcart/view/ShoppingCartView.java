/*
 * Declares what a cart screen hosted by an RxFragment with a ContentLayout must provide: toggling
 * select-all and editability, showing goods lists, messages, errors, notices and the whole cart,
 * reporting edit mode, ending a refresh, and showing or hiding the bottom bar.
 */
package net.dravoza.app.shoppingcart.view;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.shoppingcart.model.bean.ShoppingBagBean;
import net.dravoza.app.shoppingcart.model.bean.ShoppingGoodsListBean;

public interface ShoppingCartView extends RxView<RxFragment, ContentLayout>
{

	void setSelectAll(boolean bool);

	void setEditable(boolean bool);

	void showGoodsList(int position, List<ShoppingGoodsListBean.ShoppingGoodsItemBean> list);

	void showMessage(String msg);

	void showErrorMessage(String errorMsg);

	/**
	 * 是否是编辑模式
	 */
	boolean isEditMode();

	void onRefreshComplete();

	/**
	 * 显示购物车通知
	 */
	void showNotice(ShoppingBagBean.NoticeBean noticeBean);

	/**
	 * 显示购物车
	 */
	void showCart(ShoppingBagBean shoppingBagBean, boolean isRetry);

	/**
	 * 展示底部栏
	 */
	void setBottomVisible(boolean visible);
}
