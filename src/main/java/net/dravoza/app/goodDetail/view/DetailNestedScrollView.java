/*
 * Scroll container for the goods detail page that shares vertical scrolling with an inner
 * scrollable checkView. dispatchTouchEvent records checkView's position in the window on every
 * touch. While its top is below checkPosition (44dp plus the status bar height, plus any offset),
 * this parent scrolls first. Once the top reaches that line the inner view scrolls, and it hands
 * back to the parent only when it is at its top and the finger drags down. A fling is replayed as
 * this container's own fling while the inner view has not scrolled, and onScrollOver reports
 * whenever checkView itself scrolls past its top.
 */
package net.dravoza.app.goodDetail.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.base.ib.utils.DisplayUtils;

public class DetailNestedScrollView extends NestedScrollView {
    private boolean nestedScrolling;
    private GestureDetectorCompat gestureDetector;
    /**
     * Vertical velocity of the most recent fling seen by the gesture detector, stored whether or
     * not the fling is replayed.
     */
    public float flingVelocity;
    private View checkView;
    private int[] checkViewLocation = new int[2];//记录checkView在窗口中的位置
    private int checkPosition = 0;//整页要滑动的位置

    public DetailNestedScrollView(Context context) {
        super(context);
        init();
    }

    public DetailNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 获取checkView
     */
    public View getCheckScrollView() {
        return checkView;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        //不处理子View的焦点请求，避免页面自动滚动
    }

    //设置用于判断滚动位置的View
    public void setCheckView(View view) {
        this.checkView = view;
        // The scroll-over callback needs View.setOnScrollChangeListener, available from API 23, so
        // below that onScrollOver never fires. It fires on every scroll change while scrollY is
        // above 0, not just once.
        if (Build.VERSION.SDK_INT >= 23) {
            view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollY > 0 && scrollOverListener != null) {
                        scrollOverListener.onScrollOver();
                    }
                }
            });
        }
    }

    private void init() {
        checkPosition = getDefaultCheckPosition();
        gestureDetector = new GestureDetectorCompat(getContext().getApplicationContext(),
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning true on down lets the detector keep tracking the gesture so it can
                    // report the fling.
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY) {
                    flingVelocity = velocityY;
                    // Replays the fling only while checkView sits at or below the threshold, a
                    // nested scroll is in progress and the inner view is at its top. The velocity
                    // is negated because the detector reports the finger's direction, while fling
                    // takes the scroll direction.
                    if (checkView != null && checkViewLocation[1] >= checkPosition
                        && nestedScrolling && checkView.getScrollY() == 0) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                fling((int) -velocityY);
                            }
                        });
                        onNestedFling(DetailNestedScrollView.this, velocityX, velocityY, true);
                    }
                    return true;
                }
            });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (checkView != null) {
            // Runs before super, so the nested-scroll callbacks triggered during this dispatch
            // read the location from this event.
            gestureDetector.onTouchEvent(ev);
            checkView.getLocationInWindow(checkViewLocation);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(ev);
        // While a child is nested-scrolling, the parent never steals the gesture; it moves itself
        // through onNestedPreScroll instead.
        return nestedScrolling ? false : intercept;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        nestedScrolling = true;
        // Above the threshold, the parent joins the nested scroll only if the target can still
        // scroll up, which lets it take over when the target reaches its top; otherwise it
        // declines.
        if (checkView != null && checkViewLocation[1] < checkPosition) {
            if (!ViewCompat.canScrollVertically(target, -1)) {
                return false;
            }
        } else {
            return super.onStartNestedScroll(child, target, nestedScrollAxes);
        }

        return true;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
        // Example: with a 24px status bar and 3x density, checkPosition is 132 + 24 = 156. A
        // checkView top at 400 makes the parent consume all of dy. At 100, the parent takes only a
        // downward drag (dy <= 0), and only once the target is at its top.
        if (checkView != null) {
            if (checkViewLocation[1] > checkPosition) {//优先整体滚动父容器
                scrollBy(0, dy);
                consumed[1] = dy;
            } else if (!ViewCompat.canScrollVertically(target, -1) && dy <= 0) {//否则整体滚动父容器
                scrollBy(0, dy);
                consumed[1] = dy;
            }
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        nestedScrolling = false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Always false, so the explicit call in onFling reports no consumption and the child's own
        // fling proceeds.
        return false;
    }

    public void setCheckOffset(int offset) {
        // The offset is added to the default, not to the current value, so repeated calls do not
        // accumulate.
        checkPosition = getDefaultCheckPosition() + offset;
    }

    public int getDefaultCheckPosition() {
        // Recomputed from the display on every call: 44dp converted to pixels, plus the status bar
        // height.
        return DisplayUtils.dp2px(44.0F) + DisplayUtils.getStatusBarHeight();
    }

    private OnScrollOverListener scrollOverListener;

    public void setOnScrollOverListener(OnScrollOverListener scrollOverListener) {
        this.scrollOverListener = scrollOverListener;
    }

    public interface OnScrollOverListener {
        void onScrollOver();
    }
}
