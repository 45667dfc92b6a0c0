/*
 * Contract the goods-detail screen implements so its presenter can push data and UI state into it.
 * Data comes in as beans: detail with optional SKU and extra info, bubble, ads and comment tags.
 * The screen also receives button, favorite, message and error updates. Extending RxView ties the
 * implementation to an RxActivity and a ContentLayout.
 */
package net.dravoza.app.goodDetail.view;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.comment.model.bean.CommentTagInfo;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailExtraBean;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;
import net.dravoza.app.goodlist.model.bean.BubbleInfo;
import net.dravoza.app.start.modle.bean.AdsInfoBean;

public interface GoodDetailView extends RxView<RxActivity,ContentLayout> {
    void showGoodsDetail(GoodsDetailBean goodsDetailBean);
    void showGoodsDetailWithSku(GoodsDetailBean goodsDetailBean, SKUInfoBean skuInfoBean, GoodsDetailExtraBean goodsDetailExtraBean);
    void showBubble(BubbleInfo bubbleInfo);
    void showAds(AdsInfoBean adsInfoBean);
    void setButtonEnabled(boolean enabled);
    void showCommentTags(CommentTagInfo commentTagInfo);
    void showMessage(String message);
    void showErrorCode(int code,String message);
    void setFavorState(int collect);

    /**
     * Loading, hide-loading and empty-state switches for the content area, kept apart from the
     * data callbacks.
     */
    void showLoading();
    void hideLoading();
    void showEmptyState();
}
