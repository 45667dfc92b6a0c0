/*
 * Wraps ViewPager's touch handling so an IllegalArgumentException thrown inside it ends that event
 * quietly. Interception then reports false, leaving the event with the child, and touch handling
 * reports it as not consumed.
 */
package com.base.ib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that ignores the "pointerIndex out of range" errors zoomable children (photo views) cause on
 * multi-touch.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any IllegalArgumentException from the pager is swallowed here, not only pointer-index
        // ones.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
