/*
 * Builds request messages whose data holds a single choice. Incoming requestCSA payloads are not
 * parsed.
 */
package net.dravoza.app.im.chat.command;

import com.alibaba.fastjson.JSONObject;

import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.RequestBean;

public class RequestHandler implements MessageCommand {
    @Override
    public Object parsePayload(String payload) {
        return parseRequest(payload);
    }

    @Override
    public String getCmd() {
        return "requestCSA";
    }

    public RequestBean parseRequest(String payload) {
        return null;
    }

    @Override
    public BaseMessageBean buildMessage(Object... parms) {
        BaseMessageBean bean = BaseMessageBean.createSentComBean("Conversation", "request");
        bean.setConfirm(1);
        JSONObject object = new JSONObject();
        // With no params the data stays empty. A null or empty first param is sent as choice "-1";
        // anything else is sent as given, so "2" stays "2".
        if (parms != null && parms.length > 0) {
            if (parms[0]==null||"".equals(parms[0])) {
                object.put("choice", "-1");
            }else {
                object.put("choice", parms[0]);
            }
        }
        bean.getPayload().setCmd("request");
        bean.getPayload().setData(object);
        return bean;
    }
}
