/*
 * Sends a POST to favorite/add with the goods id, inside an Observable that does nothing until it
 * is subscribed. The request runs on the subscribing thread. The raw MapBean response is emitted
 * once, unparsed, followed by completion.
 */
package net.dravoza.app.favorites.model;

import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

public class FavoriteAddApi {

    public static Observable<MapBean> addFavorite(final String goodsId) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("goods_id", goodsId);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("favorite/add"), params);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
