/*
 * Sets up the app's web view with scripts, DOM storage and wide-viewport layout. It takes its
 * clients from a WebViewHelper and exposes a script bridge. Two switches change its behaviour:
 * canGoBack can hide its history so the back key leaves the page, and intercept keeps touch
 * gestures away from scrolling parents.
 */
package net.dravoza.app.webview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import net.dravoza.app.webview.bridge.JsBridge;
import net.dravoza.app.webview.gui.WebViewHelper;

/**
 * The app's web view: scripts and storage on, the helper's clients, the script bridge, and two
 * switches (going back in its history, keeping touches from the parent).
 */
public class NewWebView extends WebView {
    /**
     * When false, canGoBack reports false whatever the history holds.
     */
    private boolean canGoBack = true;
    /**
     * When true, every touch asks the parents not to take the gesture.
     */
    private boolean intercept;

    public NewWebView(Context context) {
        super(context);
        init();
    }

    public NewWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // Runs from both constructors, so views built from layouts get the same settings.
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    public void setWebViewHelper(WebViewHelper helper) {
        if (helper != null) {
            // The helper gets this view first, so its refreshPay reloads this view; a null helper
            // leaves the current clients in place.
            helper.setWebView(this);
            setWebViewClient(helper.getWebViewClient());
            setWebChromeClient(helper.getWebChromeClient());
        }
    }

    @SuppressLint("JavascriptInterface")
    public void setJsListener(JsBridge.JsContent listener) {
        if (listener != null) {
            // Scripts reach the bridge under JsBridge.NAME; adding or removing it takes effect
            // only when a page next loads.
            addJavascriptInterface(new JsBridge(listener), JsBridge.NAME);
        } else {
            removeJavascriptInterface(JsBridge.NAME);
        }
    }

    public CookieManager getCookieManager() {
        return CookieManager.getInstance();
    }

    public void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    @Override
    public boolean canGoBack() {
        // Both this switch and the real history must allow going back.
        return canGoBack && super.canGoBack();
    }

    /** true: touches stay with this view (the page handles sideways swipes itself). */
    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (intercept && getParent() != null) {
            // Asked on every event, since a parent forgets the request when a gesture ends and the
            // next gesture must ask again.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }
}
