/*
 * A singleton that forwards page shown and hidden calls unchanged to PageTrackManager.trackPage.
 */
package com.base.ib.utils;

/**
 * Page shown / hidden; see {@link PageTrackManager}.
 */
public class PageTracker {

    private static final PageTracker INSTANCE = new PageTracker();

    private PageTracker() {
    }

    public static PageTracker getInstance() {
        return INSTANCE;
    }

    public void trackPage(boolean start, String page, String extra) {
        PageTrackManager.getInstance().trackPage(start, page, extra);
    }
}
