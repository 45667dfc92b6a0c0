/*
 * Setters only; nothing here reads the values back. The user identity goes in one batched edit,
 * and each status, time or today value goes through its own PrefUtil put, all under keys prefixed
 * "sign_".
 */
package com.base.ib.utils;

import android.content.Context;

import com.base.ib.PrefUtil;

/**
 * The daily sign-in state of the logged-in user, kept in the app's settings store
 * ({@link PrefUtil}).
 */
public class SignPrefs {
    private static SignPrefs instance;

    /**
     * synchronized, so two first calls on different threads still produce one instance.
     */
    public static synchronized SignPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new SignPrefs();
        }
        return instance;
    }

    public void saveUser(String uid, String hUid, String sign, String username, String avatar, String mobile) {
        // One editor with a single apply() stores all six fields together instead of making six
        // separate writes.
        PrefUtil.getPrefs().edit()
                .putString("sign_uid", uid)
                .putString("sign_h_uid", hUid)
                .putString("sign_sign", sign)
                .putString("sign_username", username)
                .putString("sign_avatar", avatar)
                .putString("sign_mobile", mobile)
                .apply();
    }

    public void setTodaySign(String todaySign) {
        PrefUtil.putString("sign_today_sign", todaySign);
    }

    public void setLastTime(long time) {
        PrefUtil.putLong("sign_last_time", time);
    }

    public void setSignStatus(String status) {
        PrefUtil.putString("sign_status", status);
    }

    public void setSignTime(long time) {
        PrefUtil.putLong("sign_time", time);
    }
}
