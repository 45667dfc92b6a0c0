/*
 * Receives WeChat's reply after a payment: the SDK reads the launching intent and calls back here.
 * A pay reply clears the stored paying flag and opens the result page for the stored pay and order
 * numbers. The activity then finishes whatever reply it got, since it has no screen of its own.
 */
package net.dravoza.app.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.dravoza.app.pay.data.PayOrderInfo;
import net.dravoza.app.pay.presenter.PayPresenter;
import net.dravoza.app.share.util.WeChatShare;

/**
 * 微信支付结果回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The final false asks the SDK not to check the app signature.
        api = WXAPIFactory.createWXAPI(this, WeChatShare.getAppId(), false);

        // Dispatches the intent's request or response to onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    /**
     * 微信发送请求到第三方应用时，会回调到该方法
     */
    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * 支付结果：跳转到正在支付订单的支付结果页
     */
    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses open the result page; any other reply just finishes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayOrderInfo info = PayOrderInfo.getInstance(this);
            info.setPaying(false);
            PayPresenter.showPayResult(this, info.getPay_no(), info.getOrder_no(),
                    resp.errCode == BaseResp.ErrCode.ERR_OK ? "SUCCESS" : "FAIL");
        }
        finish();
    }
}
