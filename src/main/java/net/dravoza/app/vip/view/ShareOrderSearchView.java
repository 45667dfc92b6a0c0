/*
 * The page number lets the implementation tell a first page from a later one. The presenter calls
 * setLoadMoreEnd(false) when a new search starts and true when no pages remain.
 */
package net.dravoza.app.vip.view;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.vipTap.model.bean.ShareOrderBean;

/**
 * Share order search screen: pages of found orders and the end-of-list mark.
 */
public interface ShareOrderSearchView extends RxView<RxActivity, ContentLayout> {
    void onDataLoaded(List<ShareOrderBean.ListBean> dataList, int page);

    void setLoadMoreEnd(boolean isEnd);
}
