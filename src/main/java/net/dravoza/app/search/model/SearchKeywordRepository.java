/*
 * Wraps the search-keyword request in an RxJava Observable. Each subscription sends a POST to
 * common/search_keywords with type set to 0. It reads the data object of the JSON reply and maps
 * it with fastjson onto a SearchKeywordListBean. It then emits the same MapBean with that bean
 * stored under data and completes. The request runs on whichever thread subscribes, so callers
 * choose the scheduler.
 */
package net.dravoza.app.search.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.search.model.bean.SearchKeywordListBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class SearchKeywordRepository {

    /**
     * fetch search keywords
     */
    public static Observable<MapBean> fetchSearchKeywords() {

        // The network call sits inside call, so nothing is sent until someone subscribes, and
        // every new subscriber sends its own request.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> emitter) {
                // Do the fetching
                Map<String, String> maps = new HashMap<String, String>();
                maps.put("type", "0");

                MapBean resultBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("common/search_keywords"), maps);

                // Will be instantiate new JSONObject when return null
                JSONObject jsonObject = resultBean.popJson();
                // Both null checks turn a missing reply or a missing data field into an empty
                // JSONObject, so the parse below still yields a bean with its default values.
                jsonObject = null == jsonObject ? new JSONObject() : jsonObject;
                jsonObject = jsonObject.optJSONObject("data");
                jsonObject = null == jsonObject ? new JSONObject() : jsonObject;

                // Override exist replacement contents
                SearchKeywordListBean searchKeywordListBean = JSON.parseObject(jsonObject.toString(), SearchKeywordListBean.class);
                // Subscribers read data as a typed SearchKeywordListBean, not as raw JSON.
                resultBean.put("data", searchKeywordListBean);

                // Construct the result and callback
                emitter.onNext(resultBean);
                emitter.onCompleted();
            }
        });
    }
}
