/*
 * Builds the outgoing "consult" message on the Conversation channel; parsePayload returns null.
 */
package net.dravoza.app.im.chat.command;

import com.alibaba.fastjson.JSONObject;

import net.dravoza.app.im.model.bean.BaseMessageBean;

public class ConsultHandler implements MessageCommand {

    @Override
    public String getCmd() {
        return "consult";
    }
    @Override
    public Object parsePayload(String jsonStr) {
        return null;
    }

    @Override
    public BaseMessageBean buildMessage(Object... args) {
        // Expects args[0] to be the consult id; called with no arguments, the array access throws.
        // Confirm is set to 1, and the id is the only data field.
        BaseMessageBean base = BaseMessageBean.createSentComBean("Conversation","consult");
        base.setConfirm(1);
        JSONObject data = new JSONObject();
        data.put("id",args[0]);
        base.getPayload().setData(data);
        return base;
    }
}
