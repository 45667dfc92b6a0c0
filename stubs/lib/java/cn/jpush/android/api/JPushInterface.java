// Stand-in for JPush (cn.jpush.android.api.JPushInterface): there is no push service here, so init only records
// that push was started; no registration id is ever given and no message arrives.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static volatile boolean sDebug;
    private static volatile boolean sInited;

    public static void setDebugMode(boolean debug) {
        // Here the flag only decides whether init writes its one log line; no other logging
        // follows from it.
        sDebug = debug;
    }

    public static void init(Context context) {
        sInited = true;
        if (sDebug) {
            Log.d("JPushInterface", "init: no push service on this device");
        }
    }

    public static boolean isInited() {
        return sInited;
    }
}
