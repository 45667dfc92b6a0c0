/*
 * Fetches the member QR code data from member/qrcode with no request-specific parameters. Each
 * subscription posts once and parses the reply's "data" object into a QrCodeBean kept under "data"
 * in the MapBean. It then emits that MapBean and completes.
 */
package net.dravoza.app.vipTap.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.vipTap.model.bean.QrCodeBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class MemberQrCodeModel {

    public static Observable<MapBean> getMemberQrCode() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String, String> map = new HashMap<String, String>();
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("member/qrcode"), map);
                JSONObject json = mapBean.popJson();
                if (json == null) {
                    json = new JSONObject();
                }
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                // With no usable reply JSON this parses "{}", so subscribers get a QrCodeBean with
                // default field values, not null. They must check its fields to tell an empty
                // reply apart.
                QrCodeBean bean = JSON.parseObject(data.toString(), QrCodeBean.class);
                mapBean.put("data", bean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
