/*
 * Fetches a product's SKU list with a GET and builds lookup tables over it before emitting. Each
 * SKU carries a zid and an fid attribute id. A first pass keeps the first SKU seen for each
 * distinct zid and each distinct fid, and indexes every SKU by the two ids joined. Two later
 * passes collect, for each id, every SKU that shares it. The finished maps are set on the
 * SKUInfoBean, which goes into the MapBean under data and is emitted once.
 */
package net.dravoza.app.goodDetail.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 获取选择规格的数据
 * 
 */

public class SkuFetcher {

    public static Observable<MapBean> fetchSkuInfo(final String goodsId, final
    String activityId, final String jumpFrom) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("goods_id", goodsId);
                params.put("activity_id", activityId);
                params.put("jump_from", jumpFrom);
                MapBean dataBean = DravozaNetEngine.doRequestWithCommonParams
                        (DravozaNetEngine.HttpMethod.GET, HGUrl.getURL
                                        ("goods/sku"),
                                params);
                JSONObject jsonObject = dataBean.popJson();
                if (null == jsonObject) {
                    jsonObject = new JSONObject();
                }
                JSONObject dataJsonObj = jsonObject.optJSONObject("data");
                if (null == dataJsonObj) {
                    dataJsonObj = new JSONObject();
                }
                SKUInfoBean detailBean = JSON.parseObject(dataJsonObj
                        .toString(), SKUInfoBean.class);
                // 创建扩展数据
                LinkedHashMap<String, SKUInfoBean.SkuBean>
                        zavNameMap = new LinkedHashMap<>();
                LinkedHashMap<String, SKUInfoBean.SkuBean> favNameMap =
                        new LinkedHashMap<>();
                LinkedHashMap<String, List<SKUInfoBean.SkuBean>>
                        zavAllValueMap = new LinkedHashMap<>();
                LinkedHashMap<String, List<SKUInfoBean.SkuBean>>
                        favllValueMap = new LinkedHashMap<>();
                LinkedHashMap<String, SKUInfoBean.SkuBean> allSkuMap = new
                        LinkedHashMap<>();
                // These names decide which dimensions are tracked. When a name is empty, its
                // representative map and its grouping map stay empty, while allSkuMap is still
                // filled.
                String zav_name = detailBean.getInfo().getZav_name();
                String fav_name = detailBean.getInfo().getFav_name();
                boolean canZavNoEmpty = !TextUtils.isEmpty(zav_name);
                boolean canFavNoEmpty = !TextUtils.isEmpty(fav_name);
                // The maps are LinkedHashMaps, so their keys keep the order in which each value
                // first appears; SKUs with zids A, A, B yield zid keys A then B.
                for (int i = 0; i < detailBean.getSku().size(); i++) {
                    if (canZavNoEmpty && !zavNameMap
                            .containsKey(detailBean.getSku().get(i)
                                    .getAv_zid())) {
                        // Only the first SKU with a given zid is kept as that value's entry. The
                        // same zid also gets an empty list in favllValueMap, which the third pass
                        // fills.
                        zavNameMap.put(detailBean.getSku().get(i).getAv_zid()
                                , detailBean.getSku().get(i));
                        favllValueMap.put(detailBean.getSku().get(i)
                                .getAv_zid(), new ArrayList<SKUInfoBean
                                .SkuBean>());
                    }
                    if (canFavNoEmpty && !favNameMap
                            .containsKey(detailBean.getSku().get(i)
                                    .getAv_fid())) {
                        // Mirrors the zid case: the first SKU for each fid is kept, and
                        // zavAllValueMap gets an empty list under that fid for the second pass to
                        // fill.
                        favNameMap.put(detailBean.getSku().get(i).getAv_fid()
                                , detailBean.getSku().get(i));
                        zavAllValueMap.put(detailBean.getSku().get(i)
                                .getAv_fid(), new ArrayList<SKUInfoBean
                                .SkuBean>());
                    }
                    // The key is the zid and fid concatenated with no separator, so zid 12 and fid
                    // 3 give key 123. A later SKU with the same pair replaces the earlier one.
                    allSkuMap.put(detailBean.getSku().get(i).getAv_zid() +
                            detailBean
                                    .getSku().get(i).getAv_fid(), detailBean
                            .getSku().get(i));
                }
                // 计算辅助属性和主要属性之间的关联
                for (String fav : zavAllValueMap.keySet()) {
                    for (int i = 0; i < detailBean.getSku().size(); i++) {
                        if (fav.equals(detailBean.getSku().get(i)
                                .getAv_fid())) {
                            zavAllValueMap.get(fav).add(detailBean.getSku()
                                    .get(i));
                        }
                    }
                }
                // The same grouping keyed by zid: every SKU carrying that zid is appended, in list
                // order.
                for (String zav : favllValueMap.keySet()) {
                    for (int i = 0; i < detailBean.getSku().size(); i++) {
                        if (zav.equals(detailBean.getSku().get(i)
                                .getAv_zid())) {
                            favllValueMap.get(zav).add(detailBean.getSku()
                                    .get(i));
                        }
                    }
                }
                detailBean.setZavNameMap(zavNameMap);
                detailBean.setFavNameMap(favNameMap);
                detailBean.setFavllValueMap(favllValueMap);
                detailBean.setZavAllValueMap(zavAllValueMap);
                detailBean.setAllSkuMap(allSkuMap);
                dataBean.put("data", detailBean);
                subscriber.onNext(dataBean);
                subscriber.onCompleted();
            }
        });
    }
}
