/*
 * Posts a new comment as a deferred Observable. Each subscription sends the product, comment,
 * text, image and satisfaction fields, and fastjson parses the response's data object into a
 * SentCommentBean. The MapBean is then emitted with that bean under data.
 */
package net.dravoza.app.comment.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.comment.model.bean.SentCommentBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class CommentSubmit
{
    /**
     * 提交评论和创建晒单
     */
    public static Observable<MapBean> sendComment(final String gid,final String gc_id,final String info,final String img,final int is_satisfy,final String sgid)
    {
        return Observable.create(new Observable.OnSubscribe<MapBean>()
        {
            @Override
            public void call(Subscriber<? super MapBean> subscriber)
            {
                Map<String,String> params = new HashMap<>();
                params.put("gid",gid);
                params.put("gc_id",gc_id);
                params.put("info",info);
                params.put("img",img);
                params.put("sgid",sgid);
                // is_satisfy is sent as its decimal text, so 1 becomes "1"; the string arguments
                // are put into the map as they are, null included.
                params.put("is_satisfy",is_satisfy+"");
                MapBean dataBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("goodscomment/add"), params);
                JSONObject json = dataBean.popJson();
                // With no body or no data object, an empty JSON object is parsed, giving a
                // SentCommentBean with default fields instead of null.
                if(json==null){
                    json = new JSONObject();
                }
                JSONObject data = json.optJSONObject("data");
                if(data==null){
                    data = new JSONObject();
                }
                SentCommentBean bean = JSON.parseObject(data.toString(),SentCommentBean.class);
                dataBean.put("data",bean);
                subscriber.onNext(dataBean);
                subscriber.onCompleted();

            }
        });
    }

}
