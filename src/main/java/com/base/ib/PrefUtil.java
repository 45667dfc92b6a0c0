/*
 * Every method goes through getPrefs, which opens the same private SharedPreferences file on each
 * call, so AppEngine's application must be set first. Reads fall back to the given default (0, ""
 * or false in the short forms). Writes use commit, which writes to disk on the calling thread and
 * returns whether it succeeded.
 */
package com.base.ib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one key/value store of settings (SharedPreferences file "com.base.ib.prefs"); a put
 * writes at once and tells whether it was stored.
 * PreferenceUtils, Prefs, utils.PreferenceUtils, utils.ConfigPrefs, utils.SignPrefs and
 * utils.AppSettings read and write this same store.
 */
public class PrefUtil {
    public static final String PREFS_NAME = "com.base.ib.prefs";

    public static SharedPreferences getPrefs() {
        // Throws NullPointerException if AppEngine.setApplication has not run. Android caches the
        // SharedPreferences instance per name, so repeated calls do not reload the file.
        return AppEngine.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public static boolean putInt(String key, int value) {
        return getPrefs().edit().putInt(key, value).commit();
    }

    public static long getLong(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public static boolean putLong(String key, long value) {
        return getPrefs().edit().putLong(key, value).commit();
    }

    public static String getString(String key) {
        // An absent key reads as "". putString with null removes the key in SharedPreferences, so
        // it then reads as "" too.
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public static boolean putString(String key, String value) {
        return getPrefs().edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static boolean putBoolean(String key, boolean value) {
        return getPrefs().edit().putBoolean(key, value).commit();
    }
}
