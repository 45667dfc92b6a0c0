/*
 * Handles the "confirm" command by parsing a payload JSON string into a ConfirmBean with fastjson;
 * its buildMessage returns null.
 */
package net.dravoza.app.im.chat.command;

import com.alibaba.fastjson.JSON;

import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.ConfirmBean;

public class ConfirmHandler implements MessageCommand {
    @Override
    public Object parsePayload(String jsonStr) {
        return parseConfirm(jsonStr);
    }

    @Override
    public String getCmd() {
        return "confirm";
    }

    /**
     * parsePayload delegates here, so both methods yield the same typed bean.
     */
    public ConfirmBean parseConfirm(String jsonStr){
        return JSON.parseObject(jsonStr,ConfirmBean.class);
    }

    @Override
    public BaseMessageBean buildMessage(Object... args) {
        return null;
    }

}
