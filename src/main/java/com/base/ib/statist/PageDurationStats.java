/*
 * Static recording facade. Every two-text name funnels into store, which turns a pair of numeric
 * timestamps into a page-duration row and records anything else as a plain event with an empty
 * extra. The three-text names go straight to StatisticsManager.record, and the seven-text form
 * joins five fields into one value. Nothing is kept here; enabling and storage are decided by
 * StatisticsManager.
 */
package com.base.ib.statist;

import android.text.TextUtils;

/**
 * Click, event and page-time statistics, recorded locally by {@link StatisticsManager}. The pages
 * call it under several names: every two-text form records (event, value), every three-text form
 * (event, value, extra). A pair of timestamps (a page's starttime/endtime) is recorded as the time
 * the current page was shown.
 */
public class PageDurationStats {

    /**
     * Event name under which computed page durations are recorded.
     */
    static final String PAGE_DURATION = "page_duration";

    /**
     * Both texts must read as times, with start above zero and end not before start. For example,
     * ("1000", "4500") records ("page_duration", "3500", "1000-4500"). ("click", "home") records
     * ("click", "home", ""), and so does ("4500", "1000"), because end precedes start. Any
     * all-digit pair meeting those bounds is taken as a duration, whichever name it came through.
     */
    private static void store(String name, String value) {
        long start = toTime(name);
        long end = toTime(value);
        if (start > 0 && end >= start) {
            StatisticsManager.getInstance().record(PAGE_DURATION, String.valueOf(end - start), name + "-" + value);
        } else {
            StatisticsManager.getInstance().record(name, value, "");
        }
    }

    /**
     * Gives -1 for null, empty or non-digit text, including a sign or spaces. Long.parseLong can
     * still reject an all-digit text longer than a long holds, which also gives -1.
     */
    private static long toTime(String text) {
        if (TextUtils.isEmpty(text) || !TextUtils.isDigitsOnly(text)) {
            return -1;
        }
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- (event, value) ----

    public static void onEvent(String event, String value) {
        store(event, value);
    }

    /**
     * The JSON text is stored as the value without being parsed.
     */
    public static void onJsonEvent(String event, String json) {
        store(event, json);
    }

    public static void record(String event, String value) {
        store(event, value);
    }

    public static void recordEvent(String event, String value) {
        store(event, value);
    }

    public static void trackClick(String event, String value) {
        store(event, value);
    }

    public static void trackEvent(String event, String value) {
        store(event, value);
    }

    public static void trackPage(String event, String value) {
        store(event, value);
    }

    public static void track(String event, String value) {
        store(event, value);
    }

    /**
     * Non-numeric times are not rejected: they are recorded as an event named by starttime.
     */
    public static void recordDuration(String starttime, String endtime) {
        store(starttime, endtime);
    }

    public static void report(String starttime, String endtime) {
        store(starttime, endtime);
    }

    public static void recordPageDuration(String starttime, String endtime) {
        store(starttime, endtime);
    }

    public static void onPageDuration(String starttime, String endtime) {
        store(starttime, endtime);
    }

    // ---- (event, value, extra) ----

    public static void record(String event, String value, String extra) {
        recordThree(event, value, extra);
    }

    public static void trackBannerJump(String activityName, String jumpUrl, String serverJson) {
        recordThree(activityName, jumpUrl, serverJson);
    }

    public static void trackItemClick(String activityName, String value, String serverJson) {
        recordThree(activityName, value, serverJson);
    }

    /**
     * No duration detection on this path; the three texts are recorded as given.
     */
    private static void recordThree(String event, String value, String extra) {
        StatisticsManager.getInstance().record(event, value, extra);
    }

    // ---- (event, six fields) ----

    public static void onEvent(String event, String a, String b, String c, String d, String e, String serverJson) {
        // The five fields become one value. For example, ("a", null, "c", "", "e") becomes
        // "a||c||e", always with four separators, so positions stay fixed.
        StatisticsManager.getInstance().record(event, join(a, b, c, d, e), serverJson);
    }

    public static void trackEvent(String event, String a, String b, String c, String d, String e, String serverJson) {
        onEvent(event, a, b, c, d, e, serverJson);
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append('|');
            }
            // Null becomes an empty field rather than the text "null".
            sb.append(parts[i] == null ? "" : parts[i]);
        }
        return sb.toString();
    }
}
