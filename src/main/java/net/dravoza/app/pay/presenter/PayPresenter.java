/*
 * Drives the pay result page through the PayResultView it is built with. The constructor reads
 * pay_no, order_no and the SDK's pay_result from the activity's intent and at once asks
 * settle/result, so the view must already return its RxActivity. Each answer updates the view's
 * loading state. A "1000" answer also sets a PayResultBean that the share and button actions read
 * later. The failed view can pay again through OrderConfirmManager, after asking for a wallet
 * password when one is set, and the methods that leave the page finish the activity.
 */
package net.dravoza.app.pay.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.PageDurationStats;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.share.util.ShareLauncher;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.order.presenter.OrderDetailPresenter;
import net.dravoza.app.ordercomfirm.presenter.OrderConfirmManager;
import net.dravoza.app.pay.bean.PayResultBean;
import net.dravoza.app.pay.gui.PaymentResultActivity;
import net.dravoza.app.pay.view.PayResultView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

/**
 * The pay result page's logic: asks settle/result for the state of a payment, pays again
 * (settle/orderpay) from the failed view, and leaves the page for the order.
 */
public class PayPresenter {
    private final PayResultView view;
    private String pay_no = "";
    private String order_no = "";
    /** "SUCCESS" or "FAIL", as the SDK reported it; the server's answer decides in the end. */
    private String payResult = "";
    private String pageName = "page_temai_paysuccess";
    private int resultState;
    /**
     * The running result request, kept so that a new request or onDestroy can cancel it.
     */
    private Subscription subscription;
    /**
     * The last PayResultBean from a "1000" answer; it stays null until one arrives, and until then
     * shareFreeOrder does nothing.
     */
    private PayResultBean lastResult;

    public PayPresenter(PayResultView view) {
        this.view = view;
        loadData();
    }

    /** Opens the pay result page for a payment. */
    public static void showPayResult(Activity activity, String payNo, String orderNo, String result) {
        Intent intent = new Intent(activity, PaymentResultActivity.class);
        intent.putExtra("pay_no", payNo);
        intent.putExtra("order_no", orderNo);
        intent.putExtra("pay_result", result);
        activity.startActivity(intent);
    }

    private RxActivity activity() {
        return (RxActivity) view.getRxActivity();
    }

    /** Reads the payment from the page's intent and asks for its state. */
    public void loadData() {
        Intent intent = activity().getIntent();
        if (intent != null) {
            // valueOf turns a missing extra into "", so the request parameters hold empty strings
            // rather than null.
            pay_no = valueOf(intent.getStringExtra("pay_no"));
            order_no = valueOf(intent.getStringExtra("order_no"));
            payResult = valueOf(intent.getStringExtra("pay_result"));
        }
        refreshPayInfo();
    }

    public void refresh() {
        refreshPayInfo();
    }

    public void refreshPayInfo() {
        // Cancelling the previous request first keeps a slow earlier answer from overwriting a
        // newer one on the view.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        view.setLoadingStatus(0);
        subscription = requestResult(pay_no, order_no, payResult)
                .compose(HGRxDataHelper.applyBaseMapBeanData(activity()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        view.setLoadingStatus(1);
                        // Only a "1000" answer replaces lastResult and shows the result;
                        // showPayInfo gets every code and message, so the view handles errors too.
                        if ("1000".equals(mapBean.getCode())) {
                            lastResult = (PayResultBean) mapBean.getOfType("data");
                            view.showPayResult(lastResult);
                        }
                        view.showPayInfo(mapBean.getCode(), mapBean.getMsg());
                    }
                });
    }

    private static Observable<MapBean> requestResult(final String payNo, final String orderNo, final String result) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("pay_no", payNo);
                params.put("order_no", orderNo);
                params.put("pay_result", result);
                MapBean bean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL(HGUrl.SETTLE_RESULT), params);
                JSONObject json = bean.popJson();
                JSONObject data = json == null ? null : json.optJSONObject("data");
                // A missing data object is parsed as "{}", so "data" always holds a PayResultBean,
                // possibly with empty fields, and never null.
                bean.put("data", JSON.parseObject(data == null ? "{}" : data.toString(), PayResultBean.class));
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
    }

    /** Pays the order again with the method chosen on the failed view. */
    public void goPay() {
        final String payType = view.getSyPayType();
        // The wallet amount is sent only when getPayMode() is 1, otherwise an empty string is
        // sent; that emptiness later tells handleOrderCreated whether a balance was used.
        final String walletAmount = view.getPayMode() == 1 ? view.getPurseAmount() : "";
        if (view.getPayMode() == 1 && view.getIs_set_psw() == 1) {
            // payAgain runs only after the dialog emits a password. Closing the dialog without one
            // emits nothing, so no payment is made and the view stays as it was.
            PayVerifier.getInstance().verify(activity(), walletAmount)
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String password) {
                            payAgain(payType, password, walletAmount);
                        }
                    });
        } else {
            payAgain(payType, "", walletAmount);
        }
    }

    private void payAgain(final String payType, String password, final String walletAmount) {
        view.setLoadingStatus(0);
        // The refresh count is always 0 here.
        OrderConfirmManager.getInstance().payOrder(activity(), order_no, pay_no, payType, password, walletAmount, 0)
                .compose(HGRxDataHelper.applyBaseMapBeanData(activity()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean result) {
                        view.setLoadingStatus(1);
                        // On success the old pay state is cleared and OrderConfirmManager
                        // continues with the answer; the last flag is true exactly when a wallet
                        // amount was sent. Otherwise only the server's message is shown as a
                        // toast.
                        if ("1000".equals(result.getCode())) {
                            view.clearPayState();
                            OrderConfirmManager.getInstance().handleOrderCreated(result, activity(), !TextUtils.isEmpty(walletAmount));
                        } else {
                            com.base.ib.utils.ToastUtil.showToast(result.getMsg());
                        }
                    }
                });
    }

    /** Leaves the page for the order's detail. */
    public void checkOrder(String orderNo, int from) {
        openOrder(orderNo, from);
    }

    public void openOrder(String orderNo, int from) {
        if (!TextUtils.isEmpty(orderNo)) {
            // The source tag joins "pay_result_" with from, e.g. 2 gives "pay_result_2". An empty
            // order number skips the detail page, but the result page still finishes.
            OrderDetailPresenter.startOrderDetail(activity(), orderNo, "pay_result_" + from);
        }
        activity().finish();
    }

    public void quit() {
        activity().finish();
    }

    public void complete() {
        activity().finish();
    }

    /** 0 paid, 1 not paid, 3 order closed: the page's title follows. */
    public void updatePayState(int state) {
        view.setPayType(state);
    }

    public void recordPage(String pageName) {
        this.pageName = pageName;
    }

    /** Follows a button of the success view, else leaves the page. */
    public void jumpTo(String url) {
        // Unlike openFreeVip, this always finishes the page, even when the url is empty.
        if (!TextUtils.isEmpty(url)) {
            DravozaController.start(url);
        }
        activity().finish();
    }

    public void openFreeVip(String url) {
        if (!TextUtils.isEmpty(url)) {
            DravozaController.start(url);
        }
    }

    public void shareFreeOrder() {
        if (lastResult != null && lastResult.share_info != null) {
            ShareLauncher.startShare(lastResult.share_info);
        }
    }

    public void setPayResult(String payResult) {
        this.payResult = payResult;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = valueOf(order_no);
    }

    public String getPay_no() {
        return pay_no;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setResultState(int resultState) {
        this.resultState = resultState;
    }

    public void onPageStart() {
        // Tracks the page with the order number, under the name set by recordPage or setPageName,
        // which is "page_temai_paysuccess" by default.
        PageDurationStats.trackPage(pageName, order_no);
    }

    public void onPageEnd(String starttime, String endtime) {
        PageDurationStats.recordDuration(starttime, endtime);
    }

    public void onDestroy() {
        // Cancels a pending request so that its answer no longer reaches the view after the page
        // ends.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private static String valueOf(String s) {
        return s == null ? "" : s;
    }
}
