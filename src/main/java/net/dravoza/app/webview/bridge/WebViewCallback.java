/*
 * Callbacks return nothing, except onShowFileChooser, which receives the ValueCallback that the
 * chosen files must be delivered to as a Uri array.
 */
package net.dravoza.app.webview.bridge;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * What the web view's clients report to the page's host.
 */
public interface WebViewCallback {
    void onWebViewRefreshComplete();

    void onWebViewReceivedError();

    void onWebViewProgressChanged(int newProgress);

    void applyTitleByUrl(String url);

    void onWebViewReceivedTitle(String url, String title);

    boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback);
}
