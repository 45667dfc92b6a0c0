package net.dravoza.app.login.account;

import android.app.Activity;

import com.base.ib.utils.DisplayUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.dravoza.app.login.bean.ThirdLoginBean;
import net.dravoza.app.share.util.WeChatShare;

import rx.a_2;

/**
 * Desc: 微信登陆
 */

public class WeChatLogin {
    private static WeChatLogin instance;

    public static WeChatLogin getInstance() {
        if (instance == null)
            instance = new WeChatLogin();
        return instance;
    }

    /**
     * A new subject is created for each login. Results for the current login are delivered through
     * getSubject.
     */
    private rx.subjects.b<ThirdLoginBean> subject;
    private IWXAPI api;

    private WeChatLogin() {
    }

    /**
     * The api is rebuilt and registered again with the WeChatShare app id on every login.
     */
    private void registerWeChatApi(Activity activity) {
        String wxAppId = WeChatShare.getAppId();
        api = WXAPIFactory.createWXAPI(activity, wxAppId, false);
        api.registerApp(wxAppId);
    }

    private void sendAuthRequest() {
        // 发送授权登录信息
        SendAuth.Req req = new SendAuth.Req();
        // The userinfo scope asks for profile access. The state value comes back with the OAuth
        // response.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_dravoza";
        req.transaction = DisplayUtils.buildTransaction("0", "login");
        api.sendReq(req);
    }

    public a_2<ThirdLoginBean> loginWithWeChat(final Activity activity) {
        return a_2.O("").a(new rx.a.f<Object, a_2<? extends ThirdLoginBean>>() {
            @Override
            public a_2<? extends ThirdLoginBean> call(Object o) {
                // The new subject is created before the request is sent, so a result reaches this
                // login and not an earlier one.
                subject = rx.subjects.b.Gi();
                registerWeChatApi(activity);
                sendAuthRequest();
                return subject;
            }
        });
    }

    public rx.subjects.b<ThirdLoginBean> getSubject() {
        // Creates a subject if none exists, so this never returns null.
        if (subject == null)
            subject = rx.subjects.b.Gi();
        return subject;
    }
}
