/*
 * Shows the mobile stored in UserPrefs when the screen is created, so the new number has to be
 * saved there before this screen starts. The done button only finishes the screen.
 */
package net.dravoza.app.personalcenter.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.JPBaseTitle;

import net.dravoza.app.R;
import net.dravoza.app.login.account.UserPrefs;

/**
 * Shown after the mobile was changed: the new number, and a button back to the settings.
 */
public class ModifyMobileSuccessActivity extends RxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_mobile_success_activity);
        JPBaseTitle titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        titleBar.setTitle("修改手机号");
        TextView mobileText = (TextView) findViewById(R.id.mobile_text);
        // The number is read once in onCreate, so a later change to UserPrefs isn't shown.
        mobileText.setText("手机号已修改为 " + UserPrefs.getInstance(this).getMobile());
        findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
