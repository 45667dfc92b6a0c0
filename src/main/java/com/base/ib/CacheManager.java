/*
 * Caches values at two levels: a ConcurrentHashMap in memory, backed by one serialized file per
 * key in the object_cache folder of the app's cache dir. get checks memory first, and on a miss it
 * reads the file and promotes the value into memory. put writes both levels, and delete clears
 * both. File access needs AppEngine's application; without it the cache lives in memory only.
 * readFile and writeFile are synchronized on the class, so they never overlap each other.
 */
package com.base.ib;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's object cache: values by key, kept in memory and, when Serializable, in a file in the
 * app's cache dir so they are there again after a restart.
 * <p>
 * CacheUtil, DataCache, LocalCache, ObjectCache and AppCache are this same cache.
 */
public class CacheManager {
    private static final String DIR = "object_cache";
    /**
     * ConcurrentHashMap rejects null keys and values. That is why every method returns early on a
     * null key, and why put turns a null value into delete.
     */
    private static final Map<String, Object> memory = new ConcurrentHashMap<>();

    public static Object get(String key) {
        if (key == null) {
            return null;
        }
        Object value = memory.get(key);
        // On a miss, the value read from the file is put back in memory, so later gets for the
        // same key skip the disk.
        if (value == null) {
            value = readFile(key);
            if (value != null) {
                memory.put(key, value);
            }
        }
        return value;
    }

    /** Stores the value; null removes the key. */
    public static void put(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            delete(key);
            return;
        }
        // Memory is updated first. A value that is not Serializable, or that fails to write, is
        // still returned by get until the process ends.
        memory.put(key, value);
        writeFile(key, value);
    }

    public static void delete(String key) {
        if (key == null) {
            return;
        }
        memory.remove(key);
        File file = file(key);
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    private static File file(String key) {
        Context context = AppEngine.getApplication();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), DIR);
        try {
            // The key is URL-encoded so characters such as '/' cannot form subfolders or invalid
            // names; for example, the key "user/1" becomes the file "user%2F1".
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private static synchronized void writeFile(String key, Object value) {
        File file = file(key);
        if (file == null) {
            return;
        }
        // Removing any older file stops a get after a restart from returning a stale value for
        // this key.
        if (!(value instanceof Serializable)) {
            // kept in memory only
            file.delete();
            return;
        }
        File dir = file.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(value);
        } catch (Exception e) {
            LogUtil.e("CacheManager", "cannot write " + key, e);
            // A half-written file is removed, so a later readFile does not fail on a truncated
            // stream.
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static synchronized Object readFile(String key) {
        File file = file(key);
        if (file == null || !file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            LogUtil.e("CacheManager", "cannot read " + key, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
