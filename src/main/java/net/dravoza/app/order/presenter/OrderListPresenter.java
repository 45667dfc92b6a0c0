/*
 * Drives an order list screen: the list type comes from the bundle's "content" string, pages of
 * orders are fetched through OrderListApi and handed to the view, and per-order actions (cancel
 * with a reason, confirm receipt, remind, save address) are sent as requests that put the view in
 * state 0 and then 1. Successful cancel, receipt and address saves reload page 1, as do refresh
 * events on two buses. loadPage, handleFirstPage and handleNextPage share pageIndex, retryOnEmpty
 * and firstPageMode. A list request is sent only while no earlier one is still subscribed.
 */
package net.dravoza.app.order.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.base.ib.AppEngine;
import com.base.ib.LogUtil;
import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.rxLifecycleHelper.RxLifecycleDataHelper;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.PageTrackManager;
import com.base.ib.utils.RxBusManager;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.DialogHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.R;
import net.dravoza.app.address.gui.AddressSelectActivity;
import net.dravoza.app.comment.presenter.RxBusHolder;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.order.adapter.OrderReasonAdapter;
import net.dravoza.app.order.api.CancelOrderApi;
import net.dravoza.app.order.api.ConfirmOrderApi;
import net.dravoza.app.order.api.OrderListApi;
import net.dravoza.app.order.api.RemindOrderApi;
import net.dravoza.app.order.api.SaveAddressApi;
import net.dravoza.app.order.bean.OrderDetailBean;
import net.dravoza.app.order.bean.OrderItemBean;
import net.dravoza.app.order.bean.OrderListBean;
import net.dravoza.app.webview.gui.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class OrderListPresenter {
    /**
     * Sent with every list request and passed to setOrderList; the value "5" also turns on the
     * comment refresh subscription.
     */
    private String type = "0";
    private String TAG = "OrderListActivityPresenter";
    private OrderListBean listBean;
    /**
     * Page of the last sent request while it is in flight; after a response the handlers move it
     * to the page reloadCurrentPage should fetch next, or back to 1.
     */
    private int pageIndex;
    private net.dravoza.app.order.view2.OrderListView view;
    /**
     * Current list request; loadPage sends no other request while this is non-null and still
     * subscribed.
     */
    private Subscription requestSubscription;
    private String pageName = "page_temai_orderlist";
    private final int PAGE_SIZE = 20;
    /**
     * Key and value of the reason last picked in a cancel dialog; they outlive the dialog and are
     * shared by every dialog this presenter opens.
     */
    private String cancelReasonKey;
    private String cancelReasonValue;
    /**
     * Cleared when handleFirstPage first runs, so isFirstLoad is true only until then.
     */
    private boolean firstLoad = true;
    private boolean retryOnEmpty;//标识是否已经重试
    /**
     * While true, a response with pageIndex 1 goes to handleFirstPage; has_more_page 2 sets it
     * false so page 1 is then handled like a later page.
     */
    private boolean firstPageMode = true;
    /**
     * True only while reloadCurrentPage is calling loadPage, so that call keeps the paging flags.
     */
    private boolean keepPageFlags;
    private Bundle mBundle;
    /**
     * Exact, case-sensitive names accepted by isKnownAction.
     */
    private String[] actionNames = new String[]{"reBuy", "confirmDelivery", "h5Jump", "showExpress", "sendRemind", "toPay", "orderComment", "applySale", "editAddress", "addComment", "viewComment", "cancelOrder", "suyuan"};

    /**
     * The bundle must be non-null, because loadType reads it directly. view.getFragment() must be an
     * RxFragment, because the subscriptions and the dialogs cast it.
     */
    public OrderListPresenter(net.dravoza.app.order.view2.OrderListView view, Bundle mBundle) {
        this.view = view;
        this.mBundle = mBundle;
        // loadType runs first, so a bundle with type "5" subscribes to comment refreshes before
        // the general refresh subscription is made.
        updateBundle(mBundle);
        subscribeRefreshEvent();
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    public String getType() {
        return type;
    }

    public void updateBundle(Bundle bundle) {
        this.mBundle = bundle;
        loadType(bundle);
    }

    private void loadType(Bundle bundle) {
        // A missing or empty "content" value gives "0", so the equals call below never sees null.
        type = bundle.getString("content");
        if (TextUtils.isEmpty(type)) {
            type = "0";
        }
        if (type.equals("5")) {
            subscribeCommentRefresh();
        }
    }

    private void subscribeRefreshEvent() {
        // Any Boolean on the bus, true or false, reloads page 1 with isFirstPage true; the
        // subscription ends when the fragment is destroyed.
        RxBusManager.getInstance().getBus().toObservable(Boolean.class)
                .compose(((RxFragment) view.getFragment()).bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        loadPage(1, true);
                    }
                });
    }

    private void subscribeCommentRefresh() {
        RxBusHolder.getInstance()
                .getRxBus()
                .toObservable(String.class)
                .compose(((RxFragment) view.getFragment()).bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // Other strings on this bus are ignored; only "refresh_comment" reloads
                        // page 1.
                        if (s.equals("refresh_comment"))
                            loadPage(1, true);
                    }
                });
    }

    /**
     * Starts the main screen by class name and finishes the fragment's activity only if the
     * fragment still has one.
     */
    public void openHomeTab() {
        PageDurationStats.trackClick("click_temai_orderlist_today", "");
        DravozaController.startActivity("net.dravoza.app.mainTab.gui.MainActivity");
        if (view.getFragment().getActivity() != null) {
            view.getFragment().getActivity().finish();
        }
    }

    public void openOrderDetail(OrderItemBean bean) {
        OrderDetailPresenter.startOrderDetail(AppEngine.getApplication(), bean.getInfo().getOrder_no(), "");
    }

    public void remindDelivery(OrderItemBean bean) {
        remindOrder(bean);
    }

    public void showCancelDialog(OrderItemBean orderItem) {
        showCancelReasonDialog(orderItem);
    }


    private void showCancelReasonDialog(final OrderItemBean orderItem) {

        com.base.ib.view.DialogHelper.DialogBuilder builder = new com.base.ib.view.DialogHelper.DialogBuilder(view.getFragment().getContext());
        View v = LayoutInflater.from(view.getFragment().getContext()).inflate(R.layout.order_detail_reason_list, null);
        ListView list = (ListView) v.findViewById(R.id.list);
        Button no = (Button) v.findViewById(R.id.negativeButton);
        final Button yes = (Button) v.findViewById(R.id.positiveButton);
        // Confirm stays disabled until a row is tapped, so no cancel can be sent before a reason
        // is picked in this dialog.
        yes.setEnabled(false);
        final OrderReasonAdapter reasonAdapter = new OrderReasonAdapter(view.getFragment().getContext(), orderItem.getCancle_reason());
        list.setAdapter(reasonAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The tapped position becomes the adapter's selection and the list redraws to show
                // it.
                reasonAdapter.pos = position;
                reasonAdapter.notifyDataSetChanged();
                if (reasonAdapter.pos == -1) {
                    ToastUtil.showToast("请选择取消理由");
                    return;
                }
                yes.setEnabled(true);
                yes.setTextColor(((RxFragment) view.getFragment()).getResources().getColor(R.color.common_app_text_style));
                // The row at the picked position in cancle_reason supplies the key and value kept
                // in the shared fields.
                if (null != orderItem.cancle_reason && !orderItem.cancle_reason.isEmpty()) {
                    OrderDetailBean.CancelReasonsBean cancelReasonsBean = orderItem.cancle_reason.get(reasonAdapter.pos);
                    if (cancelReasonsBean != null) {
                        cancelReasonKey = cancelReasonsBean.getKey();
                        cancelReasonValue = cancelReasonsBean.getValue();
                    }
                }
                // The pick is tracked as one JSON string with order number, reason text and key; a
                // failed put is only printed.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("orderid", orderItem.getInfo().getOrder_no());
                    jsonObject.put("reason", cancelReasonValue);
                    jsonObject.put("key", cancelReasonKey);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PageDurationStats.trackClick("click_temai_orderdetails_cancel_reason", jsonObject.toString());

            }
        });

        // The builder's own buttons are hidden; the inflated layout supplies Cancel and Confirm,
        // which get their listeners after show.
        builder.setButtonsVisible(false);
        builder.setTitleVisible(true).setTitleTextSize(16).setTitle("请选择原因");
        builder.setView(v);
        final DialogHelper dialog = builder.create();
        // Back dismisses the dialog, but a touch outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the reason key goes to the server; the reason text is used only for
                // tracking.
                cancelOrder(orderItem.getInfo().getOrder_no(), cancelReasonKey);
                dialog.dismiss();
            }
        });
    }


    /**
     * An empty order number shows a toast and sends nothing; otherwise the view stays in state 0
     * until the response.
     */
    private void cancelOrder(String orderId, String reason) {
        if (TextUtils.isEmpty(orderId)) {
            ToastUtil.showToast("订单不存在，请稍候重试!");
        } else {
            view.setViewState(0);
            CancelOrderApi.cancelOrder(orderId, reason)
                    .compose(HGRxDataHelper.applyBaseMapBeanData(view.getFragment()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean mapBean) {
                            // State 1 is set before the HTTP check, so the view leaves state 0
                            // whether or not the request failed.
                            view.setViewState(1);
                            if (!RxResultHelper.isHttpError("数据获取错误，稍后再试吧", mapBean.getHttpCode())) {
                                // Codes 1000 and 2107 both count as a finished cancel: message,
                                // red-count event, then a page 1 reload; any other code only shows
                                // the message.
                                if ("1000".equals(mapBean.getCode()) ||
                                        "2107".equals(mapBean.getCode())) {
                                    ToastUtil.showToast(mapBean.getMsg());
                                    // Posts the string "cancelOrder" under the tag
                                    // "RefreshRedCount" on the default EventBus.
                                    EventBus.getDefault().post("cancelOrder", "RefreshRedCount");
                                    loadPage(1, true);
                                } else {
                                    ToastUtil.showToast(mapBean.getMsg());
                                }
                            }
                        }
                    });
        }
    }


    public void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Any URL starting with "http", https included, opens in the web view; anything else
            // is routed as an app URI.
            if (url.startsWith("http"))
                WebViewActivity.startWebView(view.getFragment().getActivity(), url);
            else {
                DravozaController.startActivityForUri(url);
            }
        }
    }

    public void openUri(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            // Unlike openUrl, every non-empty value goes straight to DravozaController.start.
            DravozaController.start(uri);
        }
    }

    public void onClickJump(OrderItemBean bean) {
        // A non-empty jumpUrl wins; otherwise the order detail page opens, as in openOrderDetail.
        if (!TextUtils.isEmpty(bean.getInfo().getJumpUrl())) {
            DravozaController.startActivityForUri(bean.getInfo().getJumpUrl());
        } else {
            OrderDetailPresenter.startOrderDetail(AppEngine.getApplication(), bean.getInfo().getOrder_no(), "");
        }
    }

    public void confirmReceipt(final OrderItemBean orderItem) {
        DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(view.getFragment().getActivity());
        // Receipt is sent only from the positive button, after the click is tracked with the order
        // number; a touch outside dismisses the dialog.
        dialogBuilder.setTitleVisible(false).setMessage(R.string.sell_confirm_tips)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        PageDurationStats.trackClick("click_temai_orderlist_receipt", orderItem.getInfo().getOrder_no());
                        receiptOrder(orderItem);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        final DialogHelper dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void openAddressSelect(String orderId) {
        AddressSelectActivity.start(view.getFragment().getActivity(), null, 7, orderId);
    }

    private void receiptOrder(OrderItemBean data) {
        // data.getInfo() must be non-null, since it is read before the order number is checked.
        if (data == null || TextUtils.isEmpty(data.getInfo().getOrder_no())) {
            ToastUtil.showToast("订单不存在，请稍候重试!");
        } else {
            view.setViewState(0);
            ConfirmOrderApi.confirmOrder(data.getInfo().getOrder_no())
                    .compose(HGRxDataHelper.applyBaseMapBeanData(view.getFragment()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean mapBean) {
                            view.setViewState(1);
                            if (!RxResultHelper.isHttpError("数据获取错误，稍后再试吧", mapBean.getHttpCode())) {
                                // Code 1000 reloads page 1 without a toast; any other code shows
                                // the server message.
                                if ("1000".equals(mapBean.getCode())) {
                                    loadPage(1, true);
                                } else {
                                    ToastUtil.showToast(mapBean.getMsg());
                                }
                            }
                        }
                    });
        }
    }

    public void applyAction(final String orderId, String parameter) {
        if (TextUtils.isEmpty(orderId)) {
            ToastUtil.showToast("订单不存在，请稍候重试!");
        } else {
            view.setViewState(0);
            // Sends parameter for orderId through SaveAddressApi.
            SaveAddressApi.saveAddress(orderId, parameter)
                    .compose(HGRxDataHelper.applyBaseMapBeanData(view.getFragment()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean mapBean) {
                            view.setViewState(1);
                            if (!RxResultHelper.isHttpError("数据获取错误，稍后再试吧", mapBean.getHttpCode())) {
                                if ("1000".equals(mapBean.getCode())) {
                                    // On code 1000 the order detail opens and page 1 reloads.
                                    OrderDetailPresenter.startOrderDetail(((RxFragment) view.getFragment()).getActivity(), orderId, "");
                                    loadPage(1, true);
                                }
                                // The server message is shown for every response that is not an
                                // HTTP error, success included.
                                ToastUtil.showToast(mapBean.getMsg());
                            }
                        }
                    });
        }
    }

    private void remindOrder(OrderItemBean data) {
        // A reminder changes no list data, so no reload follows; only the server message is shown.
        if (data == null || TextUtils.isEmpty(data.getInfo().getOrder_no())) {
            ToastUtil.showToast("订单不存在，请稍候重试!");
        } else {
            view.setViewState(0);
            // Unlike the other actions, this request goes through RxLifecycleDataHelper rather
            // than HGRxDataHelper.
            RemindOrderApi.remindOrder(data.getInfo().getOrder_no())
                    .compose(RxLifecycleDataHelper.applyBaseMapBeanData(view.getFragment()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean mapBean) {
                            view.setViewState(1);
                            if (!RxResultHelper.isHttpError("数据获取错误，稍后再试吧", mapBean.getHttpCode())) {
                                ToastUtil.showToast(mapBean.getMsg());
                            }
                        }
                    });
        }
    }

    /**
     * Called with isFirstPage false, but retryOnEmpty and firstPageMode are kept as they are.
     */
    public void reloadCurrentPage() {
        keepPageFlags = true;
        loadPage(pageIndex, false);
        // Cleared straight after the call; loadPage reads the flag only in its first check, before
        // any asynchronous work.
        keepPageFlags = false;
    }

    /**
     * pageIndex is stored only when the request is sent. The callback reads the field rather
     * than the argument, so any change to pageIndex or firstPageMode made before the response
     * arrives decides which handler runs.
     */
    public void loadPage(int pageIndex, boolean isFirstPage) {
        // Page 1 with isFirstPage false, other than from reloadCurrentPage, starts the empty-retry
        // cycle over. The empty retry itself passes true, so it keeps retryOnEmpty and is not repeated.
        if (pageIndex == 1 && !isFirstPage && !keepPageFlags) {
            retryOnEmpty = false;
            firstPageMode = true;
        }
        // When a request is still subscribed, this call is dropped, not queued.
        if (requestSubscription == null || requestSubscription.isUnsubscribed()) {
            this.pageIndex = pageIndex;
            if (isFirstPage && pageIndex == 1) {
                // Only a page-1 load marked as the first page shows state 0; later pages and
                // reloads keep the current view.
                view.setViewState(0);
            }
            // The last argument is 1 once an empty first page has been retried or has_more_page 2
            // has set retryOnEmpty, otherwise 0.
            requestSubscription = OrderListApi.getOrderList(pageIndex, type, retryOnEmpty ? 1 : 0)
                    .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getFragment()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean mapBean) {
                            // Example: after has_more_page 2 sets pageIndex to 1 and firstPageMode
                            // to false, the page-1 reload lands in handleNextPage and goes to
                            // setOrderList as page 1.
                            if (OrderListPresenter.this.pageIndex == 1 && firstPageMode) {
                                handleFirstPage(mapBean);
                            } else {
                                handleNextPage(mapBean);
                            }
                        }
                    });
        } else {
            LogUtil.e(TAG, "正在加载数据");
            // A dropped page-1 request still calls finishLoad(true), as handleFirstPage would.
            if (pageIndex == 1) {
                view.finishLoad(true);
            }
        }
    }

    private void handleFirstPage(final MapBean response) {
        // finishLoad(true) runs before any branch, so errors and empty results get it too.
        view.finishLoad(true);
        firstLoad = false;
        if (RxResultHelper.isNetError(view.getContentLayout(), response.getHttpCode()))
            ToastUtil.showToastRes(R.string.network_error2);
        else if ("1000".equals(response.getCode())) {
            listBean = (OrderListBean) response.getOfType("data");
            final List<OrderItemBean> orderItems = listBean.getOrder_list();
            // On the first empty result, the retry is marked and page 1 is requested again 500 ms
            // later. isFirstPage true keeps the reset in loadPage from clearing the mark, so a
            // second empty result falls through to isEmptyData.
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
                // Reached when isEmptyData reports no data, for example when the list is still
                // empty after the retry; the server message becomes the empty tip.
                view.setEmptyTips(response.getMsg());
            } else {
                // Page 1 is shown; has_more_page 0 ends loading, and any other value fetches the
                // next page through reloadCurrentPage 500 ms later.
                view.setViewState(1);
                view.setOrderList(1, orderItems, type);
                if (listBean.getHas_more_page() == 0) {
                    view.finishLoad(false);
                } else {
                    // Set before the timer fires, so reloadCurrentPage loads page 2 unless the
                    // block below moves pageIndex back to 1.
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
                // Example: has_more_page 2 first sets pageIndex to 2, then here to 1, so the
                // delayed reload fetches page 1 again with retry flag 1, and firstPageMode false
                // sends that response to handleNextPage.
                if (listBean.getHas_more_page() == 2) {
                    //刷数据
                    retryOnEmpty = true;
                    pageIndex = 1;
                    firstPageMode = false;
                }
            }
        } else if ("3004".equals(response.getCode()) || "2002".equals(response.getCode())) {
            // Codes 3004 and 2002 show the server message as the empty tip in state 2; any other
            // code goes to the content layout's error display.
            view.setEmptyTips(response.getMsg());
            view.setViewState(2);
        } else
            view.getContentLayout().showError(response.getCode(), response.getMsg());
    }

    private void handleNextPage(MapBean response) {
        // HTTP errors skip all handling below.
        if (!RxResultHelper.isHttpError("加载数据失败", response.getHttpCode())) {
            if ("1000".equals(response.getCode())) {
                listBean = (OrderListBean) response.getOfType("data");
                List<OrderItemBean> orderItems = listBean.getOrder_list();
                // A non-empty page goes to the view at the current pageIndex; has_more_page 0 ends
                // loading, and any other value advances pageIndex, e.g. from 3 to 4.
                if (!DisplayUtils.isEmpty(orderItems)) {
                    view.setOrderList(pageIndex, orderItems, type);
                    if (listBean.getHas_more_page() == 0) {
                        view.finishLoad(false);
                    } else {
                        pageIndex++;
                    }
                    // has_more_page 2 undoes the advance, so the next load asks for page 1 again
                    // with retry flag 1 and is handled here rather than in handleFirstPage.
                    if (listBean.getHas_more_page() == 2) {
                        retryOnEmpty = true;
                        firstPageMode = false;
                        pageIndex = 1;
                    }
                } else {
                    // An empty later page ends loading without moving pageIndex.
                    view.finishLoad(false);
                }
            } else if ("2002".equals(response.getCode())) {
                // 2002 ends loading; 3004 and every other code only show the server message.
                view.finishLoad(false);
            } else if ("3004".equals(response.getCode())) {
                ToastUtil.showToast(response.getMsg());
            } else
                ToastUtil.showToast(response.getMsg());

        }
    }

    public boolean isKnownAction(String action) {
        boolean isKnernal = false;
        // A linear scan with equals, so a null or unlisted action gives false.
        for (int i = 0; i < actionNames.length; i++) {
            if (actionNames[i].equals(action)) {
                isKnernal = true;
                break;
            }
        }
        return isKnernal;
    }

    public void openOrderInfo(OrderItemBean data) {
        OrderDetailPresenter.startOrderDetailAfterSale(view.getFragment().getActivity(), data.getInfo().getOrder_no(), "", true);
    }


    public void onPageStart() {
        // Opens the page-duration record under pageName and the current type; trackEvent closes
        // it.
        PageTrackManager.getInstance().trackPage(true, pageName, type);
    }

    /**
     * The event is sent, then the trackPage end with the same pageName and type.
     */
    public void trackEvent(String act, String value) {
        PageDurationStats.trackEvent(act, value);
        PageTrackManager.getInstance().trackPage(false, pageName, type);
    }

}
