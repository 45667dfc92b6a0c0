/*
 * Gathers the order-confirm and payment calls behind one lazily created singleton that also
 * carries shared state, the current order number and the chosen coupon IDs, so one screen can set
 * them and another can read them later. Most request methods wrap a synchronous OrderConfirmModel
 * or PayModel call in an RxJava 1 Observable. Those built with Observable.create run the call on
 * whatever thread subscribes and pass errors to onError. The others compose applySchedulers, so
 * the call runs on the IO scheduler and its result arrives on the main thread, and onErrorReturn
 * swaps any failure for an empty MapBean after logging it and posting it to CrashReport.
 * handleOrderCreated processes a create/pay response, and payWithAlipay runs the Alipay PayTask
 * off the main thread.
 */
package net.dravoza.app.ordercomfirm.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.base.ib.MapBean;
import com.base.ib.MyAsyncTask;
import com.base.ib.TaskCallback;
import com.base.ib.notification.NotificationUtil;
import com.base.ib.utils.CommonHelper;
import com.tencent.bugly.crashreport.CrashReport;

import net.dravoza.app.common.util.HGNotificationIntent;
import net.dravoza.app.ordercomfirm.model.OrderConfirmModel;
import net.dravoza.app.pay.model.PayModel;
import net.dravoza.app.pay.presenter.PayPresenter;
import net.dravoza.app.pay.sdk.PayResultHandler;
import net.dravoza.app.pay.sdk.alipay.AlipayResult;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OrderConfirmManager {
    /**
     * One value for the whole process: any setOrderNo call overwrites what every other caller of
     * getInstance sees.
     */
    private String orderNo = "";

    private static OrderConfirmManager instance;

    private OrderConfirmManager() {
    }

    /**
     * Creates the instance on the first call with a plain null check, then returns that same
     * object on each later call.
     */
    public static OrderConfirmManager getInstance() {
        if (instance == null) {
            instance = new OrderConfirmManager();
        }
        return instance;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /** Coupon codes chosen on the coupon page; the next confirm info request sends them. */
    private String selectedCouponIds = "";

    public String getSelectedCouponIds() {
        return selectedCouponIds;
    }

    public void setSelectedCouponIds(String selectedCouponIds) {
        this.selectedCouponIds = selectedCouponIds;
    }

    /*返回支付结果*/
    public void handleOrderCreated(MapBean param, Activity activity, boolean isBalance) {
        // Does nothing at all when either argument is null.
        if (param != null && activity != null) {
            try {
                String isPaid = param.getString("is_paid");
                String payNo = param.getString("pay_no");
                String orderNo = param.getString("order_no");
                // pay_type and expire_time are read with casts, so a non-String value throws
                // ClassCastException, which the catch below swallows before the is_paid branch
                // runs.
                String payType = (String) param.get("pay_type");
                // A notification is set up only when order_no is non-empty and the map has an
                // expire_time key.
                if (!TextUtils.isEmpty(orderNo) && param.containsKey("expire_time")) {
                    // A non-numeric expire_time throws NumberFormatException here, which skips all
                    // of the is_paid handling below.
                    Long expire_time = Long.parseLong((String) param.get("expire_time"));
                    // expire_time is multiplied by 1000 before it is passed on, for example 90
                    // becomes 90000; the tag is "TYPE_ORDER" plus payNo, so a null payNo gives the
                    // tag "TYPE_ORDERnull".
                    NotificationUtil.createClickIntent(HGNotificationIntent.getOrderNotification(orderNo), "TYPE_ORDER" + payNo, HGNotificationIntent.getOrderNotificationTime(expire_time * 1000));
                }
                // "1" shows success and closes the activity. "2" shows failure but keeps it open.
                // Any other value, including a missing one, goes on to PayResultHandler to start paying.
                if ("1".equals(isPaid)) {
                    PayPresenter.showPayResult(activity, payNo, orderNo, "SUCCESS");
                    // Only the success branch closes the activity.
                    activity.finish();
                } else {
                    if ("2".equals(isPaid)) {
                        PayPresenter.showPayResult(activity, payNo, orderNo, "FAIL");
                    } else {
                        PayResultHandler.handlePayResult(param, payType, activity, isBalance);
                    }
                }
            } catch (Exception e) {
                // Failures are only printed, so the caller gets no result and no error signal.
                e.printStackTrace();
            }
        }
    }

//=====Observables==========================================================================

    public Observable<MapBean> getConfirmInfo(final String leagueId, final String leagueSkuId, final String addressId, final String giftJson, final String remark, final int isUseBalance, final String cart_goods_id) {
        // The confirmInfo request runs again on every subscription, on the subscriber's own
        // thread, so the caller must choose schedulers; an exception from it reaches onError,
        // unlike the methods that use onErrorReturn.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(OrderConfirmModel.confirmInfo(leagueId, leagueSkuId, addressId, giftJson, remark, isUseBalance, cart_goods_id));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Unlike the three-argument changeAddress, this overload switches threads and never signals
     * onError: a failure arrives as an empty MapBean through onNext, so subscribers must check for
     * missing keys.
     */
    public Observable<MapBean> changeAddress(String h5url, String imgurl) {
        return OrderConfirmModel.orderInfo(h5url, imgurl)
                .compose(this.<MapBean>applySchedulers())
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        CrashReport.postCatchedException(throwable);
                        MapBean mapBean = new MapBean();
                        return mapBean;
                    }
                });
    }

    /**
     * The coupon IDs come in as the coupon_ids parameter; selectedCouponIds is not read here.
     */
    public Observable<MapBean> createOrder(final String leagueId, final String leagueSkuId, final String addressId, final String coupon_ids, final String inviter, final String gift_json, final String cart_goods_json, final String remark, final int buy_total, final String cart_goods_id) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(OrderConfirmModel.submitOrder(leagueId, leagueSkuId, addressId, coupon_ids, inviter, gift_json, cart_goods_json, remark, buy_total, cart_goods_id));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Follows the same pattern as the two-string changeAddress: the orderById call runs on IO, and
     * an empty MapBean stands in for any error.
     */
    public Observable<MapBean> deleteGoods(String payNo) {
        return OrderConfirmModel.orderById(payNo)
                .compose(this.<MapBean>applySchedulers())
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        CrashReport.postCatchedException(throwable);
                        MapBean mapBean = new MapBean();
                        return mapBean;
                    }
                });
    }

    /*确认支付*/
    public Observable<MapBean> checkConfirm(String trade_no, String payWay, String paySdk, String needContent, String need_json, int isUseBalance, String cart_goods_id) {
        // Its result arrives on the main thread, and a failure shows up as an empty MapBean rather
        // than as onError.
        return OrderConfirmModel.confirmGoods(trade_no, payWay, paySdk, needContent, need_json, isUseBalance, cart_goods_id)
                .compose(this.<MapBean>applySchedulers())
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        CrashReport.postCatchedException(throwable);
                        MapBean mapBean = new MapBean();
                        return mapBean;
                    }
                });
    }

    /*更换收货地址*/
    public Observable<MapBean> changeAddress(final String tradeNo, final String addressId, final String cartGoodsId) {
        // Runs OrderConfirmModel.changeAddress on the subscribing thread with no error
        // replacement, so callers choose schedulers and must handle onError.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(OrderConfirmModel.changeAddress(tradeNo, addressId, cartGoodsId));
                subscriber.onCompleted();
            }
        });
    }

    /** 收银台发起支付 (pay/call), like changeAddress without a thread switch. */
    public Observable<MapBean> requestPay(final String payType, final String pageFrom, final String content) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(OrderConfirmModel.payCall(payType, pageFrom, content));
                subscriber.onCompleted();
            }
        });
    }

    /**支付操作*/
    public Observable<MapBean> payOrder(final Activity activity,
                                        final String isUseBalance, final String payNo, final String addressId,
                                        final String payWay, final String backContent, final int cart_sku) {
        // The Activity is captured until subscription and passed to PayModel.payOrder on the
        // thread that subscribes.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(PayModel.payOrder(activity, isUseBalance, payNo, addressId, payWay, backContent, cart_sku));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 支付宝支付
     */
    public static MyAsyncTask<Void, Void, AlipayResult> payWithAlipay(final String orderInfo,
                                                                      final Activity activity,
                                                                      TaskCallback<AlipayResult> observer) {
        // The task is started by execute() before it is returned, so the returned task is already
        // running and reports to the observer when it finishes.
        return new MyAsyncTask<Void, Void, AlipayResult>(observer) {

            @Override
            protected AlipayResult doInBackground(Void... params) {
                try {
                    // PayTask.pay blocks until the Alipay flow returns, which is why it runs in
                    // doInBackground and not on the main thread.
                    String resultInfo = new PayTask(activity)
                            .pay(orderInfo, true);
                    return new AlipayResult(resultInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only when pay or AlipayResult throws, so the observer must handle a null
                // result.
                return null;
            }
        }.execute();
    }
//=====Transfomers===================================================================================

    private <T> Observable.Transformer<T, T> applySchedulers() {//统一处理线程的转换器
        // The unchecked cast is sound because the shared transformer only changes schedulers and
        // returns the same element type, so one instance serves every T.
        return (Observable.Transformer<T, T>) schedulersTransformer;
    }

    final Observable.Transformer schedulersTransformer = new Observable.Transformer() {
        @Override
        public Object call(Object observable) {
            // subscribeOn(io) runs the upstream model call on the IO scheduler, and
            // observeOn(mainThread) delivers onNext, onError and onCompleted on the main thread,
            // where subscribers can update views.
            return ((Observable) observable).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };

    private CommonHelper helper = new CommonHelper();

}
