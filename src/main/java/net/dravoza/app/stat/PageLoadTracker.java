/*
 * Measures how long one page takes to load and, when a stats switch is on, reports the result as a
 * JSON event. onPageStart resets all timings and starts the clock, and markPageLoaded stamps the
 * end. reportPerformance sends the figures and then clears them, so each start yields at most one
 * report. Times come from the elapsed-since-boot clock, where 0 marks a value not yet recorded.
 */
package net.dravoza.app.stat;

import android.os.SystemClock;
import android.text.TextUtils;

import com.base.ib.LogUtil;
import com.base.ib.PrefUtil;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.statist.config.StatConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class PageLoadTracker {

    private static PageLoadTracker instance = new PageLoadTracker();

    private String pageId;
    private long startTime;
    private long dataFilledTime;
    private long pageLoadedTime;

    private long imageStartTime;
    private long imageEndTime;

    private PageLoadTracker() {
    }

    public static PageLoadTracker getInstance() {
        return instance;
    }

    public void markPageLoaded() {
        pageLoadedTime = currentTime();
    }

    private void clearData() {
        pageId = "";
        startTime = 0;
        dataFilledTime = 0;
        pageLoadedTime = 0;

        imageStartTime = 0;
        imageEndTime = 0;
    }

    private long currentTime() {
        // 不受系统时间调整影响
        return SystemClock.elapsedRealtime();
    }

    public void onPageStart(String pageName) {
        clearData();
        pageId = pageName;
        startTime = currentTime();

        // 记录打开次数
        PrefUtil.putInt(pageId, getPageViewCount(pageName) + 1);
    }

    public int getPageViewCount(String key) {
        return PrefUtil.getInt(key, 0);
    }

    public void reportPerformance() {

        if (!StatConfig.isSwitchOn("bi_sendperformance")) {
            return;
        }

        // 检查参数是否准备齐全
        if (!isReadyToReport()) {
            return;
        }

        // 打印统计日志
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page_id", pageId);
            jsonObject.put("num", getPageViewCount(pageId));
            // Example: a start at 1000 ms and a load at 1800 ms give 800.
            jsonObject.put("page_loading_time", pageLoadedTime - startTime);

            jsonObject.put("data_filling_time", pageLoadedTime - dataFilledTime);
            long imgTime = imageEndTime - imageStartTime;
            // A negative image span is reported as -1; with neither image time set, it is 0.
            jsonObject.put("image_loading_time", imgTime < 0 ? -1 : imgTime);
        } catch (JSONException ignore) {
        }
        LogUtil.i("PerformanceStatistic", "performance# page=" + jsonObject.toString());
        PageDurationStats.onJsonEvent("collect_page_performance", jsonObject.toString());

        clearData();
    }

    private boolean isReadyToReport() {
        if (TextUtils.isEmpty(pageId) || startTime == 0 || dataFilledTime == 0 || pageLoadedTime == 0) {
            // Incomplete timings are discarded so they cannot mix with the next page's start.
            clearData();
            return false;
        }
        return true;
    }

}
