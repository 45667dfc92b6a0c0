/*
 * Draws one item of the sign progress row. addItemView inflates the item layout and keeps
 * references to its parts; bindItem then colours those parts from a SignListBean and hides the
 * connecting line at either end of the row. addItemView must run before bindItem, because the five
 * view fields stay null until then.
 */
package net.dravoza.app.sign.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.sign.model.bean.SignPageBean;

public class SignProgressView extends RelativeLayout {

    /**
     * The fields point only at the most recently inflated item. A second addItemView call adds
     * another child, and bindItem will then style just that newer one.
     */
    private TextView couponView;

    private TextView labelView;

    private ImageView statesView;

    private View leftLine;

    private View rightLine;

    public SignProgressView(Context context) {
        super(context);
    }

    public SignProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * width is applied as the item's fixed pixel width, while its height wraps the content.
     */
    public void addItemView(int width) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sign_item_view, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
        couponView = (TextView) view.findViewById(R.id.sign_item_coupon);
        labelView = (TextView) view.findViewById(R.id.sign_item_label);
        statesView = (ImageView) view.findViewById(R.id.sign_item_states);
        leftLine = view.findViewById(R.id.line_left);
        rightLine = view.findViewById(R.id.line_right);
        addView(view);
    }

    public void bindItem(SignPageBean.SignListBean bean, boolean isFirst, boolean isLast) {
        // selected == 1 colours both lines and the label gold and marks statesView as selected, so
        // a state-based drawable can switch. Any other value uses grey lines and a grey label.
        if (bean.getSelected() == 1) {
            statesView.setSelected(true);
            leftLine.setBackgroundColor(Color.parseColor("#E0BE75"));
            rightLine.setBackgroundColor(Color.parseColor("#E0BE75"));
            labelView.setTextColor(Color.parseColor("#E0BE75"));
        } else {
            statesView.setSelected(false);
            leftLine.setBackgroundColor(Color.parseColor("#E1E1E1"));
            rightLine.setBackgroundColor(Color.parseColor("#E1E1E1"));
            labelView.setTextColor(Color.parseColor("#999999"));
        }

        // isFirst is checked before isLast, so a single-item row (both true) hides only the left
        // line. INVISIBLE rather than GONE keeps each line's space, so the label and icon sit at
        // the same spot in every item.
        if (isFirst) {
            leftLine.setVisibility(View.INVISIBLE);
            rightLine.setVisibility(View.VISIBLE);
        } else if (isLast) {
            leftLine.setVisibility(View.VISIBLE);
            rightLine.setVisibility(View.INVISIBLE);
        } else {
            leftLine.setVisibility(View.VISIBLE);
            rightLine.setVisibility(View.VISIBLE);
        }

        labelView.setText(bean.getName());
        String coupon = bean.getReward();
        // A null or "" reward hides the coupon text. INVISIBLE keeps its height, so items with and
        // without rewards line up.
        if (TextUtils.isEmpty(coupon)) {
            couponView.setVisibility(INVISIBLE);
        } else {
            couponView.setVisibility(VISIBLE);
            couponView.setText(coupon);
        }
    }

}
