// Stand-in for the debug tool com.debug.tool.DebugTool (debug builds only): a plain no-op.
package com.debug.tool;

import android.content.Context;

public class DebugTool {
    public static void install(Context context) {
    }
}
