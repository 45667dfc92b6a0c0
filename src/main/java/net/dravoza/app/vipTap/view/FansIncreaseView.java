/*
 * Activity callback that receives one FansIncreaseBean; the interface has no loading or paging
 * methods.
 */
package net.dravoza.app.vipTap.view;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.vipTap.model.bean.FansIncreaseBean;

public interface FansIncreaseView extends RxView<RxActivity, ContentLayout> {

    void showFansIncrease(FansIncreaseBean fansIncreaseBean);
}
