/*
 * The contract the presenter drives: each loaded page of goods goes to onDataLoaded, and
 * setLoadMoreEnd reports whether paging has ended. The RxView type parameters tie it to an
 * RxActivity and a ContentLayout.
 */
package net.dravoza.app.goodlist.view;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.goodlist.model.bean.GoodListBean;

/**
 * The new/hot goods list page (HotGoodsListActivity): pages of goods and the end-of-list state.
 */
public interface GoodsListView extends RxView<RxActivity, ContentLayout> {
    /** from 1 replaces the list (a refresh), anything else appends. */
    void onDataLoaded(List<GoodListBean.GoodsBean> goodsBeanList, int from);

    void setLoadMoreEnd(boolean isEnd);
}
