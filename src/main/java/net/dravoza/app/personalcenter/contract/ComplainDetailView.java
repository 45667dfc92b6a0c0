/*
 * Declares the complaint detail screen, which receives the complaint itself and its list of
 * replies together in one call.
 */
package net.dravoza.app.personalcenter.contract;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.personalcenter.model.bean.ComplainDetailListBean;

/**
 * 功能描述：投诉详情界面接口
 */
public interface ComplainDetailView extends RxView<RxActivity, ContentLayout> {

    void showComplainDetail(ComplainDetailListBean.ComplainFeedbackBean overview,
                            List<ComplainDetailListBean.ComplainReplyBean> replies);


}
