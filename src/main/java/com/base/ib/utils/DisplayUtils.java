/*
 * Static helpers for the app's screen, units, keyboard, text parsing, clipboard, and package and
 * system state. Most of them reach resources and system services through the application context
 * from AppEngine. Parsing helpers never throw and return 0, transparent or "" on bad input.
 * Several short names are aliases that forward to one implementation, and subclasses such as
 * EmptyUtils reuse them through inheritance.
 */
package com.base.ib.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import com.base.ib.AppEngine;

import net.dravoza.app.R;

import org.json.JSONArray;

import java.util.Collection;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Screen sizes and unit conversion, keyboard, parsing and small app-info helpers (app context from AppEngine). */
public class DisplayUtils {

    /**
     * Every helper that calls app() or metrics() needs AppEngine's application to be available.
     */
    private static Context app() {
        return AppEngine.getApplication();
    }

    private static DisplayMetrics metrics() {
        return app().getResources().getDisplayMetrics();
    }

    // ---- units

    public static int dpToPx(float dp) {
        // Adds 0.5 before truncating to round. At density 2.75, 10 dp gives 27.5 + 0.5 = 28 px. A
        // negative -10 dp gives -27.5 + 0.5 = -27, because the cast truncates toward zero.
        return (int) (dp * metrics().density + 0.5f);
    }

    /**
     * This method and the three after it are aliases of dpToPx with the same rounding.
     */
    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int spToPx(Context context, float sp) {
        // scaledDensity includes the user's font size setting, so 14 sp at a scaledDensity of 3
        // gives 42 px.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    // ---- screen

    /** Screen width in pixels. */
    public static int getWidth() {
        // Comes from the current display metrics, so the value swaps with height when the
        // orientation changes.
        return metrics().widthPixels;
    }

    /** Screen height in pixels. */
    public static int getHeight() {
        return metrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        // getIdentifier returns 0 when the system has no such dimension, and the height then reads
        // as 0.
        int id = app().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? app().getResources().getDimensionPixelSize(id) : 0;
    }

    /** The nearest ancestor of view of the given type, or null. */
    public static <T> T findParent(View view, Class<T> type) {
        // The search starts at the parent, so view itself is never returned even if it has the
        // given type, and it ends at the root.
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (type.isInstance(parent)) {
                return type.cast(parent);
            }
            parent = parent.getParent();
        }
        return null;
    }

    // ---- emptiness

    public static boolean isEmpty(Collection<?> collection) {
        // A null collection counts as empty, as do the null map, array and JSONArray in the
        // overloads below.
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isListEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    // ---- keyboard

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        // The keyboard is hidden for the view's window. A view not yet attached has no window
        // token to pass.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(View view) {
        hideSoftInput(view);
    }

    public static void showSoftInput(EditText editText) {
        if (editText == null) {
            return;
        }
        // Focus must be on the EditText before showSoftInput, because the input method only opens
        // for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showKeyboard(EditText editText) {
        showSoftInput(editText);
    }

    // ---- parsing

    /** "#RRGGBB" / "#AARRGGBB" (the "#" may be left out); an unreadable colour gives transparent. */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        String c = color.trim();
        if (!c.startsWith("#")) {
            // A bare value such as "ff0000" becomes "#ff0000" before parsing.
            c = "#" + c;
        }
        try {
            return Color.parseColor(c);
        } catch (IllegalArgumentException e) {
            // Color.parseColor throws on formats it does not know, such as "#12345" with five
            // digits, and that gives transparent.
            return Color.TRANSPARENT;
        }
    }

    public static int parseInt(String text) {
        try {
            // A null text throws inside the try and gives 0. "12.5" also gives 0, because it is
            // not an integer.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float parseFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            // Null or unreadable text gives 0f.
            return 0f;
        }
    }

    /** The whole-number part of a number text ("3", "12.5" -> 12); 0 when unreadable. */
    public static int parseNumber(String text) {
        try {
            // The cast truncates toward zero, so "-3.7" gives -3. Values beyond int range
            // saturate, so "1e20" gives Integer.MAX_VALUE.
            return (int) Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The first number in a text such as "实付款 ¥12.50" ("12.50"); "" when there is none. */
    public static String parsePrice(String text) {
        if (text == null) {
            return "";
        }
        // Takes the first run of digits with an optional decimal part. A thousands separator stops
        // the match, so "¥1,299.00" gives "1".
        Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(text);
        return m.find() ? m.group() : "";
    }

    // ---- text

    /** 13812345678 -> 138 1234 5678; other texts unchanged. */
    public static String formatMobile(String mobile) {
        // Only texts of exactly 11 characters are reformatted, and the characters are not checked
        // to be digits.
        if (mobile == null || mobile.length() != 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + " " + mobile.substring(3, 7) + " " + mobile.substring(7);
    }

    /** 13812345678 -> 138****5678; other texts unchanged. */
    public static String maskMobile(String mobile) {
        if (mobile == null || mobile.length() != 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /** Address text with its whitespace runs joined to one space. */
    public static String formatAddress(String address) {
        // Leading and trailing whitespace is removed, and inner runs of spaces or line breaks
        // shrink to one space, so "  a \n b " gives "a b".
        return address == null ? "" : address.trim().replaceAll("\\s+", " ");
    }

    /** Text without surrounding whitespace ("" for null). */
    public static String formatText(String text) {
        return text == null ? "" : text.trim();
    }

    public static String randomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        // Each character is drawn from the 36 lower-case letters and digits, and a length of 0
        // gives "".
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** A WeChat request transaction id: "type,extra,time" (WXEntryActivity reads type and extra back from it). */
    public static String buildTransaction(String type, String extra) {
        // The three parts are joined with commas, so a comma inside type or extra adds another
        // field when the id is split.
        return (type == null ? "" : type) + "," + (extra == null ? "" : extra) + "," + System.currentTimeMillis();
    }

    // ---- lists

    /** Plain list look: no dividers, no selector, no over-scroll glow. */
    public static void initListView(ListView listView) {
        // The divider is removed and its height set to 0, so no gap is left between rows.
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setSelector(android.R.color.transparent);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public static void setupScrollView(ScrollView scrollView) {
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setSmoothScrollingEnabled(true);
    }

    // ---- clipboard

    public static void copyToClipboard(String text, boolean showToast) {
        // The clip is labelled "text". The toast still shows when no clipboard service is
        // available.
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
        if (showToast) {
            ToastUtil.showToast(app().getString(R.string.base_copied));
        }
    }

    public static void copyText(String text, boolean showToast) {
        copyToClipboard(text, showToast);
    }

    // ---- app / system

    private static PackageInfo packageInfo() {
        try {
            return app().getPackageManager().getPackageInfo(app().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppVersion() {
        PackageInfo info = packageInfo();
        // "" is returned when the package or its version name is missing.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionName() {
        return getAppVersion();
    }

    public static String getChannel() {
        // The meta-data is resolved on every call, using the current value of
        // ChannelUtils.defaultChannel as the fallback.
        return ChannelUtils.resolveChannel(ChannelUtils.defaultChannel);
    }

    public static String getPlatform() {
        return "android";
    }

    public static String getAppPackageName() {
        return app().getPackageName();
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            // Only a failed lookup counts as not installed. On newer Android versions, packages
            // hidden from this app by package visibility rules also read as not installed.
            app().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network counts only when the active network reports that it is connected, not merely
        // connecting.
        return info != null && info.isConnected();
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the system page of this app's notification settings. */
    public static void openNotificationSettings(Context context) {
        Intent intent;
        // From Android O a per-app notification page exists and needs the package extra. Earlier
        // versions open the app's details page, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
