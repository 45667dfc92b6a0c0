/*
 * Hosts one web page inside a fragment and acts as the native side of its JavaScript bridge. The
 * page loads only once: the first time the fragment is visible after its view exists, cookies are
 * synced off the main thread and then the link is loaded. Messages from the page come in through
 * setJsContent, keyed by name. Native events go back to the page by posting to WebViewEventHub,
 * whose subscriber calls the page's onHGAction function. Page progress, title and error callbacks
 * drive the progress bar and the ContentLayout states, while WebViewHelper holds the page logic
 * and feeds back jump and refresh URLs through the HostView setters. onCreate registers with three
 * event buses and a stream, and onDestroy unregisters them before tearing the web view down.
 */
package net.dravoza.app.webview.gui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.base.ib.AppEngine;
import com.base.ib.EventCenter;
import com.base.ib.LogUtil;
import com.base.ib.MapBean;
import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.base.ib.utils.ConfigPrefs;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.SignPrefs;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.DialogHelper;
import com.mato.sdk.proxy.Proxy;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.HashMap;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.goodDetail.helper.ImageSaveObservable;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.login.bean.UserBean;
import net.dravoza.app.ordercomfirm.presenter.OrderConfirmManager;
import net.dravoza.app.pay.bean.PayPackageBean;
import net.dravoza.app.pay.helper.PayMethodHelper;
import net.dravoza.app.pay.data.PayOrderInfo;
import net.dravoza.app.pay.sdk.PayResultHandler;
import net.dravoza.app.pay.sdk.WxPayHelper;
import net.dravoza.app.pay.third.base.AliPayResult;
import net.dravoza.app.pay.third.base.PayConfig;
import net.dravoza.app.push.delivery.SignPushManager;
import net.dravoza.app.push.request.SignPushRequest;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.util.ShareImageHelper;
import net.dravoza.app.vip.event.RxBusHolder;
import net.dravoza.app.webview.bridge.JsBridge;
import net.dravoza.app.webview.bridge.WebViewCallback;
import net.dravoza.app.webview.bridge.WebViewEventHub;
import net.dravoza.app.webview.util.WebViewConfig;
import net.dravoza.app.webview.view.NewWebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Plays four roles: pull-to-refresh listener, receiver of page messages (JsContent), receiver of
 * page load callbacks (WebViewCallback), and host that WebViewHelper queries for the activity,
 * share data and URLs.
 */
public class WebViewFragment extends RxFragment implements OnRefreshListener, JsBridge.JsContent,
        WebViewCallback, WebViewContract.HostView {

    /**
     * Wraps the page and shows the loading overlay and the numbered view layers chosen in
     * setViewLayer; it is public, so code outside this class can reach it.
     */
    public ContentLayout contentLayout;
    /**
     * Read from the arguments in initArguments; when true, the host window gets the hardware
     * acceleration flag before the page loads.
     */
    protected boolean hardwareAccelerated;
    private NewWebView webView;
    private ProgressBar bar;
    private WebViewHelper webViewHelper;
    /**
     * Starting URL, already passed through WebViewConfig.appendParams; showData syncs cookies for
     * it and loads it once.
     */
    private String link;
    private View view;
    /**
     * Read from the arguments with a default of -1 and handed to WebViewHelper.init; the value 101
     * also pushes the refresh layout down by the status bar height.
     */
    private int flag;
    private int loadState;
    /**
     * Whether the progress bar may appear; a link containing qmprogresshide=1 forces it off
     * whatever the argument said.
     */
    private boolean showProgress;
    /**
     * Set only by onWebViewReceivedError, cleared by loadPage and by the reload button; while set,
     * titles read as a failure and are not cached, and the error layer stays shown at 100 percent
     * progress.
     */
    private boolean loadError;
    // 上传文件
    private ValueCallback<Uri> uploadCallback;
    /**
     * Pending callback from the page's file input; it is answered exactly once in onActivityResult
     * for request code 2 and then cleared.
     */
    private ValueCallback<Uri[]> uploadCallbackArray;
    private String classify;
    //下拉刷新
    private SmartRefreshLayout refreshLayout;
    /**
     * Applied to the refresh layout only through setRefreshEnabledDelayed, so a change from the
     * page takes effect after the delay.
     */
    private boolean pullToRefresh = true;
    /**
     * Set by WebViewHelper; when not empty it replaces a plain reload after login and is opened
     * after a successful share, with the app's own scheme routed to a native screen.
     */
    private String jumpUrl = "";
    //下拉刷新时加载的url
    private String refreshUrl = "";
    /**
     * Becomes true on the first successful share and is never reset, so every later
     * pull-to-refresh sends the share-result headers.
     */
    private boolean shareSuccess = false;
    // url与title的对应
    private HashMap<String, String> titleMap = new HashMap<>();
    //当前分享的bean对象
    private ShareBean shareBean;
    // 首次加载
    private boolean isInit;
    private ProgressListener progressListener;
    private final int maxProgress = 100;
    private final int codeSix = 6;
    private final int codeSeven = 7;
    /**
     * Holds the pay request in flight; startPay ignores new calls while it is still subscribed.
     */
    private Subscription payCallSubscription;

    public WebViewFragment() {
    }

    /**
     * Besides the normal detach, clears the support Fragment's private child manager field through
     * reflection.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // If the support library has no field by this name, the lookup fails and detaching
            // crashes with a RuntimeException, because both failures are rethrown.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Packs every option into the argument bundle, which initArguments reads back under the same
     * keys; the view cannot be built without these arguments.
     */
    public static BaseFragment newInstance(String url, int flag, boolean isOpenHardware, boolean showProgress,
                                           boolean pullToRefresh, String classify) {
        BaseFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("link", url);
        bundle.putInt("flag", flag);
        bundle.putBoolean("isOpenHardware", isOpenHardware);
        bundle.putBoolean("showProgress", showProgress);
        bundle.putBoolean("pullToRefresh", pullToRefresh);
        bundle.putString("classify", classify);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i("WebViewFragment", "onCreate");
        // Turns the network proxy on or off for web views from a stored setting, before any page
        // is loaded.
        if (ConfigPrefs.getInstance(getActivity()).getWebviewProxy() == 1) {
            Proxy.supportWebview(getActivity());
        } else {
            Proxy.disableWebview();
        }
        // Registers with three buses; onDestroy must undo all three, or a destroyed fragment would
        // keep receiving share, login and refresh events.
        EventCenter.getInstance().register(this);
        ShareImageHelper.getInstance().register(this);
        // 注册EventBus
        EventBus.getDefault().register(this);
        // Starts the native-to-page event stream here, before the view exists; events that arrive
        // before the web view is built are dropped by the null check inside.
        subscribeActions();
        classify = getArguments().getString("classify");
    }

    /**
     * 订阅消息
     */
    private void subscribeActions() {
        // Every WebViewEvent posted anywhere is forwarded to the page; the stream is bound until
        // DESTROY, is received on the main thread, and errors are only printed.
        WebViewEventHub.getInstance().getBus()
                .toObservable(WebViewEventHub.WebViewEvent.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onEvent((WebViewEventHub.WebViewEvent) o);
                    }

                    public void onEvent(WebViewEventHub.WebViewEvent webViewEvent) {
                        // webView is null before the view is built and after onDestroy, so events
                        // at those times are discarded.
                        if (null != webView) {
                            // JSONObject.quote turns action and data into escaped JavaScript
                            // string literals, so quotes in the data cannot break the call; for
                            // example action shareResult with data 1 becomes
                            // onHGAction("shareResult","1"). The typeof check and try/catch make
                            // pages without the function ignore it.
                            String jsString = "javascript:(function(){try{    if(typeof(onHGAction) == 'function'){" +
                                    "onHGAction(" + JSONObject.quote(webViewEvent.getAction()) + ","
                                    + JSONObject.quote(webViewEvent.getData()) + ");     " +
                                    "}}catch(e){}})()";
                            LogUtil.d("WebViewFragment", "jsString =  " + jsString);
                            webView.loadUrl(jsString);
                        }
                    }

                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.i("WebViewFragment", "onCreateView");
        // Returns the cached view on later calls, so arguments are read and views wired only once
        // per instance.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.webview_fragment, null);
        // initArguments must run first: initViews needs the helper, the flag and showProgress that
        // it sets.
        initArguments();
        initViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.i("WebViewFragment", "onDestroyView");
    }

    private void initArguments() {
        // Arms showData; until this runs, visibility callbacks load nothing.
        isInit = true;
        link = getArguments().getString("link");
        link = WebViewConfig.getInstance().appendParams(link);
        flag = getArguments().getInt("flag", -1);
        hardwareAccelerated = getArguments().getBoolean("isOpenHardware", false);
        showProgress = getArguments().getBoolean("showProgress", true);
        if (link != null && link.contains("qmprogresshide=1")) {
            showProgress = false;
        }
        pullToRefresh = getArguments().getBoolean("pullToRefresh", true);
        // The helper is bound to this host and initialised with flag and link before the web view
        // is handed to it in initViews.
        webViewHelper = new WebViewHelper(this);
        webViewHelper.init(flag, link);
        // Starts with an empty share bean that the page replaces with its own shareContent
        // message.
        shareBean = new ShareBean();
        // 打开硬件加速
        if (hardwareAccelerated) {
            getActivity()
                    .getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    private void initViews() {
        webView = (NewWebView) view.findViewById(R.id.webview_body);
        webView.setWebViewHelper(webViewHelper);
        webView.setJsListener(this);
        // Focus is taken only for WebViewActivity or hosts whose simple class name matches one of
        // these two strings; renaming those classes silently changes which hosts get focus.
        if ((getHostActivity() instanceof WebViewActivity)
                || "BaseRNActivity".equals(getHostActivity().getClass().getSimpleName())
                || "MainActivity".equals(getHostActivity().getClass().getSimpleName()))
            webView.requestFocus();
        else {
            webView.setFocusable(false);
            webView.setFocusableInTouchMode(false);
        }
        bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        contentLayout = (ContentLayout) view.findViewById(R.id.content_layout);
        // 设置背景色
        if (getHostActivity() != null) {
            // A host intent with type 66 gets a nearly transparent background on both web view and
            // content layout and disables going back inside the page.
            if ("66".equals(getHostActivity().getIntent().getStringExtra("type"))) {
                webView.setBackgroundColor(Color.parseColor("#01000000"));
                webView.setCanGoBack(false);
                contentLayout.setBackgroundColor(Color.parseColor("#01000000"));
            } else {
                contentLayout.setBackgroundColor(getResources().getColor(R.color.common_bgcolor));
            }
        }
        if (showProgress)
            bar.setVisibility(View.VISIBLE);
        else
            bar.setVisibility(View.GONE);

        //PullToRefreshView
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setOnRefreshListener(this);
        //设置顶部间距
        if (flag == 101) {
            // Assumes the refresh layout's parent is a FrameLayout, so its layout params can be
            // cast; another parent type would throw here.
            FrameLayout.LayoutParams bodyParams = (FrameLayout.LayoutParams) refreshLayout.getLayoutParams();
            bodyParams.topMargin = DisplayUtils.getStatusBarHeight();
        }
        setRefreshEnabledDelayed();
    }

    public void setRefreshEnabledDelayed() {
        // Waits 1500 ms, then reads pullToRefresh at run time, so the latest value set by the page
        // wins. Nested scrolling is enabled exactly when refresh is off, and the null check covers
        // a fragment destroyed during the delay.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.setEnableNestedScroll(!pullToRefresh);
                    refreshLayout.setEnableRefresh(pullToRefresh);
                }
            }
        }, 1500);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i("WebViewFragment", "onResume getUserVisibleHint = " + getUserVisibleHint());
        // Only a fragment the user can see loads or resumes its page; showData does nothing after
        // the first load because isInit is already cleared.
        if (getUserVisibleHint()) {
            showData();
            try {
                // Calls the web view's public onResume by name through reflection; any failure is
                // printed and the fragment keeps going.
                webView.getClass()
                        .getMethod("onResume")
                        .invoke(webView, (Object[]) null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the page only for a visible fragment, matching the resume in onResume.
        if (getUserVisibleHint()) {
            try {
                webView.getClass()
                        .getMethod("onPause")
                        .invoke(webView, (Object[]) null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the buses before tearing down, so no event handler runs against a null
        // web view.
        EventCenter.getInstance().unregister(this);
        ShareImageHelper.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
        // Destroys the web view, detaches it from its parent and cuts the links between web view,
        // helper and refresh layout; the try block ensures a failure here still lets titleMap be
        // cleared below.
        if (null != webView) {
            webView.removeAllViews();
            webView.cancelLongPress();
            webView.clearHistory();
            try {
                webView.destroy();
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null)
                    parent.removeView(webView);
                webView.setWebViewHelper(null);
                webView.setJsListener(null);
                webView = null;
                webViewHelper.setView(null);
                webViewHelper = null;
                refreshLayout.setOnRefreshListener((OnRefreshListener) null);
                refreshLayout = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // titleMap becomes null here, which is why applyTitleByUrl and onWebViewReceivedTitle
        // check it.
        if (null != titleMap) {
            titleMap.clear();
            titleMap = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.i("WebViewFragment", "setUserVisibleHint = " + isVisibleToUser);
        if (isVisibleToUser) {
            showData();
        }
    }

    private void showData() {
        LogUtil.i("WebViewFragment", "showData isInit=" + isInit + ",link=" + link);
        // Clearing isInit first makes the load happen once, even though both onResume and
        // setUserVisibleHint call this method.
        if (isInit) {
            isInit = false;
            // Syncs cookies for link on an io thread, then loads the page on the main thread with
            // the extra headers and shareResult false. The chain is bound until DESTROY, so a
            // fragment destroyed mid-sync never loads.
            Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(rx.Subscriber<? super Boolean> subscriber) {
                    // 同步cookie
                    WebViewConfig.getInstance().syncCookie(webView.getCookieManager(), link,
                            AppEngine.getApplication());
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
            }).compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            onCookieSynced((Boolean) o);
                        }

                        public void onCookieSynced(Boolean aBoolean) {
                            loadPage(link, true, false);
                        }

                    }, new Action1() {
                        @Override
                        public void call(Object o) {
                            onError((Throwable) o);
                        }

                        public void onError(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    /**
     * 加载网页
     *
     * @param url         地址
     * @param forceLoad   是否带上额外的Header加载
     * @param shareResult 是否因为分享成功而加载的
     */
    public void loadPage(String url, boolean forceLoad, boolean shareResult) {
        // Every new load starts without an error, so a previous failure does not mark the new page
        // as failed.
        loadError = false;
        // A null or empty URL only shows a toast and loads nothing.
        if (url == null || url.equals("")) {
            ToastUtil.showToast("加载错误，请退出后重试！");
        } else {
            if (forceLoad) {
                // With forceLoad the WebViewConfig headers go along, and their content depends on
                // shareResult; without it the URL loads bare.
                webView.loadUrl(url, WebViewConfig.getInstance().getHeaders(shareResult));
            } else {
                webView.loadUrl(url);
            }
        }
    }

    @Override
    protected void onPageStart() {
        // Forwards page timing to the helper; the null check covers calls after onDestroy.
        if (null != webViewHelper)
            webViewHelper.onPageStart();
    }

    @Override
    protected void onPageEnd() {
        if (null != webViewHelper)
            webViewHelper.onPageEnd();
    }

    /**
     * 分享
     */
    @Subscriber(tag = "shareItemClick")
    private void shareItemClick(int value) {
        // A value of 0 is ignored; any other value is passed to the page's beforeAppShare function
        // if it defines one, and the integer cannot break the script.
        if (value != 0) {
            // 调用JS
            String jsCode = "javascript:try{    if(typeof(beforeAppShare) == 'function'){         beforeAppShare("
                    + value + ");    }}catch(e){}";
            webView.loadUrl(jsCode);
        }
    }

    @Subscriber(tag = "event_request_single")
    private void appAddToCartAction(String action) {
        try {
            webView.loadUrl("javascript:appAddToCartAction()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscriber(tag = "onRefeshPay")
    private void onRefeshPay(String action) {
        webViewHelper.refreshPay();
    }

    /**
     * 更新界面
     */
    @Subscriber
    public void updateLoginUI(UserBean userBean) {
        reloadPage();
    }

    /**
     * 刷新页面
     */
    private void reloadPage() {
        // With no jumpUrl the current page reloads unless loadState is 1; an app-scheme jumpUrl
        // opens a native screen; any other jumpUrl gets its cookies synced on the calling thread
        // and is then loaded without extra headers.
        if (showProgress)
            bar.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(jumpUrl)) {
            if (loadState != 1) {
                webView.reload();
            }
        } else {
            if (jumpUrl.startsWith("dravoza://")) {
                DravozaController.startActivityForUri(jumpUrl);
            } else {
                WebViewConfig.getInstance().syncCookie(webView.getCookieManager(), jumpUrl, AppEngine.getApplication());
                webView.loadUrl(jumpUrl);
            }
        }
    }

    @Subscriber(tag = "refresh")
    private void shareRefreshUI(String bean) {
        // Lets other code trigger the same load as a pull-to-refresh, using refreshUrl.
        onRefresh(refreshLayout);
    }

    @Subscriber(tag = "shareResult")
    public void shareCallback(Bundle data) {
        if (data != null) {
            int result = data.getInt("share_extra");
            if (result == 1) {
                shareSuccess = true;
                //设置cookie
                setShareResultCookie(webView.getUrl(), 1);
                // After a successful share, a pending jumpUrl is either opened natively or loaded
                // with the share-result headers.
                if (!TextUtils.isEmpty(jumpUrl)) {
                    if (jumpUrl.startsWith("dravoza://")) {
                        DravozaController.startActivityForUri(jumpUrl);
                    } else {
                        loadPage(jumpUrl, true, true);
                    }
                }
            } else {
                setShareResultCookie(webView.getUrl(), 0);
            }
            notifyShareResult(result);
        }
    }

    /**
     * Writes share_result twice: the current URL gets share_result=status, and the URL's host gets
     * share_result=url|status, so a page can tell which URL the share came from. A URL that does
     * not parse skips only the second cookie.
     */
    private void setShareResultCookie(String url, int status) {
        CookieManager cookieManager = webView.getCookieManager();
        if (null != cookieManager) {
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, "share_result=" + status + ";");
            try {
                cookieManager.setCookie(new URL(url).getHost(), "share_result=" + url + "|" + status + ";");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Syncs the cookie store even when the web view has no cookie manager.
        CookieSyncManager.getInstance().sync();
    }

    private void notifyShareResult(final int resultCode) {
        // Result code -2 is never posted; every other code reaches the page as
        // onHGAction("shareResult", code).
        if (resultCode != -2) {
            WebViewEventHub.getInstance().getBus().post(WebViewEventHub.WebViewEvent.class,
                    new WebViewEventHub.WebViewEvent("shareResult", String.valueOf(resultCode)));
        }
    }

    // ----------------接口回调区-----------------------
    @Override
    public Activity getHostActivity() {
        // Null once the fragment is detached, so callers that use it unchecked need an attached
        // fragment.
        return getActivity();
    }

    @Override
    public ShareBean getShareBean() {
        return shareBean;
    }

    @Override
    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    @Override
    public void setRefreshUrl(String refreshUrl) {
        this.refreshUrl = refreshUrl;
    }

    @Override
    public boolean handleBackPress() {
        // Returns true only if the page went back one step; false tells the caller to handle the
        // back press itself.
        boolean canGoBack = false;
        if (null != webView && webView.canGoBack()) {
            canGoBack = true;
            webView.goBack();
        }
        return canGoBack;
    }

    @Override
    public void onWebViewRefreshComplete() {
        LogUtil.i("WebViewFragment", "onWebViewRefreshComplete");
        if (refreshLayout != null) {
            // Called when a refresh load finishes; it stops the pull-to-refresh animation.
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onWebViewReceivedError() {
        LogUtil.i("WebViewFragment", "onWebViewReceivedError");
        // Errors after the activity is gone or finishing are ignored, so no view is touched on a
        // closing screen.
        if (null != getActivity() && !getActivity().isFinishing()) {
            loadError = true;
            bar.setVisibility(View.GONE);
            setViewLayer();
        }
    }

    //设置页面状态
    private void setViewLayer() {
        LogUtil.i("WebViewFragment", "setViewLayer isErrer=" + loadError);
        if (!loadError) {
            contentLayout.setViewLayer(1);
        } else {
            if (!DisplayUtils.isNetworkConnected()) {
                contentLayout.setViewLayer(5);
            } else {
                contentLayout.setViewLayer(4);
            }
            contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
                @Override
                public void onReload() {
                    // The reload handler shows the bar with layer 1 when progress is allowed, else
                    // layer 0, then clears loadError before reloading so the next titles and
                    // layers count as success.
                    if (showProgress) {
                        bar.setVisibility(View.VISIBLE);
                        contentLayout.setViewLayer(1);
                    } else {
                        contentLayout.setViewLayer(0);
                    }
                    loadError = false;
                    webView.reload();
                }
            });
        }
    }

    @Override
    public void onWebViewProgressChanged(int newProgress) {
        // The listener gets the raw progress before the bar offset below is added.
        LogUtil.i("WebViewFragment", "onWebViewProgressChanged newProgress=" + newProgress);
        if (null != progressListener) {
            progressListener.onProgressChanged(newProgress);
        }
        // At 100 the bar is filled, reset to 0 for the next load and hidden, and setViewLayer then
        // chooses between the page and the error layer.
        if (newProgress == 100) {
            bar.setProgress(newProgress);
            bar.setProgress(0);
            bar.setVisibility(View.GONE);
            setViewLayer();
        } else {
            if (showProgress && bar.getVisibility() == View.GONE) {
                bar.setVisibility(View.VISIBLE);
            }
            // The bar shows progress plus 10, so it never looks empty: 0 shows 10, 5 shows 15, and
            // 95 would be 105 and is capped at 100. Both branches add 10, and only values above 90
            // reach the cap.
            if (newProgress <= 10) {
                bar.setProgress(10 + newProgress);
            } else {
                int progress = 10 + newProgress;
                bar.setProgress(progress > 100 ? 100 : progress);
            }
        }
    }

    @Override
    public void applyTitleByUrl(String url) {
        if (null != titleMap && titleMap.containsKey(url)) {
            if (null != getHostActivity() && getHostActivity() instanceof WebViewActivity)
                ((WebViewActivity) getHostActivity()).setWebTitle(titleMap.get(url));
        }
    }

    @Override
    public void onWebViewReceivedTitle(String url, String title) {
        LogUtil.i("WebViewFragment", "onWebViewReceivedTitle url=" + url + ", title=" + title);
        // While a load has failed, the title is replaced with a fixed failure text and is not
        // cached.
        if (loadError) {
            title = "加载失败";
        }
        if (null != getHostActivity() && getHostActivity() instanceof WebViewActivity)
            ((WebViewActivity) getHostActivity()).setWebTitle(title);
        if (!loadError && null != titleMap) {
            // The first title seen for a URL is kept; later titles for the same URL do not
            // overwrite it.
            if (!titleMap.containsKey(url))
                titleMap.put(url, title);
        }
    }

    @Override
    public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback) {
        uploadCallbackArray = filePathCallback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        if (getHostActivity() != null) {
            getHostActivity().startActivityForResult(Intent.createChooser(i, "选择操作"), 2);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtil.i("WebViewFragment", "onActivityResult requestCode=" + requestCode + ", mUploadMessage=" + uploadCallback + ", mUploadMessage2=" + uploadCallbackArray);
        // Request code 1 answers the single-URI callback and code 2 the array callback; other
        // codes are ignored.
        if (requestCode == 1) {
            if (null != uploadCallback) {
                Uri result = null;
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    result = intent.getData();
                }
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            }
        } else if (requestCode == 2) {
            if (null != uploadCallbackArray) {
                Uri scanResult = null;
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    scanResult = intent.getData();
                }
                // A cancelled or empty pick answers with null instead of an empty array, and the
                // callback is cleared so the next file chooser can start fresh.
                uploadCallbackArray.onReceiveValue(scanResult == null ? null : new Uri[]{scanResult});
                uploadCallbackArray = null;
            }
        }
    }

    /**
     * 处理H5通过JS传来的事件
     */
    @Override
    public void setJsContent(String key, String data) {
        // Dispatches on key; data is plain text, a 0 or 1 flag or a JSON string depending on the
        // key, and keys that match no branch do nothing.
        LogUtil.i("lulu", "setJsContent eventName = " + key + " data = " + data);
        if (key.equals("shareContent")) {
            //保存分享的数据
            shareBean = JSON.parseObject(data, ShareBean.class);
        } else if (key.equals("loadPic")) {
            //下载图片
            ImageSaveObservable.getInstance().saveImage(getHostActivity(), data).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(@NonNull Boolean pass) throws Exception {
                    //1 是成功， 0是失败
                    notifyLoadPicResult(pass ? 1 : 0);
                }
            });
        } else if (key.equals("swipeBackEnable")) {
            //是否禁止侧滑事件
            if (getHostActivity() != null && getHostActivity() instanceof WebViewActivity) {
                ((WebViewActivity) getHostActivity()).setSwipeBackEnable(data);
            } else {
                // Outside WebViewActivity, 0 makes the web view intercept touches and any other
                // value stops it.
                webView.setIntercept("0".equals(data) ? true : false);
            }
        } else if (key.equals("shareBtnVisible")) {
            //分享按钮 0：不显示 1：显示
            if (getHostActivity() != null && getHostActivity() instanceof WebViewActivity) {
                ((WebViewActivity) getHostActivity()).setShareBtnVisible("1".equals(data) ? true : false);
            }
        } else if (key.equals("refreshEnable")) {
            //刷新 0：禁止 1：允许
            pullToRefresh = "1".equals(data) ? true : false;
            setRefreshEnabledDelayed();
        } else if (key.equals("webTitleVisible")) {
            //标题 0 : 不显示,1 : 显示
            if (null != getHostActivity() && getHostActivity() instanceof WebViewActivity) {
                ((WebViewActivity) getHostActivity()).setWebTitleVisible("1".equals(data) ? true : false);
            }
        } else if (key.equals("closePage")) {
            //关闭当前页面
            if (null != getHostActivity() && getHostActivity() instanceof WebViewActivity) {
                ((WebViewActivity) getHostActivity()).onBackPressed();
            } else if (null != getHostActivity() && getHostActivity() instanceof TransWebviewActivity) {
                ((TransWebviewActivity) getHostActivity()).onBackPressed();
            }
        } else if (key.equals("userIsVip")) {
            //设置会员身份
            if (!TextUtils.isEmpty(data)) {
                // Stores the level as an integer and asks other listeners to refresh their tab
                // through the shared bus.
                int isVip = Integer.parseInt(data);
                UserPrefs.getInstance(getContext()).setUser_level(isVip);
                String refresh_event = "refresh_replace_vip_tab";
                RxBusHolder.getInstance().getBus().post(String.class, refresh_event);
            }
        } else if (key.equals("appPayCall")) {
            // Expects JSON with pay_type, page_from and content; optString gives an empty string
            // for a missing field, while text that is not JSON shows a toast and starts no
            // payment.
            try {
                //H5调起app支付功能
                JSONObject payData = new JSONObject(data);
                String canPayType = payData.optString("pay_type");
                String from_type = payData.optString("page_from");
                String pay_content = payData.optString("content");
                startPay(canPayType, from_type, pay_content);
            } catch (JSONException e) {
                ToastUtil.showMessage("Json解析错误，支付调起失败");
                e.printStackTrace();
            }
        } else if (key.equals("appPursePwdView")) {
            // 1 refreshes the payment state through the helper; any other value opens the purse
            // password view with an empty argument.
            if ("1".equals(data)) {
                webViewHelper.refreshPay();
            } else {
                webViewHelper.showPursePwdView("");
            }
        } else if (key.equals("refreshShoppingCart")) {
            //刷新购物车
            if (null != getHostActivity() && getHostActivity() instanceof WebViewActivity) {
                ((WebViewActivity) getHostActivity()).refreshShoppingCart();
            }
        } else if (key.equals("setTitleRightBtn")) {
            try {
                JSONObject titleData = new JSONObject(data);
                String titleText = titleData.optString("title_text");
                // Reads the button text and its target URL from JSON; a missing field becomes an
                // empty string, and only WebViewActivity shows the button.
                String jumpUrl = titleData.optString("jump_url");
                if (null != getHostActivity() && getHostActivity() instanceof WebViewActivity) {
                    ((WebViewActivity) getHostActivity()).setTitleRightBtn(titleText, jumpUrl);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (key.equals("signPushSwitch")) {
            // Dialogs must be built on the UI thread, so the choice is posted there; 1 asks to
            // turn reminders on and anything else asks to turn them off.
            getHostActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ("1".equals(data)) {
                        showOpenPushDialog(getContext());
                    } else {
                        showClosePushDialog(getContext());
                    }
                }
            });
        } else if (key.equals("signSuccess")) {
            // Records a completed sign-in in local prefs with the current time.
            SignPrefs.getInstance(AppEngine.getApplication()).setSignStatus("1");
            SignPrefs.getInstance(AppEngine.getApplication()).setSignTime(System.currentTimeMillis());
        }
    }

    @Override
    public boolean jsAppPayCheck(String canPayType) {
        boolean canPay = false;
        if ("3".equals(canPayType) || "18".equals(canPayType)) {
            //支付宝支付
            canPay = true;
        } else if ("4".equals(canPayType)) {
            //微信支付
            canPay = PayMethodHelper.getInstance().isWxPaySupported(getContext());
        }
        return canPay;
    }

    /**
     * 通知H5加载图片的结果
     *
     * @param status 1 是成功， 0是失败
     */
    private void notifyLoadPicResult(final int status) {
        // Posts the save result to the event hub, which reaches the page as
        // onHGAction("loadPicResult", status).
        WebViewEventHub.getInstance().getBus().post(WebViewEventHub.WebViewEvent.class,
                new WebViewEventHub.WebViewEvent("loadPicResult", String.valueOf(status)));
    }

    private void startPay(String canPayType, String page_from, String content) {
        // A new pay request starts only when none is in flight, so repeated taps in the page start
        // one payment.
        if (null == payCallSubscription || payCallSubscription.isUnsubscribed()) {
            if (null != getHostActivity()) {
                getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading overlay is shown on the UI thread because this method may be
                        // called from the page bridge, and it is hidden when the response arrives.
                        contentLayout.showLoading(0);
                    }
                });
            }
            payCallSubscription = OrderConfirmManager.getInstance().requestPay(canPayType, page_from, content)
                    .compose(RxTransformers.applyBaseMapBeanData(getHostActivity()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean bean) {
                            contentLayout.hideLoading(0);
                            // HTTP errors are reported by RxResultHelper; a body code other than
                            // 1000 shows the server message; only 1000 goes on to pay.
                            if (!RxResultHelper.hasHttpError("获取信息失败", bean.getHttpCode())) {
                                if (!bean.getCode().equals("1000")) {
                                    ToastUtil.showToast(bean.getMsg());
                                } else {
                                    try {
                                        String is_paid = bean.getString("is_paid");
                                        String pay_type = bean.getString("pay_type");
                                        String cancel_url = bean.getString("cancel_url");
                                        String result_url = bean.getString("result_url");
                                        // Stores paying state and both result URLs in the shared
                                        // PayOrderInfo, so the result handler below, or code
                                        // elsewhere that handles the WeChat result, can route to
                                        // the right page.
                                        final PayOrderInfo orderInfo = PayOrderInfo.getInstance(getContext());
                                        orderInfo.setPaying(true);
                                        orderInfo.setCancelUrl(cancel_url);
                                        orderInfo.setResultUrl(result_url);

                                        // An order already paid skips the pay SDK and opens the
                                        // result URL directly.
                                        if ("1".equals(is_paid)) {
                                            // 已支付
                                            PayMethodHelper.openPayResult(getHostActivity(), result_url);
                                        } else if ("3".equals(pay_type) || "18".equals(pay_type)) {
                                            //支付宝支付
                                            PayResultHandler.pay(bean.getString("pay_string"), getActivity())
                                                    .compose(RxTransformers.applySchedulers())
                                                    .subscribe(new Action1() {
                                                        @Override
                                                        public void call(Object o) {
                                                            onPayResult((AliPayResult) o);
                                                        }

                                                        public void onPayResult(AliPayResult result) {
                                                            // Clears the paying state first, whatever the
                                                            // outcome.
                                                            PayOrderInfo.getInstance(getContext()).setPaying(false);
                                                            if (null == result) {
                                                                ToastUtil.showToast("支付宝支付失败，请重新支付！");
                                                            } else {
                                                                String resultStatus = result.getResultStatus();
                                                                // Status 9000 with a valid result opens the result
                                                                // page; status 6001 opens nothing; any other status
                                                                // opens the cancel page.
                                                                if ("9000".equals(resultStatus) && result.isValid()) {
                                                                    PayMethodHelper.openPayResult(getHostActivity(), orderInfo.getResultUrl());
                                                                } else {
                                                                    if (!"6001".equals(resultStatus)) {
                                                                        PayMethodHelper.openPayResult(
                                                                                getHostActivity(), orderInfo.getCancelUrl());
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    });
                                        } else if ("4".equals(pay_type)) {
                                            //微信支付
                                            Object pay_json = bean.get("pay_package");
                                            PayPackageBean payPackage = new PayPackageBean(
                                                    new JSONObject(pay_json.toString()));
                                            WXAPIFactory.createWXAPI(getContext(), PayConfig.WX_APP_ID);
                                            new WxPayHelper(getContext()).pay(payPackage);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onRefresh(@android.support.annotation.NonNull RefreshLayout refreshLayout) {
        LogUtil.i("WebViewFragment", "onRefresh url=" + refreshUrl + ", isShareSuccess=" + shareSuccess);
        webView.loadUrl(refreshUrl, WebViewConfig.getInstance().getHeaders(shareSuccess));
    }

    /**
     * Set when the user is sent to the system notification settings, so the next onStart can check
     * whether they turned notifications on.
     */
    private boolean reopenPushOnStart = false;

    @Override
    public void onStart() {
        super.onStart();
        // The flag is cleared after one check, so later starts do not re-send the switch; if
        // notifications are still off, nothing is sent.
        if (reopenPushOnStart) { //如果是从设置页面返回
            if (DisplayUtils.isNotificationEnabled(getContext())) {
                //需要更新通知状态
                updatePushSwitch(1);
            }
            reopenPushOnStart = false;
        }
    }

    public void showOpenPushDialog(final Context context) {
        // With notifications already allowed, the switch is turned on at once; otherwise a dialog
        // offers to open the settings page, and onStart finishes the flow.
        if (DisplayUtils.isNotificationEnabled(context)) {
            updatePushSwitch(1);
        } else {
            DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(context);
            dialogBuilder.setCancelable(false)
                    .setMessage("您还没有打开通知提醒哦")
                    .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            reopenPushOnStart = true;
                            DisplayUtils.openNotificationSettings(context);
                            dialog.dismiss();
                        }
                    });
            DialogHelper dialog = dialogBuilder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    public void showClosePushDialog(final Context context) {
        // Here the negative button turns reminders off and the positive one keeps them on, so only
        // the negative button sends a request.
        DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(context);
        dialogBuilder.setCancelable(false)
                .setMessage("关闭提醒可能会让你漏签哦")
                .setNegativeButton("关闭提醒", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updatePushSwitch(0);
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("继续提醒", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        DialogHelper dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void notifySignPushSwitch(final int status) {
        // Tells the page the new switch state through the event hub, as
        // onHGAction("setSignPushSwitch", status).
        WebViewEventHub.getInstance().getBus().post(WebViewEventHub.WebViewEvent.class,
                new WebViewEventHub.WebViewEvent("setSignPushSwitch", String.valueOf(status)));
    }

    private void updatePushSwitch(final int status) {
        // Sends the switch to the server; only code 1000 changes local state and notifies the
        // page, while the server message is shown as a toast either way.
        contentLayout.showLoading(0);
        SignPushRequest.setSwitch(status)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        contentLayout.hideLoading(0);
                        if ("1000".equals(bean.getCode())) {
                            if (status == 1) {
                                notifySignPushSwitch(1);
                                SignPushManager.getInstance().setEnabled(true);
                                // Turning on enables the local manager and schedules its alarm
                                // with 21; turning off disables it and cancels the alarm.
                                SignPushManager.getInstance().startAlarm(21);
                            } else {
                                notifySignPushSwitch(0);
                                SignPushManager.getInstance().setEnabled(false);
                                SignPushManager.getInstance().cancelAlarm();
                            }
                        }
                        ToastUtil.showMessage(bean.getMsg());
                    }
                });
    }

    /**
     * Receives raw page progress from 0 to 100, before the bar offset; onWebViewProgressChanged
     * calls it only when one is set.
     */
    public interface ProgressListener {
        void onProgressChanged(int progress);
    }

}
