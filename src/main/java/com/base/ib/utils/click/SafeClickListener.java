/*
 * onClick is final and filters on elapsedRealtime, per listener instance. A dropped click does not
 * restart the 500 ms window.
 */
package com.base.ib.utils.click;

import android.os.SystemClock;
import android.view.View;

/** Click listener that ignores a second click arriving within 500 ms of the last one it passed on. */
public abstract class SafeClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 500;
    private long lastClick;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Example: after a click passed at 1000 ms, one at 1300 is dropped and one at 1600 passes.
        if (now - lastClick < MIN_INTERVAL) {
            return;
        }
        lastClick = now;
        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);
}
