/*
 * Reads named statistics switches from the shared statistics preferences file; for example,
 * isSwitchOn("x") reads key "switch_x", defaulting to false.
 */
package com.base.ib.statist.config;

import android.content.Context;

import com.base.ib.AppEngine;

/**
 * Named statistics switches, kept in the statistics preferences; a switch never set is off.
 */
public class StatConfig {

    private static final String PREFS = "statist_config";

    public static boolean isSwitchOn(String name) {
        return AppEngine.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean("switch_" + name, false);
    }
}
