/*
 * Trampoline screen that reads a mini program's user name, path and type from its launch intent,
 * asks WeChat through the open SDK to open that mini program, and finishes at once in onCreate, so
 * it never stays on screen. The extras must be read before launchMiniProgram, which only reads the
 * fields.
 */
package net.dravoza.app.wechat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.ib.rxHelper.RxActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.dravoza.app.share.util.WeChatShare;

/**
 * @desc 小程序中转页面
 */
public class MiniProgramTransferActivity extends RxActivity {

    private String userName;
    private String path;
    private String mType;

    /**
     * Each extra is null when absent; launchMiniProgram treats null and empty alike.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();

        userName = intent.getStringExtra("userName");
        path = intent.getStringExtra("path");
        mType = intent.getStringExtra("ptype");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        showAnimation = false;
        super.onCreate(savedInstanceState);

        readIntentExtras();
        launchMiniProgram();

        finish();
    }

    /**
     * 跳转小程序
     */
    private void launchMiniProgram() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, WeChatShare.getAppId(), false);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

        // Without a user name no request is sent, yet onCreate still finishes the activity.
        if (!TextUtils.isEmpty(userName)) {
            req.userName = userName; // 填小程序原始id
            if (!TextUtils.isEmpty(path)) {
                req.path = path;
            }
            //可选打开 开发版，体验版和正式版，默认正式版
            req.miniprogramType = 0;
            // A null type becomes the empty string so the string switch does not throw; e.g. ptype
            // "2" gives 2, while null, "3" or any unknown value keeps the default 0.
            switch (mType == null ? "" : mType) {
                case "1":// 测试版
                    req.miniprogramType = 1;
                    break;
                case "2":// 体验版
                    req.miniprogramType = 2;
                    break;
                case "3":// 正式版
                    req.miniprogramType = 0;
                    break;
            }

            api.sendReq(req);
        }
    }
}
