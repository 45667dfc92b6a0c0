/*
 * Turns a "consultation" payload JSON string into a ConsultationBean through fastjson;
 * buildMessage returns null.
 */
package net.dravoza.app.im.chat.command;

import com.alibaba.fastjson.JSON;

import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.ConsultationBean;

public class ConsultationHandler implements MessageCommand {
    @Override
    public Object parsePayload(String jsonStr) {
      return parseConsultation(jsonStr);
    }

    @Override
    public String getCmd() {
        return "consultation";
    }
    /**
     * parsePayload uses this too, so callers that want the typed bean can skip the cast from
     * Object.
     */
    public ConsultationBean parseConsultation(String jsonStr){
        return JSON.parseObject(jsonStr,ConsultationBean.class);
    }
    @Override
    public BaseMessageBean buildMessage(Object... args) {
        return null;
    }
}
