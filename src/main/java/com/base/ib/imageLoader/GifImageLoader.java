/*
 * Each load call starts its own thread, which downloads the URL to a File through GifLoader and
 * then posts to the main looper. There the file is decoded into a GifDrawable, and the callback
 * gets either onGifLoaded or onLoadFailed. The singleton only holds the shared main-thread
 * Handler. Download and decode failures are logged and end in onLoadFailed.
 */
package com.base.ib.imageLoader;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.base.ib.LogUtil;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Loads an animated GIF from a URL into a GifDrawable for an ImageView (download on a background thread, result on
 * the main thread). Where the GIF library's native part cannot load (Robolectric), onLoadFailed is called.
 */
public class GifImageLoader {

    public interface Callback {
        void onGifLoaded(ImageView imageView, GifDrawable drawable);

        void onLoadFailed(ImageView imageView);
    }

    private static final GifImageLoader INSTANCE = new GifImageLoader();
    /**
     * Created together with the class, so it always targets the main looper, whatever thread first
     * touches GifImageLoader.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static GifImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(final ImageView imageView, final String url, final Callback callback) {
        // A separate thread per call, so concurrent loads run in parallel and one slow download
        // does not delay the others.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                try {
                    file = GifLoader.getInstance().download(url);
                } catch (Exception e) {
                    // A failed download leaves file null; that later leads to onLoadFailed instead
                    // of an exception on this thread.
                    LogUtil.e("GifImageLoader", "download failed: " + e);
                }
                final File result = file;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Decoding runs here, on the main thread after the post; a null file skips
                        // it.
                        GifDrawable drawable = null;
                        if (result != null) {
                            try {
                                drawable = new GifDrawable(result);
                            } catch (Throwable e) {
                                LogUtil.e("GifImageLoader", "decode failed: " + e);
                            }
                        }
                        if (callback == null) {
                            return;
                        }
                        if (drawable != null) {
                            callback.onGifLoaded(imageView, drawable);
                        } else {
                            callback.onLoadFailed(imageView);
                        }
                    }
                });
            }
        }, "GifImageLoader").start();
    }
}
