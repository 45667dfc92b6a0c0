/*
 * Mutable static fields that keep their defaults until the application assigns them; toStr joins
 * all six into one line, for example for a log.
 */
package com.base.ib.config;

/**
 * The build values of the app, set by the application at start.
 */
public class AppBuildConfig {
    public static boolean DEBUG = false;
    public static int VERSION_CODE;
    /**
     * The strings start non-null, so toStr prints empty values rather than "null" before they are
     * set.
     */
    public static String VERSION_NAME = "";
    public static String FLAVOR = "";
    public static String APPLICATION_ID = "";
    public static String APP_NAME = "";

    public static String toStr() {
        return "DEBUG=" + DEBUG + ", VERSION_CODE=" + VERSION_CODE + ", VERSION_NAME=" + VERSION_NAME
                + ", FLAVOR=" + FLAVOR + ", APPLICATION_ID=" + APPLICATION_ID + ", APP_NAME=" + APP_NAME;
    }
}
