/*
 * Contract the goods-list presenter drives: it pushes each loaded page, sets the list's
 * end-of-list state, and reads how many goods are shown.
 */
package net.dravoza.app.baseGoodsList.contract;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;

public interface BaseGoodsListView extends RxView<RxActivity,ContentLayout> {

    void showGoods(List<BaseGoodsListBean.GoodsBean> goodsList, int currentPage);

    void setListEnded(boolean isEnd);

    int getGoodsCount();
}
