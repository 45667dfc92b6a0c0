/*
 * A horizontal strip of round page indicators for a banner. createDotsView builds one pinned to
 * the bottom of a RelativeLayout parent. setDots rebuilds one square child per page, and
 * setCurrentDot repaints every child, so current is the only state that survives a rebuild.
 */
package net.dravoza.app.common.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The row of page dots under a banner: one dot per page, the current one highlighted.
 */
public class DotsView extends LinearLayout {
    private final int dotSize;
    private boolean enabled = true;
    /**
     * The index last passed to setCurrentDot, kept so that setDots can restore the highlight after
     * a rebuild.
     */
    private int current;

    private DotsView(Context context, int dotSize) {
        super(context);
        this.dotSize = dotSize;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Padding of one dot size above and below keeps the dots away from the banner's edge.
        setPadding(0, dotSize, 0, dotSize);
    }

    /** A dots row laid out at the bottom centre of a RelativeLayout. */
    public static DotsView createDotsView(Context context, int dotSize) {
        DotsView view = new DotsView(context, dotSize);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        view.setLayoutParams(params);
        return view;
    }

    public void enableDots(boolean enable) {
        this.enabled = enable;
        // GONE rather than INVISIBLE, so a disabled strip takes up no space.
        setVisibility(enable ? VISIBLE : GONE);
    }

    public void setDots(int count) {
        removeAllViews();
        // A single page needs no dots.
        if (count <= 1) {
            return;
        }
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(dotSize, dotSize);
            // Half a dot on each side leaves one full dot size between neighbours.
            params.leftMargin = dotSize / 2;
            params.rightMargin = dotSize / 2;
            addView(dot, params);
        }
        // Falls back to the first dot when the page count has shrunk below the remembered index;
        // for example, current 4 with count 3 highlights dot 0.
        setCurrentDot(current < count ? current : 0);
    }

    public void setCurrentDot(int index) {
        // An index outside the range of children leaves every dot unhighlighted.
        current = index;
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == index ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            getChildAt(i).setBackground(shape);
        }
    }
}
