/*
 * Runs a paged keyword search of share orders and pushes each page to a ShareOrderSearchView.
 * loadData builds the request Observable with search, passes it through the content-layout
 * transformer, and sorts the result into HTTP failure, server error, empty first page or data.
 * Failures and emptiness on page 1 are shown in the content layout. On later pages they only end
 * loading or show a toast, so the list already on screen stays. hasMore keeps the last successful
 * page's flag for canLoadMore.
 */
package net.dravoza.app.vip.presenter;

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
import net.dravoza.app.vip.view.ShareOrderSearchView;
import net.dravoza.app.vipTap.model.bean.ShareOrderBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Searches the user's share orders (income/income_order with a keyword), page by page.
 */
public class ShareOrderSearchPresenter extends BaseActivityPresenter {

    private ShareOrderSearchView view;
    private RxActivity activity;
    /**
     * Read when the request runs inside search, which happens when loadData subscribes, so
     * setKeyword must come before loadData for a new search to use the new word.
     */
    private String keyword = "";
    /**
     * Changed only after a successful page; an error leaves the previous value in place.
     */
    private boolean hasMore;
    private Subscription subscription;

    public ShareOrderSearchPresenter(RxActivity activity, ShareOrderSearchView view) {
        super(activity);
        this.activity = activity;
        this.view = view;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public boolean canLoadMore() {
        return hasMore;
    }

    public void loadData(boolean showLoading, final int page) {
        // Dropping the previous subscription stops a slow earlier request from delivering its page
        // after a newer one, for example a page-2 result landing after a fresh page-1 search.
        if (subscription != null) subscription.unsubscribe();
        if (showLoading) view.setLayer(0);
        // A new first page clears the end mark left by an earlier search that ran out of pages.
        if (page == 1) view.setLoadMoreEnd(false);
        subscription = search(page)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), activity))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (RxResultHelper.isHttpError(view.getContentLayout(), mapBean.getHttpCode())) {
                            if (page == 1) view.setLayer(3);
                            else view.setLoadMoreEnd(true);
                            return;
                        }
                        // Any code other than "1000" is handled as a server failure, and the data
                        // is not read.
                        if (!"1000".equals(mapBean.getCode())) {
                            if (page == 1) RxResultHelper.showErrorCode(view.getContentLayout(), mapBean);
                            else ToastUtil.showToast(mapBean.getMsg());
                            return;
                        }
                        ShareOrderBean bean = (ShareOrderBean) mapBean.getOfType("data");
                        if (page == 1 && RxResultHelper.isEmptyData(view.getContentLayout(), "没有找到相关订单", bean.getList())) {
                            return;
                        }
                        view.setLayer(1);
                        // Only the value 1 means more pages; 0 or any other number ends loading
                        // after this page is shown.
                        hasMore = bean.getHas_more_page() == 1;
                        view.onDataLoaded(bean.getList(), page);
                        if (!hasMore) view.setLoadMoreEnd(true);
                    }
                });
    }

    private Observable<MapBean> search(final int page) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String, String> params = new HashMap<>();
                params.put("keyword", keyword);
                params.put("page", String.valueOf(page));
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("income/income_order"), params);
                JSONObject json = mapBean.popJson();
                // A missing body or missing data object is parsed as "{}", so the cast in loadData
                // always gets a bean with its empty default list instead of null.
                JSONObject data = json == null ? null : json.optJSONObject("data");
                mapBean.put("data", JSON.parseObject(data == null ? "{}" : data.toString(), ShareOrderBean.class));
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
