/*
 * Keeps, under one lock, the current page, the previous page, an extra value, a source and the
 * start time of the page now shown. A start call opens a page and a matching end call records a
 * page view through StatisticsManager, with a query-style text holding the extra, previous page,
 * source and shown duration. Several wrapper methods here and in PageTracker and
 * PageStatisticsUtils forward to trackPage. setPageName and setSource change what a later end call
 * reports.
 */
package com.base.ib.utils;

import android.text.TextUtils;

import com.base.ib.statist.StatisticsManager;

/**
 * Follows which page is shown: a page start makes it the current page (the one before becomes the
 * previous page), its end records a page view (page, extra, previous page, source, shown ms) with
 * the local statistics.
 */
public class PageTrackManager {

    /**
     * Package-visible event name for the page-view records.
     */
    static final String PAGE_VIEW = "page_view";

    private static final PageTrackManager INSTANCE = new PageTrackManager();

    private String currentPage = "";
    private String currentExtra = "";
    private String prePage = "";
    private String source = "";
    /**
     * 0 means no page is open, so an end call cannot record anything until the next start.
     */
    private long pageStart;

    private PageTrackManager() {
    }

    public static PageTrackManager getInstance() {
        return INSTANCE;
    }

    /**
     * {@code start} true: {@code page} is now shown; false: it is no longer shown.
     */
    public synchronized void trackPage(boolean start, String page, String extra) {
        if (page == null) {
            page = "";
        }
        if (start) {
            // Restarting the page already shown keeps the earlier previous page instead of making
            // the page its own predecessor.
            if (!page.equals(currentPage)) {
                prePage = currentPage;
            }
            currentPage = page;
            currentExtra = extra == null ? "" : extra;
            pageStart = System.currentTimeMillis();
        } else if (pageStart > 0 && page.equals(currentPage)) {
            long shown = System.currentTimeMillis() - pageStart;
            // Cleared before recording, so a repeated end call for the same page records nothing.
            pageStart = 0;
            // A null extra on the end call falls back to the extra given at start, while an
            // explicit "" replaces it.
            StatisticsManager.getInstance().record(PAGE_VIEW, page,
                    "extra=" + (extra == null ? currentExtra : extra) + "&pre=" + prePage
                            + "&source=" + source + "&duration=" + shown);
        }
    }

    /** {@code page} is now shown. */
    public void trackPage(String page) {
        // A start with an empty extra.
        trackPage(true, page, "");
    }

    public void recordPage(boolean start, String page, String extra) {
        trackPage(start, page, extra);
    }

    public void setCurrentPage(boolean start, String page, String extra) {
        trackPage(start, page, extra);
    }

    public void setPageState(boolean start, String page, String extra) {
        trackPage(start, page, extra);
    }

    /**
     * Renames the page being shown (the same page after its content decided what it is).
     */
    public synchronized void setPageName(String page) {
        if (!TextUtils.isEmpty(page)) {
            // The timing is kept, so the matching end call must use the new name to be recorded.
            // An empty name is ignored.
            currentPage = page;
        }
    }

    /** Where the user came from (an opened link's "source"). */
    public synchronized void setSource(String source) {
        this.source = source == null ? "" : source;
    }

    public synchronized String getCurrentPage() {
        return currentPage;
    }

    /**
     * Also clears pageStart, so an end call before the next start records nothing.
     */
    public synchronized void clearData() {
        currentPage = "";
        currentExtra = "";
        prePage = "";
        source = "";
        pageStart = 0;
    }
}
