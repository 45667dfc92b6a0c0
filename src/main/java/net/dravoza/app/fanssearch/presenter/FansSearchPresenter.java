/*
 * Loads fan search results page by page for the result fragment and pushes them into
 * FansSearchView. loadPage cancels any request still running, calls FansSearchApi for the current
 * keyword, and routes the response to handleFirstPage or handleNextPage by page number. The first
 * page reports failures through the content layout, while later pages only toast them and leave
 * the list as it is. Each successful page updates hasMorePage, returned by canLoadMore, and
 * refreshes the user level returned by getUserLevel.
 */
package net.dravoza.app.fanssearch.presenter;

import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.rxHelper.BasePresenter;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.baseGoodsList.presenter.GoodsListActions;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.fanssearch.model.FansSearchApi;
import net.dravoza.app.fanssearch.model.bean.FansSearchResultListBean;
import net.dravoza.app.fanssearch.view.FansSearchView;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.util.ShareLauncher;
import net.dravoza.app.vip.model.bean.FansListBean;
import net.dravoza.app.vip_1700.gui.NewFansDetailActivity;

import rx.Subscription;
import rx.functions.Action1;

public class FansSearchPresenter extends BasePresenter
        implements GoodsListActions {

    private FansSearchView view;
    /**
     * The request in flight, kept so a new load can cancel it before its response arrives.
     */
    private Subscription subscription;
    /**
     * Mirrors the last page's has_more_page flag and stays false until a page arrives.
     */
    private boolean hasMorePage;
    private String keyword = "";
    private String sortField = "";
    private String sortOrder = "desc";
    private String fromPage;
    private String cateLevel = "";
    private int userLevel;

    public FansSearchPresenter(RxFragment f, FansSearchView view, String keyword, String cateLevel, String fromPage) {
        super(f);
        this.view = view;
        this.keyword = keyword;
        this.cateLevel = cateLevel;
        this.fromPage = fromPage;
    }

    //获取用户VIP等级
    @Override
    public int getUserLevel() {
        return userLevel;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Only changes the keyword used by later loadPage calls; it does not start a search itself.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public String getEmptyText() {
        return "";
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    /** The result page opens on its keyword's first page. */
    @Override
    public void onInit() {
        super.onInit();
        reloadFirstPage();
    }

    @Override
    public void reloadFirstPage() {
        super.reloadFirstPage();
        loadPage(true, 1);
    }

    public void loadPage(boolean reLoad, final int page) {
        // Unsubscribing drops the previous request's callback, for example a page 2 still loading
        // when a new page 1 search starts.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (reLoad) {
            view.setViewState(0);//开始加载
        }
        // A first page resets the no-more footer and shows the loading indicator. Later pages
        // leave both as they are.
        if (page == 1) {
            view.showNoMore(false);
            view.showLoading();
        }

        subscription = FansSearchApi.searchFans(keyword,page)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(),view.getRxFragment()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean m) {
                        view.hideLoading();
                        if (page == 1) {
                            handleFirstPage(m, page);
                        } else {
                            handleNextPage(m, page);
                        }
                    }
                });
    }

    private void handleFirstPage(MapBean m, int page) {
        // When handleHttpError returns true, the request is treated as a connection failure and
        // view state 3 is set.
        if (!RxResultHelper.handleHttpError(view.getContentLayout(), m.getHttpCode())) {
            // "1000" is the only code treated as success. Any other code goes to
            // handleServerError.
            if ("1000".equals(m.getCode())) {
                FansSearchResultListBean searchList = (FansSearchResultListBean) m.getOfType("data");
                // An empty list is handed to handleEmptyList with the server message, and nothing
                // else is updated.
                if (!RxResultHelper.handleEmptyList(view.getContentLayout(), m.getMsg(), searchList.list)) {
                    userLevel = UserPrefs.getInstance(AppEngine.getApplication()).getUser_level();

                    view.setViewState(1);
                    // Only a flag value of 1 means more pages. Any other value ends paging.
                    hasMorePage = searchList.getHas_more_page() == 1;
                    view.showResults(searchList.list,page);
                    if (!hasMorePage) {
                        view.showNoMore(true);//数据加载结束
                    }
                }
            } else {
                RxResultHelper.handleServerError(view.getContentLayout(),m);
            }
        } else {//网络连接失败
            view.setViewState(3);
        }
    }

    private void handleNextPage(MapBean m, int page) {
        // Later pages show a toast for HTTP errors instead of replacing the list with an error
        // layout.
        if (!RxResultHelper.toastHttpError("你的网络好像不太给力\n请稍后再试", m.getHttpCode())) {
            if ("1000".equals(m.getCode())) {
                userLevel = UserPrefs.getInstance(AppEngine.getApplication()).getUser_level();
                FansSearchResultListBean searchList = (FansSearchResultListBean) m.getOfType("data");
                hasMorePage = searchList.getHas_more_page() == 1;

                view.setViewState(1);
                view.showResults(searchList.list,page);
                //到底部，没有更多，提示底部
                if (!hasMorePage) {
                    view.showNoMore(true);
                }
            } else {
                // The view returns to state 1 on this branch too, so the results already shown
                // stay visible.
                view.setViewState(1);
                //显示错误信息，不认为是网络连接错误
                ToastUtil.show(m.getMsg() + "\n" + "错误code：" + m.getCode());
            }
        } else {
            view.setViewState(1);
            // After a connection failure on a later page the footer is shown, but hasMorePage
            // keeps its last value.
            view.showNoMore(true);
        }
    }

    public boolean canLoadMore() {
        // Returns the flag from the last successful page, or false before any page has loaded.
        return hasMorePage;
    }

    @Override
    public void share(String shareId, String type, String typeId, ShareBean shareBean, String superShare, String price, String level1) {
        // Passes shareBean along with its QR icon and subtitle pulled out as separate arguments.
        ShareLauncher.shareCoupon(shareBean, shareId, type, typeId,
                shareBean.getQrcode_icon(), shareBean.getQrcode_sub_title(), superShare, price, level1);
    }

    public void openFansDetail(FansListBean.FansDataBean fansDataBean) {
        NewFansDetailActivity.start(fansDataBean);

    }
}
