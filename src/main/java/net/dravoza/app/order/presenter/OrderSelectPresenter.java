/*
 * Loads orders page by page for a selection screen, using the same paging rules as the list
 * presenter: one request at a time, a single delayed retry of an empty first page, and the next
 * page fetched 500 ms after page 1. has_more_page 2 sends the next load back to page 1. loadPage
 * sends each request, and its callback picks handleFirstPage or handleNextPage from the shared
 * pageIndex and firstPageMode fields. Nothing in this class reassigns type, so every request uses
 * "0".
 */
package net.dravoza.app.order.presenter;

import com.base.ib.LogUtil;
import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.DisplayUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.order.api.OrderListApi;
import net.dravoza.app.order.bean.OrderItemBean;
import net.dravoza.app.order.bean.OrderListBean;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class OrderSelectPresenter {
    /**
     * Never reassigned in this class, so every request and loadOrders call gets "0".
     */
    private String type = "0";
    private String TAG = "OrderSelectPresenter";
    private OrderListBean listBean;
    private int pageIndex;
    private net.dravoza.app.order.view2.OrderSelectView view;
    private Subscription requestSubscription;
    private boolean firstLoad = true;
    private boolean retryOnEmpty;//标识是否已经重试
    private boolean firstPageMode = true;
    /**
     * True only while reloadCurrentPage is calling loadPage, so that call keeps the paging flags.
     */
    private boolean keepPageFlags;

    /**
     * No bundle or bus subscription is set up here, so loads start only from outside calls to
     * loadPage or reloadCurrentPage, or from the timers below.
     */
    public OrderSelectPresenter(net.dravoza.app.order.view2.OrderSelectView view) {
        this.view = view;
    }

    public void openHomeTab() {
        PageDurationStats.trackClick("click_temai_orderlist_today", "");
        DravozaController.startActivity("net.dravoza.app.mainTab.gui.MainActivity");
        // The main screen is started by class name; the activity is finished only when getHost()
        // returns non-null.
        if (view.getHost() != null) {
            view.getRxActivity().finish();
        }
    }

    public void reloadCurrentPage() {
        keepPageFlags = true;
        loadPage(pageIndex, false);
        // keepPageFlags is read only in the first check of loadPage, so clearing it right after
        // the call is enough.
        keepPageFlags = false;
    }

    /**
     * pageIndex is stored only when the request is sent. Page 1 with isFirstPage false, other
     * than from reloadCurrentPage, resets retryOnEmpty and firstPageMode.
     */
    public void loadPage(int pageIndex, boolean isFirstPage) {
        if (pageIndex == 1 && !isFirstPage && !keepPageFlags) {
            retryOnEmpty = false;
            firstPageMode = true;
        }
        // When a request is still subscribed, this call is dropped; a dropped page-1 call still
        // ends loading with finishLoading(true).
        if (requestSubscription == null || requestSubscription.isUnsubscribed()) {
            this.pageIndex = pageIndex;
            if (isFirstPage && pageIndex == 1) {
                view.setViewState(0);
            }
            // The last argument is 1 once the empty retry or has_more_page 2 has set retryOnEmpty,
            // otherwise 0.
            requestSubscription = OrderListApi.getOrderList(pageIndex, type, retryOnEmpty ? 1 : 0)
                    .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getHost()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean mapBean) {
                            // Reads the field, not the argument; e.g. pageIndex 1 with
                            // firstPageMode false after has_more_page 2 goes to handleNextPage.
                            if (OrderSelectPresenter.this.pageIndex == 1 && firstPageMode) {
                                handleFirstPage(mapBean);
                            } else {
                                handleNextPage(mapBean);
                            }
                        }
                    });
        } else {
            LogUtil.e(TAG, "正在加载数据");
            if (pageIndex == 1) {
                view.finishLoading(true);
            }
        }
    }

    private void handleFirstPage(final MapBean response) {
        view.finishLoading(true);
        firstLoad = false;
        if (RxResultHelper.isNetError(view.getContentLayout(), response.getHttpCode()))
            ToastUtil.showToastRes(R.string.network_error2);
        else if ("1000".equals(response.getCode())) {
            listBean = (OrderListBean) response.getOfType("data");
            final List<OrderItemBean> orderItems = listBean.getOrder_list();
            // An empty first result is requested again once, 500 ms later. isFirstPage true keeps
            // retryOnEmpty set, so a second empty result reaches isEmptyData.
            if (DisplayUtils.isEmpty(orderItems) && !retryOnEmpty) {
                retryOnEmpty = true;
                firstPageMode = true;
                Observable.timer(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                loadPage(1, true);
                            }
                        });

            } else if (RxResultHelper.isEmptyData(view.getContentLayout(), response.getMsg(), orderItems)) {
                view.setEmptyText(response.getMsg());
            } else {
                view.setViewState(1);
                view.loadOrders(1, orderItems, type);
                if (listBean.getHas_more_page() == 0) {
                    view.finishLoading(false);
                } else {
                    // pageIndex 2 is set before the timer, so reloadCurrentPage fetches page 2
                    // unless has_more_page 2 below resets it to 1.
                    pageIndex = 2;
                    Observable.timer(500, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    reloadCurrentPage();
                                }
                            });
                }
                if (listBean.getHas_more_page() == 2) {
                    //刷数据
                    retryOnEmpty = true;
                    pageIndex = 1;
                    firstPageMode = false;
                }
            }
        } else if ("3004".equals(response.getCode()) || "2002".equals(response.getCode())) {
            // Codes 3004 and 2002 show the message as empty text in state 2; any other code goes
            // to the content layout's error display.
            view.setEmptyText(response.getMsg());
            view.setViewState(2);
        } else
            view.getContentLayout().showError(response.getCode(), response.getMsg());
    }

    private void handleNextPage(MapBean response) {
        if (!RxResultHelper.isHttpError("加载数据失败", response.getHttpCode())) {
            if ("1000".equals(response.getCode())) {
                listBean = (OrderListBean) response.getOfType("data");
                List<OrderItemBean> orderItems = listBean.getOrder_list();
                // A non-empty page goes to loadOrders at the current pageIndex, which then
                // advances unless has_more_page is 0; has_more_page 2 resets it to 1 with retry
                // flag 1.
                if (!DisplayUtils.isEmpty(orderItems)) {
                    view.loadOrders(pageIndex, orderItems, type);
                    if (listBean.getHas_more_page() == 0) {
                        view.finishLoading(false);
                    } else {
                        pageIndex++;
                    }
                    if (listBean.getHas_more_page() == 2) {
                        retryOnEmpty = true;
                        firstPageMode = false;
                        pageIndex = 1;
                    }
                } else {
                    // An empty later page ends loading without moving pageIndex.
                    view.finishLoading(false);
                }
            } else if ("2002".equals(response.getCode())) {
                // 2002 ends loading; 3004 and every other code only show the server message.
                view.finishLoading(false);
            } else if ("3004".equals(response.getCode())) {
                ToastUtil.showToast(response.getMsg());
            } else
                ToastUtil.showToast(response.getMsg());

        }
    }


}
