/*
 * Drives a phone-number sign-in screen: the user types a number, requests a one-time code, then
 * submits the code. Text watchers copy the inputs into `mobile` and `validateCode` and enable or
 * disable the two buttons, and onClick sends taps to requestValidateCode or login. A code request
 * may be answered with an image captcha, which showCaptchaDialog collects before it sends the
 * request again with captchaCode filled in. After a successful request, startTimeTask runs a
 * one-second TimerTask whose messages pass through `handler` to the main thread to count the code
 * button down. A successful login, or a UserBean posted on the event bus, releases LoginGate and
 * closes the screen.
 */
package net.dravoza.app.login.gui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.EventBusManager;
import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.DialogHelper;

import java.util.Timer;
import java.util.TimerTask;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.account.LoginGate;
import net.dravoza.app.login.account.LoginManager;
import net.dravoza.app.login.api.LoginApi;
import net.dravoza.app.login.api.LoginRequest;
import net.dravoza.app.login.bean.UserBean;
import net.dravoza.app.login.dialog.CaptchaDialog;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.start.modle.bean.InitBean;

import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

/**
 * 手机验证码登录
 */
public class MobileLoginActivity extends RxActivity implements View.OnFocusChangeListener {

    private EditText mobileInput;
    private ImageView mobileClearButton;
    private EditText validateCodeInput;
    private TextView validateCodeButton;
    private ImageView validateCodeClearButton;
    private TextView commitButton;
    private ContentLayout contentLayout;

    private String mobile;
    private String validateCode;
    /**
     * Written by the timer thread, which decrements it, and read by the handler, which shows it;
     * startTimeTask resets it to 60 each time.
     */
    private int TIME = 60;//重新获取验证码的倒计时秒数
    /**
     * One Timer serves the whole activity; stopTimeTask cancels it during onDestroy.
     */
    private Timer timer = new Timer();
    private TimerTask task;
    private CaptchaDialog captchaDialog;
    /**
     * Holds the text typed into the captcha dialog, to be sent with the next code request; the
     * response callback resets it to "" whatever the outcome.
     */
    private String captchaCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_login_activity);
        getTitleBar().setTitleText("手机登录");
        setSwipeBackEnable(false);
        initView();
        // Registration here pairs with unregister in onDestroy, so updateLoginUI receives UserBean
        // posts only while this screen exists.
        EventBusManager.getInstance().register(this);
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mobileInput = (EditText) findViewById(R.id.login_input_mobile);
        mobileClearButton = (ImageView) findViewById(R.id.login_mobile_clean);
        validateCodeInput = (EditText) findViewById(R.id.login_validate_code);
        validateCodeButton = (TextView) findViewById(R.id.login_validate_tv);
        validateCodeClearButton = (ImageView) findViewById(R.id.login_validate_code_clean);
        commitButton = (TextView) findViewById(R.id.login_mobile_commit);
        // Both buttons start disabled; the text watchers, a failed code response and the end of
        // the countdown are what enable them later.
        validateCodeButton.setEnabled(false);
        commitButton.setEnabled(false);
        // Every tap lands in onClick, which switches on the view id.
        mobileClearButton.setOnClickListener(this);
        validateCodeButton.setOnClickListener(this);
        validateCodeClearButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        mobileInput.setOnFocusChangeListener(this);
        validateCodeInput.setOnFocusChangeListener(this);
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mobile = s.toString();
                if (!TextUtils.isEmpty(mobile)) {
                    mobileClearButton.setVisibility(View.VISIBLE);
                    // The code button is enabled only at exactly 11 characters: 10 characters
                    // disables it, 11 enables it, and 12 disables it again. The content is not
                    // checked to be digits.
                    validateCodeButton.setEnabled((mobile.length() == 11) ? true : false);
                } else {
                    mobileClearButton.setVisibility(View.GONE);
                    validateCodeButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        validateCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateCode = s.toString();
                if (!TextUtils.isEmpty(validateCode)) {
                    validateCodeClearButton.setVisibility(View.VISIBLE);
                    // Any non-empty code enables submit; its length is not checked here.
                    commitButton.setEnabled(true);
                } else {
                    validateCodeClearButton.setVisibility(View.GONE);
                    commitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.login_mobile_agreemnet).setOnClickListener(this);
    }

    //请求验证码
    private void requestValidateCode() {
        // The loading overlay shown here is dismissed as the first step of the response callback.
        contentLayout.showLoading(0);
        LoginApi.sendValidateCode(mobile, LoginApi.TYPE_LOGIN, captchaCode)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        contentLayout.dismissLoading(0);
                        // Clearing the captcha before the result is examined means a captcha is
                        // sent with one request only.
                        captchaCode = "";
                        // If handleHttpError returns true, the rest is skipped, with the overlay
                        // already dismissed and the captcha already cleared.
                        if (RxResultHelper.handleHttpError("验证码发送失败，请稍后重试", bean.getHttpCode()))
                            return;
                        // Only code "1000" starts the countdown and moves focus to the code field;
                        // every other code takes the else branch.
                        if ("1000".equals(bean.getCode())) {
                            startTimeTask();
                            validateCodeInput.requestFocus();
                            ToastUtil.showToast(bean.getMsg());
                        } else {
                            // On any non-success the keyboard is hidden and the code button is
                            // enabled again, so the user can retry.
                            DisplayUtils.hideSoftInput(validateCodeInput);
                            validateCodeButton.setEnabled(true);
                            if ("3110".equals(bean.getCode())) {
                                // For "3110" the image address is read from data.imgurl and passed
                                // to the captcha dialog.
                                String imageUrl = bean.popJson().optJSONObject("data").optString("imgurl");
                                showCaptchaDialog(imageUrl);
                                ToastUtil.showToast(bean.getMsg());
                            } else {
                                // Other failures close the captcha dialog if one exists.
                                if (captchaDialog != null)
                                    captchaDialog.dismiss();
                                if ("3889".equals(bean.getCode())) {
                                    // "3889" shows the redirect dialog instead of a toast.
                                    showFirstLoginDialog();
                                } else {
                                    ToastUtil.showToast(bean.getMsg());
                                }
                            }
                        }
                    }
                });
    }

    //显示首次登录提示弹窗
    private void showFirstLoginDialog() {
        ZhugeTracker.trackEvent("手机登录提示弹窗");
        ZhugeTracker.trackEvent("手机登录失败");
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
        // The positive button opens LoginActivity by class name and finishes this screen; touching
        // outside only closes the dialog and leaves this screen open.
        builder.setTitle("温馨提示")
                .setMessage("账号未注册，首次登录，请先前往微信授权")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {//微信授权登录
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DravozaController.startActivity("net.dravoza.app.login.gui.LoginActivity");
                        finish();
                    }
                });
        DialogHelper dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Keeps one dialog: the first call builds it and attaches the listener, and later calls only
     * swap the image address and show it again.
     */
    private void showCaptchaDialog(String imageUrl) {
        if (captchaDialog != null) {
            captchaDialog.setImageUrl(imageUrl);
            captchaDialog.show();
        } else {
            captchaDialog = new CaptchaDialog(this, R.style.MyDialog, imageUrl);
            captchaDialog.show();
            captchaDialog.setCaptchaListener(new CaptchaDialog.CaptchaListener() {
                @Override
                public void close() {
                    // Closing the dialog discards any captcha that was typed.
                    captchaDialog.dismiss();
                    captchaCode = "";
                }

                @Override
                public void clear() {
                }

                @Override
                public void onConfirm(String code) {
                    // Confirming stores the code and immediately calls requestValidateCode, which
                    // sends it and then clears it.
                    captchaCode = code;
                    captchaDialog.dismiss();
                    requestValidateCode();
                }
            });
        }
    }

    /**
     * Submits whatever `mobile` and `validateCode` last held from the text watchers.
     */
    private void login() {
        contentLayout.showLoading(0);
        LoginRequest.loginByMobile(mobile, validateCode)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        contentLayout.dismissLoading(0);
                        if (RxResultHelper.handleHttpError("登录失败，请稍后重试", bean.getHttpCode()))
                            return;
                        // On "1000" the user is stored through LoginManager, LoginGate is released
                        // and the screen finishes.
                        if ("1000".equals(bean.getCode())) {
                            UserBean userBean = (UserBean) bean.getOfType("userinfo");
                            LoginManager.getInstance().onLoginSuccess(userBean, 1);
                            LoginGate.getInstance().completeWait();
                            finish();
                        }
                        // The message toast is shown for every response that passed the HTTP
                        // check, success or not.
                        ToastUtil.showToast(bean.getMsg());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_mobile_clean:
                // Clearing the number makes its watcher disable the code button; clearing the code
                // field also disables submit.
                mobileInput.setText("");
                validateCodeInput.setText("");
                mobileInput.requestFocus();
                mobileClearButton.setVisibility(View.GONE);
                break;
            case R.id.login_validate_tv:
                ZhugeTracker.trackEvent("点击获取验证码");
                requestValidateCode();
                break;
            case R.id.login_validate_code_clean:
                validateCodeInput.setText("");
                validateCodeInput.requestFocus();
                validateCodeClearButton.setVisibility(View.GONE);
                break;
            case R.id.login_mobile_commit:
                login();
                DisplayUtils.hideSoftInput(v);
                // Dropping the reference makes the next captcha request build a fresh dialog with
                // a new listener.
                captchaDialog = null;
                break;
            case R.id.login_mobile_agreemnet:
                DravozaController.startActivity("net.dravoza.app.personalcenter.gui.AgreementPolicyActiviy");
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A clear icon shows only for the focused field when it is non-empty, and hides when that
        // field loses focus.
        switch (v.getId()) {
            case R.id.login_input_mobile:
                if (hasFocus) {
                    if (!TextUtils.isEmpty(mobile))
                        mobileClearButton.setVisibility(View.VISIBLE);
                } else
                    mobileClearButton.setVisibility(View.GONE);
                break;
            case R.id.login_validate_code:
                if (hasFocus) {
                    if (!TextUtils.isEmpty(validateCode))
                        validateCodeClearButton.setVisibility(View.VISIBLE);
                } else
                    validateCodeClearButton.setVisibility(View.GONE);
                break;
        }
    }

    @Subscriber
    public void updateLoginUI(UserBean userBean) {
        LoginGate.getInstance().completeWait();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
        // Stopping the timer ends the ticks, and removing pending handler messages keeps
        // handleMessage from touching views after teardown.
        releaseTimer();
        if(handler != null) handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // The screen finishes first; the exit event is posted only when the startup config's login
        // switch reads 1.
        finish();
        InitBean initBean = StartManager.getInstance().getInitBean();
        if (initBean != null && initBean.getConfig().getLogin_switch().getAndroid() == 1) {
            EventBusManager.getInstance().post("event_exit_app", "event_exit_app");
        }
    }

    private void releaseTimer() {
        stopTimeTask();
    }

    /**
     * Created during activity construction on the main thread, so the view updates in
     * handleMessage happen there rather than on the timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Trace: the first tick decrements 60 to 59 and shows "59s". When a tick
                    // brings TIME to 0, the "0s" label is replaced by the retry text, the button
                    // is enabled again and the task is cancelled. Only what == 1 is handled.
                    validateCodeButton.setText(TIME + "s后重新获取");
                    validateCodeButton.setEnabled(false);
                    if (TIME <= 0) {
                        TIME = 0;
                        task.cancel();
                        validateCodeButton.setEnabled(true);
                        validateCodeButton.setText("重新获取");
                    }
                    break;
            }
        }

    };

    private void startTimeTask() {
        try {
            // A new TimerTask is built on each call because a TimerTask cannot be scheduled twice.
            TIME = 60;
            task = new TimerTask() {

                @Override
                public void run() {
                    TIME--;
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
            // With delay 0 and a period of 1000 ms, the first decrement happens at once and then
            // once a second, reaching 0 after about 60 seconds.
            timer.schedule(task, 0, 1000);
            //验证码获取成功后，按钮置灰，倒计时：60s重获验证码
            validateCodeButton.setEnabled(false);
        } catch (Exception e) {
            // If scheduling throws, for example IllegalStateException from a cancelled Timer, the
            // trace is printed and the disable step above is skipped.
            e.printStackTrace();
        }
    }

    private void stopTimeTask() {
        // Cancels the current task and then the whole Timer, after which the Timer accepts no more
        // tasks; it is reached only from onDestroy through releaseTimer.
        if (timer != null) {
            if (task != null) {
                task.cancel();
            }
            timer.cancel();
        }
    }
}
