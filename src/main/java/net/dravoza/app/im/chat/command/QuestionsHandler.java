/*
 * Builds and shows question cards that carry an id and a title. The outgoing message is a chat
 * command whose msgType is questionsID and whose msgContent is a JSON string. bindView parses that
 * string back and shows only the title, in a white, centered 14sp TextView that can also be
 * copied.
 */
package net.dravoza.app.im.chat.command;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.QuestionsIDBean;
import net.dravoza.app.im.view.BaseIMItemView;
import net.dravoza.app.im.view.CopyableView;
import com.base.ib.utils.DisplayUtils;

public class QuestionsHandler implements CardCommand<QuestionsIDBean>, CopyableView {
    private TextView textView;

    @Override
    public Object parsePayload(String payload) {
        return parseQuestion(payload);
    }

    @Override
    public String getCmd() {
        return "questionsID";
    }

    public QuestionsIDBean parseQuestion(String payload) {
        return JSON.parseObject(payload, QuestionsIDBean.class);
    }

    @Override
    public BaseMessageBean buildMessage(Object... parms) {
        BaseMessageBean bean = BaseMessageBean.createSentComBean("Conversation", "chat");
        // A confirm of 1 keeps the message in SocketManager's pending map until its confirm
        // arrives. The params must hold the id first, then the title.
        bean.setConfirm(1);
        JSONObject payload = new JSONObject();
        bean.getPayload().setCmd("chat");
        payload.put("msgType", getCmd());
        JSONObject data = new JSONObject();
        data.put("id", parms[0]);
        data.put("title", parms[1]);
        payload.put("msgContent", data.toJSONString());
        bean.getPayload().setData(payload);
        return bean;
    }

    @Override
    public View createView(Context context) {
        textView = new TextView(context);
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#ffffff"));
        return textView;
    }

    @Override
    public void bindView(BaseMessageBean message) {
        QuestionsIDBean bean = parseQuestion(message.getPayload().getData().getString("msgContent"));
        // The enclosing item view is expected as the text view's tag. Without one, a new
        // BaseIMItemView is created so that bubble padding can still be set.
        BaseIMItemView baseIMItemView = (BaseIMItemView) textView.getTag();
        if (baseIMItemView == null) {
            baseIMItemView = new BaseIMItemView(textView.getContext());
        }
        baseIMItemView.setBubblePadding(true, message.isUserSent());
        textView.setText(bean.getTitle());
        textView.requestLayout();
    }

    @Override
    public boolean copyText() {
        // Copies the title currently shown, so it gives the right text only after bindView has
        // run.
        DisplayUtils.copyToClipboard(textView.getText().toString(), true);
        return true;
    }
}
