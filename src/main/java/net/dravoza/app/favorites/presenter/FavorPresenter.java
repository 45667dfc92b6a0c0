/*
 * Drives the favorites screen through FavorView. It loads the list page by page, records whether
 * more pages exist, deletes selected favorites and sends setRecommend with "1" or "0". Each
 * loadFavorites unsubscribes the previous request, so at most one list request is live. Page-1
 * results go to handleFirstPage, which maps HTTP errors, empty lists and other codes to
 * ContentLayout layers. Later pages go to handleNextPage, which reports failures by toast and
 * keeps the content layer. A String on FavorCache's event bus triggers a fresh page-1 load until
 * the activity is destroyed.
 */
package net.dravoza.app.favorites.presenter;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxPresenter;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.favorites.model.FavoriteCancelApi;
import net.dravoza.app.favorites.model.FavoriteListApi;
import net.dravoza.app.favorites.model.bean.FavListBean;
import net.dravoza.app.favorites.view.FavorView;

import java.util.Arrays;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 基于RxJava思想的业务抽象单元
 */
public class FavorPresenter extends RxPresenter {
    private FavorView view;
    /**
     * Set from has_more_page equal to "1" on each successful page; the activity reads it through
     * canLoadMore before loading more.
     */
    private boolean hasMore;
    /**
     * The current list request, kept so that the next load can cancel it and an older response
     * cannot land after a newer one.
     */
    private Subscription subscription;

    public FavorPresenter(RxActivity activity, FavorView view) {
        super(activity);
        this.view = view;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Subscribes before the first load, so refresh events are heard from the start.
        subscribeRefreshEvent();
        loadFavorites(true, 1);
    }

    // 收到刷新事件后重新加载收藏列表
    private void subscribeRefreshEvent() {
        FavorCache.getInstance().getEventBus()
                .toObservable(String.class)
                .compose(((RxActivity) view.getRxContext()).bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        loadFavorites(true, 1);
                    }
                });
    }

    /**
     * freshLoadPage shows layer 0 first; page 1 also clears the end-of-list state so paging can
     * resume.
     */
    public void loadFavorites(boolean freshLoadPage, final int page) {
        if (subscription != null)
            subscription.unsubscribe();
        if (freshLoadPage) {
            view.setLayer(0);
        }
        if (page == 1)
            view.setLoadEnd(false);
        // The handler is chosen by page, not by freshLoadPage, so a pull-to-refresh call (false,
        // 1) still goes through handleFirstPage.
        subscription = FavoriteListApi.fetchFavoriteList(page + "")
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getRxContext()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(final MapBean bean) {
                        if (page == 1) {
                            handleFirstPage(bean, page);
                        } else {
                            handleNextPage(bean, page);
                        }
                    }
                });
    }

    /**
     * Only on code "1000" is the server message toasted; the list on screen is not changed.
     */
    public void addFavorite(String goodsId) {
        FavoriteListApi.setRecommend(goodsId, "1")
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getRxContext()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        if ("1000".equals(bean.getCode())) {
                            ToastUtil.show(bean.getMsg());
                        }
                    }
                });
    }

    public void removeFavorite(String goodsId) {
        FavoriteListApi.setRecommend(goodsId, "0")
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getRxContext()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        if ("1000".equals(bean.getCode())) {
                            ToastUtil.show(bean.getMsg());
                        }
                    }
                });
    }

    /**
     * An HTTP error switches to layer 3, and a code other than "1000" goes to showCodeError. An
     * empty goods list shows the empty layer and hides the title's right text. Otherwise the
     * content layer, goods and share info are shown, and the list is marked ended unless
     * has_more_page is "1".
     */
    private void handleFirstPage(MapBean bean, int page) {
        if (!RxResultHelper.showHttpErrorLayer(view.getContentLayout(), bean.getHttpCode())) {
            if ("1000".equals(bean.getCode())) {
                FavListBean listBean = bean.getOfType("data");
                if (!RxResultHelper.showEmptyLayer(view.getContentLayout(), bean.getMsg(), listBean.getGoods_list())) {
                    view.setLayer(1);
                    hasMore = listBean.getHas_more_page().equals("1");
                    view.showGoods(listBean, page);
                    view.showShare(listBean.getShare_info());
                    view.setRightTextVisible(true);
                    if (!hasMore)
                        view.setLoadEnd(true);
                } else {
                    view.setRightTextVisible(false);
                }
            } else {
                RxResultHelper.showCodeError(view.getContentLayout(), bean);
            }
        } else {
            view.setLayer(3);
        }
    }

    /**
     * Failures never leave the list view. An HTTP error toasts and marks the list ended, so
     * load-more stops. Any other code toasts the message with its code, and both paths return to
     * layer 1.
     */
    private void handleNextPage(MapBean bean, int page) {
        if (!RxResultHelper.toastHttpError("你的网络好像不太给力\n请稍后再试", bean.getHttpCode())) {
            if ("1000".equals(bean.getCode())) {
                FavListBean listBean = bean.getOfType("data");
                hasMore = listBean.getHas_more_page().equals("1");
                view.setLayer(1);
                view.showGoods(listBean, page);
                if (!hasMore)
                    view.setLoadEnd(true);
            } else {
                view.setLayer(1);
                ToastUtil.show(bean.getMsg() + "\n错误code：" + bean.getCode());
            }
        } else {
            view.setLayer(1);
            view.setLoadEnd(true);
        }
    }

    /**
     * goodsIds is a comma-joined id list. On success the ids leave FavorCache, the selection is
     * cleared and page 1 is reloaded; on failure the content layer returns.
     */
    public void deleteFavorites(final String goodsIds) {
        view.setLayer(0);
        FavoriteCancelApi.cancelFavorite(goodsIds)
                .compose(HGRxDataHelper.applyBaseMapBeanData(view.getRxContext()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        if (!RxResultHelper.toastHttpError("你的网络好像不太给力\n请稍后再试", bean.getHttpCode())) {
                            if ("1000".equals(bean.getCode())) {
                                // Reverses the activity's comma join: "12,34" removes "12" and
                                // "34" from the shared FavorCache list.
                                FavorCache.getInstance().getGoodsIds().removeAll(Arrays.asList(goodsIds.split(",")));
                                view.clearSelection();
                                loadFavorites(true, 1);
                            } else {
                                ToastUtil.show("请求失败，错误原因：" + bean.getCode());
                                view.setLayer(1);
                            }
                        } else {
                            view.setLayer(1);
                        }
                    }
                });
    }

    public boolean canLoadMore() {
        return hasMore;
    }

    @Override
    public boolean isPageTracked() {
        return false;
    }

    public void openPage(String url) {
        DravozaController.start(url);
    }

    @Override
    public String getPageName() {
        return "";
    }
}
