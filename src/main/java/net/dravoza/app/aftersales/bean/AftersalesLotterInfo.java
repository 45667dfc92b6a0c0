/*
 * Turns one JSON entry of the negotiation history into a Serializable record of poster, title,
 * content, time, site and picture list; the constructor does all the work and the getters only
 * read.
 */
package net.dravoza.app.aftersales.bean;

import com.base.ib.utils.DisplayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 协商历史详情
 */
public class AftersalesLotterInfo implements Serializable{

    private static final long serialVersionUID = 1L;
    private String poster_name;
    private String post_title;
    private String post_cont;
    private String post_time;
    private String poster_site;
    private List<AftersalesLotterPic> post_pics;

    public AftersalesLotterInfo(JSONObject data){
        if(data != null){
            poster_name = data.optString("poster_name");
            post_title = data.optString("post_title");
            post_cont = data.optString("post_cont");
            post_time = data.optString("post_time");
            poster_site = data.optString("poster_site");
            // The picture list is created only for non-null input, so getPost_pics returns null
            // when the constructor got null, and an empty list when "post_pics" is missing.
            post_pics = new ArrayList<>();
            JSONArray images = data.optJSONArray("post_pics");
            if(!DisplayUtils.isEmpty(images)){
                for(int i=0;i<images.length();i++){
                    // A non-object entry in the array reaches AftersalesLotterPic as a null
                    // argument.
                    AftersalesLotterPic pic = new AftersalesLotterPic(images.optJSONObject(i));
                    post_pics.add(pic);
                }
            }
        }
    }

    public String getPoster_name() {
        return poster_name;
    }

    public String getPost_cont() {
        return post_cont;
    }

    public String getPost_time() {
        return post_time;
    }

    public List<AftersalesLotterPic> getPost_pics() {
        return post_pics;
    }

    public String getPost_title() {
        return post_title;
    }

    public String getPoster_site() {
        return poster_site;
    }
}
