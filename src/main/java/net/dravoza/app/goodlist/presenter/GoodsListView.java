/*
 * Contract shared by both presenters: paged loading, the subject's id, title and total, a menu
 * filter, sharing, and the flags that control paging and the first load.
 */
package net.dravoza.app.goodlist.presenter;

import net.dravoza.app.baseGoodsList.presenter.GoodsListActions;
import net.dravoza.app.share.bean.ShareBean;

/**
 * 合辑列表的接口定义
 */
public interface GoodsListView extends GoodsListActions {
    /**
     * Page 1 resets the list's loading state; any higher page appends to what is already shown.
     */
    void loadData(boolean is_loading, int page);

    /**
     * 合辑id
     */
    String getId();

    int getTotal();

    String getTitle();

    void setMenu_id(String menu_id);

    boolean canLoadMore();

    void share(ShareBean shareBean);

    /**
     * False in the activity presenter; in the fragment presenter, true until page 1 returns.
     */
    boolean isFirstLoad();
}
