/*
 * Fetches one VIP detail record when the activity is created and shows it through VipDetailView.
 * loadVipDetail switches the view to layer 0, then checks the single response in three steps: HTTP
 * error, server code, empty data. Only when all three pass does it show layer 1 with the record.
 */
package net.dravoza.app.vip.event;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.BaseActivityPresenter;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vip.contract.VipDetailView;
import net.dravoza.app.vip.model.VipApi;
import net.dravoza.app.vip.model.bean.VIpDetailBean;

import rx.functions.Action1;

public class VipDetailPresenter extends BaseActivityPresenter {

    private VipDetailView view;

    public VipDetailPresenter(RxActivity context, VipDetailView target){
        super(context);
        this.view = target;
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean hasPageName() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after the base onCreate, so each creation of the activity starts a load;
        // loadVipDetail is public and can also be called directly to reload.
        loadVipDetail();
    }



    public void loadVipDetail(){
        view.setContentLayer(0);
       VipApi.getVipDetail().compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(),view.getRxContext()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (!RxResultHelper.isHttpError(view.getContentLayout(), mapBean.getHttpCode())) {
                            // Only "1000" is success; the data is cast to VIpDetailBean without a
                            // type check.
                            if ("1000".equals(mapBean.getCode())) {
                                VIpDetailBean vipDetail = (VIpDetailBean) mapBean.getOfType("data");
                                // The server's own msg is passed as the empty-data text, so a
                                // "1000" response with no record shows whatever message came with
                                // it.
                                if (!RxResultHelper.isEmptyData(
                                        view.getContentLayout(), mapBean.getMsg(),
                                        vipDetail
                                )) {
                                    view.setContentLayer(1);
                                    view.showVipDetail(vipDetail);
                                }
                            } else {
                                RxResultHelper.showErrorCode(view.getContentLayout(), mapBean);
                            }
                        } else {
                            // HTTP errors switch to layer 3, while other failing codes go through
                            // showErrorCode above.
                            view.setContentLayer(3);
                        }
                    }
                });
    }




}
