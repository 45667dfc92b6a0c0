/*
 * Popup listing order operation buttons, one TextView per OperateBean with thin dividers between
 * them, anchored near the bottom-left of a parent view. The content is measured with unspecified
 * specs so the popup wraps it, once at construction and again after the buttons are added. Each
 * button carries its OperateBean as its tag and sends its clicks through this popup to the
 * listener given to show.
 */
package net.dravoza.app.order.view.detail;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.ib.utils.DisplayUtils;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.order.bean.OrderDetailBean;

public class OrderMoreBtnPopView extends PopupWindow implements View.OnClickListener {

    private LinearLayout btnGroupView;
    private View contentView;
    private View.OnClickListener clickListener;

    public OrderMoreBtnPopView(Context context) {
        super(context);
        initView(context);
    }

    public OrderMoreBtnPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OrderMoreBtnPopView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Measuring with UNSPECIFIED specs lets the content report its natural size, which is then set
     * as the popup's explicit width and height.
     */
    private void initView(Context context) {
        contentView = (View) LayoutInflater.from(context).inflate(
                R.layout.order_more_btn_pop_layout, null);
        btnGroupView = (LinearLayout) contentView.findViewById(R.id.btnGroupView);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        contentView.measure(w, h);
        this.setContentView(contentView);
        // 设置宽度
        this.setWidth(contentView.getMeasuredWidth());
        // 设置高度
        this.setHeight(contentView.getMeasuredHeight());
        this.setFocusable(true);
        // 设置背景
        this.setBackgroundDrawable(new BitmapDrawable());
        // 设置是否可以触摸
        this.setTouchable(true);
        // 设置是否能在外部点击
        this.setOutsideTouchable(true);
    }

    /**
     * A null or empty list returns without showing anything, and the listener is not replaced.
     */
    public void show(View parent, List<OrderDetailBean.OperateBean> list, View.OnClickListener listener) {
        if (list == null || list.size() == 0)
            return;
        this.clickListener = listener;
        for (int i = 0; i < list.size(); i++) {
            TextView textView = new TextView(parent.getContext());
            textView.setTextSize(12);
            textView.setBackgroundResource(R.drawable.jp_shortcut_top_shape_selector);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(parent.getContext().getResources().getColor(R.color.white));
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(28)));
            // Each button is full width and 28dp tall, in white 12sp text.
            btnGroupView.addView(textView);
            textView.setText(list.get(i).getBtnTxt());

            // The OperateBean tag is what the click listener reads back from the clicked view.
            textView.setTag(list.get(i));
            textView.setOnClickListener(this);
            // Dividers go only between buttons: three items get two dividers, after indexes 0 and
            // 1. Each is 0.67dp tall and inset 6dp on each side.
            if (i < list.size() - 1) {
                View v = new View(parent.getContext());
                v.setBackgroundColor(parent.getContext().getResources().getColor(R.color.common_grey_66));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(0.67f));
                params.leftMargin = DisplayUtils.dip2px(6);
                params.rightMargin = DisplayUtils.dip2px(6);
                btnGroupView.addView(v, params);
            }

        }
        // The content is measured again because the size taken at construction was for the empty
        // button group.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        contentView.measure(w, h);
        setContentView(contentView);
        // 设置宽度
        this.setWidth(contentView.getMeasuredWidth());
        // 设置高度
        this.setHeight(contentView.getMeasuredHeight());

        this.setAnimationStyle(R.style.order_shortcutanimation);
        // With BOTTOM|LEFT gravity, the offsets place the popup 6dp from the left edge and 40dp up
        // from the bottom of the window.
        this.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, DisplayUtils.dip2px(6), DisplayUtils.dip2px(40));
    }

    /**
     * Clicks are passed on only when a listener was set through show.
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null)
            clickListener.onClick(v);
    }
}
