/*
 * Confirms that signing is complete and offers two exits: viewing the agreement page or returning
 * to the main tab. On creation it posts the "closeIndentifyActivity" event, so the identity screen
 * is finished and cannot be reached again with back.
 */
package net.dravoza.app.vipTap.gui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.start.manager.StartManager;

import org.simple.eventbus.EventBus;

public class VipSignSuccessActivity extends RxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_sign_success);
        getTitleBar().setTitle("签约完成");
        setSwipeBackEnable(false);
        // The posted tag matches `VipIdentityAuthActivity.closeAct`. The empty string is only a
        // payload, which the receiver ignores.
        EventBus.getDefault().post("", "closeIndentifyActivity");

        initView();
    }

    private void initView() {
        TextView vipsign_tv_agreement = (TextView) findViewById(R.id.vipsign_tv_agreement);
        TextView vipsign_tv_gohome = (TextView) findViewById(R.id.vipsign_tv_gohome);
        vipsign_tv_agreement.setOnClickListener(this);
        vipsign_tv_gohome.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vipsign_tv_agreement) {
            String agreement_url = StartManager.getInstance().getInitBean().getConfig().getAgreement_url();
            // This screen is finished only when an agreement link exists; with no link configured
            // the click leaves the user here.
            if (!TextUtils.isEmpty(agreement_url)) {
                DravozaController.startActivityForUri("dravoza://jump?type=1&content=" + agreement_url);
                finish();
            }
        }
        if (v.getId() == R.id.vipsign_tv_gohome) {
            //返回主页
            DravozaController.startActivity("net.dravoza.app.mainTab.gui.MainActivity");
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // Back simply finishes this screen. The identity screen was already closed by the event,
        // so it is not shown again.
        finish();
    }
}
