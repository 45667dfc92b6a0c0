/*
 * Loads a subject's goods in pages of 20 and pushes each result into a SubjectListView. The
 * constructor takes the subject id and title from the launching intent, and onCreate requests page
 * 1. Every loadData call cancels the previous subscription, so only the newest request reaches the
 * view. Page-1 responses go to handleResult, which fills the content layout, stores the total and
 * the more-pages flag, and shows channel info. Later pages go to handleError, which appends goods
 * and reports failures by toast. canLoadMore returns the flag left by the latest successful
 * response.
 */
package net.dravoza.app.goodlist.presenter;

import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxActivityPresenter;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.goodlist.model.NewSubjectModel;
import net.dravoza.app.goodlist.model.bean.GoodsSubjectBean;
import net.dravoza.app.goodlist.view2.SubjectListView;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.util.ShareLauncher;

import rx.Subscription;
import rx.functions.Action1;

public class GoodsListActivityPresenter extends RxActivityPresenter implements GoodsListView {
    private SubjectListView view;
    private Subscription subscription;
    private boolean hasMorePage;
    private int userLevel;
    /**
     * Both are overwritten in the constructor with intent extras, so they become null when the
     * launching intent lacks those extras.
     */
    private String id = "", title = ""; //专题id 专题标题
    private String menu_id = "";
    private int total;//总共有多少商品

    public GoodsListActivityPresenter(RxActivity context, SubjectListView view) {
        super(context);
        this.view = view;
        this.id = view.getRxActivity().getIntent().getStringExtra("id");
        this.title = view.getRxActivity().getIntent().getStringExtra("title");
    }

    @Override
    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    @Override
    public int getUserLevel() {
        return userLevel;
    }

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isFirstLoad() {
        // Always false here, unlike the fragment presenter, which tracks whether page 1 has
        // answered yet.
        return false;
    }

    @Override
    public String getPageName() {
        return "page_resources_landing";
    }

    @Override
    public boolean isPagingDisabled() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadData(true, 1);
    }

    /**
     * 加载指定页的数据
     *
     * @param is_loading 是否显示加载状态
     * @param page       当前的页数
     */
    @Override
    public void loadData(boolean is_loading, final int page) {
        // Cancelling first keeps a slow earlier request from appending after a newer one, for
        // example when a page-2 load is still pending while a pull-to-refresh asks for page 1.
        if (null != subscription) subscription.unsubscribe();
        // View state 0 is set only when the caller asks for a visible loading state, so silent
        // refreshes keep the current content on screen.
        if (is_loading) view.setViewState(0);
        // A fresh first page clears the "all loaded" state that the previous run may have set when
        // it ran out of pages.
        if (page == 1) view.setLoadingState(false);
        subscription =
                NewSubjectModel.getNewSubjectList(id, menu_id, page, 20, view.getSortType())
                        .compose(HGRxDataHelper
                                .applyMapBeanDataForContentLayout(view.getContentLayout(), view.getRxActivity()))
                        .subscribe(new Action1<MapBean>() {
                            @Override
                            public void call(MapBean response) {
                                // The page number alone picks the handler: page 1 uses the
                                // content-layout error and empty screens, and any other page uses
                                // toasts and keeps the list shown.
                                if (page == 1)
                                    handleResult(response, page);
                                else handleError(response, page);
                            }
                        });
    }

    private void handleResult(MapBean response, int page) {
        int http_code = response.getHttpCode();
        // On an HTTP failure it returns before touching hasMorePage or total, so both keep the
        // values from the last successful response.
        if (RxResultHelper.handleHttpError(view.getContentLayout(), http_code)) {
            view.setViewState(3);
            return;
        }

        String code = response.getCode();
        if ("1000".equals(code)) {
            GoodsSubjectBean subjectBean = (GoodsSubjectBean) response.getOfType("data");
            // The level is re-read from stored user preferences on every success, not taken from
            // the response.
            userLevel = UserPrefs.getInstance(AppEngine.getApplication()).getUser_level();// 用户的等级
            // An empty goods list returns here, before view state 1 is set, leaving hasMorePage,
            // total and the channel info unchanged.
            if (RxResultHelper.handleEmptyData(view.getContentLayout(), response.getMsg(), subjectBean.getGoods()))
                return;
            view.setViewState(1);
            // Only a value of exactly 1 means more pages, so 0 or any other number ends paging.
            hasMorePage = subjectBean.getHas_more_page() == 1;
            total = subjectBean.getTotal();

            //把商品填充到页面
            view.appendGoods(subjectBean.getGoods(), page);
            view.showChannelInfo(subjectBean);

            // jump_from=1时刷新专题
            if (subjectBean.jump_from == 1) {
                view.reloadSubject();
            }

            // 是否显示全部加载完毕
            if (!hasMorePage) view.setLoadingState(true);
        } else RxResultHelper.handleCodeError(view.getContentLayout(), response);
    }

    /**
     * Handles every page after the first: a network failure keeps the list visible (state 1) and
     * marks loading finished, so the footer stops asking for more pages.
     */
    private void handleError(MapBean response, int page) {
        int http_code = response.getHttpCode();
        String error_msg = "你的网络好像不太给力\n请稍后再试";
        if (RxResultHelper.toastHttpError(error_msg, http_code)) {
            view.setViewState(1);
            view.setLoadingState(true);
            return;
        }

        String code = response.getCode();
        if ("1000".equals(code)) {
            GoodsSubjectBean subjectBean = (GoodsSubjectBean) response.getOfType("data");
            userLevel = UserPrefs.getInstance(AppEngine.getApplication()).getUser_level();// 用户的等级
            // Total is not updated on later pages, so getTotal keeps the first page's figure.
            hasMorePage = subjectBean.getHas_more_page() == 1;
            view.setViewState(1);
            view.appendGoods(subjectBean.getGoods(), page);
            // 是否显示全部加载完毕
            if (!hasMorePage) view.setLoadingState(true);
        } else {
            view.setViewState(1);
            // A non-success code on a later page leaves hasMorePage unchanged, so the list can
            // still try the same page again.
            ToastUtil.showToast(response.getMsg() + "\n错误code：" + response.getCode());
        }
    }

    @Override
    public boolean canLoadMore() {
        return hasMorePage;
    }

    @Override
    public void share(String title, String desc, String share_url, ShareBean shareBean,
                      String ability_id, String show_price, String type) {
        // The QR icon and subtitle are read from shareBean, so a null bean fails here before any
        // sharing starts.
        ShareLauncher.shareCoupon(shareBean, title, desc, share_url, shareBean.getQrcode_icon(),
                shareBean.getQrcode_sub_title(), ability_id, show_price, type);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void share(ShareBean shareBean) {
        ShareLauncher.startShare(shareBean);
    }
}
