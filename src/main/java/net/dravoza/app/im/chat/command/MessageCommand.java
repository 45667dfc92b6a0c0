package net.dravoza.app.im.chat.command;

import net.dravoza.app.im.model.bean.BaseMessageBean;

/**
 * Each implementation owns one cmd string; buildMessage reads its arguments by position.
 */
public interface MessageCommand<T> {
    /**
     * parse data-->T data
     */
    T parsePayload(String json);

    /**
     * build bean
     */
    BaseMessageBean buildMessage(Object... data);

    /**
     * get cmd
     */
    String getCmd();
}
