/*
 * Fragment callback with one method that receives a whole FansListBean for the summary display.
 */
package net.dravoza.app.vipTap.view;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.vip.model.bean.FansListBean;

/**
 * Fans Summary
 * 粉丝数量汇总
 */
public interface FansSummaryView extends RxView<RxFragment, ContentLayout> {
    void showFansSummary(FansListBean bean);
}
