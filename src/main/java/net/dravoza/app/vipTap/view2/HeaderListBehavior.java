/*
 * CoordinatorLayout behavior that places a content view directly under a BehaviorHeaderView; the
 * content is a SmartRefreshLayout, a ViewPager or another view. Vertical scrolls from the content
 * first move the header, until a tagged check view in the header reaches a limit of the status bar
 * height plus 44 dp. The header's NestedScrollView holds the scroll: onNestedPreScroll moves it,
 * its listener stores the negated offset in scrollY, and onLayoutChild re-lays the content at
 * headerHeight + scrollY. Pull-to-refresh on the found SmartRefreshLayout is switched on only
 * while nothing is scrolled.
 */
package net.dravoza.app.vipTap.view2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.base.ib.utils.DisplayUtils;
import net.dravoza.app.baseGoodsList.gui.GoodsListAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.webview.view.NewWebView;

public class HeaderListBehavior extends CoordinatorLayout.Behavior<View> implements ViewPager.OnPageChangeListener, NestedScrollView.OnScrollChangeListener {
    public static String TAG = "HeaderListBehavior";
    /**
     * A header child tagged with this string becomes checkView. Without one, onMeasureChild and
     * both pre-scroll handlers do nothing.
     */
    public static String behaviorCheckTag = "behaviorCheck";

    private BehaviorHeaderView headerView;
    private CoordinatorLayout coordinatorLayout;

    private int headerHeight;
    private int maxHeaderScroll;
    /**
     * Zero or negative: minus the header scroll view's scrollY, so adding it to headerHeight lifts
     * the content by the amount the header has scrolled.
     */
    private int scrollY;
    private SmartRefreshLayout refreshLayout;
    private View dependentView;

    private View checkView;
    private int[] location = new int[2];
    /**
     * Window y at or below which the check view counts as pinned under the status bar and a 44 dp
     * bar.
     */
    private int checkViewTopLimit;
    private ViewPager viewPager;

    public HeaderListBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        location[1] = -1;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Cached because onScrollChange receives no parent but must trigger a relayout.
        if (coordinatorLayout == null)
            coordinatorLayout = parent;
        return dependency instanceof BehaviorHeaderView;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        // Returning false before setup lets CoordinatorLayout lay the child out its own way.
        if (headerView == null)
            return false;
        if (dependentView == null)
            dependentView = child;
        headerHeight = headerView.getLinearLayout().getMeasuredHeight();
        // For example, an inner height of 600 and a header scrolled by 200 give scrollY -200, so
        // the child's top sits at 400.
        child.layout(parent.getLeft(), headerHeight + scrollY, parent.getRight(), child.getMeasuredHeight() + headerHeight + scrollY);
        return true;
    }


    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (headerView != null) {
            return true;
        }
        // Setup runs only on the first change; later calls return straight away. It relies on the
        // header having been measured already.
        headerView = (BehaviorHeaderView) dependency;
        headerView.getNestedScrollView().setOnScrollChangeListener(this);
        headerHeight = headerView.getLinearLayout().getMeasuredHeight();
        for (int i = 0; i < headerView.getLinearLayout().getChildCount(); i++) {
            if (headerView.getLinearLayout().getChildAt(i).getTag() != null && headerView.getLinearLayout().getChildAt(i).getTag().equals(behaviorCheckTag)) {
                checkView = headerView.getLinearLayout().getChildAt(i);
                checkViewTopLimit = DisplayUtils.getStatusBarHeight() + DisplayUtils.dip2px(44.0F);
                // For example, headerHeight 600 and a check view of 120 let the header scroll 480,
                // leaving only the check view's height above the content.
                maxHeaderScroll = headerHeight - checkView.getMeasuredHeight();
                headerView.setMaxSpaceHeight(parent.getMeasuredHeight() - checkView.getMeasuredHeight());
                break;
            }
        }
        // A refresh layout as the child is used directly. A ViewPager instead gets a page listener
        // and its current page scanned.
        if (child instanceof SmartRefreshLayout) {
            refreshLayout = (SmartRefreshLayout) child;
            return true;
        }
        if (child instanceof ViewPager) {
            viewPager = (ViewPager) child;
            viewPager.addOnPageChangeListener(this);
            scanForRefreshLayout(viewPager.getChildAt(viewPager.getCurrentItem()));
        }
        return true;
    }

    /**
     * Depth-first search for the first SmartRefreshLayout. If that layout has a NewWebView at
     * child index 1, refreshLayout is set to null and the search at that level returns false; an
     * enclosing level then continues with its remaining children. refreshLayout changes only when
     * a SmartRefreshLayout is reached.
     */
    private boolean scanForRefreshLayout(View child) {
        if (child instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) child;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View subView = viewGroup.getChildAt(i);
                if (subView instanceof SmartRefreshLayout) {
                    if (((SmartRefreshLayout) subView).getChildAt(1) instanceof NewWebView) {
                        refreshLayout = null;
                        return false;
                    }
                    refreshLayout = (SmartRefreshLayout) subView;
                    return true;
                }
                if (subView instanceof ViewGroup && scanForRefreshLayout(subView)) {
                    return true;
                }
            }
            return false;
        }
        if (child instanceof SmartRefreshLayout) {
            if (((SmartRefreshLayout) child).getChildAt(1) instanceof NewWebView) {
                refreshLayout = null;
                return false;
            }
            refreshLayout = (SmartRefreshLayout) child;
            return true;
        }
        return false;
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        if (headerView == null || checkView == null)
            return false;
        // The content is exactly the available height minus the check view. For example, 1800 - 0
        // - 120 = 1680, so a header scrolled by maxHeaderScroll leaves the content filling the
        // screen from 120 to 1800.
        child.measure(parentWidthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(parentHeightMeasureSpec) - heightUsed - checkView.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        if (refreshLayout == null) {
            return super.onInterceptTouchEvent(parent, child, ev);
        }
        // Runs on every intercepted event. Refresh is allowed only when both the coordinator and
        // the header are unscrolled; otherwise nested scrolling is passed on so the header can
        // move.
        if (parent.getScrollY() == 0 && scrollY == 0) {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableNestedScroll(false);
        } else {
            refreshLayout.setEnableNestedScroll(true);
            refreshLayout.setEnableRefresh(false);
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
        // Accepts any scroll with a vertical component; horizontal-only scrolls are declined.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // Only these two target types move the header; other scrolling targets get nothing
        // consumed.
        if (target instanceof LoadRecyclerView) {
            handleRecyclerPreScroll(coordinatorLayout, (LoadRecyclerView) target, dy, consumed);
        } else if (target instanceof NewWebView) {
            handleWebViewPreScroll(coordinatorLayout, (NewWebView) target, dy, consumed);
        }
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
        super.onDependentViewRemoved(parent, child, dependency);
    }

    /**
     * 判断 RecyclerView 是否已经滑动
     */
    private boolean isRecyclerViewScrolled(LoadRecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // With a GoodsListAdapter header, position 1 counts as the top item. A first visible
        // position above that, or a first child whose top is above the padding, means the list is
        // scrolled.
        int headerCount = 0;
        if (recyclerView.getAdapter() instanceof GoodsListAdapter) {
            if (((GoodsListAdapter) recyclerView.getAdapter()).hasHeader()) {
                headerCount = 1;
            }
        }

        return (recyclerView.getChildCount() > 0) &&
                ((layoutManager.findFirstVisibleItemPosition() > headerCount) || (recyclerView.getChildAt(0).getTop() < recyclerView.getPaddingTop()));
    }

    private boolean isWebViewScrolled(NewWebView webView) {
        return webView.getScrollY() > 0;
    }

    private void handleRecyclerPreScroll(CoordinatorLayout coordinatorLayout, LoadRecyclerView recyclerView, int dy, @NonNull int[] consumed) {
        if (checkView == null)
            return;
        checkView.getLocationInWindow(location);
        // While the check view is still below the limit, every dy in either direction goes to the
        // header.
        if (location[1] > checkViewTopLimit) {
            scrollHeaderBy(dy, consumed);
            return;
        }
        // Once the check view is pinned, the header only comes back down, and only when the list
        // is at its top and the finger scrolls toward the start (dy < 0).
        if (isRecyclerViewScrolled(recyclerView)) {
            return;
        }
        if (dy > 0) {
            return;
        }
        scrollHeaderBy(dy, consumed);
    }

    private void handleWebViewPreScroll(CoordinatorLayout coordinatorLayout, NewWebView webView, int dy, @NonNull int[] consumed) {
        if (checkView == null)
            return;
        checkView.getLocationInWindow(location);
        // The same rule as for lists, with the web view's scrollY deciding whether the content is
        // scrolled.
        if (location[1] > checkViewTopLimit) {
            scrollHeaderBy(dy, consumed);
            return;
        }
        if (isWebViewScrolled(webView)) {
            return;
        }
        if (dy > 0) {
            return;
        }
        scrollHeaderBy(dy, consumed);
    }

    private void scrollHeaderBy(int dy, int[] consumed) {
        // Clamps the header scroll to the range 0 to maxHeaderScroll. Only a step inside that
        // range is reported as consumed. For example, with max 480, current 450 and dy 50, the
        // header snaps to 480 and the target still receives all 50.
        int temp = headerView.getNestedScrollView().getScrollY() + dy;
        if (temp >= maxHeaderScroll) {
            headerView.getNestedScrollView().scrollTo(0, maxHeaderScroll);
        } else if (temp <= 0) {
            headerView.getNestedScrollView().scrollTo(0, 0);
        } else {
            headerView.getNestedScrollView().scrollBy(0, dy);
            consumed[1] = dy;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Rescanning makes the refresh toggling follow the newly visible page.
        if (viewPager != null) {
            scanForRefreshLayout(viewPager.getChildAt(position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The value is negated and the content relaid. This depends on coordinatorLayout and
        // dependentView having been set by earlier layout callbacks.
        this.scrollY = -scrollY;
        onLayoutChild(coordinatorLayout, dependentView, 0);
    }
}
