/*
 * Holds a goods-list response extended with a menu of source entries and an ad list. Each list
 * starts as an empty ArrayList, so reads before any setter return an empty list rather than null.
 */
package net.dravoza.app.goodlist.model.bean;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.category.model.bean.CategoryBean;

public class GoodsChannelBean extends BaseGoodsListBean {
    public List<GoodsExtraBean.SourceBean> menu_child = new ArrayList<>();
    public List<CategoryBean.CategoryDetailBean.AdsBean> ads_list = new ArrayList<>();

    public List<GoodsExtraBean.SourceBean> getMenu_child() {
        return menu_child;
    }

    public void setMenu_child(List<GoodsExtraBean.SourceBean> menu_child) {
        this.menu_child = menu_child;
    }

    public List<CategoryBean.CategoryDetailBean.AdsBean> getAds_list() {
        return ads_list;
    }

    public void setAds_list(List<CategoryBean.CategoryDetailBean.AdsBean> ads_list) {
        this.ads_list = ads_list;
    }

}
