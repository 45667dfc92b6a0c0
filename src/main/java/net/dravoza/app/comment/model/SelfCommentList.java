/*
 * Loads one page of the current user's own comments as a deferred Observable, posting paging and
 * the stored user level. The response's data object is converted into the same CommentBean used
 * for product comments. The MapBean is emitted with the bean under data, once per subscription.
 */
package net.dravoza.app.comment.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.AppEngine;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.comment.model.bean.CommentBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.UserPrefs;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class SelfCommentList
{

    /**
     * 加载晒单和待晒单列表
     */
    public static Observable<MapBean> loadSelfComments(final int page, final int size)
    {
        return Observable.create(new Observable.OnSubscribe<MapBean>()
        {
            @Override
            public void call(Subscriber<? super MapBean> subscriber)
            {
                Map<String,String> params = new HashMap<>();
                params.put("page",page+"");
                params.put("size",size+"");
                // User level is read from UserPrefs when the Observable is subscribed, so a level
                // change between creation and subscription is picked up.
                params.put("user_level",""+UserPrefs.getInstance(AppEngine.getApplication()).getUser_level());

                MapBean dataBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("goodscomment/self_list"), params);
                JSONObject json = dataBean.popJson();
                // A null body or absent data gives a default CommentBean built from "{}", with an
                // empty list and zero counts.
                if(json==null){
                    json = new JSONObject();
                }
                JSONObject data = json.optJSONObject("data");
                if(data==null){
                    data = new JSONObject();
                }
                CommentBean bean = JSON.parseObject(data.toString(),CommentBean.class);
                dataBean.put("data",bean);
                subscriber.onNext(dataBean);
                subscriber.onCompleted();

            }
        });
    }

}
