/*
 * Loads income detail pages the same way the fans list does. onCreate loads page 1, and
 * loadDetails cancels any live request before subscribing to requestDetails. The single callback
 * decides how to show errors based on whether the page is the first one. incomeStatus is fixed at
 * construction from the "status" extra. currentTab is changed through setCurrentTab and read only
 * when a request runs, so a tab switch takes effect on the next loadDetails call, normally with
 * page 1.
 */
package net.dravoza.app.vip.event;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;
import com.base.ib.rxHelper.BaseActivityPresenter;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;

import java.util.HashMap;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.vip.model.bean.IncomeDetailListBean;
import net.dravoza.app.vip.view.IncomeDetailView;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Presenter of IncomeDetailActivity: pages of income/details for the "status" extra ("1" pending,
 * "2" credited) and the selected tab ("0", "1", "2").
 */
public class IncomeDetailPresenter extends BaseActivityPresenter {

    private IncomeDetailView view;
    private RxActivity activity;
    /**
     * "" when the "status" extra is missing; in that case requestDetails leaves "status" out of
     * the parameters entirely.
     */
    private String incomeStatus = "";
    /**
     * Sent as the "type" parameter and defaults to "0", the first tab.
     */
    private String currentTab = "0";
    private boolean hasMore;
    private Subscription subscription;

    public IncomeDetailPresenter(RxActivity activity, IncomeDetailView view) {
        super(activity);
        this.activity = activity;
        this.view = view;
        String status = activity.getIntent().getStringExtra("status");
        incomeStatus = status == null ? "" : status;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadDetails(true, 1);
    }

    public String getIncomeStatus() {
        return incomeStatus;
    }

    public String getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(String currentTab) {
        this.currentTab = currentTab;
    }

    public boolean canLoadMore() {
        return hasMore;
    }

    public void loadDetails(boolean showLoading, final int page) {
        // Cancelling the previous request stops an old tab's or page's answer from landing after a
        // newer request was made.
        if (subscription != null) subscription.unsubscribe();
        if (showLoading) view.showLayer(0);
        if (page == 1) view.showLoading(false);
        subscription = requestDetails(page)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), activity))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // Only page 1 switches to the error layer 3; a failed later page just
                        // returns, leaving the loaded rows and hasMore as they were.
                        if (RxResultHelper.isHttpError(view.getContentLayout(), mapBean.getHttpCode())) {
                            if (page == 1) view.showLayer(3);
                            return;
                        }
                        // A code other than "1000" is shown in the content layout for page 1, but
                        // only as a toast for later pages, so loaded rows stay visible.
                        if (!"1000".equals(mapBean.getCode())) {
                            if (page == 1) RxResultHelper.showErrorCode(view.getContentLayout(), mapBean);
                            else ToastUtil.show(mapBean.getMsg());
                            return;
                        }
                        IncomeDetailListBean bean = (IncomeDetailListBean) mapBean.getOfType("data");
                        // The totals are shown before the empty check, so they appear even with no
                        // rows. An empty detail_list then shows the empty text and returns before
                        // hasMore is updated.
                        if (page == 1) {
                            view.showIncomeDetails(bean);
                            if (RxResultHelper.isEmptyData(view.getContentLayout(), "暂无收益明细", bean.getDetail_list())) {
                                return;
                            }
                        }
                        view.showLayer(1);
                        // For example, has_more_page 1 sets hasMore to true and canLoadMore()
                        // allows page 2; 0 sets it false and showLoading(true) marks the end.
                        hasMore = bean.getHas_more_page() == 1;
                        view.showIncomeDetailsPage(bean, page);
                        if (!hasMore) view.showLoading(true);
                    }
                });
    }

    private Observable<MapBean> requestDetails(final int page) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                // The parameters are built inside call, so incomeStatus and currentTab are read
                // when the request runs, not when the Observable is created.
                HashMap<String, String> params = new HashMap<>();
                if (!TextUtils.isEmpty(incomeStatus)) params.put("status", incomeStatus);
                params.put("type", currentTab);
                params.put("page", String.valueOf(page));
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("income/details"), params);
                JSONObject json = mapBean.popJson();
                // When there is no JSON or no "data" object, "{}" is parsed instead. That gives a
                // bean with empty money strings, has_more_page 0 and an empty detail_list, so the
                // callback never gets a null bean.
                JSONObject data = json == null ? null : json.optJSONObject("data");
                mapBean.put("data", JSON.parseObject(data == null ? "{}" : data.toString(), IncomeDetailListBean.class));
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
