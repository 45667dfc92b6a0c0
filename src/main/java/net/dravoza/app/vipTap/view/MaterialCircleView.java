/*
 * Activity callbacks for a material circle: showMaterialCircle pairs the circle bean with a
 * TutorDetailBean, while item pages arrive separately with their current page number.
 */
package net.dravoza.app.vipTap.view;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.comment.model.bean.MaterialCircleBean;
import net.dravoza.app.vipTap.model.bean.TutorDetailBean;

public interface MaterialCircleView extends RxView<RxActivity, ContentLayout> {
    void showMaterialCircle(MaterialCircleBean bean, TutorDetailBean teacher);
    void showLoading(boolean loading);
    void showMaterialItems(List<MaterialCircleBean.MaterialCircleItemBean> itemBeans, int currentPage);
}
