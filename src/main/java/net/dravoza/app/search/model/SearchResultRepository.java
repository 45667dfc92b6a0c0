/*
 * Wraps the goods search in an RxJava Observable. Each subscription sends a GET to goods/search
 * carrying paging, keyword, msort, order, category level, app version and user level. It parses
 * the data object of the reply into a SearchResultListBean and passes that through
 * GoodsListUtils.applyFlagSpans with the caller's flag. It then emits the MapBean with the bean
 * under data and completes. The arguments are final so the anonymous OnSubscribe can read them
 * later, at subscription time.
 */
package net.dravoza.app.search.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.utils.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.goodlist.model.GoodsListUtils;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.search.model.bean.SearchResultListBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class SearchResultRepository {

    /**
     * fetch search result
     */
    public static Observable<MapBean> searchGoods(final String keyword, final String msort, final String order, final int page, final int size, final int flag, final String cateLevel) {

        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> emitter) {
                // Do the fetching
                Map<String, String> maps = new HashMap<String, String>();
                // page and size go out as decimal strings, so page 2 and size 20 become "2" and
                // "20".
                maps.put("page", page + "");
                maps.put("size", size + "");
                maps.put("keyword", keyword);
                //搜索的排序规则
                maps.put("msort", msort);
                //搜索的排序规则
                maps.put("order", order);
                maps.put("cate_level", cateLevel);
                maps.put("app_version", DisplayUtils.getAppVersion());
                // The app version and user level are read when the subscription runs, not when
                // searchGoods is called. Appending an empty string turns the level into text.
                maps.put("user_level", UserPrefs.getInstance(AppEngine.getApplication()).getUser_level() + "");

                MapBean resultBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("goods/search"), maps);

                // Will be instantiate new JSONObject when return null
                JSONObject jsonObject = resultBean.popJson();
                // A missing reply or a missing data field becomes an empty JSONObject, so parsing
                // gives a bean with an empty msort list and a blank share_info rather than
                // throwing.
                jsonObject = null == jsonObject ? new JSONObject() : jsonObject;
                jsonObject = jsonObject.optJSONObject("data");
                jsonObject = null == jsonObject ? new JSONObject() : jsonObject;

                // Override exist replacement contents
                SearchResultListBean searchResultListBean = JSON.parseObject(jsonObject.toString(), SearchResultListBean.class);
                // The result of applyFlagSpans is cast back to SearchResultListBean and replaces
                // the parsed bean. flag is passed through unchanged from searchGoods.
                searchResultListBean = (SearchResultListBean) GoodsListUtils.applyFlagSpans(searchResultListBean, flag);
                resultBean.put("data", searchResultListBean);

                // Construct the result and callback
                emitter.onNext(resultBean);
                emitter.onCompleted();
            }
        });
    }
}
