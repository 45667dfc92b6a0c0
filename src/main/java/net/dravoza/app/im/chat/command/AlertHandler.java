/*
 * Names the alert command for the command registry. Both parsing and building yield null, so it
 * carries no payload.
 */
package net.dravoza.app.im.chat.command;

import net.dravoza.app.im.model.bean.BaseMessageBean;

public class AlertHandler implements MessageCommand {
    @Override
    public String getCmd() {
        return "alert";
    }

    @Override
    public Object parsePayload(String payload) {
        return null;
    }

    @Override
    public BaseMessageBean buildMessage(Object... params) {
        return null;
    }
}
