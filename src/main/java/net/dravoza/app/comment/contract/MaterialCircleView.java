/*
 * View contract for a material circle fragment: the presenter pushes the circle bean, one page of
 * its items with the page number, and the refresh state.
 */
package net.dravoza.app.comment.contract;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.comment.model.bean.MaterialCircleBean;

public interface MaterialCircleView extends com.base.ib.rxHelper.RxView<RxFragment, ContentLayout> {
    void showCircle(MaterialCircleBean circleBean);
    void showCircleItems(MaterialCircleBean circleBean,List<MaterialCircleBean.MaterialCircleItemBean> list,int page);
    void setRefreshing(boolean isRefreshing);
}
