/*
 * Vertical container that redirects added children into an inner vertical layout, followed by a
 * spacer, inside a NestedScrollView, so the whole header scrolls as one piece. HeaderListBehavior
 * reads the inner layout's height, scrolls the NestedScrollView and sizes the spacer through
 * setMaxSpaceHeight.
 */
package net.dravoza.app.vipTap.view2;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

public class BehaviorHeaderView extends LinearLayout {
    private LinearLayout linearLayout;
    private LinearLayout contentLayout;
    private Space spacer;
    private NestedScrollView scrollView;
    public LinearLayout getLinearLayout(){
        return linearLayout;
    }
    public NestedScrollView getNestedScrollView(){
        return scrollView;
    }
    public BehaviorHeaderView(Context context) {
        super(context);
        init();
    }

    public BehaviorHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BehaviorHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor must run this before any child is added, because both addView overrides
     * dereference linearLayout. The scroll view is attached with super.addView so that it goes
     * around the redirect.
     */
    private void init(){
        setOrientation(LinearLayout.VERTICAL);
        spacer = new Space(getContext());
        linearLayout = new LinearLayout(getContext());
        contentLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(linearLayout);
        contentLayout.addView(spacer);
        scrollView = new NestedScrollView(getContext());
        scrollView.addView(contentLayout);
        super.addView(scrollView);
    }
    @Override
    public void addView(View child, ViewGroup.LayoutParams params){
        // Children declared in XML or added in code land in the inner layout, above the spacer,
        // not directly in this view.
        linearLayout.addView(child,params);
    }
    /**
     * The spacer makes the scrolled content taller than the screen so the header can scroll far
     * enough up. For example, a 1800 px parent minus a 120 px check view gives a 1680 px minimum
     * spacer.
     */
    public void setMaxSpaceHeight(int heightSize){
        spacer.setMinimumHeight(heightSize);
    }

    @Override
    public void addView(View child) {
        linearLayout.addView(child);
    }
}
