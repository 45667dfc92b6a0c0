/*
 * Reads and uploads the member's weixin picture through two cold Observables that post to
 * member/weixinpic and member/uploadweixinpic. Each subscription makes one synchronous request,
 * emits the unparsed MapBean and completes. Subscribing twice therefore sends the request twice.
 */
package net.dravoza.app.personalcenter.model;

import com.base.ib.AppEngine;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.UserPrefs;

import rx.Observable;
import rx.Subscriber;

public class WeixinPicApi {

    public static Observable<MapBean> getWeixinPic() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // The uid is looked up from UserPrefs when the subscription runs, not when
                // getWeixinPic is called, so a later subscription picks up a changed user.
                params.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("member/weixinpic"), params);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<MapBean> uploadWeixinPic(final String pic) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // Unlike getWeixinPic, the upload puts no uid in its own map. It sends only the
                // pic value, unchanged, plus the common parameters.
                params.put("pic", pic);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("member/uploadweixinpic"), params);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
