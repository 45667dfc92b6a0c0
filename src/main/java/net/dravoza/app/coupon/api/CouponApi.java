/*
 * Wraps each coupon server call in an RxJava Observable, so nothing is requested until something
 * subscribes, and the request then runs on the subscribing thread through DravozaNetEngine with
 * the common parameters. Four of the five methods follow one pattern: pop the JSON from the
 * returned MapBean, take its "data" object, parse that with fastjson into a typed bean and put the
 * bean back under "data". Each method then emits the MapBean once and completes. checkShareCoupon
 * emits the MapBean exactly as returned, and CouponListFragment reads the parsed bean back with
 * getOfType("data").
 */
package net.dravoza.app.coupon.api;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.coupon.bean.BindInviterCouponInfo;
import net.dravoza.app.coupon.bean.CouponShareInfoBean;
import net.dravoza.app.coupon.bean.CouponShareRecordBean;
import net.dravoza.app.coupon.bean.NewCouponListBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class CouponApi {

    //我的现金券列表
    public static Observable<MapBean> getCouponList(final int page, final int type, final int pointType) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("page", String.valueOf(page));
                params.put("type", String.valueOf(type));
                params.put("point_type", String.valueOf(pointType));
                MapBean resultData = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("mycoupon/lists"), params);
                JSONObject json = resultData.popJson();
                // A missing body is replaced by an empty object so that optJSONObject cannot
                // throw; the MapBean still carries the HTTP and result codes that callers check
                // before trusting "data".
                if (json == null) {
                    json = new JSONObject();
                }
                JSONObject dataJson = json.optJSONObject("data");
                // A missing or non-object "data" field becomes an empty object, which fastjson
                // turns into a bean whose fields all hold their defaults rather than into null.
                if (dataJson == null) {
                    dataJson = new JSONObject();
                }
                // The org.json object is turned back into text because fastjson parses from a
                // string.
                NewCouponListBean couponListBean = JSON.parseObject(dataJson.toString(), NewCouponListBean.class);
                // The raw "data" entry is replaced by the typed bean, which is the form callers
                // expect.
                resultData.put("data", couponListBean);
                // Exactly one value is emitted, followed by completion, so subscribers see a
                // single response per subscription.
                subscriber.onNext(resultData);
                subscriber.onCompleted();
            }
        });
    }

    //分享使用记录
    public static Observable<MapBean> getShareRecordList(final int page, final int type) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("page", String.valueOf(page));
                params.put("type", String.valueOf(type));
                MapBean resultData = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("mycoupon/share_list"), params);
                JSONObject json = resultData.popJson();
                if (json == null) {
                    json = new JSONObject();
                }
                JSONObject dataJson = json.optJSONObject("data");
                if (dataJson == null) {
                    dataJson = new JSONObject();
                }
                CouponShareRecordBean shareRecordBean = JSON.parseObject(dataJson.toString(), CouponShareRecordBean.class);
                resultData.put("data", shareRecordBean);
                subscriber.onNext(resultData);
                subscriber.onCompleted();
            }
        });
    }

    //校验现金券能否分享
    public static Observable<MapBean> checkShareCoupon(final String couponCode, final int num, final int isBack) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("coupon_code", couponCode);
                params.put("num", String.valueOf(num));
                params.put("is_back", String.valueOf(isBack));
                MapBean resultData = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("mycoupon/sharecheck"), params);
                subscriber.onNext(resultData);
                subscriber.onCompleted();
            }
        });
    }

    //获取分享信息
    public static Observable<MapBean>getShareCouponDetail(final String couponCode){
        // Unlike the list calls, this one uses GET; the "data" object is parsed into a
        // CouponShareInfoBean.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String,String> params=new HashMap<>();
                params.put("coupon_code",couponCode);
                MapBean resultData=DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET,HGUrl.getURL("sharecoupon/detail"),params);
                JSONObject json=resultData.popJson();
                if(json==null){
                    json=new JSONObject();
                }
                JSONObject dataJson=json.optJSONObject("data");
                if(dataJson==null){
                    dataJson=new JSONObject();
                }
                CouponShareInfoBean infoBean=JSON.parseObject(dataJson.toString(),CouponShareInfoBean.class);
                resultData.put("data",infoBean);
                subscriber.onNext(resultData);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Sends no parameters of its own (the map is null) on a GET to coupon/fans_coupon_info, and
     * parses "data" into the BindInviterCouponInfo type that BindInviterCouponActivity displays.
     */
    public static Observable<MapBean>getFansCouponInfo(){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                MapBean resultData=DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET,HGUrl.getURL("coupon/fans_coupon_info"),null);
                JSONObject json=resultData.popJson();
                if(json==null){
                    json=new JSONObject();
                }
                JSONObject dataJson=json.optJSONObject("data");
                if(dataJson==null){
                    dataJson=new JSONObject();
                }
                BindInviterCouponInfo infoBean=JSON.parseObject(dataJson.toString(),BindInviterCouponInfo.class);
                resultData.put("data",infoBean);
                subscriber.onNext(resultData);
                subscriber.onCompleted();
            }
        });
    }
}
