/*
 * Builds a cold Observable that, on each subscription, posts share parameters to the
 * goods/getsharecode endpoint through DravozaNetEngine. It then parses the response's data object
 * into a ShareCodeBean, drops repeated image paths, and emits the response MapBean once before
 * completing. Nothing runs until subscribe is called, and the request runs on whichever thread
 * subscribes.
 */
package net.dravoza.app.share.code;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.share.bean.ShareCodeBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class ShareCodeLoader {


    public static Observable<MapBean> getShareCode(final String gid, final int type, final String jumpFrom, final String activityId, final String commentId, final String subjectId) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                // Every argument is sent exactly as given, including null ones; type is converted
                // to its decimal string.
                Map<String, String> params = new HashMap<>();
                params.put("gid", gid);
                params.put("type", String.valueOf(type));
                params.put("jump_from", jumpFrom);
                params.put("activity_id", activityId);
                params.put("comment_id", commentId);
                params.put("subject_id", subjectId);

                MapBean bean = DravozaNetEngine.doRequestWithCommonParams(HGUrl.getURL("goods/getsharecode"), params);
                JSONObject json = bean.popJson();
                // When popJson returns null, or the response has no data object, an empty object
                // is used instead. Parsing still yields a ShareCodeBean with default fields, and
                // the emission still happens.
                if (json == null)
                    json = new JSONObject();
                JSONObject data = json.optJSONObject("data");
                if (data==null)
                    data = new JSONObject();
                ShareCodeBean shareCodeBean = JSON.parseObject(data.toString(), ShareCodeBean.class);
                // The parsed bean is stored under "data" in the same MapBean that is emitted, so
                // subscribers read it from there.
                bean.put("data", shareCodeBean);
                if (shareCodeBean != null && shareCodeBean.getSmart_info() != null) {
                    List<ShareCodeBean.ImgsBean> imgs = shareCodeBean.getSmart_info().getImgs();
                    if (!imgs.isEmpty()) {
                        // drop images whose path already appeared earlier in the list
                        List<String> removeTemp = new ArrayList<>();

                        // Iterator.remove drops elements during the walk without a
                        // ConcurrentModificationException. For example, paths a, b, a, c leave a,
                        // b, c, keeping the first occurrence of each path.
                        Iterator<ShareCodeBean.ImgsBean> listIt = imgs.iterator();
                        while (listIt.hasNext()) {
                            ShareCodeBean.ImgsBean next = listIt.next();
                            if (removeTemp.contains(next.getPath())) {
                                listIt.remove();
                            } else {
                                removeTemp.add(next.getPath());
                            }
                        }
                        shareCodeBean.getSmart_info().setImgs(imgs);
                    }
                }
                // Exactly one item is emitted per subscription, and this code never calls onError
                // itself.
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
    }
}
