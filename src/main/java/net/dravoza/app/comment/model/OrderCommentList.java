/*
 * Loads one page of the comments tied to an order as a deferred Observable. On subscription it
 * posts paging and the order number, and fastjson parses the response's data object into an
 * OrderSentCommentBean. The MapBean is emitted holding that bean under data.
 */
package net.dravoza.app.comment.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.comment.model.bean.OrderSentCommentBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class OrderCommentList
{

    /**
     * 加载晒单和待晒单列表
     */
    public static Observable<MapBean> loadOrderComments(final String orderNo, final int page, final int size)
    {
        return Observable.create(new Observable.OnSubscribe<MapBean>()
        {
            @Override
            public void call(Subscriber<? super MapBean> subscriber)
            {
                Map<String,String> params = new HashMap<>();
                params.put("page",page+"");
                params.put("size",size+"");
                // This key is camel-case orderNo, unlike the snake-case keys such as gc_id and
                // user_level used by the other requests in this package.
                params.put("orderNo",orderNo);
                MapBean dataBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("goodscomment/order"), params);
                JSONObject json = dataBean.popJson();
                // A missing body or data falls back to an empty object, so the emitted bean has
                // defaults instead of null.
                if(json==null){
                    json = new JSONObject();
                }
                JSONObject data = json.optJSONObject("data");
                if(data==null){
                    data = new JSONObject();
                }
                OrderSentCommentBean bean = JSON.parseObject(data.toString(),OrderSentCommentBean.class);
                dataBean.put("data",bean);
                subscriber.onNext(dataBean);
                subscriber.onCompleted();

            }
        });
    }

}
