/*
 * Draws a custom pull-to-refresh header for the SmartRefresh layout from a frame-animated
 * ImageView, a tip TextView and a HeaderLineView. onMoving passes the drag percent to the line
 * until onStateChanged sees Refreshing. onStartAnimator then shrinks the line's over-percent from
 * 1 to 0.4, loops it between 0.4 and 0.45, and swaps frame animations. onFinish cancels that loop
 * and runs the line from its last value down to 0. The isLoading, isLoadingEnd and cLineWP fields
 * carry state between these callbacks, and delayed runnables check or reset them.
 */
package net.dravoza.app.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.LogUtil;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

import net.dravoza.app.R;
import net.dravoza.app.common.view.HeaderLineView;
import net.dravoza.app.start.manager.StartManager;

/**
 * 类描述：自定义下拉刷新头
 */
public class DravoZaHeader extends InternalAbstract implements RefreshHeader {
    private ImageView animIv;
    private TextView tipsTv;
    private HeaderLineView line;
    /**
     * Set true on Refreshing and cleared 1200 ms after onFinish; while true, onMoving leaves the
     * line alone.
     */
    private boolean isLoading;

    /**
     * 执行这个动画的时候的实际进度
     */
    private float cLineWP;

    /**
     * 传进来的数据执行完动画
     */
    private boolean isLoadingEnd;

    /**
     * Infinite 0.4 to 0.45 loop, created only when the intro animation ends before onFinish;
     * onFinish cancels it if it is still running.
     */
    private ValueAnimator mValueAnimator;


    public DravoZaHeader(Context context) {
        this(context, null);
    }

    public DravoZaHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DravoZaHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Tells the refresh layout to keep this header fixed behind the content instead of moving
        // it with the drag.
        mSpinnerStyle = SpinnerStyle.FixedBehind;
        View view = View.inflate(context, R.layout.dravoza_header_layout, this);
        tipsTv = (TextView) view.findViewById(R.id.tipsTv);
        animIv = (ImageView) view.findViewById(R.id.animIv);
        line = (HeaderLineView) view.findViewById(R.id.line);
    }


    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        super.onFinish(layout, success);
        LogUtil.d("DravoZaHeader", "onFinish");
        // Set before anything else so that the intro's end listener and the 700 ms runnable from
        // onStartAnimator skip starting the loop or the loading frames once the refresh has
        // finished.
        isLoadingEnd = true;
        if (null != animIv.getBackground())
            ((AnimationDrawable) animIv.getBackground()).stop();
        if (null != mValueAnimator && mValueAnimator.isRunning())
            mValueAnimator.cancel();
        animIv.setBackgroundResource(R.drawable.header_end_loading_anim);
        ((AnimationDrawable) animIv.getBackground()).start();
        // Starts from the last looped value; for example, cLineWP 0.43 animates 0.43 to 0 over 500
        // ms. If the loop never produced a value (cLineWP is 0), it starts at 0.4, where the intro
        // left the line.
        ValueAnimator loadingT = ValueAnimator.ofFloat(cLineWP > 0 ? cLineWP : 0.4f, 0).setDuration(500);
        loadingT.setInterpolator(new AccelerateInterpolator());
        loadingT.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float i = (float) animation.getAnimatedValue();
                line.setOverPercent(i);
            }
        });
        loadingT.start();
        // After 1200 ms, well past the 500 ms shrink, drags move the line again, and cLineWP is
        // reset so the next finish does not start from a stale value.
        animIv.postDelayed(new Runnable() {
            @Override
            public void run() {
                isLoading = false;
                cLineWP = 0;
            }
        }, 1200);
        // The library waits this many milliseconds before closing the header, which leaves room
        // for the 500 ms shrink and the end frames.
        return 1000;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
        super.onMoving(isDragging, percent, offset, headerHeight, maxDragHeight);
        LogUtil.d("DravoZaHeader", "isDragging=" + isDragging + ",percent=" + percent + ",offset=" + offset);
        // While refreshing, the drag percent is ignored so that it does not fight the running
        // animators.
        if (!isLoading)
            line.setPercent(percent);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int headerHeight, int extendHeight) {
        super.onStartAnimator(layout, headerHeight, extendHeight);
        LogUtil.d("DravoZaHeader", "onStartAnimator");
        // Cleared for this round so that its end listener and delayed runnable may proceed until
        // onFinish sets it again.
        isLoadingEnd = false;
        animIv.setBackgroundResource(R.drawable.header_pre_loading_anim);
        ((AnimationDrawable) animIv.getBackground()).start();
        // The intro shrinks the line from 1 to 0.4 in 500 ms, slowing toward the end.
        ValueAnimator loadingT = ValueAnimator.ofFloat(1, 0.4f).setDuration(500);
        loadingT.setInterpolator(new DecelerateInterpolator());
        loadingT.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float i = (float) animation.getAnimatedValue();
                line.setOverPercent(i);
            }
        });
        loadingT.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // If onFinish ran during the 500 ms intro, the loop is not started; once started,
                // it would run until cancelled.
                if (!isLoadingEnd) {
                    mValueAnimator = ValueAnimator.ofFloat(0.4f, 0.45f).setDuration(600);
                    mValueAnimator.setInterpolator(new DecelerateInterpolator());
                    // REVERSE with INFINITE plays 0.4 to 0.45 and back, 600 ms per leg, until
                    // onFinish cancels it.
                    mValueAnimator.setRepeatMode(ValueAnimator.REVERSE);
                    mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float i = (float) animation.getAnimatedValue();
                            line.setOverPercent(i);
                            // Remembers the current value so that onFinish can shrink from where
                            // the line actually is.
                            cLineWP = i;
                        }
                    });
                    mValueAnimator.start();
                }
            }
        });
        loadingT.start();
        // After 700 ms, switches to the repeating loading frames, unless finish already happened,
        // so that the end animation set by onFinish is not replaced.
        animIv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLoadingEnd) {
                    if (null != animIv.getBackground())
                        ((AnimationDrawable) animIv.getBackground()).stop();
                    animIv.setBackgroundResource(R.drawable.header_loading_anim);
                    ((AnimationDrawable) animIv.getBackground()).start();
                }
            }
        }, 700);
    }


    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Only PullDownToRefresh and Refreshing do anything; the other states are ignored.
        switch (newState) {
            case None:
                break;
            case PullDownToRefresh://下拉
                LogUtil.d("DravoZaHeader", "PullDownToRefresh");
                // Tip text is fetched from StartManager each time a pull starts, so it follows the
                // latest value there.
                tipsTv.setText(StartManager.getInstance().getPullDownText());
                break;
            case PullDownCanceled://下拉取消
                break;
            case ReleaseToRefresh://释放刷新
                break;
            case Refreshing://刷新中
                LogUtil.d("DravoZaHeader", "Refreshing");
                isLoading = true;
                break;
            case RefreshFinish://刷新完成
                break;
        }
    }
}
