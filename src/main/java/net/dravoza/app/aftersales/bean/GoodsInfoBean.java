/*
 * Holds one goods line of an order, parsed from a JSON object in the constructor and exposed
 * through getters. A null object leaves every string null and the operation list empty, since the
 * list is created with the field. Missing keys give empty strings.
 */
package net.dravoza.app.aftersales.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsInfoBean implements Serializable {

    private String goods_id, sku_id, title, av_zvalue, av_fvalue, cprice, images,
        num, isSupport7DayRefund, sgid, boid;
    private List<AftersalesOprateBean> oprateBeans = new ArrayList<>();

    public GoodsInfoBean(JSONObject json) {
        if (json != null) {
            goods_id = json.optString("goods_id");
            sku_id = json.optString("sku_id");
            title = json.optString("title");
            av_zvalue = json.optString("av_zvalue");
            av_fvalue = json.optString("av_fvalue");
            cprice = json.optString("cprice");
            images = json.optString("images");
            num = json.optString("num");
            isSupport7DayRefund = json.optString("isSupport7DayRefund");
            sgid = json.optString("sgid");
            boid = json.optString("boid");

            // Operations are read from the "operate" key, unlike the "oprate" key read by
            // AftersalesBean; entries that are not objects are skipped.
            JSONArray jsonArray = json.optJSONArray("operate");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json2 = jsonArray.optJSONObject(i);
                    if (json2 != null) {
                        oprateBeans.add(new AftersalesOprateBean(json2));
                    }
                }
            }
        }
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getSku_id() {
        return sku_id;
    }

    public String getTitle() {
        return title;
    }

    public String getAv_zvalue() {
        return av_zvalue;
    }

    public String getAv_fvalue() {
        return av_fvalue;
    }

    public String getCprice() {
        return cprice;
    }

    public String getImages() {
        return images;
    }

    public String getNum() {
        return num;
    }

    public String getIsSupport7DayRefund() {
        return isSupport7DayRefund;
    }

    /**
     * Returns the internal list itself, so changes made by a caller affect this bean.
     */
    public List<AftersalesOprateBean> getOprateBeans() {
        return oprateBeans;
    }

    public String getSgid() {
        return sgid;
    }

    public String getBoid() {
        return boid;
    }
}
