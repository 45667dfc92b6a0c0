/*
 * Builds the outgoing "foreground" message. It is a Conversation sent bean with confirm set to 1
 * and its payload cmd set to "foreground", and its data holds the caller's first argument under
 * "status".
 */
package net.dravoza.app.im.chat.command;

import com.alibaba.fastjson.JSONObject;

import net.dravoza.app.im.model.bean.BaseMessageBean;

public class ForegroundCommand implements MessageCommand {
    @Override
    public String getCmd() {
        return "foreground";
    }

    @Override
    public Object parsePayload(String json) {
        return null;
    }

    @Override
    public BaseMessageBean buildMessage(Object... data) {
        BaseMessageBean sentComBean = BaseMessageBean.createSentComBean("Conversation", "foreground");
        sentComBean.setConfirm(1);
        JSONObject dataJson = new JSONObject();
        // Only data[0] is read, and calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        dataJson.put("status",data[0]);
        sentComBean.getPayload().setCmd("foreground");
        sentComBean.getPayload().setData(dataJson);
        return sentComBean;
    }
}
