/*
 * Builds the evaluation card in code: a title over a row of three equally wide option labels. A
 * tap sends the pick over the shared socket and swaps the row for a thanks line; clear shows the
 * row again.
 */
package net.dravoza.app.im.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.utils.DisplayUtils;

import net.dravoza.app.im.chat.CommandRegistry;
import net.dravoza.app.im.chat.SocketManager;
import net.dravoza.app.im.model.bean.messagebean.EvaluateReplyBean;

/**
 * The service evaluation card: while open (clear) the user picks satisfied / average /
 * dissatisfied, which sends an evaluateRequest; the server's evaluateReply shows the pick (setData).
 */
public class EvaluateView extends LinearLayout implements View.OnClickListener {
    private static final String[] DEGREES = {"满意", "一般", "不满意"};

    private TextView titleText;
    private LinearLayout optionsLayout;

    public EvaluateView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = DisplayUtils.dpToPx(5);
        setPadding(padding, padding, padding, padding);
        titleText = new TextView(context);
        titleText.setTextSize(14);
        titleText.setTextColor(Color.parseColor("#333333"));
        addView(titleText);
        optionsLayout = new LinearLayout(context);
        optionsLayout.setOrientation(HORIZONTAL);
        for (int i = 0; i < DEGREES.length; i++) {
            TextView option = new TextView(context);
            option.setText(DEGREES[i]);
            // The tag is the 1-based degree sent on click: index 0 gives 1 and index 2 gives 3.
            // This matches the DEGREES[degree - 1] lookup in setData.
            option.setTag(i + 1);
            option.setTextSize(13);
            option.setGravity(Gravity.CENTER);
            option.setTextColor(Color.parseColor("#4590E6"));
            option.setMinHeight(DisplayUtils.dpToPx(36));
            option.setOnClickListener(this);
            // A width of 0 with weight 1 splits the row equally among the three options.
            optionsLayout.addView(option, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(optionsLayout);
    }

    /** Back to the open card: the question and the three choices. */
    public void clear() {
        titleText.setText("请对本次服务进行评价");
        optionsLayout.setVisibility(VISIBLE);
    }

    public void setData(EvaluateReplyBean reply) {
        int degree = reply == null ? 0 : reply.getDegree();
        // A degree outside 1..3, including the 0 that a null reply gives, shows an empty pick
        // instead of indexing out of range. Degree 2 shows DEGREES[1].
        String text = degree >= 1 && degree <= DEGREES.length ? DEGREES[degree - 1] : "";
        titleText.setText("您的评价：" + text);
        optionsLayout.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Sends the tag (an Integer) as the first buildMessage argument. Hiding the row right
        // after means a second tap cannot send again until clear shows it.
        SocketManager.getInstance().sendMessage(CommandRegistry.getInstance().getCommand("evaluateRequest").buildMessage(v.getTag(), "", 0));
        optionsLayout.setVisibility(GONE);
        titleText.setText("感谢您的评价");
    }
}
