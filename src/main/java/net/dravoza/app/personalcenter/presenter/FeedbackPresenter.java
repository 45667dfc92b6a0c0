/*
 * Drives the feedback screen: when created it loads the feedback types and an ad banner, it
 * submits a filled-in feedback, and it opens a full-size image view. Every request passes through
 * HGRxDataHelper.applyBaseMapBeanData with the view's activity. Each callback updates the view
 * with data only when the response code is "1000". A successful submit closes the screen and may
 * jump to a URL returned by the server.
 */
package net.dravoza.app.personalcenter.presenter;

import android.text.TextUtils;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.BaseRxPresenter;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.personalcenter.contract.FeedbackView;
import net.dravoza.app.personalcenter.gui.ShowBigImageActivity;
import net.dravoza.app.personalcenter.model.FeedbackApi;
import net.dravoza.app.personalcenter.model.bean.FeedbackDataBean;
import net.dravoza.app.personalcenter.model.bean.FeedbackResultBean;
import net.dravoza.app.start.modle.AdsInfoData;
import net.dravoza.app.start.modle.bean.AdsInfoBean;

import rx.Subscription;
import rx.functions.Action1;

/**
 * @Description 意见建议，帮助反馈
 */
public class FeedbackPresenter extends BaseRxPresenter {

    private FeedbackView view;
    /**
     * Kept for the two main requests; the banner request is not stored.
     */
    private Subscription dataSubscription, submitSubscription;
    /**
     * This class only stores and returns it; callers decide what it means.
     */
    private int index = 0;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public FeedbackPresenter(RxActivity activity, FeedbackView view) {
        super(activity);
        this.view = view;
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean shouldTrackPage() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The two loads run independently, and the banner does not touch the layers, so its result
        // can arrive before or after the types.
        loadFeedbackData();
        loadBanner();
    }


    /**
     * 发送反馈
     */
    public void submitFeedback(String type, String content, String contact, String order, String images, String parameters1) {
        view.onLayerChanged(0);
        submitSubscription = FeedbackApi.submitFeedback(type, content, contact, order, images, parameters1)
                .compose(HGRxDataHelper.applyBaseMapBeanData(view.getActivity()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // The layer goes back to 1 as the first step, before any check, so every
                        // response that reaches the callback restores it whatever the outcome.
                        view.onLayerChanged(1);
                        // On a network error the method returns before the toast.
                        if (RxResultHelper.checkNetError("数据获取错误，稍后再试吧", mapBean.getHttpCode()))
                            return;
                        // On success the activity is finished before the optional jump, so the
                        // jump target opens while the feedback screen closes.
                        if ("1000".equals(mapBean.getCode())) {
                            ((RxActivity) view.getActivity()).finish();
                            FeedbackResultBean bean = (FeedbackResultBean) mapBean.getOfType("data");
                            // A missing data bean or an empty jumpUrl just closes the screen.
                            if(bean != null && !TextUtils.isEmpty(bean.getJumpUrl())) {
                                DravozaController.start(bean.getJumpUrl());
                            }
                        }
                        // Reached by every response past the network check, so the server message
                        // is shown on success and failure alike.
                        ToastUtil.showToast(mapBean.getMsg());
                    }
                });
    }

    /**
     * 加载反馈列表数据
     */
    public void loadFeedbackData() {
        view.onLayerChanged(0);
        dataSubscription = FeedbackApi.getFeedbackTypes().compose(HGRxDataHelper.applyBaseMapBeanData(view.getActivity()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // The layer goes to 1 before the checks; on an HTTP error the helper is
                        // given the content layout and the method returns.
                        view.onLayerChanged(1);
                        if (RxResultHelper.checkError(view.getContentLayout(), mapBean.getHttpCode()))
                            return;

                        if ("1000".equals(mapBean.getCode())) {
                            FeedbackDataBean bean = (FeedbackDataBean) mapBean.getOfType("data");
                            view.showFeedback(bean);
                        } else {
                            // Any other code toasts the message and then switches to layer 3.
                            ToastUtil.showToast(mapBean.getMsg());
                            view.onLayerChanged(3);
                        }
                    }
                });
    }

    /**
     * 加载图片广告
     */
    public void loadBanner() {
        // Fetches the ad for the "feedback_banner" slot; other codes are ignored and errors are
        // only printed, so a missing banner leaves the rest of the screen unaffected.
        AdsInfoData.getAdsInfoDataNet("feedback_banner")
                .compose(HGRxDataHelper.applyBaseMapBeanData(view.getActivity()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if ("1000".equals(mapBean.getCode())) {
                            AdsInfoBean bean = (AdsInfoBean) mapBean.getOfType("data");
                            view.showAds(bean);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    public void showBigImage(String imageUrl) {
        // Empty or null URLs open nothing.
        if (!TextUtils.isEmpty(imageUrl))
            ShowBigImageActivity.start(imageUrl);
    }
}
