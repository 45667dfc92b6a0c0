/*
 * Sends the two requests that set a wallet pay password. Each is a POST with the common
 * parameters, run in the background of a MyAsyncTask that is started at once and returned; the
 * given callback gets the resulting MapBean. The caller must first call submitNewPassword, then
 * pass the "paysign" found in its result, with the same token, into confirmNewPassword.
 */
package net.dravoza.app.pay.logic;

import com.base.ib.MapBean;
import com.base.ib.MyAsyncTask;
import com.base.ib.net.ResponseCallback;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Setting the wallet pay password in two steps: wallet/paysendpassword takes the new password and
 * answers a "paysign"; wallet/paypassword confirms it with the repeated password and that sign.
 * The token is the one the mobile-code check gave.
 */
public class PayPasswordApi {

    private PayPasswordApi() {
    }

    public static MyAsyncTask<Void, Void, MapBean> submitNewPassword(final String password, final String paySign,
                                                                     final String token, ResponseCallback callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                Map<String, String> p = new HashMap<>();
                p.put("password", password);
                p.put("paysign", paySign);
                p.put("token", token);
                MapBean bean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL(HGUrl.WALLET_PAYSENDPASSWORD), p);
                // The raw JSON is taken from the bean and only data.paysign is put back, under
                // "paysign". When the answer has no "data" object the key is not set at all; a
                // data object without paysign gives "".
                JSONObject json = bean.popJson();
                JSONObject data = json == null ? null : json.optJSONObject("data");
                if (data != null) bean.put("paysign", data.optString("paysign"));
                return bean;
            }
        }.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> confirmNewPassword(final String password, final String confirmPassword,
                                                                      final String paySign, final String token,
                                                                      ResponseCallback callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                Map<String, String> p = new HashMap<>();
                p.put("password", password);
                p.put("confirm_password", confirmPassword);
                p.put("paysign", paySign);
                p.put("token", token);
                // The answer goes to the callback as it came; nothing is copied out of its data.
                return DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL(HGUrl.WALLET_PAYPASSWORD), p);
            }
        }.execute();
    }
}
