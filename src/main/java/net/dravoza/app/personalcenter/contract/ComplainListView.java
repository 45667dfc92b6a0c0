/*
 * Declares the complaint list screen: showComplains takes complaint items with a page count, and
 * setLoadMoreEnabled switches further loading.
 */
package net.dravoza.app.personalcenter.contract;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.personalcenter.model.bean.ComplainListBean;

/**
 * 功能描述：投诉列表界面接口
 */
public interface ComplainListView extends RxView<RxActivity, ContentLayout> {
    void showComplains(List<ComplainListBean.ComplainBean> data, int pageCount);
    void setLoadMoreEnabled(boolean enabled);
}
