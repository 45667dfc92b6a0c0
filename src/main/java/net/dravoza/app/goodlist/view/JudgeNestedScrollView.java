/*
 * Lets this scroll view take a nested child's vertical scroll first, so a top header of height
 * topViewHeight collapses before the inner list scrolls. The header reappears on a downward scroll
 * once the list is back at its top. scrollDistance adds up how far the list has moved, from scroll
 * deltas and fling velocity, after the header was fully hidden; while that total is positive, the
 * header is not pulled back.
 */
package net.dravoza.app.goodlist.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

import com.base.ib.LogUtil;

/**
 * <Pre>
 * 处理嵌套滑动时顶部View的显示和隐藏。
 * <p>
 * 判断是否需要隐藏或显示顶部View，需要时就让NestedScrollView滑动并消费滑动距离，
 * 否则交由其他控件处理事件
 * </Pre>
 */
public class JudgeNestedScrollView extends NestedScrollView {

    /**
     * Stays 0 until setTopViewHeight is called, and at 0 the header is never collapsed.
     */
    private int topViewHeight; //可以隐藏的View的高度，设置让这个ScrollView向上滚动的最大的偏移值

    private int scrollDistance;

    public JudgeNestedScrollView(Context context) {
        super(context, null);
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTopViewHeight(int topViewHeight) {
        this.topViewHeight = topViewHeight;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        int scrollY = getScrollY();    //ScrollView滚动的高度
        boolean hiddenTop = dy >= 0 && scrollY < topViewHeight; //dy>0 表示 滑动列表页向上滑动，scrollY < mTopViewHeight 表示头还有显示的部分

        boolean showTop = dy < 0 && scrollY > 0 && !ViewCompat.canScrollVertically(target, -1); //dy < 0 表示 滑动列表页向下滑动，且ScrollView滑动到顶部

        // Example: with topViewHeight 300 and scrollY 300, a list scroll of dy 40 makes
        // scrollDistance 40, so a later dy -10 (total 30) is still left to the list. Only when the
        // total reaches 0 or below does this view scroll back.
        if (getScrollY() >= topViewHeight) {
            scrollDistance = scrollDistance + dy;
        } else {
            scrollDistance = 0;
        }
        LogUtil.e("onNestedPreScroll", "====hiddenTop======" + hiddenTop + "====showTop======"
                + showTop + "=====dy=====" + dy + "========scrollY========" + scrollY
                + "========scrollDistance========" + scrollDistance + "======topViewHeight======="
                + topViewHeight);

        if ((hiddenTop || showTop) && scrollDistance <= 0) {
            scrollBy(0, dy);
            // Reporting the full dy as consumed stops the child from scrolling by the same amount.
            consumed[1] = dy;
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (getScrollY() >= topViewHeight) {
            scrollDistance = (int) (scrollDistance + velocityY);
        } else {
            scrollDistance = 0;
        }

        return super.onNestedPreFling(target, velocityX, velocityY);
    }
}
