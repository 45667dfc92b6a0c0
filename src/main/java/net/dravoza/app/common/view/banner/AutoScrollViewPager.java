/*
 * ViewPager that advances one page every mDelayTime milliseconds. It does this by posting a
 * Runnable on a Handler that reposts itself until stopScroll sets the stop flag and removes it.
 * Touching the pager pauses rotation and releasing it resumes. Attaching restarts rotation and
 * detaching stops it. During a gesture, it claims touch events from its parent on press and hands
 * them back for vertical drags or leftward drags. Touch handling and attach-time restarts apply
 * only when it has more than one child page.
 */
package net.dravoza.app.common.view.banner;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.base.ib.view.HackyViewPager;

/**
 * @ClassName: AutoScrollViewPager
 * @Description: 自动轮播图的viewPager.
 */
public class AutoScrollViewPager extends HackyViewPager{

    private static final String TAG="autoscrollviewpager";

    private int startY;
    private int startX;
    private boolean isStopScroll;
    private int scaledTouchSlop;
    private boolean isAutoScroll = true;
    private long mDelayTime = 4000;


    public AutoScrollViewPager(Context context) {
        super(context);
        init();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setAutoScroll(boolean isAutoScroll) {
        this.isAutoScroll = isAutoScroll;
    }

    private void init(){
        scaledTouchSlop= ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
    }

    private Handler mHandler = new Handler();
    /**
     * Always moves to the next index. Wrapping is left to an adapter whose count is large enough,
     * as in carousel mode.
     */
    private Runnable mAutoScrollTask = new Runnable() {

        @Override
        public void run() {
            int currentIndex = getCurrentItem();
            int totalCount = currentIndex + 1;
            setCurrentItem(totalCount, true);
            if (!isStopScroll) {
                mHandler.postDelayed(this, mDelayTime);
            }

        }
    };

    public void autoScroll(){
        // Does nothing when auto-scroll is disabled. The first page change happens one full delay
        // after this call.
        if (isAutoScroll) {
            isStopScroll = false;
            mHandler.postDelayed(mAutoScrollTask, mDelayTime);
        }
    }

    public void stopScroll(){
        isStopScroll = true;
        mHandler.removeCallbacks(mAutoScrollTask);
    }

    public void setDelayTime(long pDelayTime) {
        // Zero or negative delays are ignored and the previous delay is kept.
        if(pDelayTime>0) {
            mDelayTime=pDelayTime;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(this.getChildCount()>1){
            int endY;
            int endX;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startY = (int) ev.getY();
                    startX = (int) ev.getX();
                    // Stops the parent from intercepting, so a scrolling parent cannot take the
                    // gesture before its direction is known.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    endY = (int) ev.getY();
                    endX = (int) ev.getX();
                    // disX holds the vertical distance and distanceX the horizontal one.
                    int disX = Math.abs(startY - endY);
                    int distanceX = Math.abs(startX - endX);
                    // 垂直滑动
                    if (disX > distanceX && disX > scaledTouchSlop) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    // 水平向左滑动
                    if (distanceX > disX && (endX - startX < -scaledTouchSlop)) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    startY = 0;
                    startX = 0;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(this.getChildCount()>1){
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Pressing pauses rotation. Releasing or cancelling restarts it with a fresh
                    // full delay.
                    stopScroll();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    autoScroll();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(this.getChildCount()>1) {
            // stopScroll runs first, so the task is removed before it is posted again, and only
            // one copy is queued.
            stopScroll();
            autoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroll();
    }


}
