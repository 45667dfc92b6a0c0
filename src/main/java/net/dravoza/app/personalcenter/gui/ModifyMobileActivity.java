/*
 * Lets the user enter a new mobile and an SMS code, and hands both steps to ModifyMobilePresenter,
 * which gets this activity as its CountdownView. Requesting a code disables the button at once.
 * startTimeTask then runs a once-a-second countdown on a main-thread Handler, and
 * setRefreshing(true) ends it and re-enables the button. onDestroy stops the countdown and the
 * presenter's requests.
 */
package net.dravoza.app.personalcenter.gui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;

import net.dravoza.app.R;
import net.dravoza.app.personalcenter.contract.CountdownView;
import net.dravoza.app.personalcenter.presenter.ModifyMobilePresenter;

/**
 * Change of the account's mobile: the new number, an SMS code with a 60 s resend countdown, and
 * submit. Started by ModifyMobilePresenter.startModifyMobile with the WeChat openid that
 * VerifyWXActivity had checked, as "openid".
 */
public class ModifyMobileActivity extends RxActivity implements CountdownView, View.OnClickListener {

    private ContentLayout contentLayout;
    private EditText mobileInput;
    private EditText codeInput;
    private TextView codeButton;
    private ModifyMobilePresenter presenter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left in the countdown; only tick and startTimeTask change it.
     */
    private int time;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Starting from 60, ticks 1 to 59 show 59s down to 1s, and the 60th tick brings time
            // to 0 and ends the countdown.
            time--;
            if (time <= 0) {
                setRefreshing(true);
            } else {
                codeButton.setText(time + "s后重新获取");
                // The tick reposts itself; the chain stops only when time reaches zero or a
                // removeCallbacks call drops it.
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_mobile_activity);
        JPBaseTitle titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        titleBar.setTitle("修改手机号");
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mobileInput = (EditText) findViewById(R.id.mobile_input);
        codeInput = (EditText) findViewById(R.id.code_input);
        codeButton = (TextView) findViewById(R.id.code_button);
        codeButton.setOnClickListener(this);
        findViewById(R.id.submit_button).setOnClickListener(this);
        presenter = new ModifyMobilePresenter(this, this);
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onClick(View v) {
        String mobile = mobileInput.getText().toString().trim();
        if (v.getId() == R.id.code_button) {
            if (TextUtils.isEmpty(mobile)) {
                ToastUtil.showToast("请输入新手机号");
                return;
            }
            // The button is disabled before the request so repeated taps can't ask for several
            // codes. It stays disabled until setRefreshing(true).
            codeButton.setEnabled(false);
            presenter.startModifyMobileCode(mobile);
        } else if (v.getId() == R.id.submit_button) {
            String code = codeInput.getText().toString().trim();
            // Only emptiness is checked here.
            if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)) {
                ToastUtil.showToast("请输入新手机号和验证码");
                return;
            }
            presenter.changeMobile(mobile, code);
        }
    }

    @Override
    public void startTimeTask() {
        // Removing the pending tick first keeps two chains from running, which would count down
        // twice per second.
        handler.removeCallbacks(tick);
        time = 60;
        codeButton.setEnabled(false);
        codeButton.setText(time + "s后重新获取");
        handler.postDelayed(tick, 1000);
    }

    @Override
    public void setRefreshing(boolean enable) {
        // Only true ends the countdown and restores the label; false just disables the button and
        // leaves any running countdown alone.
        if (enable) {
            handler.removeCallbacks(tick);
            codeButton.setText("获取验证码");
        }
        codeButton.setEnabled(enable);
    }

    @Override
    public void hideLoading() {
        contentLayout.setViewLayer(1);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending tick so it can't touch the button after destroy, and stops the
        // presenter's pending requests.
        handler.removeCallbacks(tick);
        presenter.cancelRequests();
        super.onDestroy();
    }
}
