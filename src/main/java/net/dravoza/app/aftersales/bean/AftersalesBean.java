/*
 * Carries one after-sales item parsed from a JSON object in the constructor and exposed through
 * getters. Missing string keys become empty strings and missing numbers zero, as optString and
 * optInt return. The gift info is kept twice, as a transient JSONObject and as its string form.
 * This lets getGiftInfo rebuild it after the bean has been serialized and restored, since
 * JSONObject is not Serializable.
 */
package net.dravoza.app.aftersales.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AftersalesBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String applyTime,av_fvalue,av_zvalue,boid,cprice,goods_id,images,num,real_price,refundStatus,sgid,title;
    private int goods_status;
    private List<AftersalesOprateBean> oprates=new ArrayList<AftersalesOprateBean>();
    private int sourceType;
    /**
     * Public and not read by the constructor, so it stays 0 unless it is assigned from outside.
     */
    public int goods_send;
    /**
     * Transient because JSONObject does not implement Serializable; after deserialization it is
     * null, and giftInfoJson becomes the source.
     */
    private transient JSONObject giftInfo;
    private String giftInfoJson;
    private String refundEntryUrl;

    public AftersalesBean(JSONObject json){
        applyTime = json.optString("applyTime");
        av_fvalue = json.optString("av_fvalue");
        av_zvalue = json.optString("av_zvalue");
        boid = json.optString("boid");
        cprice = json.optString("cprice");
        goods_id = json.optString("goods_id");
        goods_status = json.optInt("goods_status");
        sourceType = json.optInt("sourceType");
        images = json.optString("images");
        num = json.optString("num");
        real_price = json.optString("real_price");
        refundStatus = json.optString("refundStatus");
        sgid = json.optString("sgid");
        title = json.optString("title");
        giftInfo = json.optJSONObject("giftInfo");
        // Stays null when the key is missing or is not an object, so getGiftInfo then returns
        // null.
        giftInfoJson = giftInfo != null ? giftInfo.toString() : null;
        refundEntryUrl = json.optString("refundEntryUrl");
        // Operation entries come from the "oprate" array; entries that are not objects are
        // skipped, so the list may be shorter than the array.
        JSONArray jsonArray = json.optJSONArray("oprate");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json2 = jsonArray.optJSONObject(i);
                if (json2 != null) {
                    oprates.add(new AftersalesOprateBean(json2));
                }
            }
        }
    }

    public String getBoid() {
        return boid;
    }

    public JSONObject getGiftInfo() {
        // Rebuilds the object from its saved string on first use after a restore; if parsing
        // fails, it stays null.
        if (giftInfo == null && giftInfoJson != null) {
            try {
                giftInfo = new JSONObject(giftInfoJson);
            } catch (JSONException e) {
                giftInfo = null;
            }
        }
        return giftInfo;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getRefundStatus() {
        return refundStatus;
    }
    public String getGoods_id() {
        return goods_id;
    }
    public String getTitle() {
        return title;
    }
    public String getCprice() {
        return cprice;
    }
    public String getReal_price() {
        return real_price;
    }
    public String getNum() {
        return num;
    }
    public String getImages() {
        return images;
    }
    public String getAv_zvalue() {
        return av_zvalue;
    }
    public String getAv_fvalue() {
        return av_fvalue;
    }
    public int getGoods_status() {
        return goods_status;
    }
    public String getSgid(){
        return sgid;
    }
    public int getGoods_send(){
        return goods_send;
    }
    public String getRefundEntryUrl() {
        return refundEntryUrl;
    }

    public List<AftersalesOprateBean> getOprates() {
        return oprates;
    }

    public int getSourceType() {
        return sourceType;
    }
}
