/*
 * Builds the outgoing "next" message as a confirmed Conversation sent bean. Its data holds
 * "msgContent", a JSON string made of data[0] as "id" and data[1] as "step", so two arguments are
 * required.
 */
package net.dravoza.app.im.chat.command;

import com.alibaba.fastjson.JSONObject;

import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.RequestBean;

public class NextCommand implements MessageCommand {
    @Override
    public Object parsePayload(String json) {
        return parseRequest(json);
    }

    @Override
    public String getCmd() {
        return "next";
    }

    @Override
    public BaseMessageBean buildMessage(Object... data) {
        BaseMessageBean sentComBean = BaseMessageBean.createSentComBean("Conversation", "next");
        sentComBean.setConfirm(1);
        JSONObject msgContent = new JSONObject();
        msgContent.put("id",data[0]);
        msgContent.put("step",data[1]);
        JSONObject jsonObject = new JSONObject();
        // No msgType and no explicit setCmd are added here, so the data carries only the
        // serialised msgContent string.
        jsonObject.put("msgContent",msgContent.toJSONString());
        sentComBean.getPayload().setData(jsonObject);
        return sentComBean;
    }

    public RequestBean parseRequest(String json) {
        RequestBean bean = null;
        return bean;
    }

}
