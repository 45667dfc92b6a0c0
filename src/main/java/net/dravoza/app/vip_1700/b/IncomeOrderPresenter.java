/*
 * Loads the user's income orders for one type in pages of 20 and drives an IncomeOrderView,
 * splitting page 1 from later pages the same way the fan detail presenter does. The extra state is
 * day: each response's tab_title is stored and sent as the day parameter of the next request, and
 * it is cleared whenever page 1 is fetched. Page 1 also pushes the summary info to the view, while
 * later pages only add rows and report failures by toast.
 */
package net.dravoza.app.vip_1700.b;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxFragmentPresenter;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vipTap.model.bean.VipIncomeOrderBean;
import net.dravoza.app.vip_1700.a.IncomeOrderView;
import net.dravoza.app.vip_1700.model.SelfOrderRequest;

import rx.Subscription;
import rx.functions.Action1;

public class IncomeOrderPresenter extends RxFragmentPresenter {
    private Subscription subscription;

    private IncomeOrderView view;

    private String type = "1";
    private String day = "";
    private boolean hasMore;

    public IncomeOrderPresenter(RxFragment rxFragment, IncomeOrderView view, String type) {
        super(rxFragment);
        this.view = view;
        this.type = type;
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
        if (subscription != null) subscription.unsubscribe();
        if (firstLoad) view.setViewState(0);
        // Clearing day keeps a refresh from sending the value left over from an earlier paging
        // run.
        if (page == 1) {
            day = "";
            view.setLoadMoreEnd(false);
        }
        subscription = SelfOrderRequest.fetchSelfOrders(type, day, page, 20)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getRxHost()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // Routing is by page number alone: page 1 uses the content-layout states,
                        // and later pages use toasts.
                        if (page == 1) handleData(mapBean, page);
                        else handleError(mapBean, page);
                    }
                });
    }

    private void handleData(MapBean mapBean, int page) {
        if (!RxResultHelper.checkNetError(view.getContentLayout(), mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                VipIncomeOrderBean vipBean = (VipIncomeOrderBean) mapBean.getOfType("data");
                // Summary info is shown only when the first page has rows. An empty page leaves
                // the empty state showing and day still empty.
                if (!RxResultHelper.checkEmptyData(view.getContentLayout(), mapBean.getMsg(), vipBean.getList())) {
                    view.setViewState(1);
                    hasMore = vipBean.getHas_more_page() == 1;
                    // The stored tab_title is what the next loadData sends as day.
                    day = vipBean.getTab_title();
                    view.showInfo(vipBean.getInfo());
                    view.showList(vipBean.getList(), page);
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
        // A network failure on a later page toasts and ends paging, keeping the rows already
        // loaded.
        if (!RxResultHelper.checkNetErrorWithToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                VipIncomeOrderBean userBean = (VipIncomeOrderBean) mapBean.getOfType("data");
                hasMore = userBean.getHas_more_page() == 1;
                day = userBean.getTab_title();
                view.setViewState(1);
                view.showList(userBean.getList(), page);
                if (!hasMore) view.setLoadMoreEnd(true);
            } else {
                view.setViewState(1);
                ToastUtil.showMessage(mapBean.getMsg() + "\n错误code：" + mapBean.getCode());
            }
        } else {
            view.setViewState(1);
            view.setLoadMoreEnd(true);
        }
    }

    /**
     * True only if the most recent successful response reported has_more_page of 1.
     */
    public boolean canLoadMore() {
        return hasMore;
    }
}
