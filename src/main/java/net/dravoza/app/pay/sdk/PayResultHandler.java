/*
 * Given the bean of a created payment, marks the process as paying and hands the order to the SDK
 * its pay_type names. It ends by opening PayPresenter's result page with "SUCCESS" or "FAIL" as
 * the local outcome. The paying flag in PayOrderInfo is set first and cleared once the outcome is
 * known here. When a WeChat request was sent, the flag stays set after this method returns.
 */
package net.dravoza.app.pay.sdk;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.base.ib.MapBean;
import com.base.ib.TaskCallback;

import net.dravoza.app.ordercomfirm.presenter.OrderConfirmManager;
import net.dravoza.app.pay.bean.PayPackageBean;
import net.dravoza.app.pay.data.PayOrderInfo;
import net.dravoza.app.pay.presenter.PayPresenter;
import net.dravoza.app.pay.sdk.alipay.AlipayResult;
import net.dravoza.app.pay.third.base.AliPayResult;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Starts the third-party payment of an order the server prepared (pay_type "3"/"18" Alipay with
 * "pay_string", "2"/"4" WeChat with "pay_package") and opens the pay result page afterwards.
 */
public class PayResultHandler {

    private PayResultHandler() {
    }

    public static void handlePayResult(MapBean param, String payType, final Activity activity, boolean isBalance) {
        final String payNo = param.getString("pay_no");
        final String orderNo = param.getString("order_no");
        PayOrderInfo.getInstance(activity).setPaying(true);
        if ("3".equals(payType) || "18".equals(payType)) {
            OrderConfirmManager.payWithAlipay(param.getString("pay_string"), activity, new TaskCallback<AlipayResult>() {
                @Override
                public void onPostExecute(AlipayResult result) {
                    // A null Alipay result counts as a failure, the same as an unsuccessful one.
                    PayOrderInfo.getInstance(activity).setPaying(false);
                    PayPresenter.showPayResult(activity, payNo, orderNo,
                            result != null && result.isSuccess() ? "SUCCESS" : "FAIL");
                }
            });
        } else if ("2".equals(payType) || "4".equals(payType)) {
            // WeChat answers WXPayEntryActivity, which opens the result of the order kept here.
            PayOrderInfo.getInstance(activity).setPay_no(payNo);
            // Stored before the request is sent, because the result comes back after this method
            // has returned.
            PayOrderInfo.getInstance(activity).setOrder_no(orderNo);
            Object payJson = param.get("pay_package");
            boolean sent = false;
            try {
                // pay_package is the JSON text that PayModel.copyData stored. A missing package, a
                // parse error or a false return from pay all leave sent false.
                sent = payJson != null && new WxPayHelper(activity).pay(new PayPackageBean(new JSONObject(payJson.toString())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any failure to reach WeChat clears the paying flag and shows the result page as
            // "FAIL" at once.
            if (!sent) {
                PayOrderInfo.getInstance(activity).setPaying(false);
                PayPresenter.showPayResult(activity, payNo, orderNo, "FAIL");
            }
        } else {
            // Wallet balance (pay_type "15") or anything paid on the server: the result page asks it.
            PayOrderInfo.getInstance(activity).setPaying(false);
            // isBalance alone picks the reported outcome, e.g. true gives "SUCCESS"; the result
            // page then asks the server anyway.
            PayPresenter.showPayResult(activity, payNo, orderNo, isBalance ? "SUCCESS" : "FAIL");
        }
    }

    /** Runs the Alipay SDK with the server's pay string on subscription; emits its parsed result. */
    public static Observable<AliPayResult> pay(final String payString, final Activity activity) {
        return Observable.create(new Observable.OnSubscribe<AliPayResult>() {
            @Override
            public void call(Subscriber<? super AliPayResult> subscriber) {
                // PayTask.pay blocks until the Alipay flow ends, so the subscription needs a
                // thread other than the main one; nothing runs until a subscriber arrives.
                subscriber.onNext(new AliPayResult(new PayTask(activity).pay(payString, true)));
                subscriber.onCompleted();
            }
        });
    }
}
