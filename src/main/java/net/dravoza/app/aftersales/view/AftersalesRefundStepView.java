/*
 * Lays out the after-sales steps left to right in equal-width slots, one SellStepItemView per
 * step, rebuilt on each setFlowData call.
 */
package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.dravoza.app.aftersales.bean.AftersalesCustomerStepItem;

import java.util.List;

/**
 * The steps of the after-sales process in a row, each drawn by a SellStepItemView.
 */
public class AftersalesRefundStepView extends LinearLayout {

    public AftersalesRefundStepView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public AftersalesRefundStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setFlowData(List<AftersalesCustomerStepItem> steps) {
        removeAllViews();
        if (steps == null) return;
        for (int i = 0; i < steps.size(); i++) {
            SellStepItemView item = new SellStepItemView(getContext());
            // The first step is set up on its own, and every later one is styled against the step
            // before it, so list order matters.
            if (i == 0) {
                item.setupFirstViews(steps.get(i));
            } else {
                item.updateStepStyles(steps.get(i), steps.get(i - 1));
            }
            // Zero width with weight 1 splits the row evenly among all steps.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
