/*
 * Fragment callbacks for fan details; the list arrives as FansDataBean items with its current
 * page, the summary as the whole FansListBean.
 */
package net.dravoza.app.vipTap.view;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.vip.model.bean.FansListBean;

/**
 * Fans List
 * 粉丝明细
 */
public interface FansListView extends RxView<RxFragment, ContentLayout> {
    void showLoading(boolean loading);

    void showFansSummary(FansListBean bean);
    void showFansList(List<FansListBean.FansDataBean> list, int currentPage);
}
