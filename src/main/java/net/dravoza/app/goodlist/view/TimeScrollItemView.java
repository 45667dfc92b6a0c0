/*
 * Shows one time-axis tab with a selection marker, a title and a time label. setSelected switches
 * the marker's visibility, the label colors and the time label's size, and setTimeInfo fills both
 * labels from a tab bean. When the bean has no time text, the title is hidden and the tab text
 * moves into the time label.
 */
package net.dravoza.app.goodlist.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.goodlist.model.bean.GoodsExtraBean;

/**
 * 时间轴条目view
 *
 */

public class TimeScrollItemView extends FrameLayout {
    private View selectView;//选中标记

    private TextView titleView;//标题textview
    private TextView timeView;//时间textview

    public TimeScrollItemView(@NonNull Context context) {
        super(context);
        init();
    }

    public TimeScrollItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        // The views are looked up right after inflation, so setSelected and setTimeInfo can run as
        // soon as the constructor returns.
        addView(View.inflate(getContext(),R.layout.goodlist_timescroll_item,null));
        selectView = findViewById(R.id.select);
        titleView = (TextView) findViewById(R.id.title);
        timeView = (TextView) findViewById(R.id.time);
    }

    /**
     * 设置控件选中状态
     * @param selected
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected){
            selectView.setVisibility(VISIBLE);
            titleView.setTextColor(Color.parseColor("#CCA553"));
            timeView.setTextColor(Color.parseColor("#CCA553"));
            // The selected time label grows from 16dp to 18dp, so the tab's measured width can
            // change when the selection changes.
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        }else{
            selectView.setVisibility(GONE);
            titleView.setTextColor(Color.parseColor("#999999"));
            timeView.setTextColor(Color.parseColor("#333333"));
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        }
    }

    /**
     * 设置数据
     * @param bean
     */
    public void setTimeInfo(GoodsExtraBean.TimeTabBean bean){
        // Only an is_select value of 1 counts as selected.
        setSelected(bean.getIs_select()==1);
        titleView.setText(bean.getTab_txt());
        timeView.setText(bean.getTime_txt());
        // With empty time text, the single visible line shows tab_txt in the larger time label,
        // overwriting the empty time text set above.
        if (TextUtils.isEmpty(bean.getTime_txt())){
            titleView.setVisibility(GONE);
            timeView.setText(bean.getTab_txt());
        }else{
            titleView.setVisibility(VISIBLE);
        }
    }
}
