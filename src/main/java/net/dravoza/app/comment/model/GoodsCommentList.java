/*
 * Loads one page of a product's comments as a deferred Observable. On subscription it posts
 * paging, product id, type, label id and the current user level, and fastjson converts the
 * response's data object into a CommentBean. The MapBean is emitted with that bean stored under
 * data, so one subscription yields one page.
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

/**
 * 商品的评论列表
 */
public class GoodsCommentList
{

    /**
     * 加载商品的评论列表
     */
    public static Observable<MapBean> loadGoodsComments(final String gid, final int type, final int page, final int size,final String labelId)
    {
        return Observable.create(new Observable.OnSubscribe<MapBean>()
        {
            @Override
            public void call(Subscriber<? super MapBean> subscriber)
            {
                Map<String,String> params = new HashMap<>();
                // Numbers are sent as decimal strings, e.g. page 2 and size 20 become "2" and
                // "20"; user_level is read from UserPrefs at subscribe time.
                params.put("page",""+page);
                params.put("size",""+size);
                params.put("gid", gid);
                params.put("type", "" + type);
                params.put("label_id", labelId);
                params.put("user_level",""+UserPrefs.getInstance(AppEngine.getApplication()).getUser_level());

                MapBean dataBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("goodscomment/goods_detail_list"), params);

                JSONObject json = dataBean.popJson();
                // A null body or missing data becomes an empty object, so the CommentBean keeps
                // its field defaults: an empty list, has_more_page 0 and a null label_list.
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
