/*
 * Builds the page screen in onCreate from intent extras, after which the hosted WebViewFragment
 * and the page drive the title bar through the public setters. The fragment is kept in a field
 * because the share button, the right button and back all call into it, so they rely on onCreate
 * having run first.
 */
package net.dravoza.app.webview.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.base.ib.AppEngine;
import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.JPBaseTitle;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.share.util.ShareLauncher;
import net.dravoza.app.shoppingcart.presenter.CartManager;

/**
 * A web page in its own screen: a title bar over a WebViewFragment. Opened with the extra "url"
 * (also from dravoza://jump?type=1&content={"url":...}); "titleview" "0" hides the title bar,
 * "refresh" "0" turns pull to refresh off, "backMainAct" "1" returns to the main screen on back.
 */
public class WebViewActivity extends RxActivity {
    private JPBaseTitle titleBar;
    private WebViewFragment fragment;
    private String shareRightText;

    /**
     * Resolves a Context from a Context, a support Fragment's activity, or the application for
     * anything else. NEW_TASK is added whenever the resolved context is not an Activity, since
     * launching from such a context needs it.
     */
    public static void start(Object host, String url) {
        Context context = host instanceof Context ? (Context) host
                : host instanceof Fragment ? ((Fragment) host).getActivity() : AppEngine.getApplication();
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * open and startWebView are extra entry points that go straight to start.
     */
    public static void open(Context context, String url) {
        start(context, url);
    }

    public static void startWebView(Activity activity, String url) {
        start(activity, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        titleBar = (JPBaseTitle) findViewById(R.id.webview_title);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // An empty or missing "url" falls back to the URI content extra that scheme jumps carry.
        if (TextUtils.isEmpty(url)) {
            url = intent.getStringExtra(DravozaController.URI_CONTENT);
        }
        // Only the exact string "0" hides the title bar; a missing extra keeps it.
        if ("0".equals(intent.getStringExtra("titleview"))) {
            titleBar.setVisibility(View.GONE);
        }
        // Pull to refresh stays on unless "refresh" is exactly "0", so a missing extra turns it
        // on.
        boolean pullToRefresh = !"0".equals(intent.getStringExtra("refresh"));
        BaseFragment webFragment = WebViewFragment.newInstance(url, 0, false, true, pullToRefresh, "");
        fragment = (WebViewFragment) webFragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.webview_container, webFragment).commitAllowingStateLoss();
        // A "type" of "66" clears the container's background so what lies beneath shows through.
        if ("66".equals(intent.getStringExtra("type"))) {
            findViewById(R.id.webview_container).setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void setWebTitle(String title) {
        titleBar.setTitle(title);
    }

    /** "0" keeps the page from being closed by a sideways swipe. */
    public void setSwipeBackEnable(String enable) {
        // Any value other than "0", null included, turns swiping back on.
        setSwipeBackEnable(!"0".equals(enable));
    }

    public void setWebTitleVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The share button opens the share board with what the page gave as its share content. */
    public void setShareBtnVisible(boolean visible) {
        if (visible) {
            // The click reads fragment.getShareBean() at tap time, so it uses the latest share
            // content the page gave.
            titleBar.setRightText("分享", 14, Color.parseColor("#333333"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareLauncher.startShare(fragment.getShareBean());
                }
            });
        } else {
            // Hiding only changes the right text's visibility; the listener set earlier stays
            // attached.
            titleBar.getRightText().setVisibility(View.GONE);
        }
    }

    public void setTitleRightBtn(String text, final String jumpUrl) {
        titleBar.setRightText(text, 14, Color.parseColor("#333333"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Links with the app's scheme prefix go to DravozaController, any other non-empty
                // link loads in this page through loadPage, and an empty one does nothing.
                if (!TextUtils.isEmpty(jumpUrl) && jumpUrl.startsWith(DravozaController.SCHEME_PREFIX)) {
                    DravozaController.start(jumpUrl);
                } else if (!TextUtils.isEmpty(jumpUrl)) {
                    fragment.loadPage(jumpUrl, true, false);
                }
            }
        });
    }

    public void refreshShoppingCart() {
        // Posts on the cart's own bus under String.class; listeners there must match this exact
        // text.
        CartManager.getInstance().getEventBus().post(String.class, "refresh_shopping_cart_not_scroll_top");
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first say; backMainAct applies only when it returns false.
        if (fragment != null && fragment.handleBackPress()) {
            return;
        }
        if ("1".equals(getIntent().getStringExtra("backMainAct"))) {
            // With backMainAct "1" the main activity is started, and then super.onBackPressed
            // closes this screen.
            DravozaController.startActivity("net.dravoza.app.mainTab.gui.MainActivity");
        }
        super.onBackPressed();
    }
}
