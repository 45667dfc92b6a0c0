/*
 * Each level writes to logcat by its own rule and then passes the same line to toFile, which
 * appends it to a per-day .log file in the directory given to init. Until init is called with
 * write true and a non-null dir, toFile returns at once, so anything logged earlier reaches logcat
 * only. toFile is synchronized on the class, so lines from several threads do not interleave
 * within a file.
 */
package com.base.ib;

import android.util.Log;

import com.base.ib.utils.DateFileNameGenerator;
import com.base.ib.utils.LogFileStrategy;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: android.util.Log, debug and info lines only when {@link #debug} is on, and every
 * line also appended to a log file per day once {@link #init} has turned file logging on.
 */
public class LogUtil {
    /** Debug and info lines go to logcat only when true. */
    public static boolean debug = false;

    private static boolean writeFile;
    private static String logDir;

    /**
     * @param write whether lines are also written to files in {@code dir}, one file per day
     */
    public static synchronized void init(boolean write, DateFileNameGenerator fileNameGenerator,
                                         LogFileStrategy fileStrategy, String dir) {
        // A null dir forces file logging off, because toFile builds new File(logDir) without a
        // check.
        writeFile = write && dir != null;
        logDir = dir;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
        // This runs whatever the value of debug, so debug and info lines reach the log file even
        // while logcat stays silent.
        toFile("D", tag, msg, null);
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
        toFile("I", tag, msg, null);
    }

    public static void e(String tag, String msg) {
        // Errors always go to logcat, whatever the value of debug.
        Log.e(tag, String.valueOf(msg));
        toFile("E", tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
        toFile("E", tag, msg, tr);
    }

    /** A debug line under the given tag. */
    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    private static synchronized void toFile(String level, String tag, String msg, Throwable tr) {
        if (!writeFile) {
            return;
        }
        // One Date feeds both formats, so the file name and the line's time agree even when a line
        // is written across midnight.
        Date now = new Date();
        File dir = new File(logDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // SimpleDateFormat is not thread-safe, so a new one is made for each line. Locale.US keeps
        // the digits ASCII, and each new day gets a new file.
        File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log");
        PrintWriter out = null;
        try {
            // Append mode keeps the earlier lines of the day; the file is opened and closed once
            // per line.
            out = new PrintWriter(new FileWriter(file, true));
            out.println(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + level + "/" + tag + ": " + msg);
            if (tr != null) {
                tr.printStackTrace(out);
            }
        } catch (IOException ignored) {
            // the log file is best effort; logcat has the line
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
}
