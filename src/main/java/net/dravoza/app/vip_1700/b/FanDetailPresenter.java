/*
 * Loads a fan contribution list for one type and uid in pages of 20 and drives a FanDetailView.
 * onInit fetches page 1, later pages come through loadData, and canLoadMore reports whether the
 * last successful response said more exist. Page 1 goes through handleData, which uses the content
 * layout's full-screen error and empty states and also passes the whole bean to the optional
 * listener. Later pages go through handleError, which reports problems by toast and keeps rows
 * already shown. Each load cancels the previous subscription, so only one request is live.
 */
package net.dravoza.app.vip_1700.b;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxFragmentPresenter;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vip_1700.a.FanDetailView;
import net.dravoza.app.vip_1700.a.FansDetailView;
import net.dravoza.app.vip_1700.model.FanContributionRequest;
import net.dravoza.app.vip_1700.model.bean.FanDetailListBean;

import rx.Subscription;
import rx.functions.Action1;

public class FanDetailPresenter extends RxFragmentPresenter {

    private Subscription subscription;

    private int type;
    private String uid = "";
    private boolean hasMore;
    private FanDetailView view;
    private FansDetailView listener;

    public FanDetailPresenter(RxFragment rxFragment, FanDetailView view, FansDetailView listener, int type, String uid) {
        super(rxFragment);
        this.view = view;
        this.type = type;
        this.uid = uid;
        this.listener = listener;
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean needPageStat() {
        return false;
    }

    @Override
    public void onInit() {
        super.onInit();
        loadData(true, 1);
    }

    public void loadData(boolean firstLoad, final int page) {
        // Cancelling the earlier request keeps a stale response from arriving after a newer one
        // and being shown out of order.
        if (subscription != null) subscription.unsubscribe();
        if (firstLoad) view.setViewState(0);

        // A fresh first page clears the end-of-list flag, so paging can resume after an earlier
        // load reached the end.
        if (page == 1)
            view.setLoadMoreEnd(false);

        subscription = FanContributionRequest.fetchFanContributions(type, uid, page, 20)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getRxHost()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // The handler is chosen by page number, not by outcome: page 1 goes to
                        // handleData, and every later page, success or failure, goes to
                        // handleError.
                        if (page == 1) handleData(mapBean, page);
                        else handleError(mapBean, page);
                    }
                });
    }

    private void handleData(MapBean mapBean, int page) {
        if (!RxResultHelper.checkNetError(view.getContentLayout(), mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                FanDetailListBean userBean = (FanDetailListBean) mapBean.getOfType("data");
                // The listener gets the bean before the empty check, so it receives the details
                // even when the list itself is empty.
                if (listener != null) listener.showDetail(userBean);
                if (!RxResultHelper.checkEmptyData(view.getContentLayout(), mapBean.getMsg(), userBean.getList())) {
                    view.setViewState(1);
                    hasMore = userBean.getHas_more_page() == 1;
                    view.showList(userBean.getList(), page);
                    if (!hasMore) view.setLoadMoreEnd(true);
                }
            } else {
                RxResultHelper.showServerError(view.getContentLayout(), mapBean);
            }
        } else {
            view.setViewState(3);
        }
    }

    private void handleError(MapBean mapBean, int page) {
        // On a later page a network failure only toasts and stops further loading, so the rows
        // already on screen stay.
        if (!RxResultHelper.checkNetErrorWithToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                FanDetailListBean userBean = (FanDetailListBean) mapBean.getOfType("data");
                hasMore = userBean.getHas_more_page() == 1;
                view.setViewState(1);
                view.showList(userBean.getList(), page);
                if (!hasMore) view.setLoadMoreEnd(true);
            } else {
                view.setViewState(1);
                // A non-1000 code on a later page shows the server message and code in a toast
                // instead of replacing the content.
                ToastUtil.showMessage(mapBean.getMsg() + "\n错误code：" + mapBean.getCode());
            }
        } else {
            view.setViewState(1);
            view.setLoadMoreEnd(true);
        }
    }

    /**
     * Reflects only the latest successful response; it is false before any data arrives.
     */
    public boolean canLoadMore() {
        return hasMore;
    }
}
