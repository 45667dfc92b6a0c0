/*
 * Holds constants only, and the private constructor keeps it from being instantiated.
 */
package net.dravoza.app.pay.third.base;

/**
 * Ids of the third-party payment channels.
 */
public final class PayConfig {
    /** WeChat open platform app id of the app (the same one the share code registers). */
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private PayConfig() {
    }
}
