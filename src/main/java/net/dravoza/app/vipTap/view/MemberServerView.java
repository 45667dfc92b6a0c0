/*
 * Activity callback with one method receiving a whole MemberServerBean; no loading or paging
 * hooks.
 */
package net.dravoza.app.vipTap.view;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.vipTap.model.bean.MemberServerBean;

public interface MemberServerView extends RxView<RxActivity, ContentLayout> {

    void showMemberServer(MemberServerBean memberServerBean);
}
