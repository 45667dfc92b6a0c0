/*
 * Wraps a JsContent host so page scripts can reach it under NAME, and its two methods run on
 * different threads. setJsContent posts to the main looper and returns at once, so the host runs
 * later on the UI thread. jsAppPayCheck must answer synchronously, so it calls the host directly
 * on the calling bridge thread.
 */
package net.dravoza.app.webview.bridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The object a page's script reaches as window.HGJsBridge: each call hands an event name and its
 * data to the page's host, on the UI thread (the WebView calls in on its own bridge thread).
 */
public class JsBridge {
    public static final String NAME = "HGJsBridge";

    /** The host of a page: gets the page's events and answers whether a pay type can be used. */
    public interface JsContent {
        void setJsContent(String key, String data);

        boolean jsAppPayCheck(String canPayType);
    }

    private final JsContent content;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public JsBridge(JsContent content) {
        this.content = content;
    }

    @JavascriptInterface
    public void setJsContent(final String key, final String data) {
        // A null key is dropped without calling the host; a null data is passed on as is.
        if (content != null && key != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    content.setJsContent(key, data);
                }
            });
        }
    }

    @JavascriptInterface
    public boolean jsAppPayCheck(String canPayType) {
        // With no host the answer is false.
        return content != null && content.jsAppPayCheck(canPayType);
    }
}
