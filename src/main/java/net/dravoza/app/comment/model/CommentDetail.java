/*
 * Fetches one comment's details as a deferred Observable. On subscription it sends the comment id
 * and the stored user level by GET, and fastjson turns the response's data object into a
 * CommentDetailBean. The same MapBean is then emitted with that bean stored under the key data.
 */
package net.dravoza.app.comment.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.AppEngine;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.comment.model.bean.CommentDetailBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.UserPrefs;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class CommentDetail
{
    /**
     * 获取评论详情
     */
    public static Observable<MapBean> loadDetail(final String cid)
    {
        return Observable.create(new Observable.OnSubscribe<MapBean>()
        {
            @Override
            public void call(Subscriber<? super MapBean> subscriber)
            {
                Map<String,String> params = new HashMap<>();
                params.put("cid",cid);
                // The level is read from the shared UserPrefs instance when the Observable is
                // subscribed, not when loadDetail is called, and is sent as its decimal string.
                params.put("user_level",String.valueOf(UserPrefs.getInstance(AppEngine.getApplication()).getUser_level()));
                MapBean dataBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("goodscomment/detail"), params);
                JSONObject json = dataBean.popJson();
                // A missing body or data object falls back to an empty JSON object, so parseObject
                // sees "{}" and the subscriber still gets a bean with default fields rather than
                // null.
                if(json==null){
                    json = new JSONObject();
                }
                JSONObject data = json.optJSONObject("data");
                if(data==null){
                    data = new JSONObject();
                }
                CommentDetailBean bean = JSON.parseObject(data.toString(),CommentDetailBean.class);
                dataBean.put("data",bean);
                subscriber.onNext(dataBean);
                subscriber.onCompleted();
            }
        });
    }
}
