/*
 * Static pass-through to CacheManager; delete drops the key from both the memory map and its cache
 * file.
 */
package com.base.ib;

/**
 * The app's object cache under another name: see {@link CacheManager}.
 */
public class CacheUtil {

    public static Object get(String key) {
        return CacheManager.get(key);
    }

    public static void delete(String key) {
        CacheManager.delete(key);
    }

}
