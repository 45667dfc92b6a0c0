package com.base.ib.utils;

/** The local analytics helper under another name: the same {@link ZhugeTracker}. */
public class TrackUtil extends ZhugeTracker {
}
