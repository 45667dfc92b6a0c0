/*
 * Keeps at most one countdown helper per order number. It creates a helper when an order reports a
 * positive time left, and destroys it when that order reports -1 or when reset runs.
 */
package net.dravoza.app.order.presenter;

import com.base.ib.LogUtil;
import com.base.ib.rxHelper.RxActivity;

import java.util.HashMap;
import java.util.Set;

import net.dravoza.app.order.bean.OrderItemBean;

public class OrderCountdownManager {
    private HashMap<String, OrderCountDownHelper> countdownTasks = new HashMap<>();
    public void reset() {
        Set<String> objects = countdownTasks.keySet();
        for (String key : objects) {
            OrderCountDownHelper helper = countdownTasks.get(key);
            // Each helper's destory is called before the map is cleared, so no helper leaves the
            // map without it.
            helper.destory();
        }
        countdownTasks.clear();
    }

    public void startCountdown(RxActivity mActivity, OrderItemBean mData) {
        // getInfo must be non-null here; a leftTime of -1 marks a finished countdown.
        long time = mData.getInfo().getLeftTime();
        //倒计时结束，删除倒计时
        if (countdownTasks.containsKey(mData.getInfo().getOrder_no()) && time == -1) {
            OrderCountDownHelper countDownHelper = countdownTasks.get(mData.getInfo().getOrder_no());
            countDownHelper.destory();
            countdownTasks.remove(mData.getInfo().getOrder_no());
        }
        // An order already tracked keeps its first helper; a later, different leftTime does not
        // restart it.
        if (countdownTasks.containsKey(mData.getInfo().getOrder_no())) return;
        // Zero and other non-positive times besides -1 create nothing.
        if (time != -1 && time > 0) {
            OrderCountDownHelper helper = new OrderCountDownHelper(mActivity, mData.getInfo().getOrder_no(), time);
            countdownTasks.put(mData.getInfo().getOrder_no(), helper);
            LogUtil.e("lung", "mData.getOrder_no() =" + mData.getInfo().getOrder_no() + "-time =" + time);
        }
    }

}
