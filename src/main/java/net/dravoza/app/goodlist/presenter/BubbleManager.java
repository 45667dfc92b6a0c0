/*
 * Fetches a batch of bubble messages once and replays them to a BubbleListener one at a time on a
 * Handler. The first comes after 2 seconds, then one every 7.5 seconds until the queue is empty.
 * stop and start pause and resume the timed delivery without dropping queued items. destroy also
 * detaches the listener.
 */
package net.dravoza.app.goodlist.presenter;

import android.os.Handler;

import com.base.ib.LogUtil;
import com.base.ib.MapBean;
import com.base.ib.rxLifecycleHelper.RxLifecycleHelper;
import com.base.ib.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.goodlist.model.BubbleModel;
import net.dravoza.app.goodlist.model.bean.BubbleInfo;

public class BubbleManager {

    private List<BubbleInfo> bubbleQueue = new ArrayList<>();

    /**
     * Set on the first requestBubbles call and never cleared, so each instance fetches at most
     * once.
     */
    private boolean isRequest;

    private int pos;
    private String goods_id;

    private Handler mHandler = new Handler();
    /**
     * Starts true, so start() only has an effect after stop() or destroy().
     */
    private boolean running = true;

    private BubbleListener listener;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // When the queue is empty the chain ends without rescheduling. A later response with
            // data posts it again.
            if (bubbleQueue.size() > 0 && running) {
                BubbleInfo bubbleInfo = bubbleQueue.remove(0);
                LogUtil.d("BubbleManager", bubbleInfo.desc);
                if (null != listener) {
                    listener.onBubble(bubbleInfo);
                }
                // The runnable reschedules itself, so exactly one item leaves the queue per
                // interval.
                mHandler.postDelayed(runnable, 7500);
            }
        }
    };

    public BubbleManager(int pos) {
        this.pos = pos;
    }

    public BubbleManager(int pos, String goods_id) {
        this.pos = pos;
        this.goods_id = goods_id;
    }

    public void setListener(BubbleListener listener) {
        this.listener = listener;
    }

    public void stop() {
        running = false;
        // Queued items are kept, and start() resumes from the head of the queue.
        mHandler.removeCallbacks(runnable);
    }

    public void start() {
        if (!running) {
            running = true;
            // Resumes after a fresh 2-second delay, not after what remained of the 7.5-second
            // interval.
            mHandler.postDelayed(runnable, 2000);
        }
    }

    public void destroy() {
        running = false;
        mHandler.removeCallbacks(runnable);
        listener = null;
    }

    public void requestBubbles() {
        if (!isRequest) {
            isRequest = true;
            BubbleModel.getBubbles(pos, goods_id)
                    .compose(RxLifecycleHelper.<MapBean>applySchedulers())
                    .subscribe(new rx.functions.Action1<MapBean>() {
                        @Override
                        public void call(MapBean mapBean) {
                            // Only code 1000 responses with a non-empty list add items. Any other
                            // response is ignored.
                            if ("1000".equals(mapBean.getCode())) {
                                List<BubbleInfo> infoList = (List<BubbleInfo>) mapBean.getOfType("data");
                                if (!DisplayUtils.isEmpty(infoList)) {
                                    bubbleQueue.addAll(infoList);
                                    if (running) {
                                        // While stopped, items are only queued, and start() later
                                        // begins delivery.
                                        mHandler.postDelayed(runnable, 2000);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    public interface BubbleListener {
        void onBubble(BubbleInfo message);
    }
}
