/*
 * Coordinates the account session. onLoginSuccess saves the returned UserBean through
 * saveUserInfo, broadcasts it, refreshes dependent modules, registers the push alias and level
 * tag, then routes the user. logout and the "sign_error" event both run clearLoginData, which
 * wipes cookies, UserPrefs, caches and message counts. saveUserLevel runs inside saveUserInfo
 * before onLoginSuccess builds the push tag, and that tag reads the "user_level" preference
 * saveUserLevel writes. Background login calls wrap LoginRequest in a MyAsyncTask that hands its
 * MapBean to a RequestCallback.
 */
package net.dravoza.app.login.account;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.base.ib.AppEngine;
import com.base.ib.ActivityStarter;
import com.base.ib.BusHolder;
import com.base.ib.CacheUtil;
import com.base.ib.MapBean;
import com.base.ib.MyAsyncTask;
import com.base.ib.PrefUtil;
import com.base.ib.RequestCallback;
import com.base.ib.utils.AppSettings;
import com.base.ib.utils.SignPrefs;
import com.base.ib.utils.TimeUtil;
import com.base.ib.utils.ZhugeTracker;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.favorites.manager.FavoritesManager;
import net.dravoza.app.login.api.LoginRequest;
import net.dravoza.app.login.bean.ThirdLoginBean;
import net.dravoza.app.login.bean.UserBean;
import net.dravoza.app.message.manager.MessageBoxManager;
import net.dravoza.app.message.rx.MessageCountBus;
import net.dravoza.app.personalcenter.gui.UserReferenceActivity;
import net.dravoza.app.personalcenter.manager.PersonalCenterManager;
import net.dravoza.app.push.delivery.PushCenter;
import net.dravoza.app.push.delivery.PushManager;
import net.dravoza.app.push.delivery.SignPushManager;
import net.dravoza.app.share.manager.ShareDataManager;
import net.dravoza.app.shoppingcart.manager.ShoppingCartManager;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.stat.ThirdLoginTracker;
import net.dravoza.app.vip.event.RxBusHolder;

import org.simple.eventbus.Subscriber;

public class LoginManager {
    private static LoginManager instance = null;

    public static LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    /**
     * Runs when the bus posts the tag "sign_error"; the String payload is ignored. It clears local
     * session data and opens LoginActivity, but unlike logout it does not reset push registration
     * or sign-in state.
     */
    @Subscriber(tag = "sign_error")
    public void onEventSignErrorExit(String test) {
        //登陆失效需要退出到登陆界面
        clearLoginData(AppEngine.getApplication());
        ActivityStarter.startActivity("net.dravoza.app.login.gui.LoginActivity");
    }

    /**
     * Login Part Start
     */
    public MyAsyncTask<Void, Void, MapBean> fetchByUrl(final String url, RequestCallback<MapBean> callback) {
        // LoginRequest.fetchUrl runs in the background step, and MyAsyncTask delivers its MapBean
        // to the callback; the task is already executing when returned.
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginRequest.fetchUrl(url);
            }
        }.execute();
    }

    /**
     * Static, unlike fetchByUrl, so callers need no LoginManager instance; the four values pass
     * unchanged to LoginRequest.thirdLogin.
     */
    public static MyAsyncTask<Void, Void, MapBean> thirdLoginTask(final String mobile, final String code,
                                                                  final ThirdLoginBean thirdLoginBean,
                                                                  final String scene,
                                                                  RequestCallback<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginRequest.thirdLogin(mobile, code, thirdLoginBean, scene);
            }
        }.execute();
    }

    /**
     * A null user makes the whole method do nothing. jumpType selects routing: ThirdLoginPresenter
     * passes 1, and 2 both skips opening MainActivity and may delay routing; the saving, bus posts
     * and push registration always run immediately.
     */
    public void onLoginSuccess(final UserBean user, final int jumpType) {
        if (user != null) {
            //保存用户信息
            saveUserInfo(AppEngine.getApplication(), user);
            //发送EventBus
            postUserEvent(AppEngine.getApplication(), user);
            //保存优惠劵是否被使用
            PersonalCenterManager.getInstance().setHas_coupon(user.getHas_coupon());
            //保存优惠劵的钱
            PersonalCenterManager.getInstance().setCoupon_money(user.getCoupon_money());

            List<?> fullAdsBean = (List<?>) CacheUtil.get("fullAdsBean");
            // Routing waits only when the "fullAdsBean" cache holds a non-empty list and jumpType
            // is 2. In that case it runs 3000 ms later on an io thread. Example: jumpType 1 routes
            // at once even with cached ads.
            if (fullAdsBean != null && fullAdsBean.size() > 0 && jumpType == 2) {
                rx.Observable.timer(3000L, TimeUnit.MILLISECONDS).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.schedulers.Schedulers.io()).subscribe(new rx.functions.Action1<Long>() {
                    @Override
                    public void call(Long l) {
                        onDelayed(l);
                    }

                    // Only forwards to handleLoginJump; the timer's tick value is not used.
                    public void onDelayed(Long delayed) {
                        handleLoginJump(user, jumpType);
                    }
                });
            } else {
                handleLoginJump(user, jumpType);
            }
            // 重新获取收藏
            FavoritesManager.getInstance().reloadFavorites();
            //会员 tab 下 我是购物者 刷新标签 切换至我要推广 再切回我是购物者时刷新；
            RxBusHolder.getInstance().getBus().post(String.class, "refresh_shopper_vip_tab");
            // 会员tab 下我是购物者 切换至我要推广 再点击购物者时刷新
            RxBusHolder.getInstance().getBus().post(String.class, "refresh_goods_list");


            //在登陆的时候设置标签属性
            PushCenter.PushMessage pushMessage = new PushCenter.PushMessage();
            // The alias joins the "environment" preference and the uid; with "test_" stored and
            // uid "42" it is "test_42".
            pushMessage.alias = PrefUtil.getString("environment") + user.getUid();
            pushMessage.action = 2;
            pushMessage.silent = true;
            // requestId is a shared counter bumped before each send here, so the alias and tag
            // sends carry different ids.
            PushCenter.requestId++;
            PushCenter.getInstance().send(AppEngine.getApplication(), PushCenter.requestId, pushMessage);
            // The same PushMessage is reused for the tag send, so the second request still carries
            // the alias and action 2, now not silent.
            pushMessage.silent = false;
            Set<String> tags = new LinkedHashSet<>();
            // The level comes from the preference saveUserLevel just wrote; a level-0 user whose
            // VIP has expired yields "user_level_4".
            tags.add("user_level_" + PrefUtil.getString("user_level"));
            pushMessage.tags = tags;
            PushCenter.requestId++;
            PushCenter.getInstance().send(AppEngine.getApplication(), PushCenter.requestId, pushMessage);

            PrefUtil.putInt("is_new_user", user.getIs_new_user());
            //获取签到最新文案
            fetchSignConfig();
        }
    }

    /**
     * A user with has_vip_watch 0 always goes to the referrer screen. Otherwise the user tags page
     * opens at most once per "isJumpUserTags" flag, and only when the profile is complete and a
     * tags URL is configured. Every other case opens MainActivity unless jumpType is 2, then runs
     * afterLogin.
     */
    private void handleLoginJump(UserBean user, int jumpType) {
        if (user.getHas_vip_watch() == 0) {
            // 跳到设置推荐人界面
            UserReferenceActivity.start(user.getIs_infocomplete());
        } else {
            //如果用户是查看VIP模式的跳二次三次登陆跳转标签
            boolean jumped = PrefUtil.getBoolean("isJumpUserTags", false);
            String userTagsUrl = StartManager.getInstance().getInitBean().getConfig().getUser_tags_url();
            if (!jumped && user.getIs_infocomplete() == 1 && !TextUtils.isEmpty(userTagsUrl)) {
                // The flag is set before the page opens, so later logins take the MainActivity
                // branch even if the page never finishes.
                PrefUtil.putBoolean("isJumpUserTags", true);
                // The configured URL is placed as-is inside the JSON content with "?islogin=1"
                // appended; no escaping is applied.
                DravozaController.startActivityForUri("dravoza://jump?type=1&content={\"url\":\"" + userTagsUrl + "?islogin=1\",\"refresh\":\"0\", \"titleview\":\"0\", \"backMainAct\":\"1\"}");
            } else {
                if (jumpType != 2) {
                    DravozaController.startActivity("net.dravoza.app.mainTab.gui.MainActivity");
                }
                PersonalCenterManager.getInstance().afterLogin();
            }
        }
    }

    /**
     * Clears local data, then posts an empty UserBean so bus subscribers see a signed-out user.
     * The push alias is cleared with silent action 3, and the same message object is then resent
     * as action 4, not silent.
     */
    public void logout(Context context) {
        clearLoginData(context);
        BusHolder.getBus().post(new UserBean());
        PushCenter.PushMessage pushMessage = new PushCenter.PushMessage();
        pushMessage.alias = "";
        pushMessage.action = 3;
        pushMessage.silent = true;
        PushCenter.requestId++;
        PushCenter.getInstance().send(AppEngine.getApplication(), PushCenter.requestId, pushMessage);

        //添加取消登录成功的 tag 标签值
        pushMessage.silent = false;
        pushMessage.action = 4;
        PushCenter.getInstance().send(AppEngine.getApplication(), PushCenter.requestId, pushMessage);


        //退出所有的东西
        SignPrefs.getInstance(context).setTodaySign("0");
        SignPrefs.getInstance(context).setLastTime(0);
        PrefUtil.putLong("LastTime", 0);

        // The notification is cancelled and the setting turned off only when the reminder was on.
        if (AppSettings.isSignRemindOn()) {
            SignPushManager.getInstance().cancelSignNotification();
            AppSettings.setSignRemind(false);
        }
    }

    public void clearLoginData(Context context) {
        //清空cookies
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        //清空用户登录信息
        UserPrefs.getInstance(context).clear2();
        //清空收藏商品和分享商品的缓存
        FavoritesManager.getInstance().reset();
        //清空商品详情的优惠券转赠增加的utype标签
        PrefUtil.putString("goods_utype", "");
        PrefUtil.putString("fresh_utype", "");
        PrefUtil.putString("user_group", "");
        PrefUtil.putString("feature", "");
        PushManager.initPush(context, true);
        //清空购物车数据
        ShoppingCartManager.getInstance().clear();

        //清楚消息盒子缓存
        MessageBoxManager.getInstance().clearCache();
        // The four message cache keys are deleted individually after the manager's own cache is
        // cleared.
        CacheUtil.delete("message1");
        CacheUtil.delete("message2");
        CacheUtil.delete("message3");
        CacheUtil.delete("message4");
        //重置消息盒子未读数为0
        PrefUtil.putInt("MESSAGE_RED_COUNT", 0);
        MessageCountBus.getInstance().getBus().post(Integer.class, 0);
        ShareDataManager.getInstance().clearCache();
    }

    /**
     * @param context
     * @param user    Save login data
     */
    private void saveUserInfo(Context context, UserBean user) {
        // With a null user only the profile writes are skipped; the login flag, push init and
        // share cache clear still run. onLoginSuccess never passes null.
        if (user != null) {
            UserPrefs.getInstance(context).saveUser(user);
            // SignPrefs keeps its own copy of the identity fields next to UserPrefs.
            SignPrefs.getInstance(context).saveUser(user.getUid(), user.getH_uid(), user.getSign(),
                    user.getUsername(), user.getAvatar(), user.getMobile());

            // The reminder is on only when the server sends 1; any other value turns it off.
            AppSettings.setSignRemind(user.getOpen_sign_remind() == 1);
            SignPrefs.getInstance(context).setTodaySign(String.valueOf(user.getToday_sign()));
            // A signed-today user gets the current time as last sign time; otherwise both stored
            // times are zeroed.
            if (user.getToday_sign() == 1) {
                SignPrefs.getInstance(context).setLastTime(TimeUtil.now());
            } else {
                SignPrefs.getInstance(context).setLastTime(0);
                PrefUtil.putLong("LastTime", 0);
            }
            //保存用户等级
            LoginManager.getInstance().saveUserLevel(user.getUser_level(), user.getVip_expired(), user.getIs_try());
        }
        UserPrefs.getInstance(context).setLogin(true);

        PushManager.initPush(context, true);
        ShareDataManager.getInstance().clearCache();
    }

    private void postUserEvent(Context context, UserBean bean) {
        // A null context skips the post and tracking. bean must be non-null here because its
        // username is read.
        if (context != null) {
            BusHolder.getBus().post(bean);
            ThirdLoginTracker.getInstance().setUsername(bean.getUsername());
            ThirdLoginTracker.getInstance().onLoginSuccess();
        }
    }

    /**
     * 保存当前用户等级
     */
    public void saveUserLevel(int userLevel, int vipExpired, int isTry) {
        // Level 0 with vip_expired 1 becomes 4, and level 2 with is_try 1 becomes 3; otherwise the
        // level is unchanged. Example: (2, 1, 1) fails the first test because the level is not 0,
        // then becomes 3. The result is stored as a string.
        if (userLevel == 0 && vipExpired == 1) {
            userLevel = 4;
        } else if (userLevel == 2 && isTry == 1) {
            userLevel = 3;
        }
        PrefUtil.putString("user_level", String.valueOf(userLevel));
    }

    /**
     * 获取签到最新文案
     */
    private void fetchSignConfig() {
        // Errors are printed and turned into a new MapBean, so they reach the subscriber instead
        // of an error handler. Only code "1000" passes the "jsonS" string to
        // ZhugeTracker.identifyWithJson.
        LoginRequest.getSignConfig()
                .compose(HGRxDataHelper.<MapBean>applySchedulers())
                .onErrorReturn(new rx.functions.Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        return new MapBean();
                    }
                })
                .subscribe(new rx.functions.Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        if ("1000".equals(bean.getCode())) {
                            ZhugeTracker.identifyWithJson(bean.getString("jsonS"));
                        }
                    }
                });
    }
}
