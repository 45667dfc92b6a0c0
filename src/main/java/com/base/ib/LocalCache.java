/*
 * Static pass-through to CacheManager; a null value given to put deletes the key from memory and
 * disk.
 */
package com.base.ib;

/**
 * The app's object cache under another name: see {@link CacheManager}.
 */
public class LocalCache {

    public static Object get(String key) {
        return CacheManager.get(key);
    }

    public static void put(String key, Object value) {
        CacheManager.put(key, value);
    }

}
