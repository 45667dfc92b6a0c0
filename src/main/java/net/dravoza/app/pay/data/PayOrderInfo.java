/*
 * Holds the payment now in progress in memory and keeps two values across restarts in a private
 * SharedPreferences file. One instance exists per process, built from the application context on
 * the first getInstance call. The string fields start empty and the paying flag starts false, so a
 * new process forgets any order that was being paid. The payment starter sets paying and records
 * the pay and order numbers before handing off to an SDK, so a later screen can find which order
 * to show.
 */
package net.dravoza.app.pay.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The order being paid right now (one per process), plus what is kept across starts in
 * SharedPreferences: the minutes an unpaid order is kept (from the start config) and the last
 * payment method used.
 */
public class PayOrderInfo {
    private static final String PREFS = "pay_order_info";
    private static PayOrderInfo instance;

    private final SharedPreferences prefs;
    private String goodsInfo = "";
    private String order_no = "";
    private String pay_no = "";
    private String cancelUrl = "";
    private String resultUrl = "";
    private boolean paying;

    private PayOrderInfo(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads racing on the first call still share one instance; only the
     * first caller's application context is used, and later contexts are ignored.
     */
    public static synchronized PayOrderInfo getInstance(Context context) {
        if (instance == null) {
            instance = new PayOrderInfo(context);
        }
        return instance;
    }

    public String getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(String goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getPay_no() {
        return pay_no;
    }

    public void setPay_no(String pay_no) {
        this.pay_no = pay_no;
    }

    public String getCancelUrl() {
        return cancelUrl;
    }

    public void setCancelUrl(String cancelUrl) {
        this.cancelUrl = cancelUrl;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public boolean isPaying() {
        return paying;
    }

    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    /** Minutes an unpaid order is kept, as the start config gave it. */
    public String getExpiretime() {
        return prefs.getString("expiretime", "");
    }

    public void setExpiretime(String expiretime) {
        prefs.edit().putString("expiretime", expiretime).apply();
    }

    public void saveLastPayType(String payType) {
        prefs.edit().putString("last_pay_type", payType).apply();
    }

    public String getLastPayType() {
        return prefs.getString("last_pay_type", "");
    }
}
