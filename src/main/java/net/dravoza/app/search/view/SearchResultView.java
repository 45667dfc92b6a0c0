/*
 * View contract that the result presenter drives. The view supplies the search type sent with each
 * request, and receives sort options, share info, goods per page, loading indicator changes and
 * the no-more-data flag.
 */
package net.dravoza.app.search.view;

import com.base.ib.rxHelper.BaseView;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.search.model.bean.MsortBean;
import net.dravoza.app.share.bean.ShareBean;

public interface SearchResultView extends BaseView<RxFragment,ContentLayout> {
    void showMsortList(List<MsortBean> msortBeans);

    void showShare(ShareBean mShareBean);

    void setNoMoreData(boolean noMore);

    void showGoods(List<BaseGoodsListBean.GoodsBean> goods, int page);

    void showLoading();

    void hideLoading();

    int getSearchType();
}
