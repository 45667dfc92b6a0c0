/*
 * Declares a screen with a countdown task to start, a refresh indicator that can be switched, and
 * loading to hide.
 */
package net.dravoza.app.personalcenter.contract;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

/**
 * 功能描述：带倒计时的界面接口
 */

public interface CountdownView extends RxView<RxActivity, ContentLayout> {

    void startTimeTask();

    void setRefreshing(boolean enable);

    void hideLoading();
}
