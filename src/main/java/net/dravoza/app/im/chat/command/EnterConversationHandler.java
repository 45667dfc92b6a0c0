/*
 * Parses an "enterConversation" payload JSON string into an EnterConversationBean through
 * fastjson; it renders nothing, and buildMessage returns null.
 */
package net.dravoza.app.im.chat.command;

import com.alibaba.fastjson.JSON;

import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.EnterConversationBean;

public class EnterConversationHandler implements MessageCommand {
    @Override
    public Object parsePayload(String jsonStr) {
        return parseEnterConversation(jsonStr);
    }

    @Override
    public String getCmd() {
        return "enterConversation";
    }

    /**
     * parsePayload forwards here, so both paths yield the same bean type.
     */
    public EnterConversationBean parseEnterConversation(String jsonStr){
        return JSON.parseObject(jsonStr,EnterConversationBean.class);
    }

    @Override
    public BaseMessageBean buildMessage(Object... args) {
        return null;
    }
}
