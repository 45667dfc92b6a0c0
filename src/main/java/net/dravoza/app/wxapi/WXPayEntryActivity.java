package net.dravoza.app.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.dravoza.app.pay.data.PayOrderInfo;
import net.dravoza.app.pay.presenter.PayPresenter;
import net.dravoza.app.pay.third.base.PayConfig;

/**
 * WeChat's answer to a pay request (WxPayHelper): the order being paid goes to its pay result page.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, PayConfig.WX_APP_ID, false).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayOrderInfo info = PayOrderInfo.getInstance(this);
            info.setPaying(false);
            PayPresenter.showPayResult(this, info.getPay_no(), info.getOrder_no(),
                    resp.errCode == BaseResp.ErrCode.ERR_OK ? "SUCCESS" : "FAIL");
        }
        finish();
    }
}
