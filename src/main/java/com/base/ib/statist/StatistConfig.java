/*
 * Keeps the start-up statistics policy in a private preferences file, as a singleton. setPolicy
 * writes the type and keep time together; the getters read them back and give 0 before any policy
 * was stored.
 */
package com.base.ib.statist;

import android.content.Context;
import android.content.SharedPreferences;

import net.dravoza.app.start.modle.bean.InitBean;

/**
 * The statistics policy the start-up config hands over (kept in preferences): its type (0: the
 * recorded statistics are not handed on) and how many minutes recorded rows are kept.
 */
public class StatistConfig {

    /**
     * StatConfig opens the same file name, so its "switch_" keys share storage with these policy
     * keys.
     */
    static final String PREFS = "statist_config";
    private static final String KEY_TYPE = "policy_type";
    private static final String KEY_GCTIME = "policy_exposure_gctime";

    private static StatistConfig instance;
    private final SharedPreferences prefs;

    private StatistConfig(Context context) {
        // The application context is kept so the singleton never holds an Activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context builds the instance; contexts passed later are ignored.
     */
    public static synchronized StatistConfig getInstance(Context context) {
        if (instance == null) {
            instance = new StatistConfig(context);
        }
        return instance;
    }

    public void setPolicy(InitBean.ConfigBean.PolicyBean policy) {
        // apply writes asynchronously, but the getters see the new values immediately through the
        // same SharedPreferences object.
        prefs.edit()
                .putInt(KEY_TYPE, policy.getType())
                .putInt(KEY_GCTIME, policy.getExposure_gctime())
                .apply();
    }

    public int getPolicy_type() {
        return prefs.getInt(KEY_TYPE, 0);
    }

    public int getPolicy_exposure_gctime() {
        return prefs.getInt(KEY_GCTIME, 0);
    }
}
