/*
 * A singleton that forwards page shown and hidden calls unchanged to PageTrackManager.trackPage.
 */
package com.base.ib.utils;

/**
 * Page shown / hidden; see {@link PageTrackManager}.
 */
public class PageStatisticsUtils {

    private static final PageStatisticsUtils INSTANCE = new PageStatisticsUtils();

    private PageStatisticsUtils() {
    }

    public static PageStatisticsUtils getInstance() {
        return INSTANCE;
    }

    public void setPageStatus(boolean start, String page, String extra) {
        PageTrackManager.getInstance().trackPage(start, page, extra);
    }
}
