// Stand-in for the network acceleration SDK com.mato.sdk.proxy: turning the WebView proxy on or off only records the
// choice; there is no acceleration service here, so WebViews connect directly either way.
package com.mato.sdk.proxy;

import android.content.Context;

public class Proxy {
    private static volatile boolean sWebviewSupported;

    public static void supportWebview(Context context) {
        sWebviewSupported = true;
    }

    public static void disableWebview() {
        sWebviewSupported = false;
    }

    public static boolean isWebviewSupported() {
        return sWebviewSupported;
    }
}
