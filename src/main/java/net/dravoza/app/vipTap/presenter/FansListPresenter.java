/*
 * Loads one fan type's list in pages of 20 and keeps only one request alive at a time. setType
 * must run before onCreate, since onCreate at once loads page 1 with the current type (0 if it was
 * never set). Each successful response updates hasMore from has_more_page; canLoadMore reports it
 * to whoever decides whether to ask for the next page. Page 1 also fills the summary and may end
 * in the empty state. On page 1 errors take over the screen; on later pages they show as a toast
 * or a showLoading(true) call.
 */
package net.dravoza.app.vipTap.presenter;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxFragmentPresenter;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vip.model.bean.FansListBean;
import net.dravoza.app.vip_1700.gui.NewFansDetailActivity;
import net.dravoza.app.vipTap.model.FansListModel;
import net.dravoza.app.vipTap.view.FansListView;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Fans of one type (fans/fans_list), page by page, for FansListFragment; a row opens the fan's
 * detail.
 */
public class FansListPresenter extends RxFragmentPresenter {

    /**
     * Sent with every page. The server's has_more_page, not a comparison with this size, decides
     * hasMore.
     */
    private static final int PAGE_SIZE = 20;

    private FansListView view;
    private RxFragment fragment;
    /**
     * Sent as a String through String.valueOf, so the default 0 goes out as "0".
     */
    private int type;
    /**
     * False until the first success, and it keeps its last value when a request fails.
     */
    private boolean hasMore;
    private Subscription subscription;

    public FansListPresenter(RxFragment fragment, FansListView view) {
        super(fragment);
        this.fragment = fragment;
        this.view = view;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadData(true, 1);
    }

    public boolean canLoadMore() {
        return hasMore;
    }

    public void loadData(boolean showLoading, final int page) {
        // Cancels any request still in flight, so a late answer for an older page or type can't
        // reach the view after a new load starts.
        if (subscription != null) subscription.unsubscribe();
        // onCreate passes true. A caller loading a later page can pass false to keep the rows on
        // screen.
        if (showLoading) view.setViewType(0);
        // Page 1 calls showLoading(false). The callback calls showLoading(true) when no pages
        // remain or a later page fails at the HTTP level, so a fresh first load resets that state.
        if (page == 1) view.showLoading(false);
        subscription = FansListModel.getFansList(page, PAGE_SIZE, String.valueOf(type))
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), fragment))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (RxResultHelper.isHttpError(view.getContentLayout(), mapBean.getHttpCode())) {
                            // Page 1 has no rows yet, so it switches to layer 3. A later page
                            // keeps the loaded rows and only calls showLoading(true).
                            if (page == 1) view.setViewType(3);
                            else view.showLoading(true);
                            return;
                        }
                        if (!"1000".equals(mapBean.getCode())) {
                            // A non-success code is split the same way: page 1 hands the whole
                            // response to showErrorCode, and later pages only toast its message.
                            if (page == 1) RxResultHelper.showErrorCode(view.getContentLayout(), mapBean);
                            else ToastUtil.showToast(mapBean.getMsg());
                            return;
                        }
                        FansListBean bean = (FansListBean) mapBean.getOfType("data");
                        if (page == 1) {
                            // The summary is shown before the empty check, so it appears even when
                            // this type has no fans.
                            view.showFansSummary(bean);
                            // When the list is empty the method returns here, and hasMore and
                            // layer 1 are left untouched.
                            if (RxResultHelper.isEmptyData(view.getContentLayout(), "还没有粉丝哦", bean.getFans_data())) {
                                return;
                            }
                        }
                        view.setViewType(1);
                        // Only exactly 1 allows further pages; any other value ends paging.
                        hasMore = bean.getHas_more_page() == 1;
                        // The view receives the page number along with the rows, and it decides
                        // how page 1 differs from later pages.
                        view.showFansList(bean.getFans_data(), page);
                        if (!hasMore) view.showLoading(true);
                    }
                });
    }

    /**
     * Opens the detail screen for the tapped fan; no request is made here.
     */
    public void onItemClick(FansListBean.FansDataBean bean) {
        NewFansDetailActivity.start(bean);
    }
}
