/*
 * Runs the two-pass flow for setting a payment password, typed on a custom keyboard. The first
 * submission sends the new password with the pay sign passed in the intent and a token fetched
 * from MobileCodeGate, and a "1000" reply returns a server sign. The second submission sends the
 * first password, the confirmation and that server sign. The step field ties the keyboard
 * listener, the submit button and both callbacks together, and a mismatch reply sends the user
 * back to step 1. Success posts refresh events, including the "onRefeshPay" tag that
 * PaymentResultActivity subscribes to, and then closes the screen.
 */
package net.dravoza.app.pay.gui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.ib.GlobalEventBus;
import com.base.ib.MapBean;
import com.base.ib.MyAsyncTask;
import com.base.ib.net.ResponseCallback;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.RxBusUtil;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.DialogHelper;

import io.reactivex.functions.Consumer;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.account.MobileCodeGate;
import net.dravoza.app.pay.logic.PayPasswordApi;
import net.dravoza.app.pay.view.MyKeyboard;

import org.simple.eventbus.EventBus;

public class PayPasswordActivity extends RxActivity {
    private String pageName = "page_setpass_payment";
    private Context mContext;
    private MyKeyboard keyboard;
    /**
     * Set asynchronously by loadToken and sent with both submissions; it stays null until the gate
     * emits a non-empty value.
     */
    private String token;

    /**
     * Comes from the "type" extra and defaults to 1. After a confirmed password, 1 posts the
     * refresh events and closes without a message, while any other value shows the server message
     * first.
     */
    private int type;

    private String password;//第一次输入的密码
    private String confirmPassword;//第二次输入的密码

    /**
     * 1 while the first password is typed, 2 while it is confirmed; the keyboard listener, the
     * submit click and updateSubmitButton all branch on it.
     */
    private int step = 1;
    /**
     * Comes from the "paysign" extra, with null turned into ""; it is sent only with the first
     * submission.
     */
    private String paySign;//支付sign

    /**
     * Both task fields are kept so that a tap is ignored while the request for the same step is
     * still running; a new one starts only once the old one is null or FINISHED.
     */
    private MyAsyncTask<Void, Void, MapBean> firstStepTask;
    private MyAsyncTask<Void, Void, MapBean> secondStepTask;
    private ResponseCallback firstStepCallback;
    private ResponseCallback secondStepCallback;

    /**
     * Filled from the "paysign" key of a successful first reply and sent with the confirmation;
     * updateSubmitButton clears it whenever step is 1.
     */
    private String serverSign;//第一步提交时，服务器返回的sign


    private TextView tips;
    private TextView submitButton;
    private View loadingView;

    /**
     * Places type, paysign and paytype as extras on an intent built by DravozaController and
     * starts it through the same controller.
     */
    public static void launch(int type,String paysign,String paytype) {
        Intent intent = DravozaController.createIntent(PayPasswordActivity.class.getName());
        intent.putExtra("type", type);
        intent.putExtra("paysign", paysign);
        intent.putExtra("paytype", paytype);
        DravozaController.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hg_pay_password);
        this.mContext = this;
        setSwipeBackEnable(false);
        loadToken();
        // initView must come before init, because init writes the step-1 tip into the tips view
        // that initView looks up.
        initView();
        init();
    }

    /**
     * The emitted value is cast to String. A non-empty value becomes the token, while an empty or
     * null one closes the screen.
     */
    private void loadToken(){
        MobileCodeGate.getInstance()
                .requestMobileCode()
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        setToken((String)o);
                    }

                    public void setToken(String token) throws Exception {
                        if (!TextUtils.isEmpty(token)) PayPasswordActivity.this.token = token;
                        else finish();
                    }
                });
    }

    /**
     * 初始化View
     */
    private void initView(){
        loadingView = findViewById(R.id.loading);
        tips = (TextView)findViewById(R.id.jp_pay_password_tips);
        submitButton = (TextView)findViewById(R.id.jp_pay_password_submit);
        // Runs while step is still 1, so the button starts disabled with the "下一步" label and
        // serverSign is "".
        updateSubmitButton();
        keyboard = (MyKeyboard)findViewById(R.id.mykeyboard);
        // A completed entry is stored as password or confirmPassword depending on the step, and
        // only then is the button enabled.
        keyboard.setInputOver(new MyKeyboard.OnInputOverListener() {
            @Override
            public void onInputOver(String word) {
                if (1 == step) {
                    password = word;
                    submitButton.setEnabled(true);
                } else if (2 == step) {
                    confirmPassword = word;
                    submitButton.setEnabled(true);
                }
            }
        });
        // Step 1 sends the first password; any other step sends the confirmation.
        submitButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if (step == 1) {
                    submitFirstStep(true, password);
                } else {
                    submitSecondStep(true, confirmPassword);
                }
            }
        });
    }

    /**
     * Disables the button until the next full entry. In step 1 it also drops serverSign, so going
     * back after a mismatch needs a fresh first submission.
     */
    private void updateSubmitButton(){
        submitButton.setEnabled(false);
        if (step == 1) {
            submitButton.setText("下一步");
            serverSign = "";
        } else {
            submitButton.setText("确定");
        }
    }

    private void init(){
        type = getIntent().getIntExtra("type", 1);
        // getStringExtra is read twice; a missing extra becomes "", so the request never carries
        // null here.
        paySign =  getIntent().getStringExtra("paysign") == null ? "" : getIntent().getStringExtra("paysign");
        tips.setText(R.string.setting_pay_password_step1);
        getTitleBar().setTitle(R.string.setting_pay_password);
        step = 1;
    }

    /**
     * 提交第一步
     */
    private void submitFirstStep(boolean loading, String newPassword) {
        // The loading flag only controls the spinner; the guard alone decides whether a request is
        // sent.
        if (null == firstStepTask || MyAsyncTask.Status.FINISHED.equals(firstStepTask.getStatus())) {
            if (loading) {
                loadingView.setVisibility(View.VISIBLE);
            }

            firstStepCallback = new ResponseCallback() {
                @Override
                public void handleResponse(String status, MapBean mapBean) {
                    // The spinner is hidden and the keyboard cleared before any branch runs, so
                    // every reply, good or bad, needs a fresh entry.
                    loadingView.setVisibility(View.GONE);
                    keyboard.clearInput();
                    // When handle() returns true, only the network error toast shows and the step
                    // does not change.
                    if(handle()) {
                        ToastUtil.showToast(R.string.network_error2);
                    } else {
                        // "1000" stores the server sign and moves to step 2, "3010" shows the
                        // message and closes, and any other status shows the message and stays on
                        // step 1.
                        if("1000".equals(status)) {
                            serverSign = mapBean.getString("paysign");
                            tips.setText(R.string.setting_pay_password_step2);
                            step = 2;
                            updateSubmitButton();
                        } else if("3010".equals(status)) {
                            showMsg();
                            finish();
                        } else {
                            showMsg();
                        }
                    }
                }
            };

            // The returned task is kept so that the guard above can see whether it is still
            // running.
            firstStepTask = PayPasswordApi.submitNewPassword(newPassword, paySign, token, firstStepCallback);
        }
    }

    private void submitSecondStep(boolean loading, String newPassword) {
        if (null == secondStepTask || MyAsyncTask.Status.FINISHED.equals(secondStepTask.getStatus())) {
            if (loading) {
                loadingView.setVisibility(View.VISIBLE);
            }
            secondStepCallback = new ResponseCallback() {
                @Override
                public void handleResponse(String status, MapBean mapBean) {
                    loadingView.setVisibility(View.GONE);
                    keyboard.clearInput();
                    if(handle()) {
                        ToastUtil.showToast(R.string.network_error2);
                    } else {
                        // On "1000", type 1 posts "onRefeshPay" and "jpmoneybag" and closes
                        // quietly, while other types show the message and close. Both paths then
                        // post "user_change" and "finish".
                        if("1000".equals(status)) {
                            if (1 == type) {
                                EventBus.getDefault().post("", "onRefeshPay");
                                //刷新金额的数据
                                RxBusUtil.getInstance().getBus().post(String.class, "jpmoneybag");
                                finish();
                            } else {
                                showMsg();
                                finish();
                            }
                            GlobalEventBus.getDefault().post("user_change", "user_change");
                            EventBus.getDefault().post("", "finish");
                        } else if ("2004".equals(status)) {
                            showMsg();
                            tips.setText(R.string.setting_pay_password_step3);
                            step = 1;
                            updateSubmitButton();
                        } else if("3010".equals(status)) {
                            showMsg();
                            finish();
                        } else{
                            showMsg();
                        }
                    }
                }
            };

            // The password field holds the step-1 entry, so the server receives both entries plus
            // the sign from the first reply.
            secondStepTask = PayPasswordApi.confirmNewPassword(password, newPassword, serverSign, token, secondStepCallback);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onAttachedToWindow();
        // The keyboard is shown again each time the window regains focus, for example after the
        // exit dialog closes.
        if (hasFocus) {
            keyboard.showKeyboard();
        }
    }

    /**
     * 重写返回事件
     */
    @Override
    public void onBackPressed() {
        // The back key never closes this screen directly; only the positive dialog button does.
        showExitDialog();
    }

    /**
     * The negative button only dismisses the dialog, and the positive one finishes the activity.
     */
    private void showExitDialog() {
        DialogHelper.DialogBuilder buildet = new DialogHelper.DialogBuilder(this);
        buildet.setCancelable(false)
                .setMessageRes(R.string.pay_password_dialog_message)
                .setNegativeButton(R.string.pay_password_dialog_cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.pay_password_dialog_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        DialogHelper dialog = buildet.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // starttime and endtime come from the base activity.
        PageDurationStats.recordPageDuration(starttime,endtime);
    }

}
