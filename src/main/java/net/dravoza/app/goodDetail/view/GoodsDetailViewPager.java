/*
 * Image pager for the goods detail page that keeps an enclosing SwipeBackLayout from taking its
 * touch gestures. The ancestor is looked up once on attach, and on every dispatched touch event
 * the pager asks it not to intercept, so horizontal swipes page images instead of starting the
 * swipe-back gesture.
 */
package net.dravoza.app.goodDetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.base.ib.swipebacklayout.SwipeBackLayout;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.HackyViewPager;

public class GoodsDetailViewPager extends HackyViewPager{
    private ViewParent swipeBackParent;

    public GoodsDetailViewPager(Context context) {
        super(context);
    }

    public GoodsDetailViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Stays null when there is no SwipeBackLayout ancestor, and then the pager handles touches
        // normally.
        swipeBackParent = DisplayUtils.findParent(this, SwipeBackLayout.class);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackParent != null) {
            // Under Android's standard touch handling this request also passes up through the
            // SwipeBackLayout's own parents for the current gesture.
            swipeBackParent.requestDisallowInterceptTouchEvent(true);
        }

        return super.dispatchTouchEvent(ev);
    }
}
