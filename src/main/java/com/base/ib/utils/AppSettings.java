/*
 * Stores the sign-in reminder switch as a boolean in PrefUtil under the SIGN_REMIND key.
 */
package com.base.ib.utils;

import com.base.ib.PrefUtil;

/**
 * App-wide user settings, kept in the app's settings store ({@link PrefUtil}).
 */
public class AppSettings {
    public static final String SIGN_REMIND = "sign_remind";

    public static boolean isSignRemindOn() {
        // A reminder that was never set reads as off.
        return PrefUtil.getBoolean(SIGN_REMIND, false);
    }

    public static void setSignRemind(boolean on) {
        PrefUtil.putBoolean(SIGN_REMIND, on);
    }
}
