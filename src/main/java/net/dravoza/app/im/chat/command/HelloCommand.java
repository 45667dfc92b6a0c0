/*
 * Handles the "hello" command. Incoming payload JSON is parsed into a HelloDataBean. The outgoing
 * message is a UserStatus sent bean whose data holds data[0] under "sellerId", and unlike the
 * Conversation commands it makes no setConfirm call.
 */
package net.dravoza.app.im.chat.command;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.HelloDataBean;

public class HelloCommand implements MessageCommand {
    @Override
    public Object parsePayload(String json) {
        return parseHello(json);
    }

    @Override
    public String getCmd() {
        return "hello";
    }

    public HelloDataBean parseHello(String json) {
        return JSON.parseObject(json,HelloDataBean.class);
    }

    @Override
    public BaseMessageBean buildMessage(Object... data) {
        BaseMessageBean sentComBean = BaseMessageBean.createSentComBean("UserStatus", "hello");
        JSONObject json = new JSONObject();
        json.put("sellerId", data[0]);
        sentComBean.getPayload().setData(json);
        return sentComBean;
    }
}
