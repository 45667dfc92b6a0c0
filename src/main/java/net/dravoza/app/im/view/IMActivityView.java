package net.dravoza.app.im.view;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.ConfirmBean;

/**
 * The chat screen as IMActivityPresenter drives it: the message list it shows and the activity that
 * hosts it.
 */
public interface IMActivityView extends RxView<RxActivity, ContentLayout> {

    void addMessage(BaseMessageBean message);

    void refreshMessages();

    List<BaseMessageBean> getMessages();

    void setMessages(List<BaseMessageBean> list);

    /** Marks the sent message with the confirmation's cmid as sent or failed. */
    void updateMessageState(ConfirmBean bean);

    /** Ends the pull-to-load-history. */
    void finishRefresh();

    /** Puts older (history) messages in front of the list, in their order. */
    void prependMessages(List<BaseMessageBean> list);

    @Override
    default RxActivity getActivity() {
        return (RxActivity) getRxHost();
    }
}
