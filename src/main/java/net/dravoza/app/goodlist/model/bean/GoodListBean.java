package net.dravoza.app.goodlist.model.bean;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;

/**
 * A page of the new/hot goods list: the common goods-list page, whose GoodsBean it shares.
 */
public class GoodListBean extends BaseGoodsListBean {
}
