/*
 * Reads the stored mobile from UserPrefs, lets the user ask for an SMS code of type TYPE_VERIFY,
 * and submits it to Message_Code_Check through LoginRequest.observe. On a "1000" answer, the
 * data.token text goes to the MobileCodeGate emitter and the screen finishes. onDestroy always
 * tries to deliver "", and the delivered flag stops any second emission, so the waiter gets at
 * most one value per screen: the token, or "" if the screen is left any other way.
 */
package net.dravoza.app.login.gui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.MaybeEmitter;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.MobileCodeGate;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.login.api.LoginApi;
import net.dravoza.app.login.api.LoginRequest;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Verifies the logged-in user's mobile by an SMS code (msgcode/check) and hands the token the
 * server gives back to whoever waits in MobileCodeGate; leaving without one hands back "".
 */
public class VerifyMobileCodeActivity extends RxActivity {
    public static final String TYPE_VERIFY = "verify";
    private EditText codeInput;
    private TextView sendButton;
    private String mobile;
    /**
     * Set by the first deliver call, so the token and the later call from onDestroy cannot both
     * emit.
     */
    private boolean delivered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_mobile_code_activity);
        mobile = UserPrefs.getInstance(AppEngine.getApplication()).getMobile();
        ((TextView) findViewById(R.id.verify_mobile_text)).setText(mobile);
        codeInput = (EditText) findViewById(R.id.verify_code_input);
        sendButton = (TextView) findViewById(R.id.verify_code_send);
        sendButton.setOnClickListener(this);
        findViewById(R.id.verify_code_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.verify_code_send) {
            sendButton.setEnabled(false);
            // The same send flow as the bind screen, with the verify type and no captcha text.
            LoginApi.sendValidateCode(mobile, TYPE_VERIFY, "")
                    .compose(HGRxDataHelper.applyBaseMapBeanData(this))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean bean) {
                            sendButton.setEnabled(true);
                            ToastUtil.showToast(TextUtils.isEmpty(bean.getMsg()) ? "验证码发送失败，请稍后重试" : bean.getMsg());
                        }
                    });
        } else if (v.getId() == R.id.verify_code_commit) {
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast("请输入验证码");
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("mobile", mobile);
            params.put("code", code);
            // Goes through LoginRequest.observe, so "data" holds an org.json object, which is what
            // the cast below expects.
            LoginRequest.observe(HGUrl.Message_Code_Check, params)
                    .compose(HGRxDataHelper.applyBaseMapBeanData(this))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean bean) {
                            if ("1000".equals(bean.getCode())) {
                                JSONObject data = (JSONObject) bean.getOfType("data");
                                // A missing data object or token gives "", the same value as
                                // leaving the screen, so the waiter cannot tell those two cases
                                // apart.
                                deliver(data == null ? "" : data.optString("token"));
                                // finish leads to onDestroy, whose deliver call then returns
                                // early.
                                finish();
                            } else {
                                ToastUtil.showToast(TextUtils.isEmpty(bean.getMsg()) ? "验证失败，请稍后重试" : bean.getMsg());
                            }
                        }
                    });
        }
    }

    private void deliver(String token) {
        if (delivered) {
            return;
        }
        delivered = true;
        // The emitter is read at delivery time. If the gate has none, the token is dropped but
        // still counts as delivered.
        MaybeEmitter<String> emitter = MobileCodeGate.getInstance().getEmitter();
        if (emitter != null) {
            emitter.onSuccess(token);
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super, so the waiter is released however the screen closes, the back button
        // included.
        deliver("");
        super.onDestroy();
    }
}
