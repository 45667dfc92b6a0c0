/*
 * Declares a screen whose only addition to RxView is switching an empty state's visibility.
 */
package net.dravoza.app.personalcenter.contract;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

public interface ToggleView extends RxView<RxActivity, ContentLayout> {
    void setEmptyVisible(boolean visible);
}
