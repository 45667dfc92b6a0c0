/*
 * Process-wide singleton that counts side-ad displays per key in an in-memory map, and writes a
 * timestamp to preferences for each recorded display.
 */
package net.dravoza.app.goodlist.presenter;

import com.base.ib.PrefUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 侧边广告位的数据缓存
 */

public class SideAdCache {
    private static final SideAdCache instance = new SideAdCache();

    public static SideAdCache getInstance() {
        return instance;
    }

    /**
     * The map is not loaded from preferences, so every count starts at zero when the class is
     * loaded.
     */
    private Map<String, Integer> counts = new HashMap<>();

    //获取广告位展示的次数
    public int getSideAdCount(String key) {
        int count = 0;
        if (counts != null) {
            Integer integer = counts.get(key);
            // A key that was never recorded yields 0.
            count = integer == null ? 0 : integer;
        }
        return count;
    }

    //记录展示时间
    public void recordSideAdShown(String key, int count) {
        // For example, key "a" with count 3 stores the current time under "a_sidead_3"; the count
        // passed in replaces the stored one rather than adding to it.
        PrefUtil.putLong(key + "_sidead_" + count, System.currentTimeMillis());
        counts.put(key, count);
    }
}
