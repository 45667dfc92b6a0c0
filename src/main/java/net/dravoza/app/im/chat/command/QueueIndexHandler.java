/*
 * Shows a queue-position notice built from the length and wait values in the message data, and
 * highlights the visitor count. It does not parse or build messages.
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

public class QueueIndexHandler implements CardCommand<EnterQueueBean> {
    private TextView textView;

    @Override
    public Object parsePayload(String payload) {
        return parseQueueIndex(payload);
    }

    @Override
    public String getCmd() {
        return "updateQueueIndex";
    }

    public EnterQueueBean parseQueueIndex(String payload) {
        return null;
    }

    @Override
    public BaseMessageBean buildMessage(Object... params) {
        return null;
    }

    @Override
    public View createView(Context context) {
        View view = View.inflate(context, R.layout.im_text_message_layout, null);
        textView = (TextView) view.findViewById(R.id.textMessage);
        return view;
    }

    @Override
    public void bindView(BaseMessageBean bean) {
        // getInteger returns a boxed value that is unboxed here, so length must be present in the
        // data.
        int length = bean.getPayload().getData().getInteger("length");
        String wait = bean.getPayload().getData().getString("wait");
        String message = "您前面还有" + length + "位访客，预计等待" + wait + "，请耐心等候";
        Spannable span = new SpannableString(message);
        // The highlight starts after the five-character prefix and covers the digits plus the
        // three characters after them. For a length of 12 the span runs from 5 to 10, covering
        // "12位访客".
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#61AAF2")), 5, String.valueOf(length).length() + 5 + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(span);
    }
}
