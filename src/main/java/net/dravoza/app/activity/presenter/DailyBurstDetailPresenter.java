/*
 * Loads one daily-burst detail for the goods id and fs id passed in the launching Intent and hands
 * it to a DailyBurstDetailView. The constructor reads both ids once, and onCreate starts the first
 * load. loadDetail keeps a single live Subscription, so a newer request replaces an older one.
 * Each response goes through HGRxDataHelper's content-layout transformer and is then routed to a
 * view layer by its HTTP status and server code.
 */
package net.dravoza.app.activity.presenter;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxActivityPresenter;
import com.base.ib.rxHelper.RxResultHelper;

import net.dravoza.app.activity.model.BurstDetailModel;
import net.dravoza.app.activity.model.bean.DailyBurstBean;
import net.dravoza.app.activity.view.DailyBurstDetailView;
import net.dravoza.app.common.HGRxDataHelper;

import rx.functions.Action1;
import rx.Subscription;

public class DailyBurstDetailPresenter extends RxActivityPresenter {

    private DailyBurstDetailView view;
    private Subscription subscription;
    private String goodsId;
    private String fsId;

    public DailyBurstDetailPresenter(RxActivity rxActivity, DailyBurstDetailView view) {
        super(rxActivity);
        this.view = view;
        // Both extras are read only once, here. If the Intent lacks them, the fields stay null and
        // are passed to the model as they are.
        goodsId = view.getRxActivity().getIntent().getStringExtra("goods_id");
        fsId = view.getRxActivity().getIntent().getStringExtra("fs_id");

    }

    public String getGoodsId(){
        return goodsId;
    }

    public String getFsId() {
        return fsId;
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean needStatistics() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadDetail(true);
    }

    //获取日增素材圈列表
    public void loadDetail(boolean isRefresh) {
        // Cancelling the previous request first means only the latest call can update the view, so
        // a slow earlier response cannot overwrite a refresh.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Only a refresh switches the view to layer 0 before the request; a non-refresh call
        // leaves the current layer showing until the response arrives.
        if (isRefresh) {
            view.setViewLayer(0);
        }
        subscription = BurstDetailModel.getBurstDetail(goodsId, fsId)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getHost()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // An HTTP error leaves the view on layer 3. With a good status, code
                        // "1000" shows layer 1 and the data, and any other code is passed to
                        // handleServerError.
                        if (!RxResultHelper.handleHttpError(view.getContentLayout(), mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                //成功
                                DailyBurstBean dailyBurstBean = (DailyBurstBean) mapBean.getOfType("data");
                                if (!RxResultHelper.handleHttpError(view.getContentLayout(), mapBean.getHttpCode())) {
                                    view.setViewLayer(1);
                                    view.showDetail(dailyBurstBean);
                                }
                            } else {
                                RxResultHelper.handleServerError(view.getContentLayout(), mapBean);
                            }
                        } else {
                            view.setViewLayer(3);
                        }
                    }
                });
    }
}
