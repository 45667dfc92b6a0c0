/*
 * Re-exports the WeChat app id from PayConfig as a constant of the WeChat channel package.
 */
package net.dravoza.app.pay.channel.wechat;

import net.dravoza.app.pay.third.base.PayConfig;

/**
 * Another name for the WeChat pay ids of PayConfig.
 */
public final class WechatConfig {
    public static final String APP_ID = PayConfig.WX_APP_ID;

    private WechatConfig() {
    }
}
