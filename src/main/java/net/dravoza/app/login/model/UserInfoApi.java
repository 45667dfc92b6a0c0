/*
 * Sends member/userinfo through LoginRequest.observe with no extra fields, so nothing is sent
 * before subscription, and "data" and "userinfo" are set exactly as for a login answer.
 */
package net.dravoza.app.login.model;

import com.base.ib.MapBean;

import java.util.HashMap;

import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.api.LoginRequest;

import rx.Observable;

/**
 * member/userinfo: the logged-in user's current data, as a UserBean under "userinfo".
 */
public class UserInfoApi {
    public static Observable<MapBean> getUserInfo() {
        return LoginRequest.observe(HGUrl.MEMBER_USERINFO, new HashMap<String, String>());
    }
}
