// Stand-in for the debug task runner com.debug.task.DebugTask (debug builds only): a plain no-op with nothing to do,
// so it is always done.
package com.debug.task;

import android.content.Context;

public class DebugTask {
    public static boolean isDone(Context context) {
        return true;
    }

    public static void run(Context context) {
    }
}
