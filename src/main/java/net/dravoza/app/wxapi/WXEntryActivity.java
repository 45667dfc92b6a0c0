/*
 * Receives WeChat open SDK callbacks: handleIntent in onCreate dispatches the incoming intent to
 * onResp, which tells subscription, share and login responses apart. Shares report their outcome
 * through a toast, the tracking classes and WeChatShare.postShareResult. Logins exchange the
 * returned code for an access token, then for the user profile, in two chained async requests
 * whose results build up in thirdLoginInfo. The login outcome is emitted on the WeChatLogin
 * subject, an empty ThirdLoginBean meaning failure, followed by onCompleted. The activity finishes
 * itself when a path ends, or when an event bus UserBean arrives.
 */
package net.dravoza.app.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.ib.EventBusManager;
import com.base.ib.MapBean;
import com.base.ib.MyAsyncTask;
import com.base.ib.callback.CommentAdapter;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.ZhugeTracker;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.dravoza.app.login.account.LoginManager;
import net.dravoza.app.login.account.WeChatLogin;
import net.dravoza.app.login.bean.ThirdLoginBean;
import net.dravoza.app.login.bean.UserBean;
import net.dravoza.app.share.util.ShareLauncher;
import net.dravoza.app.share.util.WeChatShare;

import org.simple.eventbus.Subscriber;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    /**
     * Collects the token, openid and expiry from the first request and the profile fields from the
     * second before it is emitted on success.
     */
    private ThirdLoginBean thirdLoginInfo = new ThirdLoginBean(); // 第三方信息bean
    /**
     * Kept so fetchAccessToken can skip starting a second request while one is still running.
     */
    private MyAsyncTask<Void, Void, MapBean> loginTask; // 获取微信授权信息
    private MyAsyncTask<Void, Void, MapBean> userInfoTask; // 获取微信信息
    private CommentAdapter loginCallback, userInfoCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets updateLoginUI receive UserBean events; onDestroy removes it.
        EventBusManager.getInstance().register(this);

        api = WXAPIFactory.createWXAPI(this, WeChatShare.getAppId(), false);

        // Passing this as the handler makes the SDK call onReq or onResp for the response carried
        // in the launching intent.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void finish() {
        // The transition is overridden after super.finish, with 0 for both enter and exit, so the
        // page closes without animation.
        super.finish();
        //1:第一个参数动画进入效果 ；2：第二个参数是动画退出效果

        overridePendingTransition(0, 0);
    }

    /**
     * 微信发送请求到第三方应用时，会回调到该方法
     */
    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * 第三方应用发送到微信的请求处理后的响应结果
     */
    @Override
    public void onResp(BaseResp resp) {

        // Subscription responses are checked before the transaction is parsed; a toast appears
        // only when the action is confirm, and the page closes either way.
        if (resp instanceof SubscribeMessage.Resp) {
            if ("confirm".equals(((SubscribeMessage.Resp) resp).action)) {
                ToastUtil.show("微信消息订阅成功");
            }
            finish();
        } else {

            String result = "";
            String transaction = resp.transaction;
            //分享提示结果
            int status = -2;// -1 取消分享 0 分享失败 1分享成功
            // The transaction is read as type,id,suffix; for "1,42,7" the type is "1" and the id
            // "42". An empty transaction gives type "-1", which falls to the final else and just
            // finishes.
            String shareType = parseTransactionType(transaction);
            //分享的id
            String shareId = parseTransactionId(transaction);
            if ("1".equals(shareType)) {//如果是分享才做以下操作

                // Status stays -2 for error codes not listed here, and that value is still posted
                // below without a toast. Each listed case adds its outcome to the pending extra
                // JSON, sends it as a share event and clears it, so one share is tracked once.
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        result = "分享成功";
                        status = 1;

                        // The goods id is recorded only when the current share carried one.
                        if (!TextUtils.isEmpty(WeChatShare.getInstance().getGoods_id())) {
                            PageDurationStats.onEvent("click_share_success", WeChatShare.getInstance().getGoods_id());
                        }
                        if (ShareLauncher.getExtraJson() != null) {
                            ShareLauncher.putExtraParam("分享状态", "分享成功");
                            ZhugeTracker.trackEventWithProps("分享", ShareLauncher.getExtraJson());
                            ShareLauncher.clearExtraJson();
                        }
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        result = "取消分享";
                        status = -1;

                        if (ShareLauncher.getExtraJson() != null) {
                            ShareLauncher.putExtraParam("分享状态", "取消分享");
                            ZhugeTracker.trackEventWithProps("分享", ShareLauncher.getExtraJson());
                            ShareLauncher.clearExtraJson();
                        }
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        result = "分享失败";
                        status = 0;

                        if (ShareLauncher.getExtraJson() != null) {
                            ShareLauncher.putExtraParam("分享状态", "分享失败");
                            ZhugeTracker.trackEventWithProps("分享", ShareLauncher.getExtraJson());
                            ShareLauncher.clearExtraJson();
                        }
                        break;
                }

                if (!TextUtils.isEmpty(result))
                    ToastUtil.show(result);

                //上报分享结果
                WeChatShare.getInstance().postShareResult(shareId, status);
                finish();
            } else if ("0".equals(shareType)) {

                // Type "0" marks a login; a response of any other class here ends with a long
                // toast and a tracked failure but no subject emission.
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp r = (SendAuth.Resp) resp;

                    // In the SDK error codes 0 is success, -4 denied and -2 cancelled.
                    if (r.errCode == 0) {

                        //第1步:通過appId和appsecret和code 换取access_token
                        String resCode = r.code;
                        StringBuffer loginUrl = new StringBuffer();
                        // Step one of the OAuth exchange: the authorization code and the app
                        // credentials go to WeChat's access_token endpoint.
                        loginUrl.append("https://api.weixin.qq.com/sns/oauth2/access_token?appid=")
                                .append(WeChatShare.getAppId())
                                .append("&secret=")
                                .append(WeChatShare.getAppSecret())
                                .append("&code=")
                                .append(resCode)
                                .append("&grant_type=authorization_code");

                        fetchAccessToken(loginUrl.toString());
                    } else if (r.errCode == -4) {//用户拒绝微信授权
                        ToastUtil.show("微信授权被拒绝，请稍后再试");

                        net.dravoza.app.stat.ThirdLoginTracker.getInstance().onLoginFailure();
                        // onNext comes before onCompleted because a completed subject ignores
                        // later items; the empty bean tells the subscriber the login failed.
                        WeChatLogin.getInstance().getSubject().onNext(new ThirdLoginBean());
                        WeChatLogin.getInstance().getSubject().onCompleted();
                        finish();
                    } else if (r.errCode == -2) {//取消授权
                        ToastUtil.show("微信授权取消");
                        net.dravoza.app.stat.ThirdLoginTracker.getInstance().onLoginFailure();
                        WeChatLogin.getInstance().getSubject().onNext(new ThirdLoginBean());
                        WeChatLogin.getInstance().getSubject().onCompleted();
                        finish();
                    }
                } else {
                    ToastUtil.showLong("微信授权失败，请重启微信及APP后再试");
                    net.dravoza.app.stat.ThirdLoginTracker.getInstance().onLoginFailure();
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * 登录完成后关闭页面
     */
    @Subscriber
    public void updateLoginUI(UserBean bean) {
        // Fires for any UserBean posted on the event bus while this activity is registered.
        finish();
    }

    /**
     * 通过 code 换取 access_token
     */
    private void fetchAccessToken(final String apiUrl) {

        // A new request starts only when none exists or the previous one has finished, so a repeat
        // call during a running exchange is ignored.
        if (loginTask == null || MyAsyncTask.Status.FINISHED.equals(loginTask.getStatus())) {

            final ProgressDialog beV = new ProgressDialog(this);
            beV.setMessage("登录中，请稍候...");
            beV.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            // Showing or dismissing the dialog is skipped once the activity is finishing.
            if (!isFinishing())
                beV.show();

            loginCallback = new CommentAdapter() {
                @Override
                public void handleResponse(String exception, MapBean response) {

                    if (!isFinishing())
                        beV.dismiss();

                    // The fetch callback stores the parsed reply under thirdBean; null means the
                    // exchange failed.
                    final ThirdLoginBean bean = (ThirdLoginBean) response.get("thirdBean");
                    if (bean == null) {//获取失败
                        ToastUtil.showLong("微信授权信息获取失败，请检查网络权限后再试");
                        net.dravoza.app.stat.ThirdLoginTracker.getInstance().onLoginFailure();
                        WeChatLogin.getInstance().getSubject().onNext(new ThirdLoginBean());
                        WeChatLogin.getInstance().getSubject().onCompleted();
                        finish();

                    } else {
                        // 拼接用户信息接口地址
                        StringBuffer buffer = new StringBuffer();
                        buffer.append("https://api.weixin.qq.com/sns/userinfo?")
                                .append("access_token=").append(bean.getToken())
                                .append("&openid=").append(bean.getOpenid());

                        // Token, openid and expiry are copied now because the profile reply
                        // supplies only the other fields.
                        thirdLoginInfo.setExpires_in(bean.getExpires_in());
                        thirdLoginInfo.setToken(bean.getToken());
                        thirdLoginInfo.setOpenid(bean.getOpenid());

                        // Chains step two; the dialog is already dismissed, so the profile request
                        // runs without it.
                        fetchUserInfo(buffer.toString());
                    }
                }
            };

            // The returned task is kept for the running check above.
            loginTask = LoginManager.getInstance().fetchByUrl(apiUrl, loginCallback);
        }
    }

    private void fetchUserInfo(final String apiUrl) {

        // Same guard as fetchAccessToken: a profile request already in flight is not started
        // twice.
        if (userInfoTask == null || MyAsyncTask.Status.FINISHED.equals(userInfoTask.getStatus())) {

            userInfoCallback = new CommentAdapter() {
                @Override
                public void handleResponse(String exception, MapBean response) {
                    final ThirdLoginBean bean = (ThirdLoginBean) response.get("thirdBean");

                    if (bean == null) {//获取失败
                        ToastUtil.showLong("微信授权用户信息获取失败，请检查网络权限后再试");

                        net.dravoza.app.stat.ThirdLoginTracker.getInstance().onLoginFailure();
                        finish();

                        WeChatLogin.getInstance().getSubject().onNext(new ThirdLoginBean());
                        WeChatLogin.getInstance().getSubject().onCompleted();
                    } else {
                        // Only a reply with no error code completes the login; the client is fixed
                        // to weixin and the profile fields join the token data stored earlier.
                        if (TextUtils.isEmpty(bean.getErrorCode())) {
                            thirdLoginInfo.setClient("weixin");
                            thirdLoginInfo.setPicurl(bean.getPicurl());
                            thirdLoginInfo.setThirdNick(bean.getThirdNick());
                            thirdLoginInfo.setThirdUnionid(bean.getThirdUnionid());
                            // 通知流处理
                            finish();
                            // The success bean is emitted after finish was requested, then the
                            // subject is completed.
                            WeChatLogin.getInstance().getSubject().onNext(thirdLoginInfo);
                            WeChatLogin.getInstance().getSubject().onCompleted();
                        }
                    }
                }
            };

            userInfoTask = LoginManager.getInstance().fetchByUrl(apiUrl, userInfoCallback);
        }
    }

    /**
     * 解析 transaction 中的类型（第一个逗号之前的部分）
     */
    public String parseTransactionType(String transaction) {
        if (!TextUtils.isEmpty(transaction)) {
            // Returns everything before the first comma, e.g. "0,abc,1" gives "0".
            return transaction.substring(0, transaction.indexOf(","));
        } else {
            // "-1" matches neither share nor login, so onResp simply finishes.
            return "-1";
        }
    }

    /**
     * 解析 transaction 中的分享id（第一个与最后一个逗号之间的部分）
     */
    public String parseTransactionId(String transaction) {
        if (!TextUtils.isEmpty(transaction)) {
            // Takes the text between the first and the last comma; "1,42,7" gives "42".
            return transaction.substring(transaction.indexOf(",") + 1,
                    transaction.lastIndexOf(","));
        } else {
            // A single space is posted as the share id when there is no transaction.
            return " ";
        }
    }

}
