/*
 * Coordinates a ViewPager placed under a TabLayout in a CoordinatorLayout, scrolling the whole
 * CoordinatorLayout by up to the tab height while the current page's list has a tagged header. The
 * tab size and a pin threshold are captured on the first dependency change. Each nested scroll
 * start looks up the RecyclerView and its header. Each pre-scroll compares the header's window
 * position and the parent's scrollY, then either consumes the delta or snaps the parent to 0 or
 * tabHeight with a 250 ms animation. Switching pages snaps the parent back to 0.
 */
package net.dravoza.app.goodlist.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.base.ib.utils.DisplayUtils;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import net.dravoza.app.baseGoodsList.gui.GoodsListAdapter;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;

public class MainGoodListBehavior extends CoordinatorLayout.Behavior<View>
        implements ViewPager.OnPageChangeListener {
    /**
     * The header view is found with findViewWithTag using this string, so the header layout must
     * carry it as its tag.
     */
    public static String TAG = "MainGoodListBehavior";

    private CoordinatorLayout coordinatorLayout;

    private TabLayout tabLayout;

    private int tabHeight;

    private boolean hasHeader = false;

    private LoadRecyclerView recyclerView;

    private View headerView;
    private int[] headerLocation = new int[2];

    /**
     * Window Y below which the header counts as near the top: the tab's bottom plus the status bar
     * height plus 44 dp.
     */
    private int pinThreshold;                   // 判断列表头被吸附到顶端的距离

    private ValueAnimator scrollAnimator;       // 滚动动画

    public MainGoodListBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

        headerLocation[1] = -1;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The first call caches the parent and registers this behavior as the pager's page
        // listener; the cast requires child to be a ViewPager.
        if (coordinatorLayout == null) {
            coordinatorLayout = parent;
            ((ViewPager) child).addOnPageChangeListener(this);
        }
        return dependency instanceof TabLayout;     // 监听的依赖控件为 TabLayout
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (tabLayout == null) {
            tabLayout = (TabLayout) dependency;
            tabHeight = tabLayout.getMeasuredHeight();
            pinThreshold = tabLayout.getBottom() + DisplayUtils.getStatusBarHeight() + DisplayUtils.dpToPx(44);
        }

        // Shifts the pager down by the tab height on every change, matching the height removed in
        // onMeasureChild when there is no header.
        ViewHelper.setTranslationY(child, tabHeight);

        return true;
    }

    /**
     * 动态填满剩余的屏幕
     */
    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, final int parentWidthMeasureSpec, final int widthUsed, final int parentHeightMeasureSpec, final int heightUsed) {
        boolean needBreak = false;
        if (tabLayout != null) {
            final int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec) - heightUsed;
            // Example: an available height of 1920 px with tabHeight 120 gives 1800 px without a
            // header; with a header the full 1920 is kept, and the parent can scroll up to
            // tabHeight to reveal the rest.
            child.measure(parentWidthMeasureSpec, View.MeasureSpec.makeMeasureSpec(!hasHeader ? availableHeight - tabHeight : availableHeight, View.MeasureSpec.EXACTLY));
            needBreak = true;
        }

        // Returning true only after measuring tells CoordinatorLayout to skip its own measure of
        // the child; until the tab is known, the child is measured normally.
        return needBreak;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Rebinding on every start keeps hasHeader and headerView current for whichever page's
        // list started the scroll.
        bindRecyclerView(target);

        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0
                && hasHeader;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        handlePreScroll((CoordinatorLayout) parent, (LoadRecyclerView) target, dy, consumed);
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View target, int type) {
        super.onStopNestedScroll(parent, child, target, type);
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
        super.onDependentViewRemoved(parent, child, dependency);

        headerView = null;
    }

    // 获取RecyclerView及是否存在Header等
    private void bindRecyclerView(View target) {
        recyclerView = (LoadRecyclerView) target;
        headerView = ((GoodsListAdapter) recyclerView.getAdapter()).getHeaderView().findViewWithTag(TAG);
        hasHeader = headerView != null;
    }

    // 处理预滚动，判断 RecyclerView 是否继续滚动
    private void handlePreScroll(CoordinatorLayout parent, LoadRecyclerView target, int dy, @NonNull int[] consumed) {
        if (headerView == null)  // 如果没有Header，则交由 TabLayout 中处理
            return;
        headerView.getLocationInWindow(headerLocation);
        // A header that is off screen above (negative Y) or lower than the threshold leaves the
        // delta to the list, apart from edge snapping.
        if (headerLocation[1] > pinThreshold || headerLocation[1] < 0)
            dispatchScroll(parent, false, dy, consumed);
        else if ((parent.getScrollY() + dy) > tabHeight || (parent.getScrollY() + dy) < 0)
            dispatchScroll(parent, false, dy, consumed);
        else
            dispatchScroll(parent, true, dy, consumed);
    }

    private void dispatchScroll(CoordinatorLayout parent, boolean nestedScroll, int dy, @NonNull int[] consumed) {
        if (nestedScroll) {
            // A header sitting exactly at window Y 0 is snapped to the fully collapsed tabHeight
            // instead of being scrolled step by step.
            if (headerLocation[1] == 0) {
                snapScrollY(parent, tabHeight);
            } else {
                parent.scrollBy(0, dy);
                consumed[1] = dy;
            }
        } else {
            // Without consuming, a header at Y 0 scrolled upward snaps to tabHeight, and a header
            // lower than tabHeight scrolled downward snaps back to 0.
            if (headerLocation[1] == 0) {
                if (dy > 0)
                    snapScrollY(parent, tabHeight);
            } else if (headerLocation[1] > tabHeight && dy < 0)
                snapScrollY(parent, 0);
        }
    }

    // 吸附
    private synchronized void snapScrollY(View view, int snap) {
        // The current value is read from the cached coordinatorLayout while view is the one
        // animated; every caller here passes that same layout.
        int scrollY = (int) ViewHelper.getScrollY(coordinatorLayout);
        if (scrollY != snap)
            animateScrollY(view, scrollY, snap);
    }

    private synchronized void animateScrollY(View view, int scrollY, int snap) {
        // A running animation is not replaced, so snap requests made during its 250 ms are
        // dropped.
        if (scrollAnimator == null || !scrollAnimator.isRunning()) {
            scrollAnimator = ValueAnimator.ofInt(scrollY, snap);
            scrollAnimator.setDuration(250).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewHelper.setScrollY(view, (int) animation.getAnimatedValue());
                }
            });
            scrollAnimator.start();
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 切换页面时，复位上次滚动的 ScrollY
        if (coordinatorLayout != null && ViewHelper.getScrollY(coordinatorLayout) != 0)
            snapScrollY(coordinatorLayout, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
