/*
 * Wraps Glide so that screens load a URL either into an ImageView, with optional placeholder and
 * error drawables, or as a decoded Bitmap into a Target. Every public overload gets a
 * RequestManager from a Context or Fragment and then calls one of two private helpers, into or
 * bitmapInto. The names display, displayImage, load, loadBitmap and download are aliases for those
 * same two paths. One shared instance serves all callers, and the constructor is protected so a
 * subclass can make its own instance.
 */
package com.base.ib.imageLoader;

import net.dravoza.app.R;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * The app's image loader over Glide 3.7.0. The int argument of the ImageView methods is the placeholder (and error)
 * drawable, 0 for none. The Target methods hand the decoded Bitmap to the target.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Protected rather than private, so ImageLoaderHelper can extend the class.
     */
    protected ImageLoader() {
    }

    /**
     * Context-based entry point; the Fragment overloads call Glide.with(fragment) directly, so
     * their requests follow that fragment.
     */
    private static RequestManager with(Context context) {
        return Glide.with(context);
    }

    /**
     * A null view starts no request at all, so callers may pass a view that is not bound yet.
     */
    private static void into(RequestManager manager, String url, int placeholder, int error, ImageView view) {
        if (view == null) {
            return;
        }
        DrawableTypeRequest<String> request = manager.load(url);
        // Callers pass either a drawable id or a small default-picture kind (1, 3, 16): a kind shows the default picture.
        if (placeholder != 0 && (placeholder >>> 24) == 0) {
            // Worked example: a kind of 16 has no bits above the low 24, so 16 >>> 24 is 0 and the
            // default picture replaces it; a packed resource id has a nonzero top byte and is kept
            // as given.
            placeholder = R.drawable.default_juanpi;
        }
        // The error drawable gets the same test and falls back to the load-failed picture.
        if (error != 0 && (error >>> 24) == 0) {
            error = R.drawable.load_failed;
        }
        // Zero sets nothing, which leaves Glide's default of no placeholder.
        if (placeholder != 0) {
            request.placeholder(placeholder);
        }
        if (error != 0) {
            request.error(error);
        }
        request.into(view);
    }

    /**
     * asBitmap makes the target receive a Bitmap instead of a Drawable; this path sets no
     * placeholder or error drawable.
     */
    private static void bitmapInto(RequestManager manager, String url, Target<Bitmap> target) {
        manager.load(url).asBitmap().into(target);
    }

    // ImageView, placeholder

    public void loadImage(Context context, String url, int placeholder, ImageView view) {
        // The single-drawable overloads pass the placeholder as the error drawable too. A kind of
        // 1 therefore becomes the default picture as placeholder and the load-failed picture on
        // error.
        into(with(context), url, placeholder, placeholder, view);
    }

    public void loadImage(Fragment fragment, String url, int placeholder, ImageView view) {
        into(Glide.with(fragment), url, placeholder, placeholder, view);
    }

    public void loadImage(Context context, String url, int placeholder, int error, ImageView view) {
        into(with(context), url, placeholder, error, view);
    }

    public void display(Context context, String url, int placeholder, ImageView view) {
        loadImage(context, url, placeholder, view);
    }

    public void display(Fragment fragment, String url, int placeholder, ImageView view) {
        loadImage(fragment, url, placeholder, view);
    }

    public void displayImage(Context context, String url, int placeholder, ImageView view) {
        loadImage(context, url, placeholder, view);
    }

    public void displayImage(Fragment fragment, String url, int placeholder, ImageView view) {
        loadImage(fragment, url, placeholder, view);
    }

    public void load(Context context, String url, int placeholder, ImageView view) {
        loadImage(context, url, placeholder, view);
    }

    public void load(Fragment fragment, String url, int placeholder, ImageView view) {
        loadImage(fragment, url, placeholder, view);
    }

    /** For an Activity that may already be finishing: nothing is loaded then. */
    public void loadImageForActivity(Activity activity, String url, int placeholder, ImageView view) {
        // A null or finishing activity gets no request, so nothing is started for a screen that is
        // going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        loadImage(activity, url, placeholder, view);
    }

    // Bitmap into a target

    public void loadImage(Context context, String url, Target<Bitmap> target) {
        bitmapInto(with(context), url, target);
    }

    public void loadImage(Fragment fragment, String url, Target<Bitmap> target) {
        bitmapInto(Glide.with(fragment), url, target);
    }

    public void load(Context context, String url, Target<Bitmap> target) {
        loadImage(context, url, target);
    }

    public void loadBitmap(Context context, String url, Target<Bitmap> target) {
        loadImage(context, url, target);
    }

    public void loadBitmap(Fragment fragment, String url, Target<Bitmap> target) {
        loadImage(fragment, url, target);
    }

    public void download(Context context, String url, Target<Bitmap> target) {
        loadImage(context, url, target);
    }

    /** Downloads the original file into Glide's disk cache; get() on the result blocks until it is there. */
    public FutureTarget<File> downloadFile(Context context, String url) {
        // SIZE_ORIGINAL for both sides asks for the file as downloaded, with no resizing.
        return with(context).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }
}
