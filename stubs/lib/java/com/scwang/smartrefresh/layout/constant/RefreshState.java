// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the states a refresh layout passes through,
// reported to headers/footers through onStateChanged.
package com.scwang.smartrefresh.layout.constant;

/**
 * The library's two-level states, such as ReleaseToTwoLevel and TwoLevel, are absent from this
 * enum.
 */
public enum RefreshState {
    None,
    PullDownToRefresh, PullUpToLoad,
    PullDownCanceled, PullUpCanceled,
    ReleaseToRefresh, ReleaseToLoad,
    RefreshReleased, LoadReleased,
    Refreshing, Loading,
    RefreshFinish, LoadFinish;

    public boolean isHeader() {
        return this == PullDownToRefresh || this == PullDownCanceled || this == ReleaseToRefresh
                || this == RefreshReleased || this == Refreshing || this == RefreshFinish;
    }

    public boolean isFooter() {
        return this == PullUpToLoad || this == PullUpCanceled || this == ReleaseToLoad
                || this == LoadReleased || this == Loading || this == LoadFinish;
    }

    /** Refreshing/Loading and the release/finish states around them, where the user drag is not taken. */
    public boolean isOpening() {
        return this == RefreshReleased || this == Refreshing || this == RefreshFinish
                || this == LoadReleased || this == Loading || this == LoadFinish;
    }
}
