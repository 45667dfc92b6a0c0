/*
 * Builds a vertical list of a withdrawal's progress steps from WithdrawalsInfoBean.FlowBean. Each
 * step becomes one inflated trace row with its title and time. setupViews rebuilds all rows on
 * every call.
 */
package net.dravoza.app.cash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.cash.bean.WithdrawalsInfoBean;

import java.util.List;

/**
 * The steps of a withdrawal, one row each; done steps in the app colour.
 */
public class WithdrawalsInfoFlowView extends LinearLayout {

    public WithdrawalsInfoFlowView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public WithdrawalsInfoFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setupViews(List<WithdrawalsInfoBean.FlowBean> steps) {
        // Clearing first lets the method run again with new steps without duplicating rows; a null
        // list leaves the view empty.
        removeAllViews();
        if (steps == null) return;
        for (WithdrawalsInfoBean.FlowBean step : steps) {
            View row = inflate(getContext(), R.layout.logistics_trace_item, null);
            TextView title = (TextView) row.findViewById(R.id.trace_context);
            title.setText(step.getTitle());
            // A getDone() value of 1 colours the title p3_price; 0 or any other value gives
            // p3_text_grey.
            title.setTextColor(getResources().getColor(step.getDone() == 1 ? R.color.p3_price : R.color.p3_text_grey));
            ((TextView) row.findViewById(R.id.trace_time)).setText(step.getTime());
            addView(row);
        }
    }
}
