package net.dravoza.app.im.chat.command;

import android.content.Context;
import android.view.View;

import net.dravoza.app.im.model.bean.BaseMessageBean;

/**
 * 特殊消息(卡片消息)command
 */
public interface CardCommand<T> extends MessageCommand{
    /**
     * create view
     * @return view
     */
    View createView(Context context);

    /**
     * bind data--view
     */
    void bindView(BaseMessageBean messageBean);
}
