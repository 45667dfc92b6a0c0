/*
 * Every public name ends in toast(), which drops empty text and runs the Toast on the main thread,
 * either directly or by posting it. All names except showLong and showLongToast use the short
 * duration; resource ids are turned into text first.
 */
package com.base.ib.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.base.ib.AppEngine;

/** Toasts from any thread (shown on the main thread with the application context). */
public class ToastUtil {

    /**
     * Bound to the main looper at class load, so posts from any thread reach the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static void toast(final String msg, final int duration) {
        // Null or empty text shows nothing, including a resource string that resolves to empty.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // The application context lets a toast outlive the screen that asked for it.
                Toast.makeText(AppEngine.getApplication(), msg, duration).show();
            }
        };
        // On the main thread it shows at once; from any other thread it is queued, because a Toast
        // needs a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }

    public static void showToast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        showToastRes(resId);
    }

    public static void show(int resId) {
        showToastRes(resId);
    }

    public static void showToastRes(int resId) {
        // The resource lookup runs on the caller's thread; only the showing moves to the main
        // thread.
        showToast(AppEngine.getApplication().getString(resId));
    }

    public static void showRes(int resId) {
        showToastRes(resId);
    }

    public static void show(String msg) {
        showToast(msg);
    }

    public static void showMessage(String msg) {
        showToast(msg);
    }

    public static void showShort(String msg) {
        showToast(msg);
    }

    public static void showShortToast(String msg) {
        showToast(msg);
    }

    public static void showText(String msg) {
        showToast(msg);
    }

    public static void showTip(String msg) {
        showToast(msg);
    }

    public static void showInfoToast(String msg) {
        showToast(msg);
    }

    public static void showSuccessToast(String msg) {
        showToast(msg);
    }

    public static void showError(String msg) {
        showToast(msg);
    }

    public static void showErrorToast(String msg) {
        showToast(msg);
    }

    public static void showFailToast(String msg) {
        showToast(msg);
    }

    public static void showLong(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    public static void showLongToast(String msg) {
        showLong(msg);
    }
}
