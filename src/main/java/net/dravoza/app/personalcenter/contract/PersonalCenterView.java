/*
 * Declares the fragment-based personal center screen, which receives its page data, red-dot
 * message state and unread count in separate calls.
 */
package net.dravoza.app.personalcenter.contract;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.personalcenter.model.bean.MessageReddotBean;
import net.dravoza.app.personalcenter.model.bean.PersonalCenterDataBean;

/**
 * 功能描述：个人中心界面接口
 */

public interface PersonalCenterView extends RxView<RxFragment, ContentLayout> {
    void showPersonalData(PersonalCenterDataBean data);

    void showReddot(MessageReddotBean response);

    void showUnreadCount(int count);
}
