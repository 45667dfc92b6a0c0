/*
 * Builds a WeChat SDK pay request from a server-prepared PayPackageBean and hands it to the
 * installed WeChat app. The constructor creates the IWXAPI once. pay then checks that WeChat is
 * installed, registers the app id, copies the package fields into a PayReq and sends it.
 */
package net.dravoza.app.pay.sdk;

import android.content.Context;

import com.base.ib.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.dravoza.app.pay.bean.PayPackageBean;
import net.dravoza.app.pay.third.base.PayConfig;

/**
 * Hands a prepared payment to the WeChat app through the WeChat SDK; the answer comes back to the
 * app's WXPayEntryActivity. Without WeChat installed nothing is sent.
 */
public class WxPayHelper {
    private final IWXAPI api;

    public WxPayHelper(Context context) {
        // The application context keeps this long-lived api object from holding on to an Activity.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), PayConfig.WX_APP_ID);
    }

    /** True when the request went to WeChat. */
    public boolean pay(PayPackageBean payPackage) {
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast("请先安装微信");
            return false;
        }
        // Registration happens right before each send, so every request goes out under
        // PayConfig.WX_APP_ID.
        api.registerApp(PayConfig.WX_APP_ID);
        // Every field is copied unchanged from the package; nothing is computed here.
        PayReq req = new PayReq();
        req.appId = payPackage.appid;
        req.partnerId = payPackage.partnerid;
        req.prepayId = payPackage.prepayid;
        req.packageValue = payPackage.packageValue;
        req.nonceStr = payPackage.noncestr;
        req.timeStamp = payPackage.timestamp;
        req.sign = payPackage.sign;
        return api.sendReq(req);
    }
}
