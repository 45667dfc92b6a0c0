/*
 * Runs the order detail screen. It reads the launching intent, loads the order through
 * OrderDetailApi, and turns the view's button callbacks into requests to cancel, delete, confirm
 * receipt, remind, save a reason through SaveAddressApi, or pay. Each request follows the same
 * pattern: call pageView.setState(0), call the API composed through HGRxDataHelper, call
 * setState(1) when the response arrives, stop on an HTTP error, then branch on the server code
 * "1000". The constructor subscribes to the activity lifecycle, so the intent is read and the
 * first load happens only when CREATE arrives. The fields orderDetail, payType and the
 * unpaid-order countdown are shared state that later calls read.
 */
package net.dravoza.app.order.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.base.ib.LogUtil;
import com.base.ib.MapBean;
import com.base.ib.notification.NotificationScheduler;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.EventCenter;
import com.base.ib.utils.PageTrackManager;
import com.base.ib.utils.RxBus;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.DialogHelper;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.address.gui.AddressSelectActivity;
import net.dravoza.app.aftersales.gui.AftersalesRefundInfoActivity;
import net.dravoza.app.aftersales.gui.AftersalesTypeActivity;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.util.CountDownTimer;
import net.dravoza.app.common.util.HGNotificationIntent;
import net.dravoza.app.order.api.CancelOrderApi;
import net.dravoza.app.order.api.ConfirmOrderApi;
import net.dravoza.app.order.api.DeleteOrderApi;
import net.dravoza.app.order.api.OrderDetailApi;
import net.dravoza.app.order.api.RemindOrderApi;
import net.dravoza.app.order.api.SaveAddressApi;
import net.dravoza.app.order.bean.OrderDetailBean;
import net.dravoza.app.order.gui.CancelOrderDialog;
import net.dravoza.app.order.gui.OrderDetailActivity;
import net.dravoza.app.order.view2.OrderDetailPageView;
import net.dravoza.app.ordercomfirm.presenter.OrderConfirmManager;
import net.dravoza.app.pay.presenter.PayPresenter;
import net.dravoza.app.pay.sdk.PayResultHandler;
import net.dravoza.app.pay.presenter.PayVerifier;
import net.dravoza.app.pay.helper.PayMethodHelper;
import net.dravoza.app.pay.gui.PayPasswordActivity;
import net.dravoza.app.webview.gui.WebViewActivity;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Implements OrderDetailActionListener, so the page view calls back into it, and so does
 * CancelOrderDialog, which gets this presenter as its cancel listener in showCancelDialog.
 */
public class OrderDetailPresenter implements OrderDetailActionListener {
    /**
     * Used only as the log tag when launchOrderDetail is given an empty order number.
     */
    private static String TAG = "OrderDetailActivityPresenter";

    /**
     * Page key passed to PageTrackManager on every RESUME and PAUSE.
     */
    private String pageName = "page_temai_orderdetails";

    private String orderNo;
    private String pageFrom;
    /**
     * Read from the "push_noti" extra and 0 when that extra is absent. Any value above zero
     * disables swipe-back and makes onBackPressed open the main tab.
     */
    private int push_noti;
    /**
     * Read from the "flag" extra. The values 1 and 2 disable swipe-back and make back open the
     * main tab. deleteOrderRequest treats any nonzero value as a reason to open the main tab
     * instead of finishing.
     */
    private int flag;
    /**
     * When true, the view is scrolled down after each successful load, not only the first.
     */
    private boolean afterSale;

    /**
     * Stays -1 until onPayTypeChanged sets it. On the wallet path, pay() acts only on 0 (launch
     * password setup) or 1 (verify and pay). Any other value, including the initial -1, sends no
     * payment.
     */
    private int is_set_pwd = -1;
    /**
     * Null until setPayType receives a value other than "-1". It is sent with every detail load,
     * and pay() calls equals on it, so a type must be set before pay runs.
     */
    private String payType;
    /**
     * Handed to PayVerifier.verify when the "jpmoneybag" command arrives on the EventCenter store.
     */
    private String walletPassword = "";
    /**
     * Holds the dialog most recently built by showErrorDialog; each call replaces it.
     */
    private DialogHelper errorDialog = null;

    /**
     * The last bean from a successful load, null until then. openJudge, getStatisticalParam and
     * the "jpmoneybag" handler read it directly, so they need a finished load.
     */
    private OrderDetailBean orderDetail;
    /**
     * Set by startCountDown. When it is unsubscribed, the doOnUnsubscribe hook cancels
     * countDownTimer.
     */
    private Subscription countDownSubscription;
    /**
     * Created only in updateCountDown. A non-null timer stops later reloads from starting a second
     * countdown.
     */
    private CountDownTimer countDownTimer;

    /**
     * Private bus on which the CountDownTimer publishes CountTimeInfo ticks and startCountDown
     * listens. Nothing else in this class uses it.
     */
    private RxBus rxTaskHelper;
    private OrderDetailPageView pageView;

    /**
     * Allow-list read by isSupportedOperate. A name matches only when it is exactly equal,
     * including case.
     */
    private String[] operateNames = {
            "reBuy",
            "refundBeforeDelivery",
            "refundAfterDelivery",
            "refunded",
            "refundH5",
            "reissueOrder",
            "orderComment",
            "goPay",
            "sendRemind",
            "cancelOrder",
            "indemnity",
    };

    /**
     * Every bind method casts pageView.getActivity() to RxActivity, so the view must supply one.
     * The statistics subscription is registered before the create subscription.
     */
    public OrderDetailPresenter(OrderDetailPageView pageView) {
        this.pageView = pageView;

        rxTaskHelper = new RxBus();

        bindStatisticsLifecycle();
        bindCreateLifecycle();
        bindPaymentEvents();
    }

    /**
     * A value of "-1" is ignored and the earlier type is kept. onPayTypeChanged still records its
     * "morepay" click for that value.
     */
    public void setPayType(String payType) {
        if(!payType.equals("-1")){
            this.payType = payType;
        }
    }

    public void setIs_set_pwd(int is_set_pwd) {
        this.is_set_pwd = is_set_pwd;
    }

    public String getPayType() {
        return payType;
    }

    /**
     * Opens the detail with pushCategory 0, flag 0 and afterSale false, so back simply finishes
     * the activity.
     */
    public static void startOrderDetail(Context context, String orderNo, String pageFrom) {
        launchOrderDetail(context, orderNo, 0, pageFrom, 0,false);
    }

    public static void startOrderDetailAfterSale(Context context, String orderNo, String pageFrom, boolean afterSale) {
        launchOrderDetail(context, orderNo, 0, pageFrom, 0,afterSale);
    }

    /**
     * pushType travels as the flag argument, not as pushCategory. For example, pushType 2 gives
     * the extras flag=2 and no push_noti, so parseIntentExtras gets push_noti 0 and flag 2, and
     * back then opens the main tab.
     */
    public static void startOrderDetailWithPush(Context context, String orderNo, int pushType) {
        launchOrderDetail(context, orderNo, 0, "", pushType,false);
    }

    /**
     * An empty orderNo is only logged and the activity still starts. order_no is written again
     * here with the same value the builder already set.
     */
    public static void launchOrderDetail(Context context, String orderNo, int pushCategory, String pageFrom, int flag,boolean afterSale) {
        if (TextUtils.isEmpty(orderNo)) {
            LogUtil.log(TAG, context.toString());
        }

        Intent intent = buildOrderDetailIntent(context, orderNo, pushCategory, pageFrom);
        intent.putExtra("order_no", orderNo);
        intent.putExtra("flag", flag);
        intent.putExtra("afterSale",afterSale);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Push-only extras are added when pushCategory is nonzero. With 0, which all three start
     * wrappers pass, the intent carries only order_no.
     */
    public static Intent buildOrderDetailIntent(Context context, String orderNo, int pushCategory, String pageFrom) {
        Intent intent = new Intent(context, OrderDetailActivity.class);

        intent.putExtra("order_no", orderNo);
        if (pushCategory != 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti", pushCategory);
            intent.putExtra("source", pageFrom);
        }

        return intent;
    }

    /**
     * Both checks can apply at once. The detail activity finishes in every case.
     */
    public void onBackPressed() {
        if (flag == 1|| flag == 2) {
            DravozaController.startActivity("net.dravoza.app.mainTab.gui.MainActivity");
        }

        if (push_noti > 0) {
            DravozaController.startActivity("net.dravoza.app.mainTab.gui.MainActivity");
        }

        pageView.getActivity().finish();
    }

    private void readIntent(Intent intent) {
    	parseIntentExtras(intent);
    }

    /**
     * An empty "order_no" extra falls back to "content". For example, order_no "" with content
     * "X9" gives orderNo "X9". The swipe-back check below matches the conditions that make
     * onBackPressed open the main tab.
     */
    private void parseIntentExtras(Intent intent) {
        push_noti = intent.getIntExtra("push_noti", 0);
        if (!TextUtils.isEmpty(intent.getStringExtra("order_no"))) {
            orderNo = intent.getStringExtra("order_no");
        } else {
            orderNo = intent.getStringExtra("content");
        }
        pageFrom = intent.getStringExtra("pageFrom");
        flag = intent.getIntExtra("flag", 0);
        afterSale = intent.getBooleanExtra("afterSale",false);

        if (push_noti > 0 || flag == 1 || flag == 2) {
            pageView.getActivity().setSwipeBackEnable(false);
        }
    }

    private void bindCreateLifecycle() {
        ((RxActivity) pageView.getActivity()).lifecycle()
        		.subscribe(new rx.functions.Action1<ActivityEvent>() {
					
					@Override
					public void call(ActivityEvent event) {
						// Only CREATE is handled. Reading the intent has to come first, because
						// loadOrderDetail sends orderNo, payType and pageFrom from the fields it
						// fills.
						if(event.equals(ActivityEvent.CREATE)){
							readIntent(((RxActivity) pageView.getActivity()).getIntent());
		        			loadOrderDetail(true);
						}
					}
				});
    }

    /**
     * orderNo is read when each event arrives, so it is null if RESUME or PAUSE comes before the
     * intent has been read. On PAUSE only the page end is recorded.
     */
    private void bindStatisticsLifecycle() {
        ((RxActivity) pageView.getActivity()).lifecycle()
        		.subscribe(new rx.functions.Action1<ActivityEvent>() {
					
					@Override
					public void call(ActivityEvent event) {
						if(event.equals(ActivityEvent.RESUME)){
							 PageTrackManager.getInstance().recordPage(true, pageName, orderNo);
						} else if(event.equals(ActivityEvent.PAUSE)){
		        			PageTrackManager.getInstance().recordPage(false, pageName, orderNo);
						}
					}
				});
    }

    /**
     * Sends orderNo and the reason through SaveAddressApi.saveAddress. On "1000" it posts true
     * under Boolean.class to the EventCenter store and reloads. The server message is toasted for
     * every response that is not an HTTP error, success included.
     */
    public void applyRefund(String reason) {
        if (TextUtils.isEmpty(orderNo)) {
            ToastUtil.showToast("订单不存在，请稍候重试!");
            return;
        }

        pageView.setState(0);
        SaveAddressApi.saveAddress(orderNo, reason).compose(HGRxDataHelper.applyBaseMapBeanData(pageView.getActivity())).subscribe(new rx.functions.Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                pageView.setState(1);
                // isHttpError is given the fallback message; a true result ends handling with no
                // toast from this method.
                if (RxResultHelper.isHttpError("数据获取错误，稍后再试吧",mapBean.getHttpCode())) {
                    return;
                }
                if ("1000".equals(mapBean.getCode())) {
                    EventCenter.getInstance().getStore().put(Boolean.class,true);
                    loadOrderDetail(true);
                }
                ToastUtil.showToast(mapBean.getMsg());
            }
        });
    }

    /**
     * The click is recorded before the bean is checked. Navigation happens only when the express
     * jump_url is non-empty, and it goes through DravozaController.start.
     */
    public void openExpress(OrderDetailBean bean, boolean scanCount) {
        PageDurationStats.record("click_temai_orderdetails_follow", bean.getInfo().getOrder_no());
        if (bean == null || TextUtils.isEmpty(bean.getExpress().getJump_url())) {
            return;
        }
        String str = bean.getExpress().getJump_url();
        DravozaController.start(str);
    }

    /*点击显示取消订单的dialog*/
    @Override
    public void showCancelDialog(OrderDetailBean bean) {
        // The dialog is built from the bean's extra data, order number and pay number, and added
        // under the fragment tag "cancelOrder".
        CancelOrderDialog mCancelOrderDialog = CancelOrderDialog.newInstance(bean.getExtra(), bean.getInfo().getOrder_no(), bean.getPay().getPay_no());
        mCancelOrderDialog.setCancelListener(this);
        mCancelOrderDialog.show(pageView.getActivity().getFragmentManager(), "cancelOrder");
    }

    @Override
    public void deleteOrder(OrderDetailBean orderDetailBean) {
        // Only the confirmation dialog opens here; the delete request is sent from its positive
        // button. The click is recorded as soon as the dialog is shown, whether or not the user
        // confirms.
        showDeleteConfirm(orderDetailBean);
        PageDurationStats.record("click_temai_orderdetails_delorder", orderDetailBean.getInfo().getOrder_no());
    }

    @Override
    public void chooseAddress() {
        // Opens address selection with mode 7 and the current orderNo.
        AddressSelectActivity.start(pageView.getActivity(), null, 7, orderNo);
    }

    @Override
    public void handleOperate(OrderDetailBean.OperateBean operateBean, OrderDetailBean.GoodsBean goodsBean) {
        // A non-empty jumpUrl always opens in WebViewActivity, whatever btn says. Only an empty
        // jumpUrl lets btn pick an after-sales screen.
        String jumpUrl = operateBean.getJumpUrl();
        if(TextUtils.isEmpty(jumpUrl)){
            String btn = operateBean.getBtn();
            if ("refunded".equals(btn)) {
                // The goods bean is serialized to JSON with fastjson and passed with its boid and
                // sgid.
                AftersalesRefundInfoActivity.start(JSON.toJSONString(goodsBean),
                        goodsBean.getBoid(),
                        String.valueOf(goodsBean.getSgid()),0);
            } else if ("refundAfterDelivery".equals(btn)) {
                String jsonString = JSON.toJSONString(goodsBean);
                AftersalesTypeActivity.start(pageView.getActivity(), jsonString, goodsBean.getBoid(),
                        String.valueOf(goodsBean.getSgid()), operateBean.getComParam(),0);
                PageDurationStats.record("click_temai_returngoods", goodsBean.getGoods_id());
            } else if (!TextUtils.isEmpty(operateBean.getJumpUrl())) {
                DravozaController.start(operateBean.getJumpUrl());
            }
        } else{
            WebViewActivity.start(pageView.getActivity(), operateBean.getJumpUrl());
        }
    }

    @Override
    public void openUri(String uri) {
        DravozaController.startActivityForUri(uri);
    }

    @Override
    public void openGoods(OrderDetailBean.GoodsBean goodsBean) {
        if (goodsBean != null) {
            DravozaController.start("dravoza://jump?type=" + 6 + "&content=" + goodsBean.getGoods_id());
        } else {
            ToastUtil.showToast("商品不存在或已下架");
        }
    }

    @Override
    public void openJudge(OrderDetailBean.OperateBean operateBean) {
        // Only records the click, and it reads the order number from the loaded orderDetail.
        PageDurationStats.record("click_temai_orderdetails_judge", orderDetail.getInfo().getOrder_no());
    }

    @Override
    public void openOperateUrl(OrderDetailBean.OperateBean operateBean) {
        // A null bean or empty URL does nothing. A URL starting with "http", which includes
        // "https", opens in WebViewActivity; anything else goes to DravozaController URI routing.
        if (operateBean == null || TextUtils.isEmpty(operateBean.getJumpUrl())) {
            return;
        }
        String url = operateBean.getJumpUrl();
        if (url.startsWith("http")) {
            WebViewActivity.start(pageView.getActivity(), url);
        } else {
            DravozaController.startActivityForUri(url);
        }
    }

    @Override
    public void confirmReceipt(String orderId, OrderDetailBean.OperateBean operateBean) {
        // The dialog ignores the back key but closes on an outside touch. The click is recorded
        // only when the user confirms, just before the request is sent.
        DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(pageView.getActivity());
        dialogBuilder.setCancelable(false)
                .setMessage(R.string.sell_confirm_tips)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PageDurationStats.record("click_temai_orderdetails_receipt", orderId);
                        confirmReceiptRequest(orderId, operateBean);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        DialogHelper dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void remindOrder(String orderNo) {
        sendRemind(orderNo);
    }

    /*去付款*/
    @Override
    public void pay(final OrderDetailBean orderDetail) {

    	ZhugeTracker.trackEventWithProps(
    			"去支付", ZhugeTracker.pairsToJson(new String[]{
                "订单类型", "普通订单",
                "主单号", orderDetail.getInfo().getOrder_no(),
                "支付方式", PayMethodHelper.getPayTypeName(payType),
                "支付状态", String.valueOf(orderDetail.getInfo().getPay_status()),
                "购买数量", countGoodsNum(orderDetail),
                "下单时间", orderDetail.getInfo().getCreate_time(),
                "实付金额", orderDetail.getMoney().getPay_amount()
                }));

        // The wallet path is taken when payType is "15" or the view reports selected type 1.
        // Otherwise payOrder runs right away with an empty password and amount. The click is
        // recorded after either branch.
        if (payType.equals("15") || pageView.getSelectedPayType() == 1) {
            if (is_set_pwd == 0) {
                PayPasswordActivity.launch(1, "", payType);
            } else if (is_set_pwd == 1) {
                // Verification is given the order's wallet amount. The password it emits is passed
                // to payOrder together with the same amount.
                PayVerifier.getInstance().verify(pageView.getActivity().getApplication(),orderDetail.getMoney().getWallet_amount()).subscribe(new rx.functions.Action1<String>() {
                            @Override
                            public void call(String psd) {
                            	payOrder(payType,orderDetail.getPay().getPay_no(),orderDetail.getInfo().getOrder_no(),psd,orderDetail.getMoney().getWallet_amount());
                            }
						});
            }
        } else {
            payOrder(payType,orderDetail.getPay().getPay_no(),orderDetail.getInfo().getOrder_no(),"","");
        }
        PageDurationStats.record("click_temai_orderdetails_pay", orderDetail.getInfo().getOrder_no());
    }

    /*计算购买的商品数量*/
    private String countGoodsNum(OrderDetailBean orderDetail) {
        // Adds the parsed num of every goods item in every shop; null or empty shop and goods
        // lists count as zero. For example, shops holding nums ["2","3"] and ["1"] give "6".
        List<OrderDetailBean.ShopGoodsBean> shopGoods = orderDetail.getShop_goods();

        int totalNum = 0;
        if (!DisplayUtils.isEmpty(shopGoods)) {
            for (OrderDetailBean.ShopGoodsBean shop : shopGoods) {
                List<OrderDetailBean.GoodsBean> goods = shop.getGoods();
                if (!DisplayUtils.isEmpty(goods)) {
                    for (OrderDetailBean.GoodsBean g : goods) {
                        int num = DisplayUtils.parseNumber(g.getNum());
                        totalNum += num;
                    }
                }
            }
        }
        return String.valueOf(totalNum);
    }

    /**
     * The type is stored before the reload, so a refresh sends the new payType. "3" and "18"
     * record the same event, and "-1" records "morepay" even though setPayType keeps the old type.
     */
    public void onPayTypeChanged(String type, int is_set_pwd,boolean needRefresh){
    	setPayType(type);
    	setIs_set_pwd(is_set_pwd);
    	if (needRefresh) {
    		loadOrderDetail(true);
    	}
    	if(type.equals("11")){
    		PageDurationStats.record("click_temai_orderdetails_unionpay", orderNo);
    	}else if(type.equals("10")){
    		PageDurationStats.record("click_temai_orderdetails_peerpay", orderNo);
    	}else if(type.equals("4")){
    		PageDurationStats.record("click_temai_orderdetails_weixin", orderNo);
    	}else if(type.equals("3") || "18".equals(type)){
    		PageDurationStats.record("click_temai_orderdetails_alipay", orderNo);
    	}else if(type.equals("-1")){
    		PageDurationStats.record("click_temai_orderdetails_morepay", orderNo);
    	}
    }

    // 发起支付
    private void payOrder(final String payType,final String payNo,final String orderNo,final String walletPassword,final String walletAmount) {
        pageView.setState(0);
        OrderConfirmManager.getInstance().payOrder(pageView.getActivity(),
        		orderNo,
        		payNo,
        		payType,
        		walletPassword,
        		walletAmount,
        		pageView.getSelectedPayType())
                .compose(HGRxDataHelper.applyBaseMapBeanData(pageView.getActivity())).subscribe(new rx.functions.Action1<MapBean>() {
            @Override
            public void call(MapBean result) {
            	pageView.setState(1);
                if (RxResultHelper.isHttpError("数据获取错误，稍后再试吧",result.getHttpCode())) {
                    return;
                }
                if ("1000".equals(result.getCode())) {
                    // A missing is_paid counts as "". "1" shows SUCCESS and posts the Boolean
                    // flag, "2" shows FAIL, and any other value is handed to PayResultHandler with
                    // this payType.
                    String isPaid =(String) result.get("is_paid");
                    if (isPaid == null) {
                        isPaid = "";
                    }
                    if (isPaid.equals("1")) {
                        PayPresenter.showPayResult(pageView.getActivity(), (String) result.get("pay_no"), orderNo, "SUCCESS");
                        EventCenter.getInstance().getStore().put(Boolean.class,true);
                    } else if (isPaid.equals("2")) {
                        PayPresenter.showPayResult(pageView.getActivity(), (String) result.get("pay_no"), orderNo, "FAIL");
                    } else {
                    	PayResultHandler.handlePayResult(result, payType, (Activity) pageView.getActivity(),true);
                    }
                } else if ("2005".equals(result.getCode()) || "2202".equals(result.getCode()) ||
                        "2203".equals(result.getCode()) || "2204".equals(result.getCode()) || "2205".equals(result.getCode())) {
                    ToastUtil.showToast(result.getMsg());
                    EventCenter.getInstance().getStore().put(Boolean.class,true);
                    loadOrderDetail(true);
                } else {
                    ToastUtil.showToast(result.getMsg());
                }

            }
        });
    }

    /*取消订单*/
    /**
     * @param reason  取消原因
     * @param orderId 订单号
     */
    public void cancelOrder(String orderId, String reason, final String type) {
        // "1000" and "2107" are both handled as success. The running countdown is stopped, the
        // scheduled order notification tagged "TYPE_ORDER" plus type is cancelled (type "1" gives
        // "TYPE_ORDER1"), "cancelOrder" is posted to the simple EventBus with tag
        // "RefreshRedCount", and the page reloads. Any other code opens an error dialog instead of
        // a toast.
        if (TextUtils.isEmpty(orderId)) {
            ToastUtil.showToast("订单不存在，请稍候重试!");
            return;
        }

        pageView.setState(0);
        CancelOrderApi.cancelOrder(orderId, reason).compose(HGRxDataHelper.applyBaseMapBeanData(pageView.getActivity())).subscribe(new rx.functions.Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                pageView.setState(1);
                if (RxResultHelper.isHttpError("数据获取错误，稍后再试吧",mapBean.getHttpCode())) {
                    return;
                }
                if ("1000".equals(mapBean.getCode()) || "2107".equals(mapBean.getCode())) {
                	// Both are checked because either one may still be null if no countdown was
                	// started for this order.
                	if(countDownSubscription != null && countDownTimer != null){
                		countDownSubscription.unsubscribe();
                		countDownTimer.reset();
                	}
                    ToastUtil.showToast(mapBean.getMsg());
                    NotificationScheduler.cancelDelayedAlarm(HGNotificationIntent.getOrderNotification(orderId), "TYPE_ORDER" + type);
                    EventCenter.getInstance().getStore().put(Boolean.class,true);
                    EventBus.getDefault().post("cancelOrder", "RefreshRedCount");
                    loadOrderDetail(true);
                } else {
                    showErrorDialog(mapBean.getMsg());
                }
            }
        });
    }

    /**
     * The dialog can't be closed with back but closes on an outside touch or its single button.
     */
    private void showErrorDialog(String content) {
        DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(pageView.getActivity());
        dialogBuilder.setCancelable(false).setMessage(content).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setTouchOutsideCancelable(true);
        errorDialog = dialogBuilder.create();
        errorDialog.show();
    }

    /**
     * This dialog, unlike the receipt dialog, can be closed with back as well as by an outside
     * touch. The order number is read from the bean when the user confirms.
     */
    public void showDeleteConfirm(OrderDetailBean orderDetail) {
        DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(pageView.getActivity());
        dialogBuilder.setCancelable(true).setTitle("确定要删除订单?")
                .setMessage(R.string.sell_delete_order_msg)
                .setPositiveButton(R.string.sell_delete_order, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteOrderRequest(orderDetail.getInfo().getOrder_no());
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        DialogHelper dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * On "1000" it posts the Boolean flag. A nonzero flag opens the main tab without finishing
     * this activity, while flag 0 finishes it. The server message is toasted either way.
     */
    private void deleteOrderRequest(String orderNo) {
        if (TextUtils.isEmpty(orderNo)) {
            ToastUtil.showToast("订单不存在，请稍候重试!");
            return;
        }

        pageView.setState(0);
        DeleteOrderApi.deleteOrder(orderNo).compose(HGRxDataHelper.applyBaseMapBeanData(pageView.getActivity())).subscribe(new rx.functions.Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                pageView.setState(1);
                if (RxResultHelper.isHttpError("数据获取错误，稍后再试吧",mapBean.getHttpCode())) {
                    return;
                }
                if ("1000".equals(mapBean.getCode())) {
                	EventCenter.getInstance().getStore().put(Boolean.class,true);
                    if (flag != 0) {
                        DravozaController.startActivity("net.dravoza.app.mainTab.gui.MainActivity");
                    } else {
                    	RxActivity activity = (RxActivity) pageView.getActivity();
                        activity.finish();
                    }
                    ToastUtil.showToast(mapBean.getMsg());
                } else {
                    ToastUtil.showToast(mapBean.getMsg());
                }

            }
        });
    }

    /**
     * On "1000" it posts the Boolean flag, then opens the operate bean's jump URL by the same
     * http/URI rule as openOperateUrl, then reloads. operateBean must be non-null here.
     */
    private void confirmReceiptRequest(String orderId, final OrderDetailBean.OperateBean operateBean) {
        if (TextUtils.isEmpty(orderId)) {
            ToastUtil.showToast("订单不存在，请稍候重试!");
            return;
        }

        pageView.setState(0);
        ConfirmOrderApi.confirmOrder(orderId).compose(HGRxDataHelper.applyBaseMapBeanData(pageView.getActivity())).subscribe(new rx.functions.Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                pageView.setState(1);
                if (RxResultHelper.isHttpError("数据获取错误，稍后再试吧",mapBean.getHttpCode())) {
                    return;
                }
                if ("1000".equals(mapBean.getCode())) {
                	EventCenter.getInstance().getStore().put(Boolean.class,true);
                    if (!TextUtils.isEmpty(operateBean.getJumpUrl())) {
                        String url = operateBean.getJumpUrl();
                        if (url.startsWith("http")) {
                            WebViewActivity.start(((Activity) pageView.getActivity()), operateBean.getJumpUrl());
                        } else {
                            DravozaController.startActivityForUri(operateBean.getJumpUrl());
                        }
                    }
                    loadOrderDetail(true);
                } else {
                    ToastUtil.showToast(mapBean.getMsg());
                }

            }
        });
    }

    /**
     * Apart from an HTTP error, every response scrolls the page to the top and toasts the server
     * message, whatever the code.
     */
    private void sendRemind(String orderNo) {
        if (TextUtils.isEmpty(orderNo)) {
            ToastUtil.showToast("订单不存在，请稍候重试!");
            return;
        }

        pageView.setState(0);
        RemindOrderApi.remindOrder(orderNo).compose(HGRxDataHelper.applyBaseMapBeanData(pageView.getActivity())).subscribe(new rx.functions.Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                pageView.setState(1);
                if (RxResultHelper.isHttpError("数据获取错误，稍后再试吧",mapBean.getHttpCode())) {
                    return;
                }
                pageView.scrollToTop();
                ToastUtil.showToast(mapBean.getMsg());
            }
        });
    }

    /**
     * Sends the orderNo, payType and pageFrom fields; payType may still be null. finishRefresh
     * runs for every response. A network error toasts and stops. "1000" with data stores the bean,
     * updates the countdown and shows it. "1000" without data sets state 3. Any other code is
     * shown through the content view's error display.
     */
    public void loadOrderDetail(boolean showLoading) {
        if (showLoading) {
        	pageView.setState(0);
        }
        OrderDetailApi.getOrderDetail(orderNo,payType,pageFrom).compose(
                HGRxDataHelper.applyMapBeanDataForContentLayout(pageView.getContentView(), pageView.getActivity())).subscribe(
                new rx.functions.Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                    	pageView.finishRefresh();
                        if (RxResultHelper.isNetworkError(pageView.getContentView(),mapBean.getHttpCode())) {
                        	ToastUtil.showToast("你的网络好像不太给力\n请稍后再试");
                            return;
                        }
                        
                        if ("1000".equals(mapBean.getCode())) {
                            OrderDetailBean orderDetailBean = (OrderDetailBean) mapBean.getOfType("data");
                            if (orderDetailBean != null) {
                            	pageView.setState(1);
                                orderDetail = orderDetailBean;
                                updateCountDown(orderDetail);
                                pageView.showOrderDetail(orderDetail);
                                if (afterSale) {
									pageView.scrollDown();
								}
                            } else {
                                pageView.setState(3);
                            }
                        } else {
                            pageView.getContentView().showError(mapBean.getCode(), mapBean.getMsg());
                        }
                    }
                });
    }
    
    private void updateCountDown(OrderDetailBean orderDetail){
    	// Only status code "1" runs a countdown, and only when leftTime is positive and no timer
    	// exists yet. Any other status stops a countdown that is running.
    	if (orderDetail.getStatus().getCode().equals("1")) {
    		long countTime = orderDetail.getInfo().getLeftTime();
    		if (countTime > 0 && countDownTimer == null) {
    			// Subscribing before the timer is built and started means the listener is already
    			// on rxTaskHelper when the first tick is published.
    			startCountDown();
        		countDownTimer = new CountDownTimer(rxTaskHelper,countTime, 1000L);
        		countDownTimer.initAndStart();
        	}
        } else {
        	if(countDownSubscription != null && countDownTimer != null){
        		countDownSubscription.unsubscribe();
        		countDownTimer.reset();
        	}
        }
    }
    
    private void startCountDown(){
    	// The subscription ends at DESTROY, and ticks are handled on the main thread because they
    	// update views. Unsubscribing for any reason cancels the timer.
    	countDownSubscription = rxTaskHelper.observe(CountDownTimer.CountTimeInfo.class)
    			.compose(((RxActivity) pageView.getActivity()).bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(rx.schedulers.Schedulers.io())
        		.observeOn(AndroidSchedulers.mainThread())
        		.doOnUnsubscribe(new rx.functions.Action0() {
    				
    				@Override
    				public void call() {
    					countDownTimer.cancel();
    				}
    			}).subscribe(new rx.functions.Action1<CountDownTimer.CountTimeInfo>() {

    				@Override
    				public void call(CountDownTimer.CountTimeInfo countTimeInfo) {
    					// state: -1 finished, 0 counting, 1 expired
    					switch (countTimeInfo.state) {
    					case -1:
    						pageView.setPayTime("去付款");
    						pageView.showCloseTime("00:00");
    						break;
    					case 0:
    						// minute and second are joined exactly as CountTimeInfo supplies them;
    						// no padding is added here.
    						pageView.setPayTime("去付款(" + countTimeInfo.minute + ":" + countTimeInfo.second + ")");
    						pageView.showCloseTime(countTimeInfo.minute + ":" + countTimeInfo.second);
    						break;
    					case 1:
    						((RxActivity) pageView.getActivity()).getWindow().getDecorView().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									loadOrderDetail(true);
								}
							}, 500L);
    						break;
    					default:
    						break;
    					}
    				}
    			});
    }

    private void bindPaymentEvents(){
    	// Listens for String commands on the shared EventCenter store until DESTROY. "refresh" and
    	// "address" reload the page. "jpmoneybag" verifies the wallet password and then pays,
    	// using the orderNo field and the loaded orderDetail for the pay number and wallet amount.
    	EventCenter.getInstance().getStore().observe(String.class).compose(((RxActivity) pageView.getActivity()).bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<String>() {

			@Override
			public void call(String command) {
				if(command.equals("refresh") ||
                        command.equals("address")){
					loadOrderDetail(true);
				} else if(command.equals("jpmoneybag")){
					PayVerifier.getInstance().verify(pageView.getActivity(),
							walletPassword).subscribe(new rx.functions.Action1<String>() {
	                                @Override
	                                public void call(String s) {
	                                	payOrder(payType,orderDetail.getPay().getPay_no(),orderNo,s,orderDetail.getMoney().getWallet_amount());
	                                }
	                            });
				}
			}
		});
    }

    @Override
    public boolean isSupportedOperate(String operateName) {
        boolean isSupported = false;
        for (int i = 0; i < operateNames.length; i++) {
            if (operateNames[i].equals(operateName)) {
                isSupported = true;
                break;
            }
        }
        return isSupported;
    }

    /**
     * Builds tracking properties from orderNo and the loaded orderDetail, so it needs a successful
     * load first.
     */
    public JSONObject getStatisticalParam(){
        return ZhugeTracker.pairsToJson(new String[]{"订单编号", orderNo,
        		"订单实付款", orderDetail.getMoney().getTotalTips(),
				"订单状态", orderDetail.getStatus().getMsg()});
    }
}
