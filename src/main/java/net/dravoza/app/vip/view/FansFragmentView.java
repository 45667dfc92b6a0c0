/*
 * Callbacks a fragment-hosted fan screen implements: a loading toggle, the full list, one numbered
 * page, and a summary.
 */
package net.dravoza.app.vip.view;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.vip.model.bean.FansListBean;

public interface FansFragmentView extends RxView<RxFragment, ContentLayout> {
    void showLoading(boolean isLoading);

    void showFansList(FansListBean fansListBean);

    /**
     * page travels beside the bean, which carries no page itself.
     */
    void showFansPage(FansListBean fansListBean, int page);

    void showFansSummary(FansListBean fansListBean);
}
