/*
 * Builds the web view and chrome clients for one fragment and keeps that fragment and the web view
 * in fields, so the clients and the page callbacks reach them later. App-scheme links are passed
 * to DravozaController and never load in the view; every other link loads normally and becomes the
 * fragment's refresh url. Page start, finish, main-frame errors, progress, titles and file
 * choosing are forwarded to the fragment, and each forward is skipped while no fragment is set.
 * The web view field is filled by NewWebView.setWebViewHelper, so refreshPay does nothing before
 * that call.
 */
package net.dravoza.app.webview.gui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.ib.LogUtil;
import com.base.ib.statist.PageDurationStats;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.pay.gui.PayPasswordDialogActivity;
import net.dravoza.app.webview.view.NewWebView;

/**
 * The web view's clients for a WebViewFragment: app links (dravoza://) open the app's screens,
 * other links load in the view and become the refresh url; loading, titles, errors and file
 * choosing are reported to the fragment.
 */
public class WebViewHelper {
    /**
     * Target of every forward; the clients read this field at call time, so setView also redirects
     * clients created earlier.
     */
    private WebViewFragment view;
    private NewWebView webView;
    private int flag;
    private String link;
    /**
     * Milliseconds as text from onPageStart; null while no measurement is open.
     */
    private String pageStartTime;

    public WebViewHelper(WebViewFragment view) {
        this.view = view;
    }

    public void setView(WebViewFragment view) {
        this.view = view;
    }

    public void setWebView(NewWebView webView) {
        this.webView = webView;
    }

    /**
     * The starting link is also the first refresh url, so a pull to refresh before any navigation
     * reloads it.
     */
    public void init(int flag, String link) {
        this.flag = flag;
        this.link = link;
        if (view != null) {
            view.setRefreshUrl(link);
        }
    }

    public void onPageStart() {
        pageStartTime = String.valueOf(System.currentTimeMillis());
    }

    /**
     * Records a duration only once per onPageStart: the field is cleared here, so a second
     * onPageEnd with no new start records nothing.
     */
    public void onPageEnd() {
        if (pageStartTime != null) {
            PageDurationStats.recordDuration(pageStartTime, String.valueOf(System.currentTimeMillis()));
            pageStartTime = null;
        }
    }

    /** The page's payment finished: show its current state again. */
    public void refreshPay() {
        if (webView != null) {
            webView.reload();
        }
    }

    /** The page asks for the wallet password: the password dialog for the amount given. */
    public void showPursePwdView(String payCount) {
        // Needs both the fragment and its activity, because the dialog is started from that
        // activity.
        if (view != null && view.getHostActivity() != null) {
            PayPasswordDialogActivity.launchDialog(view.getHostActivity(), payCount);
        }
    }

    public WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtil.i("WebViewHelper", "shouldOverrideUrlLoading url=" + url + ", flag=" + flag);
                // Returning true stops the view from loading the app-scheme url; the controller
                // opens the matching screen instead.
                if (url != null && url.startsWith(DravozaController.SCHEME_PREFIX)) {
                    DravozaController.start(url);
                    return true;
                }
                if (view != null) {
                    // The url the view is about to load becomes the refresh url, so a refresh
                    // reloads the page now shown and not the first link; a null url is passed on
                    // as null.
                    view.setRefreshUrl(url);
                }
                // false lets the web view load the url itself.
                return false;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                if (view != null) {
                    // The title is applied on start and again on finish, so it follows the url as
                    // soon as loading begins.
                    view.applyTitleByUrl(url);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (view != null) {
                    // Ends the refresh indicator for a page that finished loading.
                    view.onWebViewRefreshComplete();
                    view.applyTitleByUrl(url);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                if (view != null) {
                    // Errors reported through this overload end the refresh and show the
                    // fragment's error state.
                    view.onWebViewRefreshComplete();
                    view.onWebViewReceivedError();
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                // Only main-frame failures reach the fragment; a failed image or script request
                // leaves the page as it is.
                if (view != null && request != null && request.isForMainFrame()) {
                    view.onWebViewRefreshComplete();
                    view.onWebViewReceivedError();
                }
            }
        };
    }

    public WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                if (view != null) {
                    view.onWebViewProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                if (view != null) {
                    // The view's current url goes with the title, so the fragment can match the
                    // title to the page.
                    view.onWebViewReceivedTitle(webView.getUrl(), title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // false tells the web view no chooser is shown; when the fragment returns true it
                // owns filePathCallback.
                return view != null && view.onShowFileChooser(filePathCallback);
            }
        };
    }
}
