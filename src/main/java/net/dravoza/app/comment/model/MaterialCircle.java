/*
 * Provides two deferred network Observables for materials: one loads a page and converts its data
 * object into a MaterialCircleBean, the other posts a counter update and passes the response
 * through. Both run the blocking request on the subscribing thread and emit one MapBean followed
 * by completion. Neither has a try/catch, so a failure in the request or parsing leaves call
 * before onNext.
 */
package net.dravoza.app.comment.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.comment.model.bean.MaterialCircleBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 内容广场
 */
public class MaterialCircle
{
    /**
     * 加载素材列表
     */
    public static Observable<MapBean> loadMaterials(final int page, final int size,final int type)
    {
        return Observable.create(new Observable.OnSubscribe<MapBean>()
        {
            @Override
            public void call(Subscriber<? super MapBean> subscriber)
            {
                Map<String,String> params = new HashMap<>();
                // Page, size and type go out as decimal strings, e.g. page 1 becomes "1".
                params.put("page",""+page);
                params.put("size",""+size);
                params.put("type",""+type);
                MapBean dataBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("material/index"), params);
                JSONObject json = dataBean.popJson();
                // A null body or missing data object is replaced by an empty one, so the
                // MaterialCircleBean is built from "{}" and is not null in the emitted map.
                if(json==null){
                    json = new JSONObject();
                }
                JSONObject data = json.optJSONObject("data");
                if(data==null){
                    data = new JSONObject();
                }
                MaterialCircleBean bean = JSON.parseObject(data.toString(),MaterialCircleBean.class);
                dataBean.put("data",bean);
                subscriber.onNext(dataBean);
                subscriber.onCompleted();

            }
        });
    }

    /**
     * 更新素材计数
     */
    public static Observable<MapBean> updateNum(final String id, final int type)
    {
        return Observable.create(new Observable.OnSubscribe<MapBean>()
        {
            @Override
            public void call(Subscriber<? super MapBean> subscriber)
            {
                Map<String,String> params = new HashMap<>();
                params.put("id",id);
                // The type is sent as its decimal string; the update response is emitted without
                // parsing, and the subscriber reads the outcome from the MapBean.
                params.put("type",String.valueOf(type));
                MapBean dataBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("material/update_num"), params);
                subscriber.onNext(dataBean);
                subscriber.onCompleted();

            }
        });
    }
}
