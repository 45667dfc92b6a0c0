/*
 * Reads the Android login switch from the start-up InitBean and opens the matching login screen: 0
 * opens LoginActivity, 1 opens mobile login and 2 opens password login. The activity then finishes
 * itself, leaving only the chosen screen.
 */
package net.dravoza.app.login.gui;

import android.app.Activity;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.start.modle.bean.InitBean;

/**
 * 根据启动配置中的登录开关，分发到对应的登录页面，并结束自己
 */
public class DispatchLoginActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        startLoginActivity();
        // Runs after every dispatch attempt. When InitBean is null or the switch is outside 0 to
        // 2, nothing starts and the activity simply closes.
        finish();
    }

    private void startLoginActivity() {
        InitBean initBean = StartManager.getInstance().getInitBean();
        if (initBean != null) {
            switch (initBean.getConfig().getLogin_switch().getAndroid()) {
                case 0:
                    // Only this branch passes TARGET_INTENT on from the incoming intent.
                    DravozaController.startActivity(DravozaController.createIntent("net.dravoza.app.login.gui.LoginActivity")
                            .putExtra(DravozaController.TARGET_INTENT, (android.os.Parcelable) getIntent().getParcelableExtra(DravozaController.TARGET_INTENT)));
                    break;
                case 1:
                    DravozaController.startActivity(MobileLoginActivity.class.getName());
                    break;
                case 2:
                    DravozaController.startActivity(PasswordLoginActivity.class.getName());
                    break;
            }
        }

    }

    /**
     * The body is empty, so the back key does nothing here.
     */
    @Override
    public void onBackPressed() {
    }
}
