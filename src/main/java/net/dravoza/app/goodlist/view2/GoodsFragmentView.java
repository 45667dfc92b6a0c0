/*
 * Callbacks that GoodsListPresenter's fragment mode uses to show a goods tab: goods pages, extra
 * home content, a float ad, bubbles, the message count and the load-more state. It also supplies
 * the sort type read for each request.
 */
package net.dravoza.app.goodlist.view2;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.goodlist.model.bean.BubbleInfo;
import net.dravoza.app.goodlist.model.bean.GoodsExtraBean;
import net.dravoza.app.start.modle.bean.AdsInfoBean;

public interface GoodsFragmentView extends RxView<RxFragment, ContentLayout>   {

    void showGoods(BaseGoodsListBean goods, int pageIndex);


    void showGoodsExtra(GoodsExtraBean extraBean);

    /**
     * The presenter passes true once no more pages can load, and false when page 1 starts.
     */
    void setLoadingState(boolean b);

    void showFloatAd(AdsInfoBean data);

    void showBubble(BubbleInfo info);

    void setMessageCount(int hfCount);

    int getSortType();

    void scrollToTop();
}
