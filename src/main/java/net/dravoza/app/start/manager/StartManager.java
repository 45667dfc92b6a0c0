/*
 * Runs app start-up configuration through one shared StartManager. startConfig fetches the
 * app-init and setting-init configs in parallel, zips them, and applies the result to user prefs,
 * cart, pay and statistics settings. It caches the InitBean and publishes it on behaviorProcessor;
 * a failure publishes an InitBean marked not inited. After success, doAfterInit marks the app
 * inited and starts follow-up work: user info and VIP notice, a periodic settings sync, ad list
 * prefetch, and cleanup of old statistics and reminder data.
 */
package net.dravoza.app.start.manager;

import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;

import com.base.ib.AppEngine;
import com.base.ib.CacheManager;
import com.base.ib.MapBean;
import com.base.ib.PrefUtil;
import com.base.ib.statist.StatistConfig;
import com.base.ib.statist.StatistSender;
import com.base.ib.statist.db.StatistCache;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.TimeUtil;

import io.reactivex.processors.BehaviorProcessor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.favorites.presenter.FavorCache;
import net.dravoza.app.login.account.LoginManager;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.login.bean.UserBean;
import net.dravoza.app.login.model.UserInfoApi;
import net.dravoza.app.pay.data.PayOrderInfo;
import net.dravoza.app.personalcenter.model.BaseInfoApi;
import net.dravoza.app.shoppingcart.presenter.CartManager;
import net.dravoza.app.start.modle.AdsListData;
import net.dravoza.app.start.modle.AppInitConfigData;
import net.dravoza.app.start.modle.SettingInitConfigData;
import net.dravoza.app.start.modle.bean.AdsBean;
import net.dravoza.app.start.modle.bean.InitBean;
import net.dravoza.app.start.modle.bean.SettingInitBean;
import net.dravoza.app.vip.gui.VipDialogActivity;
import net.dravoza.app.vip.model.VipApi;
import net.dravoza.app.vip.model.bean.VipNoticeBean;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class StartManager {
    /**
     * Lazily created on the first getInstance call.
     */
    private static StartManager manager;

    public static StartManager getInstance() {
        if (manager == null) {
            manager = new StartManager();
        }
        return manager;
    }

    private Subscription initSubscription;
    /**
     * A BehaviorProcessor replays the latest InitBean to late subscribers, so a screen that
     * subscribes after start-up still receives the result.
     */
    private BehaviorProcessor<InitBean> behaviorProcessor;

    public Subscription getInitSubscription() {
        return initSubscription;
    }

    public BehaviorProcessor<InitBean> getBehaviorProcessor() {
        return behaviorProcessor;
    }

    public InitBean getInitBean() {
        return initBean;
    }

    private InitBean initBean;
    /**
     * Set only by doAfterInit; once true, startConfig does nothing.
     */
    private boolean isInitSuccess;

    public StartManager() {
        // Starts from the last InitBean cached by a successful startConfig, or an empty one, so
        // getInitBean has a value before the network returns.
        this.initBean = (InitBean) CacheManager.get("initBean");
        if (initBean == null) {
            initBean = new InitBean();
        }
        behaviorProcessor = BehaviorProcessor.create();
    }

    public String getPullDownText() {
        // Picks one refresh_info entry at random; for three entries nextInt(3) yields index 0, 1
        // or 2. Returns "" when DisplayUtils.isEmpty reports the list empty.
        return initBean != null && !DisplayUtils.isEmpty(initBean.getConfig().refresh_info) ? initBean.getConfig().refresh_info.get(new Random().nextInt(initBean.getConfig().refresh_info.size())) : "";
    }

    public void startConfig() {
        // A new attempt starts only if no subscription is still active and init has not succeeded,
        // which prevents parallel requests and allows a retry after a failed run.
        if ((initSubscription == null || initSubscription.isUnsubscribed()) && !isInitSuccess) {
            initSubscription = Observable.zip(AppInitConfigData.getInitConfigDataDataNet().onErrorReturn(new Func1<Throwable, MapBean>() {
                        @Override
                        public MapBean call(Throwable throwable) {
                            // Turning an error into an empty MapBean lets the zip still emit, so a
                            // failed request reaches the failure branch below instead of ending
                            // the stream with an error.
                            throwable.printStackTrace();
                            return new MapBean();
                        }
                    }).compose(HGRxDataHelper.<MapBean>applySchedulers())

                    , SettingInitConfigData.getSettingInitConfigDataNet().onErrorReturn(new Func1<Throwable, MapBean>() {
                        @Override
                        public MapBean call(Throwable throwable) {
                            throwable.printStackTrace();
                            return new MapBean();
                        }
                    }).compose(HGRxDataHelper.<MapBean>applySchedulers())

                    , new Func2<MapBean, MapBean, MapBean>() {
                        @Override
                        public MapBean call(MapBean mapBean, MapBean s) {
                            // When setting/init succeeds, its SettingInitBean is attached to the
                            // app-init bean. Otherwise the setting bean is returned, so its
                            // non-"1000" code sends the subscriber to the failure branch. Success
                            // therefore needs both responses to carry code "1000".
                            if ("1000".equals(s.getCode())) {
                                mapBean.put("SettingInitBean", (SettingInitBean) s.getOfType("data"));
                                return mapBean;
                            }
                            return s;
                        }
                    }).subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean bean) {
                            if ("1000".equals(bean.getCode())) {
                                SettingInitBean settingInitBean = (SettingInitBean) bean.getOfType("SettingInitBean");
                                // SettingInitBean is only present when setting/init succeeded;
                                // this copies its user level, VIP expiry, trial flag, cart
                                // settings, environment and new-user flag into prefs and managers.
                                if (settingInitBean != null) {
                                    UserPrefs.getInstance(AppEngine.getApplication()).setUser_level(settingInitBean.getUser().getUser_level());
                                    UserPrefs.getInstance(AppEngine.getApplication()).setVip_expired(settingInitBean.getUser().getVip_expired());
                                    LoginManager.getInstance().saveUserLevel(settingInitBean.getUser().getUser_level(), settingInitBean.getUser().getVip_expired(), settingInitBean.getUser().getIs_try());
                                    CartManager.getInstance().setCartSetting(settingInitBean.getCart());
                                    PrefUtil.putString("environment", settingInitBean.getEnvironment());
                                    PrefUtil.putInt("is_new_user", settingInitBean.getUser().getIs_new_user());
                                }

                                // The InitBean replaces the cached copy and is emitted before
                                // doAfterInit, so subscribers see the new config before the
                                // follow-up requests start.
                                StartManager.this.initBean = (InitBean) bean.getOfType("data");
                                String expiretime = StartManager.this.initBean.getConfig().getOrderExpire().getExpiretime();
                                PayOrderInfo.getInstance(AppEngine.getApplication()).setExpiretime(expiretime);
                                CacheManager.put("initBean", StartManager.this.initBean);
                                if (StartManager.this.initBean.getConfig().getPolicy() != null) {
                                    StatistConfig.getInstance(AppEngine.getApplication()).setPolicy(StartManager.this.initBean.getConfig().getPolicy());
                                }
                                behaviorProcessor.onNext(StartManager.this.initBean);
                                doAfterInit();
                            } else {
                                // Subscribers get a fresh InitBean with init set to false, while
                                // the cached initBean field keeps its previous value.
                                InitBean bean1 = new InitBean();
                                bean1.setInit(false);
                                behaviorProcessor.onNext(bean1);
                            }
                        }
                    });
        }
    }

    /**
     * Runs only after a successful startConfig and sets the flags that block later startConfig
     * calls.
     */
    private void doAfterInit() {
        AppEngine.setAppInited(true);
        isInitSuccess = true;
        if (UserPrefs.getInstance(AppEngine.getApplication()).isLogin()) {
            FavorCache.getInstance().loadGoodsIds();
            UserInfoApi.getUserInfo().compose(HGRxDataHelper.<MapBean>applySchedulers()).subscribe(new Action1<MapBean>() {
                @Override
                public void call(MapBean mapBean) {
                    if ("1000".equals(mapBean.getCode())) {
                        UserBean bean = (UserBean) mapBean.getOfType("userinfo");
                        if (bean != null) LoginManager.getInstance().onLoginSuccess(bean, 2);
                    } else {
                        // A failed user-info refresh clears the stored login through
                        // UserPrefs.clear2.
                        UserPrefs.getInstance(AppEngine.getApplication()).clear2();
                    }
                }
            });
            VipApi.getNotice().delay(3, TimeUnit.SECONDS).filter(new Func1<MapBean, Boolean>() {
                @Override
                public Boolean call(MapBean mapBean) {
                    // The flag key is suffixed with the user id, so each account sees the notice
                    // at most once. The filter passes only while the flag is still 0.
                    return PrefUtil.getInt("VIPNoticeData" + UserPrefs.getInstance(AppEngine.getApplication()).getUid(), 0) == 0 ? true : false;
                }
            }).compose(HGRxDataHelper.<MapBean>applySchedulers())
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean mapBean) {
                            if ("1000".equals(mapBean.getCode())) {
                                final VipNoticeBean bean = (VipNoticeBean) mapBean.getOfType("data");
                                // The flag is set to 1 only when the notice has content and is
                                // shown, so an empty notice is checked again on a later start.
                                if (!TextUtils.isEmpty(bean.getOpen_vip().getContent())) {
                                    VipDialogActivity.showVipNotice(bean);
                                    PrefUtil.putInt("VIPNoticeData" + UserPrefs.getInstance(AppEngine.getApplication()).getUid(), 1);
                                }
                            }
                        }
                    });
        }

        int autoUpdate_int = UserPrefs.getInstance(AppEngine.getApplication()).getAutoUpdate();
        // The default of 0 makes the first run count as many days since the last sync, so the
        // request is sent. For later runs, a sync two days ago is skipped and one three days ago
        // is sent again.
        long diffDays = TimeUtil.daysBetween(PrefUtil.getLong("sync_wx_time", 0), TimeUtil.getCurrentTimeMillis());
        if (diffDays >= 3) {
            // An auto-update setting of 1 is sent as 3; any other value is sent as 2.
            BaseInfoApi.updateAutoUpdateAndRsync(autoUpdate_int == 1 ? 3 : 2, 2)
                    .compose(HGRxDataHelper.<MapBean>applySchedulers()).observeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean mapBean) {
                            if ("1000".equals(mapBean.getCode())) {
                                PrefUtil.putLong("sync_wx_time", TimeUtil.getCurrentTimeMillis());
                            }
                        }
                    });
        }

        AdsListData.getAdsListDataNet().compose(HGRxDataHelper.<MapBean>applySchedulers()).observeOn(rx.schedulers.Schedulers.io()).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                if ("1000".equals(mapBean.getCode())) {
                    AdsBean bean = (AdsBean) mapBean.getOfType("data");
                    // Stores the full-screen and popup ad lists for other screens, then downloads
                    // the full-screen images on this io thread.
                    CacheManager.put("fullAdsBean", bean.getFull_ads());
                    CacheManager.put("popAdsBean", bean.getPopup_ads());
                    //预加载全屏广告图片
                    FullAdsManager.preDownloadFullAd(bean.getFull_ads());
                }
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The policy value is in minutes and is multiplied by 60000 to get milliseconds.
                // For example, 30 gives a cutoff 1,800,000 ms before now, and older statistics
                // rows are deleted.
                long exposureMark = TimeUtil.getCurrentTimeMillis() - StatistConfig.getInstance(AppEngine.getApplication()).getPolicy_exposure_gctime() * 60000L;
                try {
                    StatistCache.getInstance().deleteBefore(exposureMark);
                } catch (SQLiteFullException ex) {
                    // storage is full, skip the cleanup
                }
                HashMap<Long, String> removeIdtimes = (HashMap) CacheManager.get("REMIND_GOODS_IDS");
                HashMap<Long, String> remindTimes = (HashMap) CacheManager.get("HG_REMIND_TIME");
                if (removeIdtimes != null) {
                    Iterator iterator = (removeIdtimes.keySet()).iterator();
                    while (iterator.hasNext()) {
                        long goods_id = (Long) iterator.next();
                        // A key counts as expired when it is below the current time in seconds.
                        // Its entry is also removed from HG_REMIND_TIME, so both maps keep the
                        // same keys.
                        if (goods_id < TimeUtil.getCurrentTimeMillis() / 1000) {
                            iterator.remove();
                            removeIdtimes.remove(goods_id);
                            if (remindTimes != null) {
                                remindTimes.remove(goods_id);
                            }
                        }
                    }
                    // The maps are written back only when REMIND_GOODS_IDS existed; HG_REMIND_TIME
                    // may be stored as null.
                    CacheManager.put("REMIND_GOODS_IDS", removeIdtimes);
                    CacheManager.put("HG_REMIND_TIME", remindTimes);
                }
            }
        }).start();

        // Pending statistics are sent at start-up unless the policy type is 0.
        if (StatistConfig.getInstance(AppEngine.getApplication()).getPolicy_type() != 0) {
            StatistSender.getInstance().send();
        }

    }
}
