/*
 * Contract for the paged material list: the presenter appends each page's materials together with
 * the page number and toggles the no-more-data state.
 */
package net.dravoza.app.activity.view;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.activity.model.bean.DailyBurstBean;

public interface DailyBurstListView extends RxView<RxFragment, ContentLayout> {
    void appendMaterials(List<DailyBurstBean.MaterialListBean> dataList, int page);

    void setNoMoreData(boolean isNoMoreData);
}
