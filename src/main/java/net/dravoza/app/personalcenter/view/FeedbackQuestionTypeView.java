/*
 * Shows one feedback category: a title, and a radio group of its sub-types separated by 1px lines,
 * built by bindType from a FeedbackDataBean.InfoBean. Checking a button reports the item, the
 * category id and the category's position to an OnTypeSelectedListener. Each instance registers
 * with EventBus when constructed and unregisters on detach. An event tagged onPreTypeChecked that
 * carries this category's id clears this group's checked button.
 */
package net.dravoza.app.personalcenter.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.base.ib.utils.DisplayUtils;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.personalcenter.model.bean.FeedbackDataBean;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FeedbackQuestionTypeView extends FrameLayout {

    private RadioGroup typeGroup;//选择哪种反馈
    private TextView titleView;//标题
    private OnTypeSelectedListener typeListener;
    /**
     * The id of the bound category, set by bindType and compared with incoming onPreTypeChecked
     * events.
     */
    private String typeId;

    public FeedbackQuestionTypeView(@NonNull Context context) {
        super(context);
        init();
    }

    public FeedbackQuestionTypeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FeedbackQuestionTypeView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.feedback_question_type_view, null);
        addView(view);
        titleView = (TextView) findViewById(R.id.type_title);
        typeGroup = (RadioGroup) findViewById(R.id.select_type);
        // Registration happens at construction rather than on attach. It is paired with the
        // unregister in onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Buttons and lines are appended to the group and never removed, so a second call adds another
     * set after the first.
     */
    public void bindType(final FeedbackDataBean.InfoBean data, final int position) {
        titleView.setText(data.getName());
        typeId = data.getId();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.line_1px));
        final List<FeedbackDataBean.ListBeanX> list = data.getList();
        for (int i = 0; i < list.size(); i++) {
            RadioButton button = new RadioButton(getContext());
            final FeedbackDataBean.ListBeanX item = list.get(i);
            // Button ids are the list indexes 0 to n-1, and the divider views get no id. Any
            // checked button therefore has an id other than -1, which onrTypeChange relies on.
            button.setId(i);
            button.setTag(item.getId());
            button.setText(item.getName());
            button.setTextColor(getResources().getColor(R.color.common_grey_66));
            button.setTextSize(12);
            button.setGravity(Gravity.CENTER_VERTICAL);
            button.setLineSpacing(0, 1.1f);
            button.setPadding(0, DisplayUtils.dip2px(6.0f), 0, DisplayUtils.dip2px(6.0f));
            button.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
            button.setButtonDrawable(null);
            button.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.feedback_type_selector), null);
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // setChecked at 641 runs inside bindType, so a listener must be set before
                    // bindType for a preselected item to be reported. Unchecking, including
                    // through clearCheck, is not reported.
                    if (isChecked && typeListener != null) {
                        typeListener.onTypeSelected(item, typeId, position);
                    }

                }
            });
            // An item is preselected only when getSelect returns exactly 1.
            if(1==item.getSelect()){
                button.setChecked(true);
            }
            typeGroup.addView(button, layoutParams);

            // A line is added after every button except the last. For example, three items give
            // button, line, button, line, button.
            if (i < list.size() - 1) {
                View view = new View(getContext());
                view.setBackgroundColor(getResources().getColor(R.color.common_line));
                typeGroup.addView(view, lineParams);
            }
        }
    }

    @Subscriber(tag = "onPreTypeChecked")
    private void onrTypeChange(String typeId) {
        // The parameter typeId shadows the field. The group is cleared only when the event names
        // this category and one of its buttons is checked.
        if (typeId.equals(this.typeId) && typeGroup.getCheckedRadioButtonId() !=-1) {
            typeGroup.clearCheck();
        }
    }

    public void setTypeItemClickListenser(OnTypeSelectedListener listenser) {
        typeListener = listenser;
    }

    /**
     * Receives the chosen sub-type, the id of its category and the position passed to bindType.
     */
    public interface OnTypeSelectedListener {
        void onTypeSelected(FeedbackDataBean.ListBeanX item, String typeId, int position);
    }
}
