/*
 * Callbacks that FavorPresenter uses to fill pages of goods, show share info, toggle the title's
 * right text, set the end-of-list state and clear the edit selection.
 */
package net.dravoza.app.favorites.view;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.favorites.model.bean.FavListBean;
import net.dravoza.app.share.bean.ShareBean;

/**
 * 我的收藏View接口
 */
public interface FavorView extends RxView<RxActivity, ContentLayout> {

    void showGoods(FavListBean bean, int page);

    void showShare(ShareBean shareInfo);

    void setRightTextVisible(boolean show);

    void setLoadEnd(boolean loadEnd);

    void clearSelection();
}
