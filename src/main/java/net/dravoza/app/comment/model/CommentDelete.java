/*
 * Wraps the comment delete request in a deferred RxJava Observable: nothing is sent until a
 * subscriber arrives, and each subscription posts the comment id once and emits the raw MapBean
 * response.
 */
package net.dravoza.app.comment.model;

import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

/**
 * 删除评论
 */
public class CommentDelete
{
    /**
     * 删除评论
     */
    public static Observable<MapBean> delete(final String gcId)
    {
        // The blocking request runs on the subscribing thread; its result is passed on unparsed,
        // then completion follows.
        return Observable.create(new Observable.OnSubscribe<MapBean>()
        {
            @Override
            public void call(Subscriber<? super MapBean> subscriber)
            {
                Map<String, String> p = new HashMap<>();
                p.put("gc_id", gcId);
                MapBean data = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("goodscomment/del"), p);
                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        });
    }
}
