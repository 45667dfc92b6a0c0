/*
 * Shows a frozen-account dialog as soon as the activity is created, without setting any layout of
 * its own. The dialog's single button logs the user out through LoginManager and then closes this
 * activity.
 */
package net.dravoza.app.login.gui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.base.ib.view.DialogHelper;

import net.dravoza.app.login.account.LoginManager;

/**
 * 类描述
 * 账号被冻结时，出的alert页面
 */

public class AccountFreezeAlertActivity extends Activity{

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAccountFrozenAlert(this);
    }

    /**
     * 显示账号冻结的提示
     *
     * @param activity 用于弹出对话框及退出登录的页面
     */
    public void showAccountFrozenAlert(final Activity activity) {

        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(activity);
        // Cancel and outside-tap dismissal are both turned off, so the confirm button is the only
        // way to close the dialog, and pressing it always logs out.
        builder.setTitle("您的账号已被冻结")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMessage(
                        "非常抱歉，由于您的账号存在疑似违规行为，目前已被冻结，我们已将详细原因短信至您的手机，请查收。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginManager.getInstance().logout(activity);
                        // This always finishes this activity, even when a different activity was
                        // passed in for the dialog and the logout.
                        AccountFreezeAlertActivity.this.finish();
                    }
                }).create().show();

    }
}
