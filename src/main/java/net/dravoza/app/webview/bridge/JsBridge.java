package net.dravoza.app.webview.bridge;

import android.webkit.JavascriptInterface;

/**
 * The object a page's script reaches as window.HGJsBridge: each call hands an event name and its
 * data to the page's host.
 */
public class JsBridge {
    public static final String NAME = "HGJsBridge";

    /** The host of a page: gets the page's events and answers whether a pay type can be used. */
    public interface JsContent {
        void setJsContent(String key, String data);

        boolean jsAppPayCheck(String canPayType);
    }

    private final JsContent content;

    public JsBridge(JsContent content) {
        this.content = content;
    }

    @JavascriptInterface
    public void setJsContent(String key, String data) {
        if (content != null && key != null) {
            content.setJsContent(key, data);
        }
    }

    @JavascriptInterface
    public boolean jsAppPayCheck(String canPayType) {
        return content != null && content.jsAppPayCheck(canPayType);
    }
}
