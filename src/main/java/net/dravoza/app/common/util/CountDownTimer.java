/*
 * Counts a time down in fixed steps and posts each step on a bus. initAndStart() schedules a
 * Runnable on a main-thread Handler that calls tick() at once and then every interval. tick()
 * posts the time left and subtracts interval; at zero or below it posts the finished state and
 * cancels. The timer field works as the on/off switch: cancel() and reset() null it and remove the
 * callback, and both tick() and the Runnable check it, so a step already queued does nothing once
 * stopped. Starting, stopping and stepping are synchronized on the instance.
 */
package net.dravoza.app.common.util;

import android.os.Handler;
import android.os.Looper;

import com.base.ib.utils.RxBus;

/**
 * Counts a time down and posts a CountTimeInfo on the bus at every step (state 0, the time left
 * as 2-digit day/hour/minute/second); at zero it posts state 1 and stops. reset() stops it and
 * posts state -1 (nothing left to count); cancel() only stops it. Steps are posted on the main
 * thread, where the subscribers update their views.
 */
public class CountDownTimer {
    private final RxBus bus;
    private final long interval;
    /**
     * Reduced by interval on each step. cancel() keeps it, so a later initAndStart() resumes from
     * here; reset() sets it to zero.
     */
    private long timeLeft;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable timer;
    /**
     * Starts as a state-0, zero-time step, so getmCountTimeInfo() has a value before anything is
     * posted.
     */
    private CountTimeInfo mCountTimeInfo = new CountTimeInfo(0, 0);

    /**
     * @param countTime the time to count down, in milliseconds
     * @param interval  the step, in milliseconds
     */
    public CountDownTimer(RxBus bus, long countTime, long interval) {
        this.bus = bus;
        this.timeLeft = countTime;
        this.interval = interval;
    }

    public synchronized void initAndStart() {
        // Stops any running loop first, so calling this twice never runs two loops at once.
        cancel();
        timer = new Runnable() {
            @Override
            public void run() {
                tick();
                // Reschedules only while this Runnable is still the active one. After cancel(),
                // reset(), a newer initAndStart() or tick() reaching zero, the loop ends.
                if (timer == this) {
                    handler.postDelayed(this, interval);
                }
            }
        };
        handler.post(timer);
    }

    private synchronized void tick() {
        // A step that runs after cancel() posts nothing.
        if (timer == null) {
            return;
        }
        if (timeLeft <= 0) {
            cancel();
            mCountTimeInfo = new CountTimeInfo(1, 0);
            bus.post(CountTimeInfo.class, mCountTimeInfo);
            return;
        }
        // Posts before subtracting, so the first step shows the full time. e.g. 3000 ms with a
        // 1000 ms interval posts seconds 03, 02, 01, then state 1 on the fourth step. With 2500 ms
        // it posts 02, 01, 00, then state 1.
        mCountTimeInfo = new CountTimeInfo(0, timeLeft);
        bus.post(CountTimeInfo.class, mCountTimeInfo);
        timeLeft -= interval;
    }

    /** The last step posted. */
    public CountTimeInfo getmCountTimeInfo() {
        return mCountTimeInfo;
    }

    /**
     * Leaves timeLeft and the last posted step as they are and posts nothing.
     */
    public synchronized void cancel() {
        if (timer != null) {
            handler.removeCallbacks(timer);
            timer = null;
        }
    }

    public synchronized void reset() {
        cancel();
        // Zeroed, so a later initAndStart() posts state 1 on its first step.
        timeLeft = 0;
        mCountTimeInfo = new CountTimeInfo(-1, 0);
        bus.post(CountTimeInfo.class, mCountTimeInfo);
    }

    public static class CountTimeInfo {
        /** 0 counting, 1 reached zero, -1 reset */
        public int state;
        /** milliseconds left */
        public long time;
        public String day;
        public String hour;
        public String minute;
        public String second;

        public CountTimeInfo(int state, long time) {
            this.state = state;
            this.time = time;
            // Fields are derived from whole seconds. e.g. 90061000 ms is 90061 s, giving day 01,
            // hour 01, minute 01 and second 01.
            long seconds = time / 1000;
            // Days have no upper cap, so 100 or more days show three digits.
            day = two(seconds / 86400);
            hour = two(seconds / 3600 % 24);
            minute = two(seconds / 60 % 60);
            second = two(seconds % 60);
        }

        private static String two(long value) {
            // Pads only values under 10, e.g. 7 becomes "07".
            return value < 10 ? "0" + value : String.valueOf(value);
        }
    }
}
