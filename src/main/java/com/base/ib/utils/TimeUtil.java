/*
 * Thin wrappers over System.currentTimeMillis(). Several names return the same millisecond value
 * as a long or as text; one gives seconds, one formats, one counts days.
 */
package com.base.ib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Current time in the forms the app sends and stores. */
public class TimeUtil {

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /** Milliseconds since the epoch, as text. */
    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** Milliseconds since the epoch, as text (file names, tokens). */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getTimeStamp() {
        return getTimestamp();
    }

    /** Seconds since the epoch, as text: the request_time parameter. */
    public static String getRequestTime() {
        // Integer division drops the fraction: 12,345,678 ms gives "12345".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String formatTime(long timeMillis) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. It uses
        // the default time zone, and Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMillis));
    }

    /** Whole days from one millisecond time to another. */
    public static long daysBetween(long fromMillis, long toMillis) {
        // Days are a fixed 24 hours and truncated toward zero: 36 hours gives 1, minus 36 hours
        // gives -1.
        return (toMillis - fromMillis) / (24L * 60 * 60 * 1000);
    }
}
