/*
 * Overrides onScrollChanged to compare each new vertical offset with the one it saw last. It
 * stores direction flags that callers poll and passes only the new offset to a single listener.
 */
package com.base.ib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** ScrollView that reports its vertical scroll position and direction. */
public class MyScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    private OnScrollListener onScrollListener;
    private int lastScrollY;
    private boolean scrollingDown;
    private boolean scrollingUp;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    /** The content moved up (the finger moved up) on the last scroll. */
    public boolean isScrollingDown() {
        return scrollingDown;
    }

    /** The content moved down on the last scroll. */
    public boolean isScrollingUp() {
        return scrollingUp;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Compared with lastScrollY, not oldt. Example: offsets 100 then 140 give down true and up
        // false; an equal offset leaves both false. The listener runs after the flags are updated,
        // so it can read them.
        scrollingDown = t > lastScrollY;
        scrollingUp = t < lastScrollY;
        lastScrollY = t;
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
    }
}
