/*
 * Fetches the goods list once on create and again on each reload, and drives the view's layers
 * from the result. loadGoods sends the POST with no extra parameters and stores the parsed data
 * under "data". The subscriber in reload then chooses between HTTP error, success and server
 * error. On success the goods are shown only when the list is not empty; an empty list goes to
 * RxResultHelper with the server message as the empty text.
 */
package net.dravoza.app.vip.presenter;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;
import com.base.ib.rxHelper.BaseActivityPresenter;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;

import java.util.HashMap;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.vip.model.bean.VipGoodsInfoBean;
import net.dravoza.app.vip.view.VipGoodsView;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * Loads the goods that open VIP (goods/vip) for VipGoodsActivity.
 */
public class VipGoodsPresenter extends BaseActivityPresenter {

    private VipGoodsView view;
    private RxActivity activity;

    public VipGoodsPresenter(RxActivity activity, VipGoodsView view) {
        super(activity);
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Loading starts as soon as the presenter is created, so the view makes no separate first
        // call.
        reload();
    }

    public void reload() {
        // Layer 0 is set before the request starts; layer 1, layer 3 or the error display replaces
        // it when the result arrives.
        view.showLayer(0);
        loadGoods().compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), activity))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (RxResultHelper.isHttpError(view.getContentLayout(), mapBean.getHttpCode())) {
                            view.showLayer(3);
                        } else if ("1000".equals(mapBean.getCode())) {
                            VipGoodsInfoBean bean = (VipGoodsInfoBean) mapBean.getOfType("data");
                            if (!RxResultHelper.isEmptyData(view.getContentLayout(), mapBean.getMsg(), bean.getGoods())) {
                                view.showLayer(1);
                                view.showGoods(bean);
                            }
                        } else {
                            RxResultHelper.showErrorCode(view.getContentLayout(), mapBean);
                        }
                    }
                });
    }

    private Observable<MapBean> loadGoods() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("goods/vip"), new HashMap<String, String>());
                JSONObject json = mapBean.popJson();
                JSONObject data = json == null ? null : json.optJSONObject("data");
                // A missing data object becomes "{}", so the cast in reload always gets a bean
                // instead of null.
                mapBean.put("data", JSON.parseObject(data == null ? "{}" : data.toString(), VipGoodsInfoBean.class));
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
