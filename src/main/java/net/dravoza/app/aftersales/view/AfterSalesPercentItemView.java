/*
 * Builds a horizontal row with a leading text label followed by one clickable option for each
 * entry in the label array. Each option is tagged with the value at the same index in the value
 * array. A click clears the selection on all options, marks the clicked one selected with white
 * text, and passes its tag value to the listener. The two arrays must keep the same length and
 * order, because the loop indexes both with one counter. The selector drawable set on each option
 * draws its selected state.
 */
package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.utils.DisplayUtils;

import net.dravoza.app.R;

/**
 * Row of selectable percentage options; the value of the clicked option is passed to the listener.
 */
public class AfterSalesPercentItemView extends LinearLayout implements View.OnClickListener{
    /**
     * Labels and values pair by index: the third label "30%" pairs with "0.3", and the last label
     * pairs with "1".
     */
    private String[] percentLabels= {"10%", "20%", "30%", "40%", "50%以上"};
    private String[] percentValues = {"0.1", "0.2", "0.3", "0.4", "1"};

    private OnPercentSelectListener listener;

    public AfterSalesPercentItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        initViews(context);
    }

    public AfterSalesPercentItemView(@NonNull Context context) {
        this(context, null);
    }

    public AfterSalesPercentItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(Context context) {
        // Fourteen dp converted to pixels; it is used only as the row's left padding.
        int textSize = DisplayUtils.dp2px(14.0F);
        int startPadding = DisplayUtils.dp2px(10.0F);
        int top = DisplayUtils.dp2px(3.0F);
        // The left padding reuses the 14dp value; the other three sides stay zero.
        setPadding(textSize, 0, 0, 0);
        TextView leftTextView = new TextView(context);
        leftTextView.setTextSize(12);
        leftTextView.setTextColor(Color.parseColor("#333333"));
        leftTextView.setText("问题商品占比:");
        addView(leftTextView);

        // Options are added after the leading label, so the label is child 0 and the five options
        // are children 1 to 5.
        for (int i = 0; i < percentLabels.length; i++) {
            addPercentItem(context, startPadding, top, percentLabels[i], percentValues[i]);
        }

    }

    private void addPercentItem(Context context, int startPadding, int top, String label, String value) {
        RelativeLayout itemLayout =  new RelativeLayout(context);
        TextView percentView = new TextView(context);
        percentView.setTextColor(Color.parseColor("#333333"));
        percentView.setTextSize(10);
        percentView.setBackground(getResources().getDrawable(R.drawable.after_sales_percent_selector));
        percentView.setText(label);
        LayoutParams textviewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textviewLayoutParams.setMargins(startPadding, top, 0, top);
        // The value tag goes on the wrapper layout, which is the view that receives clicks, so
        // onClick reads it from there.
        itemLayout.setTag(value);
        itemLayout.setGravity(Gravity.CENTER);
        itemLayout.setOnClickListener(this);
        itemLayout.addView(percentView,textviewLayoutParams);
        // MATCH_PARENT height makes each option's tap area fill the height of the row.
        LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(itemLayout, itemLayoutParams);
    }

    public void setListener(OnPercentSelectListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        Object tag = v .getTag();
        // Views without a tag are ignored, such as the leading label.
        if(tag != null){
            int childCount = getChildCount();
            // child 0 is the leading label, the options start at index 1
            for (int i = 1; i < childCount ; i++) {
                // Each option child is a RelativeLayout whose first child is the option's text
                // view, as built by addPercentItem.
                RelativeLayout itemLayout = (RelativeLayout) getChildAt(i);
                TextView childAt = (TextView) itemLayout.getChildAt(0);
                childAt.setSelected(false);
                childAt.setTextColor(Color.parseColor("#666666"));
            }
            // Example: tapping the third option resets children 1 to 5 to unselected with the
            // plain text color, then selects it in white and reports "0.3".
            TextView selectedView = (TextView) ((RelativeLayout)v).getChildAt(0);
            selectedView.setSelected(true);
            selectedView.setTextColor(Color.parseColor("#FFFFFF"));
            listener.onPercentSelected(tag.toString());
        }
    }

    public interface OnPercentSelectListener{
        public void onPercentSelected(String percent);
    }


}
