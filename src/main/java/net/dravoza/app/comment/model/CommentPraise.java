/*
 * Sends a praise request for one comment as a deferred Observable, posting the comment id, type
 * and gc_type strings and emitting the unparsed MapBean response once before completing.
 */
package net.dravoza.app.comment.model;

import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

public class CommentPraise
{

    /**
     * All three arguments go into the request map as given; the response is not inspected here, so
     * the subscriber reads the result from the MapBean itself.
     */
    public static Observable<MapBean> praise(final String gcId, final String type, final String gcType)
    {
        return Observable.create(new Observable.OnSubscribe<MapBean>()
        {
            @Override
            public void call(Subscriber<? super MapBean> subscriber)
            {
                Map<String, String> params = new HashMap<>();
                params.put("gc_id", gcId);
                params.put("type", type);
                params.put("gc_type", gcType);
                MapBean data = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("goodscomment/praise"), params);
                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        });
    }

}
