/*
 * d forwards to LogUtil.d, so it obeys the debug flag and file logging.
 */
package com.base.ib;

/**
 * Short log calls, the same lines as {@link LogUtil}.
 */
public class Logger {

    public static void d(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

}
