/*
 * Puts the given int into the single form parameter status as text, so 1 becomes "1". It then
 * passes that map with SIGN_OPENREMIND to LoginRequest.observe and returns its observable of
 * MapBean.
 */
package net.dravoza.app.push.request;

import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.api.LoginRequest;

import rx.Observable;

/**
 * sign/openremind: switches the user's sign-in reminder on (1) or off (0) on the server.
 */
public class SignPushRequest {
    public static Observable<MapBean> setSwitch(int status) {
        Map<String, String> params = new HashMap<>();
        params.put("status", String.valueOf(status));
        return LoginRequest.observe(HGUrl.SIGN_OPENREMIND, params);
    }
}
