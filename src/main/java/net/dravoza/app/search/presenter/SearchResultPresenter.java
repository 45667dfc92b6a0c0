/*
 * Drives the search result list: it holds the query state (keyword, sort field, order and category
 * level) and requests 20 goods per page from SearchResultRepository. onStart loads page 1, and the
 * view requests later pages through loadData, which cancels any request still running so only the
 * newest response reaches the view. A page 1 response fills the list, sort options and share info,
 * or else switches the view into an error or empty state. Later pages append goods and report
 * failures as toasts. hasMorePage is updated from each successful response and answers
 * canLoadMore.
 */
package net.dravoza.app.search.presenter;

import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.rxHelper.BasePresenter;
import com.base.ib.rxHelper.ResponseChecker;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.baseGoodsList.presenter.GoodsListActions;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.search.model.SearchResultRepository;
import net.dravoza.app.search.model.bean.SearchResultListBean;
import net.dravoza.app.search.view.SearchResultView;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.util.ShareLauncher;

import rx.Subscription;
import rx.functions.Action1;

public class SearchResultPresenter extends BasePresenter implements GoodsListActions {
    private Subscription subscription;
    private SearchResultView view;

    /**
     * Copied from UserPrefs on each successful response, before the goods are shown; it is 0 until
     * then.
     */
    private int userLevel;

    private String keyword = "";

    private String sort = "";

    /**
     * Sort direction sent with every request. It defaults to descending while the sort field
     * starts empty.
     */
    private String order = "desc";

    private boolean hasMorePage;

    private String cateLevel = "";

    private String fromPage;

    public SearchResultPresenter(RxFragment fragment, SearchResultView view, String keyword
            ,String cateLevel,String fromPage) {
        super(fragment);
        this.view = view;
        this.keyword = keyword;
        this.cateLevel = cateLevel;
        this.fromPage = fromPage;
    }

    @Override
    public int getUserLevel() {
        return userLevel;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        loadData(true, 1);
    }

    public String getFromPage() {
        return fromPage;
    }

    /**
     * showProgressbar selects view layer 0 before the request. Page 1 also clears the no-more-data
     * flag and shows the loading indicator, so a new search can paginate again. The setters change
     * the query only for the next call to this method.
     */
    public void loadData(boolean showProgressbar, final int page) {
        // Dropping the previous subscription keeps a slow earlier response, such as page 2 of an
        // old keyword, from overwriting the results of this request.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (showProgressbar) {
            view.setViewLayer(0);
        }
        if (page == 1) {
            view.setNoMoreData(false);
            view.showLoading();
        }

        subscription =
                SearchResultRepository.searchGoods(keyword, sort, order, page, 20,
                        view.getSearchType(),cateLevel)
                        .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getBindTarget()))
                        .subscribe(new Action1<MapBean>() {
                            @Override public void call(MapBean mapBean) {
                                view.hideLoading();
                                if (page == 1) {
                                    handleSearchResult(mapBean, page);
                                } else {
                                    handleLoadMoreResult(mapBean, page);
                                }
                            }
                        });
    }

    private void handleSearchResult(MapBean mapBean, int page) {
        // An HTTP failure puts the view on layer 3, and an unexpected code is passed to
        // ResponseChecker. Empty goods are left to isEmptyData to report, and nothing else is
        // updated in that case.
        if (!ResponseChecker.isHttpFailed(view.getContentLayout(), mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                SearchResultListBean resultBean =
                        (SearchResultListBean) mapBean.getOfType("data");
                if (!ResponseChecker.isEmptyData(view.getContentLayout(), mapBean.getMsg(),
                        resultBean.getGoods())) {
                    userLevel =
                            UserPrefs.getInstance(AppEngine.getApplication())
                                    .getUser_level();
                    view.setViewLayer(1);

                    // Only has_more_page equal to 1 allows more pages. A response with 0 marks the
                    // list finished at once.
                    hasMorePage = resultBean.getHas_more_page() == 1;
                    view.showMsortList(resultBean.getMsort());
                    view.showGoods(resultBean.getGoods(), page);
                    view.showShare(resultBean.getShare_info());
                    if (!hasMorePage) {
                        view.setNoMoreData(true);
                    }
                }
            } else {
                ResponseChecker.handleErrorCode(view.getContentLayout(), mapBean);
            }
        } else {
            view.setViewLayer(3);
        }
    }

    private void handleLoadMoreResult(MapBean mapBean, int page) {
        // Failures on later pages keep the view on layer 1 so already loaded goods stay visible. A
        // network failure also sets the view's no-more-data flag. A bad code shows the server
        // message and code in a toast and leaves hasMorePage unchanged.
        if (!ResponseChecker.isHttpFailedWithTip("你的网络好像不太给力\n请稍后再试",
                mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                userLevel =
                        UserPrefs.getInstance(AppEngine.getApplication())
                                .getUser_level();
                SearchResultListBean resultBean =
                        (SearchResultListBean) mapBean.getOfType("data");
                hasMorePage = resultBean.getHas_more_page() == 1;
                view.setViewLayer(1);
                view.showGoods(resultBean.getGoods(), page);
                if (!hasMorePage) {
                    view.setNoMoreData(true);
                }
            } else {
                view.setViewLayer(1);
                ToastUtil.show(mapBean.getMsg() + "\n错误code：" + mapBean.getCode());
            }
        } else {
            view.setViewLayer(1);
            view.setNoMoreData(true);
        }
    }

    /**
     * False until a first page succeeds, and false again after any successful response that
     * reports no further page.
     */
    public boolean canLoadMore() {
        return hasMorePage;
    }

    @Override public void share(String title, String desc, String shareLogo, ShareBean mShareBean,
            String refer_planid, String refer_groupid, String refer_typeid) {
        // Delegates to ShareLauncher, adding the QR code icon and subtitle taken from the share
        // bean.
        ShareLauncher.shareCoupon(mShareBean, title, desc, shareLogo,
                                mShareBean.getQrcode_icon(), mShareBean.getQrcode_sub_title(),
                                refer_planid, refer_groupid, refer_typeid);
    }
}
