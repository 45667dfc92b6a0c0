/*
 * Screen contract the fan search presenter drives: a loading indicator, one page of results at a
 * time, and an end-of-list footer.
 */
package net.dravoza.app.fanssearch.view;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.vip.model.bean.FansListBean;

public interface FansSearchView extends RxView<RxFragment, ContentLayout> {

    void showNoMore(boolean show);

    void showResults(List<FansListBean.FansDataBean> resultFansList, int curPage);

    void showLoading();

    void hideLoading();

}
