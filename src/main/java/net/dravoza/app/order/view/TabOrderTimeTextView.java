/*
 * Displays an order's title tip and appends a live payment countdown driven by
 * OrderCountDownHelper events from the app-wide Rx bus. While the view is attached, it keeps only
 * events whose tag matches the one passed to bindData, formats the remaining time, and calls
 * bindData again so the new text is merged with the tip. When an event reports that the countdown
 * has ended, the stored text is cleared and Boolean true is posted on the bus. bindData must set
 * tag and orderInfo before the first event arrives. The subscription ends on detach or when the
 * activity is destroyed.
 */
package net.dravoza.app.order.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.utils.RxBusProvider;

import net.dravoza.app.order.bean.OrderItemBean;
import net.dravoza.app.order.presenter.OrderCountDownHelper;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class TabOrderTimeTextView extends TextView {

    /**
     * The last formatted remaining time; empty means no countdown part is shown.
     */
    private String countdownText = "";
    private String tag;
    private OrderItemBean.OrderInfoBean orderInfo;
    private Subscription countdownSubscription;

    public TabOrderTimeTextView(Context context) {
        super(context);
    }

    public TabOrderTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabOrderTimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindData(String tag, OrderItemBean.OrderInfoBean orderInfo) {
        this.tag = tag;
        this.orderInfo = orderInfo;

        // A non-positive remaining time drops any countdown text left over from an order this
        // reused view showed earlier.
        if (orderInfo.getLeftTime() <= 0) {
            countdownText = "";
        }

        // With no countdown the tip is rendered as HTML. With a countdown it is concatenated and
        // rendered as HTML too, and a fixed prefix is used when the tip is empty.
        if (TextUtils.isEmpty(countdownText)) {
            setText(Html.fromHtml(orderInfo.getTitle_tip()));
        } else if (!TextUtils.isEmpty(orderInfo.getTitle_tip())) {
            setText(Html.fromHtml(orderInfo.getTitle_tip() + countdownText));
        } else {
            setText("支付倒计时：" + countdownText);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The hosting context must be an RxActivity; the cast ties the subscription to that
        // activity's lifecycle.
        subscribeCountdown((RxActivity) getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribing on detach stops a recycled, off-screen view from receiving ticks; the next
        // attach subscribes again.
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
            countdownSubscription = null;
        }
        super.onDetachedFromWindow();
    }


    public void subscribeCountdown(RxActivity activity) {
        //订阅与本订单 tag 对应的倒计时事件
        countdownSubscription = RxBusProvider.getInstance().getBus()
                .toObservable(OrderCountDownHelper.class)
                .compose(activity.<OrderCountDownHelper>bindUntilEvent(ActivityEvent.DESTROY))
                .filter(new Func1<OrderCountDownHelper, Boolean>() {
                    @Override
                    public Boolean call(OrderCountDownHelper countDownTimer) {
                        // Matching on the tag before switching threads drops other orders' events
                        // on the posting thread.
                        return tag.equals(countDownTimer.getTag());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<OrderCountDownHelper, Boolean>() {
                    @Override
                    public Boolean call(OrderCountDownHelper countDown) {
                        boolean isEnd;
                        // A timer state of 1 is treated as finished. The cleared text shows on the
                        // next bindData, because finished events are filtered out here and never
                        // reach the subscriber.
                        isEnd = countDown.getCountDownTimer().getmCountTimeInfo().state == 1;
                        if (isEnd) {
                            com.base.ib.LogUtil.e("dev", "倒计时结束");
                            countdownText = "";
                            RxBusProvider.getInstance().getBus().post(Boolean.class, true);
                        }
                        return !isEnd;
                    }
                })
                .map(new Func1<OrderCountDownHelper, String>() {
                    @Override
                    public String call(OrderCountDownHelper countDown) {
                        return formatRemaining(countDown);
                    }

                    private String formatRemaining(OrderCountDownHelper countDownTimer) {
                        // Example: hour "00", minute "05", second "09" gives "05分09秒"; hour "01"
                        // gives "01时05分09秒".
                        return "00".equals(countDownTimer.getCountDownTimer().getmCountTimeInfo().hour) ? countDownTimer.getCountDownTimer().getmCountTimeInfo().minute + "分" + countDownTimer.getCountDownTimer().getmCountTimeInfo().second + "秒" :
                                countDownTimer.getCountDownTimer().getmCountTimeInfo().hour + "时" + countDownTimer.getCountDownTimer().getmCountTimeInfo().minute + "分" + countDownTimer.getCountDownTimer().getmCountTimeInfo().second + "秒";
                    }
                })
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        showCountdown(s);
                    }

                    private void showCountdown(String s) {
                        countdownText = s;
                        // Rebinding with the stored tag and info reruns the tip and countdown
                        // merge with the new text.
                        bindData(tag,orderInfo);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error only prints a stack trace, and it ends the Rx stream, so no
                        // further ticks arrive until the view is reattached.
                        logError(throwable);
                    }

                    private void logError(Throwable erroe) {
                        erroe.printStackTrace();
                    }
                });
    }

}
