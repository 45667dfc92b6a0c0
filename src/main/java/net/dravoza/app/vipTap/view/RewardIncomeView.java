/*
 * Fragment callbacks: a loading toggle and pages of reward income ListBean rows, each delivered
 * with its page number.
 */
package net.dravoza.app.vipTap.view;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.vipTap.model.bean.RewardIncomeBean;

/**
 * 收益详情
 */
public interface RewardIncomeView extends RxView<RxFragment, ContentLayout> {

    void showLoading(boolean loading);

    void showRewardIncome(List<RewardIncomeBean.ListBean> listBeans, int page);
}
