/*
 * Lists the calls CategoryListPresenter makes into a category goods screen: switch the content
 * layer, show a page of goods, mark the end of paging and fill the sort tabs.
 */
package net.dravoza.app.category.contract;

import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.search.model.bean.MsortBean;

/**
 * A category's goods list as CategoryListPresenter drives it.
 */
public interface CategoryListView {
    Object getLifecycleProvider();

    ContentLayout getContentLayout();

    void setViewLayer(int layer);

    /**
     * Page 1 means a fresh list and higher numbers a later page, so the screen can tell them
     * apart.
     */
    void showGoodsList(List<BaseGoodsListBean.GoodsBean> goodsBeen, int page);

    void setLoadEnd(boolean loadEnd);

    void setSortTabs(List<MsortBean> data);
}
