/*
 * Activity callback with one method receiving a whole AddOfficialWXBean; no loading or paging
 * hooks.
 */
package net.dravoza.app.vipTap.view;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.vipTap.model.bean.AddOfficialWXBean;

public interface OfficialWXView extends RxView<RxActivity, ContentLayout> {

    void showOfficialWX(AddOfficialWXBean officialWXBean);
}
