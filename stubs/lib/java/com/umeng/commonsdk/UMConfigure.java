// Stand-in for the Umeng common SDK (com.umeng.commonsdk): holds the app key/channel given at init; no analytics
// service is reachable here, so nothing is sent anywhere. MobclickAgent records events only after init.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static volatile boolean sInited;
    private static volatile String sAppKey;
    private static volatile String sChannel;
    private static volatile boolean sEncrypt;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        sAppKey = appkey;
        sChannel = channel;
        sInited = true;
        Log.i("UMConfigure", "init appkey=" + appkey + " channel=" + channel + " deviceType=" + deviceType);
    }

    /**
     * The flag is only stored and never read here, whereas Umeng encrypts what it sends when it is
     * on.
     */
    public static void setEncryptEnabled(boolean enabled) {
        sEncrypt = enabled;
    }

    public static boolean isInit() {
        return sInited;
    }
}
