/*
 * Adds the sort tabs to the shared goods page data of BaseGoodsListBean. CategoryListPresenter
 * reads the goods, the more-page flag and msort all from this one object.
 */
package net.dravoza.app.category.model.bean;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.search.model.bean.MsortBean;

/**
 * "category/catelist" data: a page of a category's goods and the sort tabs of the list.
 */
public class CategoryGoodListBean extends BaseGoodsListBean {
    /**
     * Empty rather than null by default, so setSortTabs always gets a list unless a setter stored
     * null.
     */
    public List<MsortBean> msort = new ArrayList<>();

    public List<MsortBean> getMsort() { return msort; }
    public void setMsort(List<MsortBean> msort) { this.msort = msort; }
}
