package net.dravoza.app.login.api;

import com.base.ib.MapBean;
import com.base.ib.network.NetEngine;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;

/**
 * SMS code requests and the code login. An answer "3110" carries data.imgurl, an image captcha
 * to send back as captcha.
 */
public class LoginApi {
    public static final String TYPE_LOGIN = "login";
    public static final String smsType = "updatemobile";

    public static Observable<MapBean> sendValidateCode(String mobile, String type, String captcha) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", type);
        params.put("captcha", captcha);
        return LoginRequest.observe(HGUrl.Message_Code_Send, params);
    }

    public static Observable<MapBean> sendSmsCode(String mobile, String type, String captcha) {
        return sendValidateCode(mobile, type, captcha);
    }

    public static MapBean requestLogin(String mobile, String code, String url, String captcha) {
        return requestLoginWithUrl(url, mobile, code, captcha);
    }

    public static MapBean requestLoginWithUrl(String url, String mobile, String code, String captcha) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("captcha", captcha);
        return DravozaNetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, url, params);
    }
}
