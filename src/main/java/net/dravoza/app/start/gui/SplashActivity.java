/*
 * Launch screen that, after a short delay, decides where the app goes next. onCreate waits for a
 * decor view post, then on a main-thread Handler runs checkAndStart and starts configuration
 * loading through StartManager. checkAndStart hands intents with a scheme to getSchemeParams and
 * all others to toMainPage. toMainPage picks the welcome guide on first run, the full-screen ad or
 * main tab screen for logged-in users, or the login dispatcher. The splash finishes itself half a
 * second after routing.
 */
package net.dravoza.app.start.gui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.WindowManager;

import com.base.ib.DataCache;
import com.base.ib.LogUtil;
import com.base.ib.PrefUtil;
import com.base.ib.utils.SystemUtils;
import com.base.ib.utils.DisplayUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.Maybe;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.push.delivery.SignPushManager;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.start.modle.bean.AdsBean;

/**
 * 启动页
 */

public class SplashActivity extends Activity {

    private Handler mHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posting to the decor view defers the work until the window is attached, so the splash
        // layout can be drawn before routing begins.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                initHandler();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // checkAndStart
                        checkAndStart();
                        StartManager.getInstance().startConfig();
                    }
                });
            }
        });

    }

    private void initHandler() {
        mHandler = new Handler();
    }

    @Override
    public void onBackPressed() {
        //禁止点击返回键
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //check And Start
    private void checkAndStart() {
        // The intent is emitted after 500 ms on the io scheduler and observed on the main thread,
        // so the filter and toMainPage run on the UI thread; a scheme intent is handled inside the
        // filter and never reaches subscribe.
        Maybe.just(getIntent())
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(new Predicate<Intent>() {
                    @Override
                    public boolean test(@NonNull Intent intent) throws Exception {
                        //判断是否带有scheme
                        if (TextUtils.isEmpty(intent.getScheme())) {
                            return true;
                        } else {
                            //启动应用内跳转
                            getSchemeParams();
                            return false;
                        }
                    }
                })
                .subscribe(new Consumer<Intent>() {
                    @Override
                    public void accept(@NonNull Intent intent) throws Exception {
                        toMainPage();
                    }
                });
    }

    //处理scheme
    private void getSchemeParams() {
        Uri schemeUri = getIntent().getData();
        LogUtil.i("", "getSchemeParams# uri=" + schemeUri);
        // A null data Uri throws on toString and lands in the catch, as does any failure inside
        // start; both fall back to the normal route.
        try {
            DravozaController.start(schemeUri.toString());
            finish();
        } catch (Exception e) {
            toMainPage();
        }
    }

    private void doFinish() {
        // Finishing 500 ms later gives the started activity time to appear before the splash
        // closes.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashActivity.this.finish();
            }
        }, 500);
    }


    //第一次进入应用有的引导页
    private void toMainPage() {
        if (SystemUtils.shouldSchedulePush()) {
            SignPushManager.getInstance().scheduleSignNotification(21);
        }
        // A stored value of 0, the default when the key was never written, marks a first launch
        // and shows the guide; the write of 31005 below makes later launches skip it.
        if (PrefUtil.getInt("dravoza_version", 0) == 0) {
            DravozaController.startActivity(WelcomeGuideActivity.class.getName());
        } else {
            if (UserPrefs.getInstance(SplashActivity.this).isLogin()) {
                //有时间范围且有活动的首页活动
                List<AdsBean.FulladsBean> bean = isTimeLose((List<AdsBean.FulladsBean>) DataCache.get("fullAdsBean"));
                if (bean != null && bean.size() > 0) {
                    FullAdsActivity.startFullAds(SplashActivity.this, bean.get(0));
                } else {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    DravozaController.startActivity("net.dravoza.app.mainTab.gui.MainActivity");
                }
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                DravozaController.startActivity("net.dravoza.app.login.gui.DispatchLoginActivity");
            }
        }
        // Passing 0 for both animations disables the transition between the splash and the next
        // screen.
        overridePendingTransition(0, 0);
        PrefUtil.putInt("dravoza_version", 31005);
        doFinish();
    }

    /**
     * 比较自动广告有效期
     *
     * @param bean 启动页相关信息
     * @return list<bean>
     */
    public List<AdsBean.FulladsBean> isTimeLose(List<AdsBean.FulladsBean> bean) {
        // Times are compared in seconds, so the ad's start and end are read as epoch seconds.
        // Entries are removed in place from the passed list, walking from the end so removing
        // index i does not shift entries not yet visited. Example: at now 1000, an ad with start
        // 900 and end 1100 stays, while one with start 1000 or end 1000 is removed because both
        // bounds are exclusive. A null or empty list is returned as is.
        if (!DisplayUtils.isEmpty(bean)) {
            long cutime = System.currentTimeMillis() / 1000;
            for (int i = bean.size() - 1; i >= 0; i--) {
                AdsBean.FulladsBean ads = bean.get(i);
                if (cutime <= ads.getStart_time() || cutime >= ads.getEnd_time()) {
                    bean.remove(i);
                }
            }
        }
        return bean;
    }
}
