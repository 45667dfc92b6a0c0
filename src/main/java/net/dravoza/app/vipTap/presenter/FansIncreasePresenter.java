/*
 * Runs one request for the daily fans increase and sends its outcome to the view's layers.
 * onCreate calls reload once, and reload can be called again to retry. The result passes through
 * HGRxDataHelper's content-layout transformer, and then the subscriber picks among an HTTP error,
 * the success code "1000" and any other code. Only a successful, non-empty list reaches
 * showFansIncrease.
 */
package net.dravoza.app.vipTap.presenter;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxActivityPresenter;
import com.base.ib.rxHelper.RxResultHelper;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vipTap.model.FansRecommendModel;
import net.dravoza.app.vipTap.model.bean.FansIncreaseBean;
import net.dravoza.app.vipTap.view.FansIncreaseView;

import rx.functions.Action1;

/**
 * Loads the fans increase by day (fans/recommend_list) for FansIncreaseActivity.
 */
public class FansIncreasePresenter extends RxActivityPresenter {

    private FansIncreaseView view;
    private RxActivity activity;

    public FansIncreasePresenter(RxActivity activity, FansIncreaseView view) {
        super(activity);
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        reload();
    }

    public void reload() {
        // Layer 0 is shown while the request runs; the callback later switches to 1 or 3, or
        // leaves the layout to the error helpers.
        view.showLayer(0);
        FansRecommendModel.getRecommendFans()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), activity))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // The HTTP status is tested before the response code; a failed request
                        // shows layer 3.
                        if (RxResultHelper.isHttpError(view.getContentLayout(), mapBean.getHttpCode())) {
                            view.showLayer(3);
                        } else if ("1000".equals(mapBean.getCode())) {
                            FansIncreaseBean bean = (FansIncreaseBean) mapBean.getOfType("data");
                            // isEmptyData gets the content layout and the server's msg. When it
                            // reports the list empty, neither layer 1 nor showFansIncrease is
                            // reached.
                            if (!RxResultHelper.isEmptyData(view.getContentLayout(), mapBean.getMsg(), bean.getList())) {
                                view.showLayer(1);
                                view.showFansIncrease(bean);
                            }
                        } else {
                            RxResultHelper.showErrorCode(view.getContentLayout(), mapBean);
                        }
                    }
                });
    }
}
