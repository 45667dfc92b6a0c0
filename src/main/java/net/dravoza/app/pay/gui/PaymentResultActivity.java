/*
 * Shows the outcome of a payment, driven by PayPresenter through the PayResultView callbacks.
 * showPayResult stores the result bean and starts a CountDownTimer that posts CountTimeInfo onto
 * PayCountDownBus. showPayInfo then uses the status code and the stored isPaid flag to place an
 * error, paying, success or failed view and to set resultState. startCountDown subscribes to that
 * bus to update the remaining-time text and to recheck the order when time runs out. The back key
 * acts on resultState, and an EventBus subscription turns "onRefeshPay" posts into presenter
 * refreshes.
 */
package net.dravoza.app.pay.gui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.ib.PrefUtil;
import com.base.ib.gui.TitleBar;
import com.base.ib.notification.NotificationScheduler;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.DialogHelper;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.util.CountDownTimer;
import net.dravoza.app.common.util.HGNotificationIntent;
import net.dravoza.app.pay.bean.PayResultBean;
import net.dravoza.app.pay.logic.PayCountDownBus;
import net.dravoza.app.pay.presenter.PayPresenter;
import net.dravoza.app.pay.helper.PayMethodHelper;
import net.dravoza.app.pay.data.PayOrderInfo;
import net.dravoza.app.pay.view.PayResultErrorView;
import net.dravoza.app.pay.view.PayResultFailedView;
import net.dravoza.app.pay.view.PayResultPayingView;
import net.dravoza.app.pay.view.PayResultSuccessView;
import net.dravoza.app.pay.view.PayResultView;
import net.dravoza.app.vip.event.RxBusHolder;
import net.dravoza.app.webview.gui.TransWebviewActivity;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 支付结果页
 */

public class PaymentResultActivity extends RxActivity implements TitleBar.OnTitleClickListener, PayResultView {

    // 结果状态
    private int resultState = 1; // 1:支付失败  2:订单异常  3:支付成功

    // View
    private PayResultFailedView failedView;
    /**
     * Created only on a paid result without a jump URL; countdown ticks write the h:m:s text into
     * it.
     */
    private PayResultSuccessView successView;
    private ContentLayout contentLayout;

    /**
     * Set only by showPayResult with a non-null bean. The "1000" branches of showPayInfo read it,
     * so a bean must arrive before that status does.
     */
    private PayResultBean payResult;
    /**
     * Set by the first "4007" reply and cleared on success. While it is true, an unpaid "1000"
     * adds no failed view, and the back key calls presenter.quit.
     */
    private boolean paying;
    /**
     * "" until a result bean arrives; then "0" selects the unpaid paths and "1" the paid paths.
     */
    private String isPaid = "";

    private PayPresenter presenter;

    /**
     * Supplies the minutes shown in the back dialog and records the last pay type on success.
     */
    private PayOrderInfo payManager;

    /**
     * Only one timer is kept at a time: each new one replaces the old after cancelling it. It is
     * also cancelled in onDestroy, in clearPayState and when the countdown subscription ends.
     */
    CountDownTimer countDownTimer;

    /**
     * Kept so that startCountDown does not subscribe a second time while a subscription is live.
     */
    private Subscription countDownSubscription;

    @Override
    public Object getHostActivity() {
        return asRxActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result_activity);
        ZhugeTracker.trackEvent("进入支付结果页");

        WXAPIFactory.createWXAPI(getApplicationContext(), net.dravoza.app.pay.channel.wechat.WechatConfig.APP_ID);

        getTitleBar().setTitleText("支付结果");
        initView();

        setSwipeBackEnable(false);

        payManager = PayOrderInfo.getInstance(getApplication());

        // initView ran before the presenter existed, which works because its reload listener reads
        // presenter only when it fires.
        presenter = new PayPresenter(this);

        // Needed for the @Subscriber method onRefeshPay; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for this activity only triggers a reload through the presenter.
        presenter.loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        presenter.onPageStart();
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        presenter.onPageEnd(starttime, endtime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is torn down first, then the timer is cancelled and the EventBus
        // registration removed.
        presenter.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        // Pressing the content layout's reload asks the presenter for the data again.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // 请求数据
                presenter.loadData();
            }
        });
    }

    /**
     * 支付结果回调
     * error: 错误代码  2105 订单异常  4007 支付中  1000 已返回支付结果
     * message：信息
     */
    @Override
    public void showPayInfo(String error, String message) {
        // Each result replaces whatever view was shown before, except a failed result while paying.
        if (!paying || !"1000".equals(error) || !"0".equals(isPaid)) {
            // Example: with paying true, error "1000" and isPaid "0", all three tests are false,
            // so the paying view stays and the unpaid branch below adds nothing.
            contentLayout.removeAllViews();
        }
        // "2105" shows the error view, sets resultState to 2 and the "order failed" title through
        // setPayType(3), and cancels the order alarm keyed by order and pay numbers.
        if ("2105".equals(error)) {
            PayResultErrorView errorView = new PayResultErrorView(this); // 已失效界面
            errorView.setPresenterAndTips(presenter, message);
            contentLayout.addView(errorView);
            resultState = 2;

            setPayType(3);

            // 取消订单通知
            NotificationScheduler.cancelDelayedAlarm(HGNotificationIntent.getOrderNotification(presenter.getOrder_no()), "TYPE_ORDER" + presenter.getPay_no());

        } else if ("4007".equals(error)) { // 支付中
            PayResultPayingView payingView = new PayResultPayingView(this);
            payingView.setPresenterAndInfo(presenter,message);
            contentLayout.addView(payingView);

            // 取消订单通知
            NotificationScheduler.cancelDelayedAlarm(HGNotificationIntent.getOrderNotification(presenter.getOrder_no()), "TYPE_ORDER" + presenter.getPay_no());
            // The checking title is set only on the first "4007"; later ones just replace the
            // paying view.
            if (!paying) {
                paying = true;
                getTitleBar().setTitle(R.string.sell_pay_text_title_check);
            }
        } else if ("1000".equals(error) && "1".equals(isPaid)) { // 支付成功
            // 支付成功，新人、VIP开通提示：
            if (payResult.getIs_vip() == 0) {
                // A non-VIP payer clears the new-user flag, while a VIP payer instead triggers the
                // three tab and list refresh posts.
                PrefUtil.putInt("is_new_user", 0);
            } else {
                RxBusHolder.getInstance().getBus().post(String.class, "refresh_replace_vip_tab");
                RxBusHolder.getInstance().getBus().post(String.class, "refresh_shopper_vip_tab");
                RxBusHolder.getInstance().getBus().post(String.class, "refresh_goods_list");
            }
            paying = false;
            resultState = 3;
            // The pay type of this payment is stored as the last one used.
            payManager.saveLastPayType(payResult.getPay_type());

            EventBus.getDefault().post("paySucess", "RefreshRedCount");
            ZhugeTracker.trackEventWithProps("支付成功", ZhugeTracker.buildProps(new String[]{"主单号",payResult.getOrder_no(),"支付方式",PayMethodHelper.getPayTypeName(payResult.getPay_type()),"实付金额",payResult.getPay_amount()}));

            // A jump URL opens that page and finishes instead of showing the success view. The
            // coupon and countdown steps below still run, because finish does not return.
            if (!TextUtils.isEmpty(payResult.getJumpUrl())) {
                DravozaController.start(payResult.getJumpUrl());
                finish();
            } else {
                successView = new PayResultSuccessView(this);
                successView.bindData(payResult, presenter);
                successView.showNewCustomerDialog(this);
                contentLayout.addView(successView);
                if (!TextUtils.isEmpty(payResult.getVip_text()))
                    ToastUtil.showLongToast(payResult.getVip_text());
            }
            if(!TextUtils.isEmpty(payResult.getShow_coupon_url()))
                TransWebviewActivity.open(payResult.getShow_coupon_url());

            // The success countdown is subscribed only when the order still has time left.
            if(payResult.getOrder_data().getInfos().getLeft_time()>0L){
                startCountDown();
            }
        } else if ("1000".equals(error) && "0".equals(isPaid)){
            // An unpaid result shows the failed view and its close-time countdown, but only when
            // no paying check is in progress.
            if (!paying) {
                failedView = new PayResultFailedView(this);
                failedView.bindData(payResult, presenter);
                contentLayout.addView(failedView);
                startCountDown();
                resultState = 1;
                ZhugeTracker.trackEventWithProps("支付失败", ZhugeTracker.buildProps(new String[]{"主单号",payResult.getOrder_no(),"支付方式",PayMethodHelper.getPayTypeName(payResult.getPay_type()),
                        "实付金额",payResult.getPay_amount(),"订单类型","普通订单","失败原因",payResult.getTitle()}));
            }
        } else {

            // Any other code shows the message if there is one, then quits when no order number is
            // known and otherwise rechecks the order.
            if (!TextUtils.isEmpty(message))
                ToastUtil.showShortToast(message);

            if (TextUtils.isEmpty(presenter.getOrder_no()))
                presenter.quit();
            else
                presenter.checkOrder(presenter.getOrder_no(), 1);
        }


    }

    @Override
    public void showPayResult(PayResultBean resultBean) {
        // A null bean changes nothing, leaving the earlier result and timer in place.
        if (resultBean != null) {
            payResult = resultBean;
            isPaid = payResult.getIs_paid();
            presenter.setOrder_no(payResult.getOrder_no());
            // An unpaid order counts down expire_time if it is above 0, and a paid one counts down
            // left_time only above 1000. Either way the old timer is cancelled before the new one
            // starts.
            if("0".equals(isPaid)){
                long time = payResult.getExpire_time();
                if ( time > 0L) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    countDownTimer = new CountDownTimer(PayCountDownBus.getInstance().getBus(), time, 100L);
                    countDownTimer.initAndStart();
                }
            }else if ("1".equals(isPaid)){
                long time = payResult.getOrder_data().getInfos().getLeft_time();
                if ( time > 1000L) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    countDownTimer = new CountDownTimer(PayCountDownBus.getInstance().getBus(), time, 100L);
                    countDownTimer.initAndStart();
                }
            }
        }
    }

    @Override
    public String getSyPayType() {
        // These getters read the failed view and fall back to "", -1, 0 and "" when there is none.
        return failedView != null ? failedView.getSyPayType() : "";
    }

    @Override
    public int getIs_set_psw() {
        return failedView != null ? failedView.getIs_set_psw() : -1;
    }

    @Override
    public int getPayMode() {
        return failedView != null ? failedView.getUse_wallet(): 0;
    }

    @Override
    public void clearPayState() {
        // Only the timer is stopped; the bus subscription stays active.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void setPayType(int type) {
        // 0 shows the close button with the pay title, 1 the failed title and 3 the order-failed
        // title; other values leave the title bar unchanged.
        switch (type) {

            case 0:
                getTitleBar().setLeftButton(true, R.drawable.top_close_blackbtn);
                getTitleBar().setTitle(R.string.sell_pay_text_title);
                break;
            case 1:
                getTitleBar().setTitle(R.string.sell_pay_text_title_false);
                break;
            case 3:
                getTitleBar().setTitle(R.string.sell_order_failed);
                break;
            default:
                break;
        }
    }

    @Override
    public String getPurseAmount() {
        return failedView != null ? failedView.getPurseAmount() :"";

    }

    @Override
    public void onBackPressed() {
        // quit runs first and the switch below still follows. For example, a "4007" with no
        // earlier result leaves resultState at 1, so the give-up dialog also appears.
        if (paying) {
            presenter.quit();
        }
        switch (resultState) {
            case 1: // 支付失败

                // 退出
                DialogHelper.DialogBuilder back = new DialogHelper.DialogBuilder(this);
                back.setTitle("确定要放弃支付吗？")
                        .setMessage("未完成支付的订单会为你保留" + payManager.getExpiretime() + "分钟，可在\"个人中心/待付款\"订单中再次支付")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming rechecks the order instead of finishing the screen
                                // itself.
                                presenter.checkOrder(presenter.getOrder_no(), 1);
                                PageDurationStats.recordEvent("click_temai_failpay_popup_confirm",presenter.getOrder_no());
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                DialogHelper dialog = back.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

                break;
            case 2: // 订单异常

                // A failed order simply quits.
                presenter.quit();
                break;
            case 3: // 支付成功

                // A paid order completes, the same as tapping the right title text.
                presenter.complete();
                break;
            default:
                break;
        }

    }

    @Override
    public void onTitleClick(int id) {
        if (R.id.jp_title_right_text == id) {
            presenter.complete();
        }
    }

    /**
     * 根据状态来设置显示View
     */
    @Override
    public void showLayer(int state) {
        // State 0 fills the whole layout at layer 0 if no result has arrived yet, and otherwise
        // only overlays the shown result; other states set the layer directly.
        if (state == 0) {
            if (payResult == null) {
                contentLayout.setViewLayer(0);
            } else {
                contentLayout.showOverlayLayer(0);
            }
        } else {
            contentLayout.setViewLayer(state);
        }
    }

    public RxActivity asRxActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Subscriber(tag = "onRefeshPay")
    private void onRefeshPay(String msg) {
        // Posted by PayPasswordActivity after a successful password set; the presenter then
        // reloads the result.
        presenter.refresh();
    }

    private void startCountDown() {
        if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
            return;
        }
        // 处理发送的数据
        countDownSubscription = PayCountDownBus.getInstance().getBus().toObservable(CountDownTimer.CountTimeInfo.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                    }
                })
                .subscribe(new Action1() {
                    @Override
                    public void call(Object countTimeInfo) {
                        onCountTimeInfo((CountDownTimer.CountTimeInfo) countTimeInfo);
                    }

                    public void onCountTimeInfo(CountDownTimer.CountTimeInfo info) {
                        // State 0 is a tick: it writes h:m:s to the success view when resultState
                        // is 3, or m:s in the close-time string when it is 1. State 1 is the end,
                        // which disables the pay button and rechecks the order only in the failed
                        // state.
                        switch (info.state) {
                            // 继续
                            case 0:
                                if(resultState == 3 && successView != null){
                                    successView.setLeftTimeText(info.hour + ":" + info.minute + ":" + info.second);
                                }else if(resultState == 1){
                                    String time = info.minute + ":" + info.second;
                                    time = String.format(getString(R.string.sell_order_result_close_time), time);
                                    failedView.setOrderCloseTimeText(time);
                                }
                                break;
                            // 时间完结
                            case 1:
                                if(resultState == 1){
                                    failedView.setGoPayBtnClickable(false);
                                    presenter.checkOrder(presenter.getOrder_no(), 1);
                                }
                                break;

                            default:
                                break;
                        }
                    }
                });
    }

}
