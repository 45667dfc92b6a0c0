/*
 * Parses the pay result page data from one JSON object in the constructor and exposes it through
 * read-only getters. The fields shared by paid and unpaid results are read from any non-null
 * object. The amount, expiry, server time and payment method list are read only when is_paid is
 * "0". Bottom buttons become BottomBtn objects, and the bottom_content object becomes a
 * PayResultShareBean.
 */
package net.dravoza.app.pay.bean;

import com.base.ib.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付完成后支付结果页的数据
 */

public class JPPayResultBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String pay_no;//支付单号
    private String pay_amount;//支付金额
    private String order_no;//订单编号
    private String payType;//支付方式
    private String order_status;
    private String pay_status;
    private List<MethodBean> pay_way_list;
    private long expire_time;
    private long server_current_time;
    private List<BottomBtn> bottomBtn;//底部按钮
    private String title;
    private PayResultShareBean bottomContent;//分享的实体
    private String desc;
    private String isPaid;
    private String finish_url;//购物完成后跳转的地址

    public JPPayResultBean(JSONObject jsonObject) {
        // A null object leaves every field null or 0.
        if (jsonObject == null)
            return;
        title = jsonObject.optString("title");
        pay_no = jsonObject.optString("pay_no");
        order_status = jsonObject.optString("order_status");
        pay_status = jsonObject.optString("pay_status");
        order_no = jsonObject.optString("order_no");
        payType = jsonObject.optString("pay_type");
        isPaid = jsonObject.optString("is_paid");
        desc = jsonObject.optString("desc");

        // For any is_paid other than "0", including a missing one read as an empty string,
        // pay_amount and pay_way_list stay null and both times stay 0.
        if ("0".equals(isPaid)) {
            pay_amount = jsonObject.optString("pay_amount");
            expire_time = jsonObject.optLong("expire_time");
            server_current_time = jsonObject.optLong("server_current_time");

            JSONArray payWay = jsonObject.optJSONArray("pay_way_list");//解析支付方式列表
            // An absent or empty array leaves the list null rather than empty, so callers must
            // check getPay_way_list for null.
            if (!CommonUtils.isEmpty(payWay)) {
                pay_way_list = new ArrayList<>();
                for (int i = 0; i < payWay.length(); i++) {
                    pay_way_list.add(new MethodBean(payWay.optJSONObject(i)));
                }
            }
        }

        JSONArray bottomarray = jsonObject.optJSONArray("bottom_btn");//解析底部按钮
        // As with payment methods, an absent or empty array leaves bottomBtn null. A non-object
        // element gives null from optJSONObject, which BottomBtn turns into a button with null
        // fields.
        if (!CommonUtils.isEmpty(bottomarray)) {
            bottomBtn = new ArrayList<>();
            for (int i = 0; i < bottomarray.length(); i++) {
                bottomBtn.add(new BottomBtn(bottomarray.optJSONObject(i)));
            }
        }

        JSONObject bottomContentObj = jsonObject.optJSONObject("bottom_content");//解析分享的数据
        if (bottomContentObj != null) {
            // PayResultShareBean reads the nested share object inside bottom_content, not
            // bottom_content itself.
            bottomContent = new PayResultShareBean(bottomContentObj);
        }
        finish_url=jsonObject.optString("finish_url");
    }

    public String getPay_no() {
        return pay_no;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getPayType() {
        return payType;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getPay_status() {
        return pay_status;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public long getServer_current_time() {
        return server_current_time;
    }

    /**
     * Returns the list itself, so changes made by callers show in this bean.
     */
    public List<BottomBtn> getBottomBtn() {
        return bottomBtn;
    }

    public PayResultShareBean getBottomContent() {
        return bottomContent;
    }

    public List<MethodBean> getPay_way_list() {
        return pay_way_list;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
    public String getFinish_url(){
        return finish_url;
    }
}
