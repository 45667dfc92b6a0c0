/*
 * Draws one step of an after-sales progress display: a left connector, a status icon, a vertical
 * line, a label and a right connector. The constructors inflate the item layout and cache its
 * children. A caller then styles the step with setupFirstViews for the first step, which hides the
 * left connector, or with updateStepStyles for each later step, which colors the left connector
 * from the previous step's status and the rest from the current step's status. Statuses are string
 * codes: "1" not implemented, "2" not passed and "3" passed, plus "4", which only setupFirstViews
 * handles.
 */
package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesCustomerStepItem;

/**
 * @Description:售后更新状态item
 */
public class SellStepItemView extends LinearLayout {
    private View verticalLine;
    /**
     * Public so that callers can change the child views directly.
     */
    public TextView leftStepView;
    public TextView rightStepView;
    public ImageView stepIcon;
    public TextView stepText;

    public SellStepItemView(Context context) {
        super(context);
        init();
    }

    public SellStepItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 设置view
     */
    public void init() {
        // The inflated layout fills this container, and the findViewById calls below search it
        // after it has been added.
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(inflate(getContext(), R.layout.aftersales_step_item_view, null), params);
        leftStepView = (TextView) findViewById(R.id.step_left);
        rightStepView = (TextView) findViewById(R.id.step_right);
        stepIcon = (ImageView) findViewById(R.id.step);
        verticalLine = findViewById(R.id.vertical_line);
        stepText = (TextView) findViewById(R.id.step_text);
    }


    /**
     * 根据状态修改颜色
     *
     * @param currentStep  当前元素值
     * @param previousStep 前一个元素值
     */
    public void updateStepStyles(AftersalesCustomerStepItem currentStep, AftersalesCustomerStepItem previousStep) {
        //更新左边的线颜色,前一步骤状态不是1或3时用unpass颜色
        if (!("1".equals(previousStep.step_status) || "3".equals(previousStep.step_status))) {
            // previousStep must not be null. A previous status of "1" or "3" gives the
            // pass-colored line; "2", any other code or null gives the unpass color.
            leftStepView.setBackgroundResource(R.color.sell_step_unpass_line);
        } else {
            leftStepView.setBackgroundResource(R.color.sell_step_pass_line);
        }

        stepText.setText(currentStep.step_name);
        // Reset to the pass color on every call; only the fallback branch below changes it, so a
        // reused view does not keep an old color.
        verticalLine.setBackgroundResource(R.color.sell_step_pass_line);
        //1未实施  2 不通过   3 通过
        if ("1".equals(currentStep.step_status)) {
            stepText.setTextColor(getResources().getColor(R.color.sell_step_not_implemented_txt));
            // For status "1" the pass drawable is set as the background but the icon is made
            // INVISIBLE, so only the text color and right connector show the state.
            stepIcon.setBackgroundResource(R.drawable.sell_refund_pass);
            stepIcon.setVisibility(View.INVISIBLE);
            rightStepView.setBackgroundResource(R.color.sell_step_pass_line);
        } else if ("2".equals(currentStep.step_status)) {
            stepText.setTextColor(getResources().getColor(R.color.sell_step_unpass_txt));
            // For status "2" the unpass image is shown and the right connector turns
            // unpass-colored.
            stepIcon.setImageResource(R.drawable.sell_refund_unpass);
            stepIcon.setVisibility(View.VISIBLE);
            rightStepView.setBackgroundResource(R.color.sell_step_unpass_line);
        } else if ("3".equals(currentStep.step_status)) {
            stepText.setTextColor(getResources().getColor(R.color.sell_step_pass_txt));
            stepIcon.setBackgroundResource(R.drawable.sell_refund_pass);
            stepIcon.setVisibility(View.VISIBLE);
            rightStepView.setBackgroundResource(R.color.sell_step_pass_line);
        } else {
            // 其它情况隐藏图标
            stepIcon.setBackgroundResource(R.drawable.sell_refund_unpass);
            stepIcon.setVisibility(View.INVISIBLE);
            verticalLine.setBackgroundResource(R.color.sell_step_unpass_line);
            stepText.setTextColor(getResources().getColor(R.color.sell_step_implemented_txt));
            rightStepView.setBackgroundResource(R.color.sell_step_unpass_line);
        }
    }

    /**
     * 设置第一个步骤,隐藏左边的线
     */
    public void setupFirstViews(AftersalesCustomerStepItem currentStep) {
        // INVISIBLE rather than GONE keeps the connector's space, so the first step lines up with
        // the steps after it.
        leftStepView.setVisibility(INVISIBLE);
        stepText.setText(currentStep.step_name);
        verticalLine.setBackgroundResource(R.color.sell_step_pass_line);
        if ("3".equals(currentStep.step_status)) {
            // 通过状态
            stepIcon.setVisibility(View.VISIBLE);
            stepIcon.setImageResource(R.drawable.sell_refund_pass);
            stepText.setTextColor(getResources().getColor(R.color.sell_step_pass_txt));
            rightStepView.setBackgroundResource(R.color.sell_step_pass_line);
        } else if ("2".equals(currentStep.step_status)) {
            // 不通过状态
            stepText.setTextColor(getResources().getColor(R.color.sell_step_unpass_txt));
            stepIcon.setVisibility(View.VISIBLE);
            stepIcon.setImageResource(R.drawable.sell_refund_unpass);
            rightStepView.setBackgroundResource(R.color.sell_step_unpass_line);
        } else if ("1".equals(currentStep.step_status)) {
            // 未实施状态
            stepText.setTextColor(getResources().getColor(R.color.sell_step_not_implemented_txt));
            stepIcon.setImageResource(R.drawable.sell_refund_pass);
            stepIcon.setVisibility(View.INVISIBLE);
            rightStepView.setBackgroundResource(R.color.sell_step_pass_line);
        } else if ("4".equals(currentStep.step_status)) {
            // Status "4" gets the pass icon and text color, but its right connector is
            // unpass-colored, unlike status "3".
            stepIcon.setVisibility(View.VISIBLE);
            stepIcon.setImageResource(R.drawable.sell_refund_pass);
            stepText.setTextColor(getResources().getColor(R.color.sell_step_pass_txt));
            rightStepView.setBackgroundResource(R.color.sell_step_unpass_line);
        } else {
            // 其它情况隐藏图标
            stepText.setTextColor(getResources().getColor(R.color.sell_step_implemented_txt));
            // Fallback for codes other than "1" to "4": the icon is hidden and the lines are
            // unpass-colored, as in updateStepStyles.
            stepIcon.setImageResource(R.drawable.sell_refund_unpass);
            stepIcon.setVisibility(View.INVISIBLE);
            verticalLine.setBackgroundResource(R.color.sell_step_unpass_line);
            rightStepView.setBackgroundResource(R.color.sell_step_unpass_line);
        }
    }
}
