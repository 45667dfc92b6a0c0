/*
 * Builds system messages of type text and shows their msgContent in one inflated text view.
 * createView inflates only on its first call and returns the same view after that, so one handler
 * instance backs one view.
 */
package net.dravoza.app.im.chat.command;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.dravoza.app.R;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import com.base.ib.LogUtil;

public class TextHandler implements CardCommand<TextHandler> {
    private TextView textView;
    private View view;

    @Override
    public Object parsePayload(String payload) {
        return parseText(payload);
    }

    @Override
    public String getCmd() {
        return "text";
    }

    public TextHandler parseText(String payload) {
        return null;
    }

    @Override
    public BaseMessageBean buildMessage(Object... parms) {
        BaseMessageBean bean = BaseMessageBean.createSentComBean("Conversation", "system");
        // The message is sent as cmd system with a confirm of 1, so it waits in SocketManager's
        // pending map; params[0] becomes msgContent.
        bean.setConfirm(1);
        JSONObject payload = new JSONObject();
        bean.getPayload().setCmd("system");
        payload.put("msgType", getCmd());
        payload.put("msgContent", parms[0]);
        bean.getPayload().setData(payload);
        return bean;
    }

    @Override
    public View createView(Context context) {
        if (view == null) {
            view = View.inflate(context, R.layout.im_text_message_layout, null);
            textView = (TextView) view.findViewById(R.id.textMessage);
        }
        return view;
    }

    @Override
    public void bindView(BaseMessageBean bean) {
        LogUtil.i("lung",bean.getPayload().getData().getString("msgContent")+textView.toString());
        // Shows the raw msgContent string, with line spacing set to 1.2 times the font's default.
        textView.setText(bean.getPayload().getData().getString("msgContent"));
        textView.setLineSpacing(0, 1.2f);
    }
}
