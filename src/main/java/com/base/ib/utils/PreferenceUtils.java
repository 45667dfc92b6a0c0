/*
 * Extends PrefUtil with a named boolean flag for showing after-sale tips, written through the
 * inherited putBoolean.
 */
package com.base.ib.utils;

import com.base.ib.PrefUtil;

/**
 * The app's settings store (see {@link PrefUtil}) with the named flags some callers set.
 */
public class PreferenceUtils extends PrefUtil {
    public static final String SHOW_AFTER_SALE_TIPS = "show_after_sale_tips";

    public static void setShowAfterSaleTips(boolean show) {
        // Stored under SHOW_AFTER_SALE_TIPS.
        putBoolean(SHOW_AFTER_SALE_TIPS, show);
    }
}
