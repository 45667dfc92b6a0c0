/*
 * Holds the cache folder setting shared by the loaders, and shows local GIF files through the GIF
 * library's GifDrawable. GifLoader asks getCacheDir for its folder on every download, so a later
 * setCacheDir applies to later downloads. Both the setting and the singleton are shared by the
 * whole process.
 */
package com.base.ib.imageLoader;

import android.widget.ImageView;

import com.base.ib.AppEngine;
import com.base.ib.LogUtil;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

/** Image settings (cache folder for downloaded files) and showing a local GIF file. */
public class ImageLoaderManager {

    private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();
    /**
     * Volatile, so a folder set on one thread is seen by download threads that read it.
     */
    private volatile String cacheDir;

    public static ImageLoaderManager getInstance() {
        return INSTANCE;
    }

    /** Folder for files the loaders download (GIFs). */
    public void setCacheDir(String dir) {
        this.cacheDir = dir;
    }

    /**
     * Both branches add an "images" subfolder. Without a setting, the app's own cache directory is
     * the base, and the folder is created when it is missing.
     */
    public File getCacheDir() {
        File dir;
        if (cacheDir != null) {
            dir = new File(cacheDir, "images");
        } else {
            dir = new File(AppEngine.getApplication().getCacheDir(), "images");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Shows the GIF file at path in the view; false when it cannot be decoded (also where the GIF library's native
     * part cannot load, as under Robolectric).
     */
    public boolean displayGif(ImageView view, String path) {
        // Catching Throwable rather than Exception also turns Errors, such as a native library
        // that fails to link, into false.
        try {
            GifDrawable drawable = new GifDrawable(path);
            view.setImageDrawable(drawable);
            drawable.start();
            return true;
        } catch (Throwable e) {
            LogUtil.e("ImageLoaderManager", "displayGif failed: " + e);
            return false;
        }
    }
}
