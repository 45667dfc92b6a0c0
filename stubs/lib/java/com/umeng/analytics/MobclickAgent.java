// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): page sessions and custom events. With no
// analytics service here, once UMConfigure.init has run each event is written to the log and kept in memory
// (getEventCount) instead of being sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static final Map<String, Integer> sEventCounts = new HashMap<>();
    private static volatile boolean sActivityDurationTrack = true;
    private static volatile EScenarioType sScenario = EScenarioType.E_UM_NORMAL;

    public enum EScenarioType {
        E_UM_NORMAL, E_UM_GAME, E_DUM_NORMAL, E_DUM_GAME
    }

    /**
     * The scenario is only stored and never read here, whereas Umeng uses it to choose how
     * sessions and game events are counted.
     */
    public static void setScenarioType(Context context, EScenarioType type) {
        sScenario = type;
    }

    /** false: pages are tracked by the code (fragments) rather than once per Activity. */
    public static void openActivityDurationTrack(boolean enabled) {
        sActivityDurationTrack = enabled;
    }

    /**
     * Nothing is timed here: resume and pause only log the class name, while Umeng measures the
     * time between them as session length.
     */
    public static void onResume(Context context) {
        if (UMConfigure.isInit() && sActivityDurationTrack) {
            Log.d(TAG, "session resume " + context.getClass().getName());
        }
    }

    public static void onPause(Context context) {
        if (UMConfigure.isInit() && sActivityDurationTrack) {
            Log.d(TAG, "session pause " + context.getClass().getName());
        }
    }

    public static void onEvent(Context context, String eventId) {
        record(eventId, null);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        record(eventId, attributes);
    }

    private static void record(String eventId, Map<String, String> attributes) {
        if (!UMConfigure.isInit() || eventId == null) {
            return;
        }
        synchronized (sEventCounts) {
            Integer n = sEventCounts.get(eventId);
            sEventCounts.put(eventId, n == null ? 1 : n + 1);
        }
        Log.d(TAG, "event " + eventId + (attributes == null ? "" : " " + attributes));
    }

    /** How many times eventId was recorded in this process. */
    public static int getEventCount(String eventId) {
        synchronized (sEventCounts) {
            Integer n = sEventCounts.get(eventId);
            return n == null ? 0 : n;
        }
    }
}
