/*
 * Process-wide static state: the Application object, which CacheManager and PrefUtil both read,
 * plus two volatile flags that any thread may read.
 */
package com.base.ib;

import android.app.Application;

/**
 * Holds the application object and the app-wide run flags.
 */
public class AppEngine {
    /**
     * Must be set before PrefUtil is used, because getPrefs dereferences it without a check.
     * CacheManager treats null as "no files" and caches in memory only.
     */
    private static Application application;
    private static volatile boolean forceExit;
    private static volatile boolean appInited;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static boolean isForceExit() {
        return forceExit;
    }

    public static void setForceExit(boolean force) {
        forceExit = force;
    }

    public static boolean isAppInited() {
        return appInited;
    }

    public static void setAppInited(boolean inited) {
        appInited = inited;
    }
}
