/*
 * Reads the ThirdLoginBean from its Intent (start puts it there), sends an SMS code with scene
 * "bind", then submits the mobile, the code and the third-party fields through
 * LoginManager.thirdLoginTask with scene "login". A "1000" answer hands the parsed UserBean to
 * LoginManager and completes LoginGate's wait before finishing. Any other answer only shows a
 * message and leaves the screen open for another try.
 */
package net.dravoza.app.login.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.ib.MapBean;
import com.base.ib.RequestCallback;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.login.account.LoginGate;
import net.dravoza.app.login.account.LoginManager;
import net.dravoza.app.login.api.LoginApi;
import net.dravoza.app.login.bean.ThirdLoginBean;
import net.dravoza.app.login.bean.UserBean;

import rx.functions.Action1;

/**
 * A WeChat account that is new or has no mobile yet: the user enters a mobile and its SMS code;
 * the account is bound to it (registered when new) and logged in.
 */
public class LoginBindMobileActivity extends RxActivity {
    private ThirdLoginBean thirdLoginBean;
    private EditText mobileInput;
    private EditText codeInput;
    private TextView sendButton;

    public static void start(Activity activity, ThirdLoginBean thirdLoginBean) {
        Intent intent = new Intent(activity, LoginBindMobileActivity.class);
        intent.putExtra("thirdLoginBean", thirdLoginBean);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_bind_mobile_activity);
        // Null if the activity was started without the extra; thirdParams then sends no
        // third-party fields.
        thirdLoginBean = (ThirdLoginBean) getIntent().getSerializableExtra("thirdLoginBean");
        mobileInput = (EditText) findViewById(R.id.bind_mobile_input);
        codeInput = (EditText) findViewById(R.id.bind_code_input);
        sendButton = (TextView) findViewById(R.id.bind_code_send);
        sendButton.setOnClickListener(this);
        findViewById(R.id.bind_mobile_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first for every click. The mobile check then applies to both
        // buttons, so both sending a code and committing need a mobile.
        super.onClick(v);
        final String mobile = mobileInput.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast("请输入手机号");
            return;
        }
        if (v.getId() == R.id.bind_code_send) {
            // Disabled while the request runs so a second tap cannot send another code, and
            // enabled again when the answer arrives.
            sendButton.setEnabled(false);
            LoginApi.sendValidateCode(mobile, "bind", "")
                    .compose(HGRxDataHelper.applyBaseMapBeanData(this))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean bean) {
                            sendButton.setEnabled(true);
                            // The server's message is shown whatever the outcome; the fixed text
                            // appears only when the server gives none.
                            ToastUtil.showToast(TextUtils.isEmpty(bean.getMsg()) ? "验证码发送失败，请稍后重试" : bean.getMsg());
                        }
                    });
        } else if (v.getId() == R.id.bind_mobile_commit) {
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast("请输入验证码");
                return;
            }
            // This call takes a callback instead of returning an Observable, and data may be null,
            // which the else branch handles.
            LoginManager.thirdLoginTask(mobile, code, thirdLoginBean, "login", new RequestCallback<MapBean>() {
                @Override
                public void handleResponse(String code, MapBean data) {
                    if (data != null && "1000".equals(data.getCode())) {
                        // The cast is unchecked: the value is the UserBean that request stored, or
                        // null when the answer had no userinfo.
                        LoginManager.getInstance().onLoginSuccess((UserBean) data.getOfType("userinfo"), 1);
                        // Runs only after onLoginSuccess has returned, so the waiter is released
                        // after the user has been handed over.
                        LoginGate.getInstance().completeWait();
                        finish();
                    } else {
                        ToastUtil.showToast(data == null || TextUtils.isEmpty(data.getMsg()) ? "绑定登录失败" : data.getMsg());
                    }
                }
            });
        }
    }
}
