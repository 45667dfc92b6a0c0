/*
 * Clears what web pages left on the device: all web storage through WebStorage, then two
 * directories under the app cache dir, removed depth-first. A failure in the storage step is
 * printed and the file deletion still runs.
 */
package net.dravoza.app.webview.manager;

import android.webkit.WebStorage;

import com.base.ib.AppEngine;

import java.io.File;

/**
 * Drops what the web pages stored: web storage and the web view's cache files.
 */
public class WebViewCacheManager {
    private static WebViewCacheManager instance;

    public static WebViewCacheManager getInstance() {
        if (instance == null) {
            instance = new WebViewCacheManager();
        }
        return instance;
    }

    public void clearCache() {
        try {
            WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        File cacheDir = AppEngine.getApplication().getCacheDir();
        delete(new File(cacheDir, "webviewCache"));
        delete(new File(cacheDir, "org.chromium.android_webview"));
    }

    /**
     * Children are deleted before their directory, because a directory that still has entries
     * cannot be deleted; for a plain file listFiles gives null and only the file itself is
     * deleted.
     */
    private void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
