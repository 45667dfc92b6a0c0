/*
 * Renders the queue-position notice: how many visitors are ahead and the expected wait, with the
 * count highlighted in blue.
 */
package net.dravoza.app.im.chat.command;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.EnterQueueBean;

public class EnterQueueHandler implements CardCommand<EnterQueueBean> {
    /**
     * Set by each createView, so bindView fills the text view of the most recently created layout.
     */
    private TextView textView;
    @Override
    public Object parsePayload(String jsonStr) {
        return parseEnterQueue(jsonStr);
    }
    @Override
    public String getCmd() {
        return "enterQueue";
    }

    public EnterQueueBean parseEnterQueue(String jsonStr){
        return null;
    }

    @Override
    public BaseMessageBean buildMessage(Object... args) {
        return null;
    }

    @Override
    public View createView(Context context) {
        View view = View.inflate(context, R.layout.im_text_message_layout,null);
        textView = (TextView) view.findViewById(R.id.textMessage);
        return view;
    }

    @Override
    public void bindView(BaseMessageBean base) {
      // "length" is unboxed straight to int, so the payload data must contain it.
      int count=   base.getPayload().getData().getInteger("length");
        String content = "您前面还有"+count+"位访客，预计等待"+base.getPayload().getData().getString("wait")+"，请耐心等候";
        SpannableString spannableString = new SpannableString(content);
        // The fixed prefix is five characters long, so the span starts at index 5 and covers the
        // count digits plus the three characters after them. For a count of 12 it colours indices
        // 5 to 10: the "12" and the three-character suffix.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#61AAF2")),5,5+3+String.valueOf(count).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
    }
}
