/*
 * Same four fan-list callbacks as the fragment variant, but bound to an RxActivity host;
 * showFansPage receives the page number alongside the data.
 */
package net.dravoza.app.vip.view;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.vip.model.bean.FansListBean;

public interface FansListActivityView extends RxView<RxActivity, ContentLayout> {
    void showLoading(boolean isLoading);
    void showFansList(FansListBean fansListBean);
    void showFansPage(FansListBean fansListBean,int page);
    void showFansSummary(FansListBean fansListBean);
}
