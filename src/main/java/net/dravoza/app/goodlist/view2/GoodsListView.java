/*
 * Activity-hosted goods list contract. T is the channel info type passed to showChannelInfo, goods
 * arrive page by page through appendGoods, and getSortType is read for each request.
 */
package net.dravoza.app.goodlist.view2;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;

public interface GoodsListView<T> extends RxView<RxActivity, ContentLayout> {

    void showChannelInfo(T channelBean);                    //展示商品基础信息

    void setLoadingState(boolean isLoading);

    void appendGoods(List<BaseGoodsListBean.GoodsBean> goods, int pageIndex);     //添加商品.

    int getSortType();
}
