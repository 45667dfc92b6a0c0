/*
 * Declares the feedback screen, which receives its feedback data and, in a separate call, ad
 * information to show.
 */
package net.dravoza.app.personalcenter.contract;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.personalcenter.model.bean.FeedbackDataBean;
import net.dravoza.app.start.modle.bean.AdsInfoBean;

/**
 * 功能描述：意见反馈界面接口
 */

public interface FeedbackView extends RxView<RxActivity, ContentLayout> {

    void showFeedback(FeedbackDataBean data);

    void showAds(AdsInfoBean info);
}
