/*
 * Runs a countdown and rebroadcasts its ticks. The constructor subscribes to CountTimeInfo events
 * on the shared RxBus, then starts a CountDownTimer on that bus with countTime and a 1000L step.
 * Each CountTimeInfo received posts this helper on the bus under the OrderCountDownHelper class,
 * so listeners get the helper and can read its timer and tag. The subscription ends on the
 * activity's DESTROY event or through destory; either way the timer is cancelled and both fields
 * are cleared.
 */
package net.dravoza.app.order.presenter;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.utils.RxBusManager;

import net.dravoza.app.common.util.CountDownTimer;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

public class OrderCountDownHelper {
    private CountDownTimer countDownTimer;
    private String tag;
    private RxBusManager eventBus;
    private Subscription subscription;

    public OrderCountDownHelper(RxActivity activity, String tag, long countTime) {
        this.tag = tag;
        eventBus = RxBusManager.getInstance();
        // The subscription is made before the timer is created and started, so it is already
        // listening when the timer begins.
        subscribeCountTime(activity);
        countDownTimer = new CountDownTimer(RxBusManager.getInstance().getRxBus(), countTime, 1000L);
        countDownTimer.initAndStart();
    }

    public CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }

    public String getTag() {
        return tag;
    }

    public void destory() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Unsubscribing triggers doOnUnsubscribe, which nulls countDownTimer and tag, so both
        // getters return null afterwards.
        subscription.unsubscribe();
    }

    /**
     * Description:订阅CountTime对象发送的订阅事件
     */
    public void subscribeCountTime(RxActivity activity) {
        subscription = eventBus.getRxBus().toObservable(CountDownTimer.CountTimeInfo.class)
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        countDownTimer = null;
                        tag = null;
                    }
                })
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onCountTime((CountDownTimer.CountTimeInfo) o);
                    }

                    public void onCountTime(CountDownTimer.CountTimeInfo countTimeInfo) {
                        eventBus.getRxBus().post(OrderCountDownHelper.class, OrderCountDownHelper.this);
                    }
                });
    }

}
