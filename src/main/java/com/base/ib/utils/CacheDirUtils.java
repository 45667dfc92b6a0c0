/*
 * Builds a named sub-folder path under the application's cache directory and creates the folder
 * before returning its absolute path.
 */
package com.base.ib.utils;

import com.base.ib.AppEngine;

import java.io.File;

/** Folders under the app's cache directory. */
public class CacheDirUtils {

    /** The path of the named sub-folder of the app's cache directory, created when missing. */
    public static String getCacheDirPath(String name) {
        File dir = new File(AppEngine.getApplication().getCacheDir(), name);
        if (!dir.exists()) {
            // The return value of mkdirs is not checked, so the path is returned even if creating
            // the folder failed.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
