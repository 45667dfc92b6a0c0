/*
 * Presents a paged order list for the order type read from the bundle's "content" key, fetched
 * through IMOrderModel.getOrderList and shown by an IMOrderListFragmentView. All requests go
 * through loadOrders, which lets at most one run at a time via requestSubscription. It routes each
 * response to handleFirstPage or handleNextPage by pageIndex and refreshMode, and those handlers
 * set both fields to choose the next request. Boolean events on RxBus, and "refresh_comment"
 * strings for type 5, reload page 1 until the fragment is destroyed. It also runs order
 * cancelling: a reason dialog, then CancelOrderApi, then a fresh page 1.
 */
package net.dravoza.app.im.chat;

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
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.RxBus;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.DialogHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.comment.presenter.RxBusHolder;
import net.dravoza.app.im.model.IMOrderModel;
import net.dravoza.app.im.view.IMOrderListFragmentView;
import net.dravoza.app.order.adapter.OrderReasonAdapter;
import net.dravoza.app.order.api.CancelOrderApi;
import net.dravoza.app.order.bean.OrderDetailBean;
import net.dravoza.app.order.bean.OrderItemBean;
import net.dravoza.app.order.bean.OrderListBean;
import net.dravoza.app.order.presenter.OrderDetailPresenter;
import net.dravoza.app.webview.gui.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class IMOrderListFragmentPresenter {
    private String TAG = "IMOrderListFragmentPresenter";

    /**
     * Page of the request in flight, and after a response the page the next loadOrders or reload
     * asks for.
     */
    private int pageIndex;
    /**
     * Set once an empty first page has been retried, or after has_more_page 2; blocks further
     * retries until a silent page-1 load clears it.
     */
    private boolean refreshRetried;
    /**
     * Together with pageIndex 1, sends the response to handleFirstPage; has_more_page 2 clears it
     * so the next page-1 response goes through handleNextPage.
     */
    private boolean refreshMode;
    /**
     * Order type sent with each request; "0" when the bundle has none.
     */
    private String type = "0";
    private IMOrderListFragmentView view;
    private Subscription requestSubscription;
    /**
     * True until the first handleFirstPage call, which sets it false; nothing sets it back.
     */
    private boolean loaded = true;
    private OrderListBean orderListBean;
    /**
     * Key and value of the last reason tapped in the cancel dialog; the positive button sends the
     * key.
     */
    private String cancelReasonKey;
    private String cancelReasonValue;

    /**
     * readContentType calls getString on the bundle, so it must not be null, and both
     * subscriptions cast the view's lifecycle host to RxFragment.
     */
    public IMOrderListFragmentPresenter(IMOrderListFragmentView orderListFragment, Bundle bundle) {
        this.view = orderListFragment;
        this.mBundle = bundle;
        this.refreshMode = true;
        updateBundle(mBundle);
        subscribeRefreshEvent();
    }

    private Bundle mBundle;

    public boolean isLoaded() {
        return loaded;
    }

    public void onTagChanged(String tag, String subTag) {

    }

    /**
     * Rereads the type only; the new type is used from the next request on, with no reload here.
     */
    public void updateBundle(Bundle bundle) {
        mBundle = bundle;
        readContentType(mBundle);
    }

    private void readContentType(Bundle bundle) {
        type = bundle.getString("content");
        if (TextUtils.isEmpty(type)) type = "0";
        // Only type "5" listens for comment refreshes; each read of a type-5 bundle adds one more
        // subscription.
        if (type.equals("5")) {
            subscribeCommentRefresh();
        }
    }

    /**
     * Any Boolean on the shared RxBus, true or false, reloads page 1 with the progress status;
     * bindUntilEvent ends this at fragment DESTROY.
     */
    private void subscribeRefreshEvent() {
        RxBus.getInstance().getBus().ofType(Boolean.class).compose(((RxFragment) view.getLifecycleHost()).bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean refresh) {
                loadOrders(1, true);
            }
        });
    }

    private void subscribeCommentRefresh() {
        RxBusHolder.getInstance().getRxBus().ofType(String.class).compose(((RxFragment) view.getLifecycleHost()).bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Action1<String>() {
            @Override
            public void call(String type) {
                if (type.equals("refresh_comment")) loadOrders(1, true);
            }
        });
    }

    public void onPageStart() {
    }

    /**
     * A non-empty jump URL takes priority; otherwise the order detail opens by order number.
     */
    public void onOrderClick(OrderItemBean bean) {
        if (!TextUtils.isEmpty(bean.getInfo().getJumpUrl())) {
            DravozaController.startActivityForUri(bean.getInfo().getJumpUrl());
        } else {
            OrderDetailPresenter.startOrderDetail(AppEngine.getApplication(), bean.getInfo().getOrder_no(), "");
        }
    }

    /**
     * Strings starting with "http" (https too) open in the in-app web view, other non-empty
     * strings go to the controller as a URI, and null or empty does nothing.
     */
    public void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http")) {
                WebViewActivity.start(view.getLifecycleHost().getActivity(), url);
            } else {
                DravozaController.startActivityForUri(url);
            }
        }
    }

    /**
     * When pageIndex is 1 this counts as a silent page-1 load, so loadOrders also resets the retry
     * flags.
     */
    public void reload() {
        loadOrders(pageIndex, false);
    }

    public void loadOrders(int page, boolean showProgress) {
        // A silent page-1 load is a fresh start: the empty-page retry is armed again and the
        // response goes to handleFirstPage.
        if (page == 1 && !showProgress) {
            refreshRetried = false;
            refreshMode = true;
        }
        // A call while the previous subscription is still active is dropped; for page 1 the view
        // still gets onLoadFinished(true).
        if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
            LogUtil.e(TAG, "正在加载数据");
            if (page == 1) view.onLoadFinished(true);
            return;
        }
        // Stored before subscribing because the callback reads pageIndex, not the page argument,
        // to route the response.
        pageIndex = page;
        // The progress status is shown only for a page-1 load that asks for it; later pages keep
        // the list on screen.
        if (showProgress && page == 1) {
            view.setViewStatus(0);
        }
        requestSubscription = IMOrderModel.getOrderList(page, type).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getLifecycleHost())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                if (pageIndex == 1 && refreshMode) {
                    handleFirstPage(mapBean);
                } else {
                    handleNextPage(mapBean);
                }
            }
        });
    }


    /**
     * Appends a later page, or a page-1 response once has_more_page 2 has cleared refreshMode.
     * has_more_page 0 ends paging, any other value advances pageIndex, and 2 also resets it to 1
     * outside refresh mode. Example: page 3 with has_more_page 1 leaves pageIndex 4; with 2 it
     * ends at 1.
     */
    private void handleNextPage(MapBean mapBean) {
        // HTTP errors change no state, so the same page can be asked for again.
        if (RxResultHelper.isHttpError("加载数据失败", mapBean.getHttpCode())) {
            return;
        } else if ("1000".equals(mapBean.getCode())) {
            orderListBean = (OrderListBean) mapBean.getOfType("data");
            List<OrderItemBean> list = orderListBean.getOrder_list();
            // An empty page ends loading and does not advance pageIndex.
            if (DisplayUtils.isEmpty(list)) {
                view.onLoadFinished(false);
            } else {
                view.onOrdersLoaded(pageIndex, list, type);
                if (orderListBean.getHas_more_page() == 0) {
                    view.onLoadFinished(false);
                } else {
                    pageIndex++;
                }
                if (orderListBean.getHas_more_page() == 2) {
                    refreshRetried = true;
                    refreshMode = false;
                    pageIndex = 1;
                }
            }
        } else if ("2002".equals(mapBean.getCode())) {
            view.onLoadFinished(false);
        } else if ("3004".equals(mapBean.getCode())) {
            ToastUtil.show(mapBean.getMsg());
        } else {
            ToastUtil.show(mapBean.getMsg());
        }
    }

    /**
     * Handles a page-1 response in refresh mode. It tells the view loading finished and clears
     * loaded before it looks at the result.
     */
    private void handleFirstPage(MapBean mapBean) {
        view.onLoadFinished(true);
        loaded = false;
        if (RxResultHelper.isHttpErrorForLayout(view.getContentLayout(), mapBean.getHttpCode())) {
            ToastUtil.showRes(R.string.network_error2);
        } else if ("1000".equals(mapBean.getCode())) {
            orderListBean = (OrderListBean) mapBean.getOfType("data");
            List<OrderItemBean> list = orderListBean.getOrder_list();
            if (DisplayUtils.isEmpty(list) && !refreshRetried) {
                // an empty first page is requested once more after a short delay
                refreshRetried = true;
                refreshMode = true;
                // The retry passes showProgress true, so loadOrders keeps refreshRetried set, and
                // a second empty page falls through to isEmptyData instead of retrying again.
                Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        loadOrders(1, true);
                    }
                });
            } else if (RxResultHelper.isEmptyData(view.getContentLayout(), mapBean.getMsg(), list)) {
                view.setEmptyText(mapBean.getMsg());
            } else {
                view.setViewStatus(1);
                view.onOrdersLoaded(1, list, type);
                // Example: has_more_page 1 sets pageIndex 2 for the next load; 0 stops paging; 2
                // first sets 2, then the block below puts it back to 1 and leaves refresh mode, so
                // the next load asks for page 1 through handleNextPage.
                if (orderListBean.getHas_more_page() == 0) {
                    view.onLoadFinished(false);
                } else {
                    pageIndex = 2;
                }
                if (orderListBean.getHas_more_page() == 2) {
                    refreshRetried = true;
                    pageIndex = 1;
                    refreshMode = false;
                }
            }
        } else if ("3004".equals(mapBean.getCode()) || "2002".equals(mapBean.getCode())) {
            view.setEmptyText(mapBean.getMsg());
            view.setViewStatus(2);
        } else {
            // Any other code shows the server error view with the code and message.
            view.getContentLayout().showServerError(mapBean.getCode(), mapBean.getMsg());
        }
    }

    /**
     * show cancel dialog
     */
    public void showCancelReasonDialog(final OrderItemBean orderItem) {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(view.getLifecycleHost().getContext());
        View customHGView = LayoutInflater.from(view.getLifecycleHost().getContext()).inflate(R.layout.order_detail_reason_list, null);
        ListView reasonList = (ListView) customHGView.findViewById(R.id.list);
        Button negativeButton = (Button) customHGView.findViewById(R.id.negativeButton);
        final Button positiveButton = (Button) customHGView.findViewById(R.id.positiveButton);
        // Kept disabled until a reason is tapped, so no cancel can be sent without a chosen key.
        positiveButton.setEnabled(false);

        final OrderReasonAdapter reasonAdapter = new OrderReasonAdapter(view.getLifecycleHost().getContext(), orderItem.getCancle_reason());
        reasonList.setAdapter(reasonAdapter);
        reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Storing the tapped position in the adapter and redrawing lets it show which row
                // is chosen.
                reasonAdapter.pos = position;
                reasonAdapter.notifyDataSetChanged();
                if (reasonAdapter.pos == -1) {
                    ToastUtil.show("请选择取消理由");
                } else {
                    positiveButton.setEnabled(true);
                    positiveButton.setTextColor(((RxFragment) view.getLifecycleHost()).getResources().getColor(R.color.common_app_text_style));

                    // Key and value come from the order's cancle_reason list at the tapped index;
                    // if that entry is null, the earlier choice stays in the fields.
                    if (orderItem.cancle_reason != null && !orderItem.cancle_reason.isEmpty()) {
                        OrderDetailBean.CancelReasonsBean cancel_reason = orderItem.cancle_reason.get(reasonAdapter.pos);
                        if (cancel_reason != null) {
                            cancelReasonKey = cancel_reason.getKey();
                            cancelReasonValue = cancel_reason.getValue();
                        }
                    }
                    // Every tap logs a stats event with the order number and the reason value and
                    // key; a JSONException is only printed, and the event is still sent.
                    JSONObject reasonObj = new JSONObject();
                    try {
                        reasonObj.put("orderid", orderItem.getInfo().getOrder_no());
                        reasonObj.put("reason", cancelReasonValue);
                        reasonObj.put("key", cancelReasonKey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    PageDurationStats.onEvent("click_temai_orderdetails_cancel_reason", reasonObj.toString());
                }
            }
        });
        builder.setShowButtons(false);
        builder.setShowTitle(true).setTitleSize(16).setTitle("请选择原因");
        builder.setContentView(customHGView);
        final DialogHelper dialog = builder.create();
        // The back key closes the dialog, but a touch outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The listeners are set after show(); they only need the dialog reference captured above.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the reason key, not its text, then closes the dialog before the request
                // returns.
                cancelOrder(orderItem.getInfo().getOrder_no(), cancelReasonKey);
                dialog.dismiss();
            }
        });

    }

    /**
     * An empty order number stops with a toast before any request.
     */
    private void cancelOrder(String orderno, String cancelReason) {
        if (TextUtils.isEmpty(orderno)) {
            ToastUtil.show("订单不存在，请稍候重试!");
        } else {
            view.setViewStatus(0);
            CancelOrderApi.cancelOrder(orderno, cancelReason).compose(HGRxDataHelper.applyBaseMapBeanData(view.getLifecycleHost())).subscribe(new Action1<MapBean>() {
                @Override
                public void call(MapBean mapBean) {
                    // The status is reset before the result is checked, so the loading view ends
                    // on every outcome.
                    view.setViewStatus(1);
                    if (!RxResultHelper.isHttpError("数据获取错误，稍后再试吧", mapBean.getHttpCode())) {
                        // Codes 1000 and 2107 both count as cancelled: a toast, an EventBus post
                        // of "cancelOrder" with tag "RefreshRedCount", and a page-1 reload with
                        // progress; other codes only show a toast.
                        if ("1000".equals(mapBean.getCode()) || "2107".equals(mapBean.getCode())) {
                            ToastUtil.show(mapBean.getMsg());
                            EventBus.getDefault().post("cancelOrder", "RefreshRedCount");
                            loadOrders(1, true);
                        } else {
                            ToastUtil.show(mapBean.getMsg());
                        }
                    }
                }
            });
        }
    }

    public void onCancelClick(OrderItemBean bean) {
        showCancelReasonDialog(bean);
    }
}
