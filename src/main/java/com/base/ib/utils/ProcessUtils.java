/*
 * Classifies the running process by comparing its name with the package name. The name comes from
 * Application.getProcessName on Android P and later, and otherwise from matching this process's
 * pid among the running app processes. A name that cannot be found counts as the main process.
 */
package com.base.ib.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/** Which of the app's processes is running: 0 the main process, 1 another process of the app, 2 unknown. */
public class ProcessUtils {

    public static int getProcessType(Context context) {
        String name = getProcessName(context);
        String pkg = context.getPackageName();
        // A null name, when no running process matches the pid, is classed as the main process
        // (0).
        if (name == null || name.equals(pkg)) {
            return 0;
        }
        // Processes declared with a ":" suffix, for example "pkg:push", are classed as 1.
        if (name.startsWith(pkg + ":")) {
            return 1;
        }
        // Any other name, including a process named without the package prefix, is classed as 2.
        return 2;
    }

    private static String getProcessName(Context context) {
        // On P and later the name is read directly, with no process list to search.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The process list is fetched here to test for null and again by the loop below.
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        // The entry whose pid equals this process's pid gives the name.
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
