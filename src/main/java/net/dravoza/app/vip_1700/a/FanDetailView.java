/*
 * View contract for a paged fan list: the presenter sends each page's items with its page number
 * and signals when no further pages remain.
 */
package net.dravoza.app.vip_1700.a;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.vip_1700.model.bean.FanDetailListBean;

public interface FanDetailView extends RxView<RxFragment, ContentLayout> {

    void showList(List<FanDetailListBean.ListBean> listBeans, int page);

    void setLoadMoreEnd(boolean has_more_page);

}
