/*
 * Hosts the app's five bottom tabs and runs startup work for the main screen: tab switching, the
 * VIP tab's content, the cart badge, a daily notice banner, location tracking for logged-in users
 * and the update check. The tab bar stays disabled until StartManager's processor emits an
 * initialised InitBean; only then are the tab fragments built, so tab requests made earlier are
 * ignored by onPositionChanged's size guard. Cart, VIP and login events arrive through several
 * buses and end in replaceVipTab, updateVipTabLabel or a badge refresh. The startup config and
 * notice subscriptions are disposed in onDestroy, and the bus subscriptions are bound to the
 * DESTROY event.
 */
package net.dravoza.app.mainTab.gui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.base.ib.AppEngine;
import com.base.ib.EventBusManager;
import com.base.ib.MyAsyncTask;
import com.base.ib.PreferenceUtils;
import com.base.ib.callback.ResponseCallback;
import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.AppInfoUtils;
import com.base.ib.utils.PageStatisticsUtils;
import com.base.ib.utils.StatusBarUtils;
import com.base.ib.utils.ToastUtils;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.version.manager.JPUpdateVersionManager;
import com.base.ib.view.ContentLayout;
import com.transitionseverywhere.Slide;
import com.transitionseverywhere.TransitionManager;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.Maybe;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.R;
import net.dravoza.app.category.gui.CategoryFragment;
import net.dravoza.app.common.IScrollTopable;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.goodlist.gui.GoodsFragment;
import net.dravoza.app.location.LocationHelper;
import net.dravoza.app.login.account.LoginGate;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.login.bean.UserBean;
import net.dravoza.app.mainTab.helper.MainTabHelper;
import net.dravoza.app.mainTab.view.BottomItemView;
import net.dravoza.app.mainTab.view.BottomTabView;
import net.dravoza.app.personalcenter.gui.PersonalCenterFragment;
import net.dravoza.app.shoppingcart.gui.ShoppingCartFragment;
import net.dravoza.app.shoppingcart.presenter.CartManager;
import net.dravoza.app.start.AppManager;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.start.modle.bean.InitBean;
import net.dravoza.app.start.version.VersionCheckManager;
import net.dravoza.app.vip.event.RxBusHolder;
import net.dravoza.app.vipTap.gui.VipFragment;
import net.dravoza.app.webview.gui.WebViewFragment;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MainActivity extends RxActivity
        implements LocationHelper.LocationCallback, BottomTabView.OnBottomBarChangeListener, BottomTabView.OnSelectTabListener, BottomTabView.OnStopChangeListener {
    private String pageName = "page_tab";
    private FragmentManager fragmentManager;
    private BottomTabView bottomTabView;
    /**
     * Index of the tab whose fragment is shown; -1 means no fragment has been shown yet, so
     * onPositionChanged has nothing to hide.
     */
    int currentTab = -1;
    /**
     * Tab fragments keyed 0 to 4; empty until initFragments runs, and key 2 holds either a
     * VipFragment or a WebViewFragment for the purchase page.
     */
    private SparseArray<Fragment> fragments;
    /**
     * Time of the back press that showed the exit toast; compared against a 2000 ms window.
     */
    private long lastBackPressTime;
    private Handler mHandler;
    private ContentLayout contentLayout;
    private Disposable startConfigDisposable;
    private Disposable noticeToastDisposable;

    private void initHandler() {
        mHandler = new Handler();
    }

    public BottomTabView getBottomTabView() {
        return bottomTabView;
    }

    /**
     * Exits only on a second press within 2000 ms: a first press at t shows the toast, and a
     * second at t+1500 exits, while one at t+2500 shows the toast again and restarts the window.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.showToast("再按一次退出应用");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
            AppManager.exit();
        }
    }

    /**
     * Leaves the bundle empty and skips the superclass call, so this activity writes no fragment
     * state for recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZhugeTracker.trackEvent("进入首页");
        // The launch intent is handled before the tab extra, so a "tab" extra overrides the
        // "position" extra when both are present.
        handleLaunchIntent(intent);
        handleTabIntent(intent);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtils.setStatusBar(this, null);
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageStatisticsUtils.getInstance().setPageStatus(true, pageName, "all");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageDurationStats.recordDuration(starttime, endtime);
        PageStatisticsUtils.getInstance().setPageStatus(false, pageName, "all");
    }

    /**
     * Maps the string extra "1" to "5" onto positions 0 to 4, e.g. "3" selects position 2; any
     * other non-empty value falls back to position 0, and a missing or empty extra changes
     * nothing.
     */
    private void handleTabIntent(Intent intent) {
        if (bottomTabView != null) {
            String tab = intent.getStringExtra("tab");
            if (!TextUtils.isEmpty(tab)) {
                int position = 0;
                if (tab.equals("1")) position = 0;
                else if (tab.equals("2")) position = 1;
                else if (tab.equals("3")) position = 2;
                else if (tab.equals("4")) position = 3;
                else if (tab.equals("5")) position = 4;

                bottomTabView.setSelectPosition(position);
                onPositionChanged(position);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab_layout);
        ZhugeTracker.trackEvent("进入首页");
        setSwipeBackEnable(false);
        EventBusManager.getInstance().register(this);

        MobclickAgent.openActivityDurationTrack(false);

        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        bottomTabView = (BottomTabView) findViewById(R.id.mBottomTabView);
        bottomTabView.setOnBottomBarChangeListener(this);
        bottomTabView.setStopChangeTab(this);
        bottomTabView.setOnSelectTabClickListener(this);
        // Kept disabled until the start config reports initialised, so no tab can be tapped before
        // its fragment exists.
        bottomTabView.setEnabled(false);

        fragmentManager = getSupportFragmentManager();
        fragments = new SparseArray<>();

        // Run the remaining setup once the first frame has been posted
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                initHandler();
                // Posting again through a Handler puts the setup behind anything already queued on
                // the main thread, so the first frame is drawn before the subscriptions and the
                // location request start.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        observeRedDotEvents();
                        showNoticeToast();
                        initStartConfig();
                        observeVipTabEvents();
                        loadUserData();
                    }
                });

            }
        });

        // Runs during onCreate rather than in the deferred block; the update request itself waits
        // a further 5 seconds.
        checkVersion();
    }

    /**
     * Starts the config request, then waits on the processor for an initialised InitBean; the
     * filter drives the error screen and the consumer builds the tabs.
     */
    private void initStartConfig() {
        StartManager.getInstance().startConfig();
        startConfigDisposable = StartManager.getInstance().getBehaviorProcessor()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(new Predicate<InitBean>() {
                    @Override
                    public boolean test(@NonNull InitBean initBean) throws Exception {
                        // A failed config is handled inside the filter: the content layout shows
                        // layer 4 with a reload hook, and returning false keeps the consumer from
                        // building tabs on bad data.
                        if (!initBean.isInit()) {
                            contentLayout.setVisibility(View.VISIBLE);
                            contentLayout.setViewLayer(4);
                            contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
                                @Override
                                public void onReload() {
                                    // Reload asks StartManager again and switches the layout to
                                    // layer 0; the result comes back through this same
                                    // subscription.
                                    StartManager.getInstance().startConfig();
                                    contentLayout.setViewLayer(0);
                                }
                            });
                            return false;
                        }
                        return true;
                    }
                })
                .subscribe(new Consumer<InitBean>() {
                    @Override
                    public void accept(@NonNull InitBean initBean) throws Exception {
                        // Every initialised emission runs this block, but initFragments builds
                        // only while the array is empty, so a second success does not duplicate
                        // tabs.
                        contentLayout.setVisibility(View.GONE);
                        bottomTabView.setEnabled(true);
                        initFragments();
                        updateVipTabLabel();

                        // Must follow initFragments: before that, onPositionChanged ignores every
                        // position because the fragment array is empty.
                        handleLaunchIntent(getIntent());
                        MainTabHelper.getInstance().onInitFinished();
                    }
                });
    }

    /**
     * Keeps the badge on the fourth bottom item (child index 3, the cart tab) equal to
     * CartManager's SKU count whenever "refresh_red_dot" is posted on the cart bus.
     */
    private void observeRedDotEvents() {
        CartManager.getInstance().getEventBus().toObservable(String.class).compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                onRedDotEvent((String) o);
            }

            public void onRedDotEvent(String s) {
                // Other strings on the same bus are ignored here.
                if (s.equals("refresh_red_dot")) {
                    ((BottomItemView) bottomTabView.getLinearLayout().getChildAt(3)).setNumberInfo(CartManager.getInstance().getCartSkuNum());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable o) {
                onError((Throwable) o);
            }

            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }
        });

        // Posted only after subscribing, so the badge gets its first value at once instead of
        // waiting for the next cart change.
        CartManager.getInstance().getEventBus().post(String.class, "refresh_red_dot");
    }

    /**
     * Shows the config's notice at most once per 24 hours, 5 seconds after config data arrives,
     * and hides it again 15 seconds later.
     */
    private void showNoticeToast() {
        noticeToastDisposable = StartManager.getInstance().getBehaviorProcessor().delay(5, TimeUnit.SECONDS)
                .filter(new Predicate<InitBean>() {
                    @Override
                    public boolean test(@NonNull InitBean initBean) throws Exception {
                        // The filter runs after the delay and before observeOn, so it runs on the
                        // delay's scheduler rather than the main thread.
                        if (!TextUtils.isEmpty(initBean.getNotice().getTips())) {
                            long toastTime = PreferenceUtils.getLong("toastInfo", 0L);
                            // The window is 1000*60*60*24 = 86,400,000 ms; a notice last shown 23
                            // hours ago is skipped, one shown 25 hours ago passes.
                            if (System.currentTimeMillis() - toastTime >= 1000 * 60 * 60 * 24) {
                                // The timestamp is written when the notice passes the filter, so
                                // later emissions inside the same day are dropped even before the
                                // banner is drawn.
                                PreferenceUtils.putLong("toastInfo", System.currentTimeMillis());
                                return true;
                            }
                        }
                        return false;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<InitBean>() {
                    @Override
                    public void accept(@NonNull InitBean initBean) throws Exception {
                        // The views are looked up only after observeOn, on the main thread.
                        final FrameLayout toastLayout = (FrameLayout) findViewById(R.id.toastInfoLayout);
                        final TextView toastView = (TextView) findViewById(R.id.toastInfo);

                        toastView.setText(Html.fromHtml(initBean.getNotice().getTips()));
                        if (!TextUtils.isEmpty(initBean.getNotice().getJump_url())) {
                            toastView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DravozaController.start(initBean.getNotice().getJump_url());
                                }
                            });
                        }
                        Slide slide = new Slide();
                        slide.setSlideEdge(Gravity.BOTTOM);
                        TransitionManager.beginDelayedTransition(toastLayout, slide);
                        toastView.setVisibility(View.VISIBLE);

                        // Hides the banner with the same bottom slide after 15 seconds; this timer
                        // is not stored, so onDestroy does not cancel it.
                        Maybe.just(1).delay(15, TimeUnit.SECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(@NonNull Integer integer) throws Exception {
                                Slide slide = new Slide();
                                slide.setSlideEdge(Gravity.BOTTOM);
                                TransitionManager.beginDelayedTransition(toastLayout, slide);
                                toastView.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                });

    }

    /**
     * A nested "target_intent" extra is forwarded to DravozaController and the tab stays as it is;
     * otherwise the "position" extra (default 0) selects both the tab bar and the fragment.
     */
    private void handleLaunchIntent(Intent intent) {
        if (intent != null) {
            Intent targetIntent = intent.getParcelableExtra("target_intent");
            if (targetIntent != null) {
                DravozaController.startActivity(targetIntent);
            } else {
                // setSelectPosition updates only the bar's highlight; onPositionChanged then swaps
                // the fragment, which both calls need in order to stay in step.
                bottomTabView.setSelectPosition(intent.getIntExtra("position", 0));
                onPositionChanged(intent.getIntExtra("position", 0));
            }
        }
    }

    /**
     * Builds the five tab fragments once, choosing the content of tab 2 from the stored membership
     * and the config's purchase URL.
     */
    private void initFragments() {
        if (fragments.size() == 0) {
            fragments.put(0, new GoodsFragment());
            fragments.put(1, CategoryFragment.newInstance(false));
            InitBean config = StartManager.getInstance().getInitBean();
            String buy_vip_url = config.getConfig().getBuy_vip_url();
            // Non-members with a purchase page configured get the web page as the VIP tab
            if (UserPrefs.getInstance(getApplicationContext()).getUser_level() == 0 && UserPrefs.getInstance(getApplicationContext()).getVip_expired() != 1
                    && !TextUtils.isEmpty(buy_vip_url)) {
                // A user with level 0, vip_expired not equal to 1 and a non-empty buy_vip_url gets
                // this page; level 1, or an empty URL, gets a VipFragment instead.
                BaseFragment vipFragment = WebViewFragment.newInstance(buy_vip_url, 101, true, false, false, "");
                fragments.put(2, vipFragment);
            } else {
                fragments.put(2, new VipFragment());
            }
            fragments.put(3, ShoppingCartFragment.newInstance(false));
            fragments.put(4, new PersonalCenterFragment());
            // Shows the first tab; at this point currentTab has never been set, because every
            // earlier call failed the size guard.
            onPositionChanged(currentTab != -1 ? currentTab : 0);
        }
    }

    /**
     * Hides the current fragment and shows or adds the requested one in one transaction; repeat
     * requests for the current tab and positions past the array's size are ignored.
     */
    @Override
    public void onPositionChanged(int currentPosition) {
        if (currentTab != currentPosition && currentPosition < fragments.size()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // With currentTab at -1 there is no previous fragment to hide or mark invisible.
            if (currentTab != -1) {
                Fragment frag = fragments.get(currentTab);
                transaction.hide(frag);
                frag.setUserVisibleHint(false);
            }
            Fragment fragment = fragments.get(currentPosition);
            // The VIP and personal center tabs get light status bar text; every other tab,
            // including the web page shown in place of the VIP tab, gets dark text.
            if (fragment instanceof VipFragment || fragment instanceof PersonalCenterFragment) {
                StatusBarUtils.setLightFont(MainActivity.this);
            } else {
                StatusBarUtils.setDarkFont(MainActivity.this);
            }
            try {
                if (!fragment.isAdded()) {
                    // A fragment already registered under this position's tag but no longer in the
                    // array, such as a VIP fragment swapped out by replaceVipTab while another tab
                    // was shown, is removed so it does not stay in the container under the new
                    // one.
                    if (fragmentManager.findFragmentByTag(String.valueOf(currentPosition)) != null) {
                        transaction.remove(fragmentManager.findFragmentByTag(String.valueOf(currentPosition)));
                    }
                    transaction.add(R.id.main_fragment_container, fragment, String.valueOf(currentPosition));
                } else {
                    if (fragment.isHidden()) {
                        transaction.show(fragment);
                    }
                }
                fragment.setUserVisibleHint(true);
                // Allows state loss, so a switch requested after the activity has stopped still
                // commits.
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Updated even when the transaction threw, so the same position is not retried until
            // another tab is chosen.
            currentTab = currentPosition;
        }
    }

    /**
     * Reacts to "refresh_replace_vip_tab" on the VIP bus by swapping tab 2's fragment and title to
     * match the current membership.
     */
    private void observeVipTabEvents() {
        RxBusHolder.getInstance().getBus().toObservable(String.class).compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                onVipTabEvent((String) o);
            }

            public void onVipTabEvent(String s) {
                if (s.equals("refresh_replace_vip_tab")) {
                    replaceVipTab();
                    updateVipTabLabel();
                }
            }
        });
    }

    /*
    已登录时开始定位
     */
    private void loadUserData() {
        // Location tracking starts only for a logged-in user; the callback is set first so the
        // result reaches onLocationSuccess.
        boolean isLogin = UserPrefs.getInstance(AppEngine.getApplication()).isLogin();

        if (isLogin) {
            LocationHelper.getInstance().setCallback(this);
            LocationHelper.getInstance().startLocation(this, false);
        }
    }

    /**
     * 替换VipFragment和H5页
     */
    private void replaceVipTab() {
        // Applies the same rule as initFragments to replace tab 2's fragment after login or
        // membership changes; nothing happens when the fragment already has the right type.
        InitBean config = StartManager.getInstance().getInitBean();
        String buy_vip_url = config.getConfig().getBuy_vip_url();
        // Negation of the web-page rule: members, expired users (vip_expired equal to 1) or an
        // empty URL lead to VipFragment.
        if (!(UserPrefs.getInstance(getApplicationContext()).getUser_level() == 0 && UserPrefs.getInstance(getApplicationContext()).getVip_expired() != 1
                && !TextUtils.isEmpty(buy_vip_url))) {
            Fragment f = fragments.get(2);
            if (!(f instanceof VipFragment)) {
                VipFragment fragment = new VipFragment();
                // setValueAt works on the array index rather than the key; since keys 0 to 4 are
                // all present, index 2 is key 2.
                fragments.setValueAt(2, fragment);
                // Only a visible tab 2 is replaced in the container right away; otherwise the new
                // fragment is added the next time the tab is chosen, and onPositionChanged removes
                // the old one by its tag "2".
                if (currentTab == 2) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.main_fragment_container, fragment, "2");
                    transaction.commitAllowingStateLoss();
                }
            }
        } else {
            Fragment f = fragments.get(2);
            if (f instanceof VipFragment) {
                BaseFragment fragment = WebViewFragment.newInstance(buy_vip_url, 101, true, false, false, "");
                fragments.setValueAt(2, fragment);
                if (currentTab == 2) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.main_fragment_container, fragment, "2");
                    transaction.commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * 让VIP的标签文字和页面对应
     */
    private void updateVipTabLabel() {
        // Can be reached from event handlers, so a missing tab bar is skipped rather than
        // dereferenced.
        if (bottomTabView == null) return;
        int level = UserPrefs.getInstance(getApplicationContext()).getUser_level();
        int expired = UserPrefs.getInstance(getApplicationContext()).getVip_expired();

        // Level not 0 and vip_expired not 1 gives the member title; level 0, or any level with
        // vip_expired equal to 1, gives the upgrade title. The purchase URL does not affect the
        // title.
        if (level != 0 && expired != 1) {
            bottomTabView.setTabTitle(2, "VIP会员");
        } else {
            bottomTabView.setTabTitle(2, "升级VIP");
        }
    }

    // 未登录时点击VIP标签先登录，登录成功后重新点击该标签
    @Override
    public boolean intercept(final int currentPosition, final View currentView) {
        boolean intercept = false;

        // Only tab 2 is gated, and only when logged out; returning true stops the tab bar from
        // switching for this click.
        if (currentPosition == 2 && !UserPrefs.getInstance(AppEngine.getApplication()).isLogin()) {
            LoginGate.getInstance().waitForLogin().subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(@NonNull Boolean success) throws Exception {
                    if (success && fragments.get(2) instanceof VipFragment) {
                        VipFragment frag = (VipFragment) fragments.get(2);
                        // Read before performClick, because the replayed click may add the
                        // fragment and create its view; only a fragment that already had a view is
                        // told to reload its tabs.
                        boolean isVisible = frag.getView() != null;
                        // Replays the tab click after login; intercept now returns false because
                        // the user is logged in, so the switch goes through.
                        currentView.performClick();
                        if (isVisible) frag.getPresenter().loadTabs(true);
                    }
                }
            });
            intercept = true;
        }
        return intercept;
    }

    @Override
    protected void onDestroy() {
        // The Rx bus subscriptions end through bindUntilEvent(DESTROY); the two stored disposables
        // and the event bus registration are released here by hand.
        EventBusManager.getInstance().unregister(this);
        if (startConfigDisposable != null) {
            startConfigDisposable.dispose();
        }
        if (noticeToastDisposable != null) {
            noticeToastDisposable.dispose();
        }
        super.onDestroy();
    }

    @Subscriber
    public void updateLoginUI(UserBean user) {
        // A null user or empty uid opens the login dispatch screen, but the VIP tab is still
        // refreshed from the stored prefs either way.
        if (user == null || TextUtils.isEmpty(user.getUid())) {
            DravozaController.startActivity("net.dravoza.app.login.gui.DispatchLoginActivity");
        }
        replaceVipTab();
        updateVipTabLabel();
    }

    @Subscriber(tag = "event_exit_app")
    public void exitApp(String value) {
        // Starts this activity again through the controller before finishing and exiting through
        // AppManager.
        DravozaController.startActivity("net.dravoza.app.mainTab.gui.MainActivity");
        finish();
        AppManager.exit();
    }

    //-----------------------------------------------------------------------------------------------------------
    // LocationHelper
    //-----------------------------------------------------------------------------------------------------------

    @Override
    public void onLocationSuccess(@android.support.annotation.NonNull AMapLocation aMapLocation) {
        // Collects the country, province, city and district fields under Chinese keys and sends
        // them as user properties; if a put throws, the fields added so far are still sent.
        JSONObject tParams = new JSONObject();
        try {
            tParams.put("国家", aMapLocation.getCountry());
            tParams.put("省", aMapLocation.getProvince());
            tParams.put("市", aMapLocation.getCity());
            tParams.put("区", aMapLocation.getDistrict());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZhugeTracker.identify(tParams);
    }

    @Override
    public void onLocationFailed() {

    }

    @Override
    public void onPermissionDenied() {

    }

    //-----------------------------------------------------------------------------------------------------------
    // Scroll2Top
    //-----------------------------------------------------------------------------------------------------------

    // 二次点击滚动到顶部

    @Override
    public void onSelect(int position) {
        // Called when an already selected tab is tapped again; only fragments implementing
        // IScrollTopable react, and a position with no fragment yet gives null, which fails the
        // instanceof check.
        Fragment frag = fragments.get(position);
        if (frag instanceof IScrollTopable) {
            ((IScrollTopable) frag).scroll2Top();
        }
    }

    //-----------------------------------------------------------------------------------------------------------
    // Update
    //-----------------------------------------------------------------------------------------------------------

    /**
     * MainActivity启动5秒后检查更新。
     */
    private void checkVersion() {

        // The update manager gets the request URL, the parameters (version name, version code,
        // platform and utm) and the exit hooks through this interface.
        JPUpdateVersionManager.getManager().registUpdateVerisonInterface(new JPUpdateVersionManager.UpdateVersionInterface() {
            @Override
            public String getCheckUpdateUrl() {
                return HGUrl.getURL("setting/vercheck");
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("app_version", AppInfoUtils.getVersionName());
                params.put("version_code", AppInfoUtils.getVersionCode() + "");
                params.put("platform", "Android");
                params.put("utm", AppInfoUtils.getUtm());
                return params;
            }

            @Override
            public String getApkPath() {
                return AppManager.getApkPath();
            }

            @Override
            public void forceExit() {
                AppManager.forceExit();
            }

            @Override
            public void exit() {
                AppManager.exit();
            }

            @Override
            public void TMUpdate() {
            }

            @Override
            public boolean isExecuteExternalVersionCheckRequest() {
                // Returning true makes the manager use executeExternalVersionCheckRequest below
                // instead of its own request.
                return true;
            }

            @Override
            public MyAsyncTask executeExternalVersionCheckRequest(ResponseCallback callBack) {
                // Reuses this interface's URL and parameters, so both request paths send the same
                // data.
                return VersionCheckManager.requestVersionCheck(callBack, getCheckUpdateUrl(), getParams());
            }
        });

        // The check runs 5 seconds after onCreate; the timer is not tied to the activity, so it
        // still fires if the activity is destroyed first.
        Maybe.just(1).delay(5, TimeUnit.SECONDS).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(@NonNull Integer integer) throws Exception {
                JPUpdateVersionManager.getManager().checkVersion();
            }
        });

    }
}
