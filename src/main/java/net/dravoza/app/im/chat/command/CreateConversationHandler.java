/*
 * Parses incoming "createConversation" payloads into a CreateConversationBean and builds the
 * matching outgoing request on the Conversation channel.
 */
package net.dravoza.app.im.chat.command;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.CreateConversationBean;

public class CreateConversationHandler implements MessageCommand {

    @Override
    public Object parsePayload(String jsonStr) {
      return parseCreateConversation(jsonStr);
    }

    @Override
    public String getCmd() {
        return "createConversation";
    }
    public CreateConversationBean parseCreateConversation(String jsonStr){
        return JSON.parseObject(jsonStr,CreateConversationBean.class);
    }
    @Override
    public BaseMessageBean buildMessage(Object... args) {
        // Callers must pass at least four arguments in this order: assignment, sellerId, source,
        // id; fewer throws on array access. The choice field is always sent as the string "-1",
        // and confirm is set to 1.
        BaseMessageBean base = BaseMessageBean.createSentComBean("Conversation","createConversation");
        base.setConfirm(1);
        JSONObject data = new JSONObject();
        data.put("assignment",args[0]);
        data.put("sellerId",args[1]);
        data.put("source",args[2]);
        data.put("id",args[3]);
        data.put("choice","-1");
        base.getPayload().setData(data);
        return base;
    }
}
