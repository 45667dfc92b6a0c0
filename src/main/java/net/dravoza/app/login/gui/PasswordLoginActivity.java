/*
 * Username-and-password sign-in screen. The text watchers copy the fields into `username` and
 * `password` and call updateCommitButtonState, so submit is enabled only while both are non-empty.
 * Submit calls login; on the success code, login stores the user, releases LoginGate and finishes,
 * and a UserBean posted on the event bus closes the screen the same way. The close button finishes
 * the screen and may post an exit event depending on the startup config, while the back key does
 * nothing.
 */
package net.dravoza.app.login.gui;

import android.os.Bundle;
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
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.account.LoginGate;
import net.dravoza.app.login.account.LoginManager;
import net.dravoza.app.login.api.LoginRequest;
import net.dravoza.app.login.bean.UserBean;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.start.modle.bean.InitBean;

import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

public class PasswordLoginActivity extends RxActivity implements View.OnFocusChangeListener {

    private ImageView closeButton;
    private ImageView usernameClearButton;
    private EditText usernameInput;
    private ImageView passwordClearButton;
    private EditText passwordInput;
    private TextView wxLoginButton;
    private TextView commitButton;
    private ContentLayout contentLayout;

    /**
     * Both are null until their field is first edited; TextUtils.isEmpty treats null as empty, so
     * submit stays disabled until both fields are typed into.
     */
    private String username;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_login_activity);
        initView();
        EventBusManager.getInstance().register(this);
        setSwipeBackEnable(false);
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        closeButton = (ImageView) findViewById(R.id.login_activity_close);
        usernameInput = (EditText) findViewById(R.id.login_input_username);
        usernameClearButton = (ImageView) findViewById(R.id.login_username_clean);
        passwordInput = (EditText) findViewById(R.id.login_input_password);
        passwordClearButton = (ImageView) findViewById(R.id.login_password_clean);
        commitButton = (TextView) findViewById(R.id.login_password_commit);
        wxLoginButton = (TextView) findViewById(R.id.login_other_wx);
        // Submit starts disabled; only updateCommitButtonState enables it.
        commitButton.setEnabled(false);
        closeButton.setOnClickListener(this);
        usernameClearButton.setOnClickListener(this);
        passwordClearButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        wxLoginButton.setOnClickListener(this);
        usernameInput.setOnFocusChangeListener(this);
        passwordInput.setOnFocusChangeListener(this);
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                username = s.toString();
                if (!TextUtils.isEmpty(username)) {
                    usernameClearButton.setVisibility(View.VISIBLE);
                } else {
                    usernameClearButton.setVisibility(View.GONE);
                }
                // Rechecks both fields, so an edit to either one updates the button.
                updateCommitButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password = s.toString();
                if (!TextUtils.isEmpty(password)) {
                    passwordClearButton.setVisibility(View.VISIBLE);
                } else {
                    passwordClearButton.setVisibility(View.GONE);
                }
                updateCommitButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void updateCommitButtonState() {
        // For example, username "a" with password "" disables the button, and both non-empty
        // enables it; there is no length or format check.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            commitButton.setEnabled(false);
        } else {
            commitButton.setEnabled(true);
        }
    }

    private void login() {
        contentLayout.showLoading(0);
        // Sends the current field values; the callback dismisses the loading overlay first.
        LoginRequest.loginByPassword(username, password)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        contentLayout.dismissLoading(0);
                        if (RxResultHelper.handleHttpError("登录失败，请稍后重试", bean.getHttpCode()))
                            return;
                        // Only code "1000" stores the user, releases LoginGate and finishes the
                        // screen.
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
            case R.id.login_activity_close:
                // The screen finishes first; the exit event is posted only when the startup
                // config's login switch reads 2.
                finish();
                InitBean initBean = StartManager.getInstance().getInitBean();
                if (initBean != null && initBean.getConfig().getLogin_switch().getAndroid() == 2) {
                    EventBusManager.getInstance().post("exit_app", "event_exit_app");
                }
                break;
            case R.id.login_username_clean:
                // Clearing the username also clears the password, and the watchers then disable
                // submit.
                usernameInput.setText("");
                passwordInput.setText("");
                usernameInput.requestFocus();
                usernameClearButton.setVisibility(View.GONE);
                break;
            case R.id.login_password_clean:
                passwordInput.setText("");
                passwordInput.requestFocus();
                passwordClearButton.setVisibility(View.GONE);
                break;
            case R.id.login_password_commit:
                login();
                DisplayUtils.hideSoftInput(v);
                break;
            case R.id.login_other_wx:
                // Opens LoginActivity by class name without finishing this screen.
                DravozaController.startActivity("net.dravoza.app.login.gui.LoginActivity");
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A clear icon shows only for the focused field when it is non-empty, and hides when that
        // field loses focus.
        switch (v.getId()) {
            case R.id.login_input_username:
                if (hasFocus) {
                    if (!TextUtils.isEmpty(username))
                        usernameClearButton.setVisibility(View.VISIBLE);
                } else
                    usernameClearButton.setVisibility(View.GONE);
                break;
            case R.id.login_input_password:
                if (hasFocus) {
                    if (!TextUtils.isEmpty(password))
                        passwordClearButton.setVisibility(View.VISIBLE);
                } else
                    passwordClearButton.setVisibility(View.GONE);
                break;
        }
    }

    @Subscriber
    public void updateLoginUI(UserBean userBean) {
        LoginGate.getInstance().completeWait();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so bus posts stop reaching this instance once
        // it is destroyed.
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * The empty override does not call super, so the back key neither finishes nor navigates; the
     * screen is left through the close button, a login or a bus event.
     */
    @Override
    public void onBackPressed() {

    }
}
