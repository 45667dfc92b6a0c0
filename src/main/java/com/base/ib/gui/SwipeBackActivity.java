package com.base.ib.gui;

import com.base.ib.rxHelper.RxActivity;

/**
 * A screen closed by a swipe from the left edge; {@link RxActivity} carries the gesture
 * ({@link RxActivity#setSwipeBackEnable(boolean)}).
 */
public class SwipeBackActivity extends RxActivity {
}
