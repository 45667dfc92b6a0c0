/*
 * Starts WeChat authorization and exposes the result as an Observable. loginWithWeChat defers its
 * work until subscription, then creates a fresh PublishSubject, registers the app ID with the
 * WeChat SDK, sends an auth request and returns that subject. Code that receives the SDK response
 * reaches the current subject through getSubject and emits into it.
 */
package net.dravoza.app.login.account;

import android.app.Activity;

import com.base.ib.utils.DisplayUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.dravoza.app.login.bean.ThirdLoginBean;
import net.dravoza.app.share.util.WeChatShare;

import rx.Observable;
import rx.subjects.PublishSubject;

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
     * Replaced on every login subscription; getSubject creates one only when none exists yet.
     */
    private PublishSubject<ThirdLoginBean> subject;
    private IWXAPI api;

    private WeChatLogin() {
    }

    private void registerWeChatApi(Activity activity) {
        String wxAppId = WeChatShare.getAppId();
        api = WXAPIFactory.createWXAPI(activity, wxAppId, false);
        api.registerApp(wxAppId);
    }

    private void sendAuthRequest() {
        // 发送授权登录信息
        SendAuth.Req req = new SendAuth.Req();
        // The scope requests user profile authorization; WeChat returns the state value unchanged
        // in its response.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_dravoza";
        req.transaction = DisplayUtils.buildTransaction("0", "login");
        api.sendReq(req);
    }

    public Observable<ThirdLoginBean> loginWithWeChat(final Activity activity) {
        // The empty value only defers the body to subscription time and is otherwise ignored.
        return Observable.just("").flatMap(new rx.functions.Func1<Object, Observable<? extends ThirdLoginBean>>() {
            @Override
            public Observable<? extends ThirdLoginBean> call(Object o) {
                subject = PublishSubject.create();
                registerWeChatApi(activity);
                sendAuthRequest();
                return subject;
            }
        });
    }

    public PublishSubject<ThirdLoginBean> getSubject() {
        if (subject == null)
            subject = PublishSubject.create();
        return subject;
    }
}
