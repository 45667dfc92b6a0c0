/*
 * Turns off the swipe-back gesture right after RxActivity's own creation, so an edge swipe does
 * not close this screen.
 */
package com.base.ib.rxHelper;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * An {@link RxActivity} shown on its own over the previous screen (dialog style): it is not closed
 * by the edge swipe.
 */
public class SingleRxActivity extends RxActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
    }
}
