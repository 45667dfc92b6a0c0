package net.dravoza.app.activity.view;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.activity.model.bean.DailyBurstBean;

/**
 * Contract for the detail screen: the presenter switches its layers and passes the loaded
 * DailyBurstBean to showDetail.
 */
public interface DailyBurstDetailView extends RxView<RxActivity, ContentLayout> {

    void showDetail(DailyBurstBean dailyBurstBean);
}
