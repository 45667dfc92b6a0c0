/*
 * Shows the user's withdrawable balance and runs the withdrawal request. loadData fetches the
 * balance and two flags, and its success path calls showInfo, which stores cashMoney and wires the
 * amount field, its decimal filter and the submit button. Submitting goes through onClick to
 * checkAndWithdraw. A "1000" reply there requests a pay token from VerifyHelper, and a non-empty
 * token leads to submitWithdrawal, which opens the success screen and finishes this activity. The
 * "hide_balance" preference and cashMoney are shared between showInfo and the checkbox listener
 * that masks or restores the balance text.
 */
package net.dravoza.app.cash.gui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.base.ib.MapBean;
import com.base.ib.PrefUtil;
import com.base.ib.gui.TitleBar;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.DialogHelper;

import io.reactivex.functions.Consumer;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.cash.verify.VerifyHelper;
import net.dravoza.app.cash.api.CashService;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.vip.event.RxBusHolder;
import net.dravoza.app.webview.gui.WebViewActivity;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 提现界面
 */
public class WithdrawalsActivity extends RxActivity implements TitleBar.OnTitleBarListener {

    //余额明细
    private TextView balanceDetailButton;

    /**
     * Assigned only in showInfo, so it stays null until the first balance load succeeds.
     */
    private EditText amountInput;
    private CheckBox balanceToggle;

    private ContentLayout contentLayout;

    /**
     * Last balance string from the server, kept so the mask checkbox can put the amount back after
     * unmasking.
     */
    private String cashMoney;

    /**
     * True when the server sent show_next == 1. The text watcher reads it to decide whether a
     * non-empty amount may enable submit, so with 0 the button stays disabled whatever is typed.
     */
    private boolean showNext;
    private TextView balanceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdrawals_activity);
        initView();
        loadData();
    }

    private void initView(){

        getTitleBar().setTitle(R.string.my_profit);

        balanceToggle = (CheckBox) findViewById(R.id.textTransformCb);
        balanceText = (TextView) findViewById(R.id.withdrawals_money);
        balanceDetailButton = (TextView) findViewById(R.id.balanceDetail);

        // Masking state is saved so showInfo can restore it on the next load. Checking shows
        // "****" in place of the amount, and unchecking puts back cashMoney, which is null before
        // the first successful load.
        balanceToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PrefUtil.putBoolean("hide_balance" ,isChecked);
                if(isChecked){
                    balanceText.setText("****");
                }else{
                    balanceText.setText(cashMoney);
                }
            }
        });

        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        // A reload from the content layout repeats the whole balance fetch.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });
        // This activity's onClick dispatches by view id, so the same listener serves both the
        // detail link and the submit button.
        balanceDetailButton.setOnClickListener(this);
    }

    private void showInfo(String cash_money, int show_history, int show_next, String tips){
        cashMoney = cash_money;

        // setChecked fires the listener only when the state actually changes, so the explicit
        // setText below is what shows the amount when the box was already unchecked.
        boolean hideBalance = PrefUtil.getBoolean("hide_balance");
        balanceToggle.setChecked(hideBalance);

        if(!hideBalance){
            balanceText.setText(cash_money);
        }

        final TextView submitButton = (TextView) findViewById(R.id.withdrawals_submit_btn);
        showNext = show_next == 1;
        // Submit starts disabled. Only the text watcher enables it, once the field holds
        // non-whitespace text and showNext is true.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);

        // The right-hand "说明" text appears only when show_history == 1. Its click is handled in
        // onRightClick.
        boolean isShowRight = show_history == 1;
        getTitleBar().setRightText("说明");
        getTitleBar().setRightVisible(isShowRight);

        amountInput = (EditText) findViewById(R.id.withdrawals_submit_input);
        // The hint embeds the raw balance string, e.g. cash_money "12.50" gives
        // "提现金额，最多可提现12.50元".
        amountInput.setHint("提现金额，最多可提现" + cash_money + "元");

        amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus)
                ZhugeTracker.trackEvent("余额-输入框");
            }
        });

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Text is trimmed, so an all-space entry counts as empty. The larger text size 24
                // is used only while an amount is present.
                if(!TextUtils.isEmpty(charSequence.toString().trim())){
                    submitButton.setEnabled(showNext);
                    amountInput.setTextSize(24);
                }else{
                    submitButton.setEnabled(false);
                    amountInput.setTextSize(16);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //限制输入两位小数
        amountInput.setFilters(new InputFilter[]{
                new InputFilter() {
                    // Returning "" rejects the inserted text, and returning null accepts it
                    // unchanged.
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // A dot typed into an empty field is rejected, so an amount cannot start
                        // with ".".
                        if (source.equals(".") && dest.toString().length() == 0) {
                            return "";
                        }
                        if (dest.toString().contains(".")) {
                            int index = dest.toString().indexOf(".");
                            // mlength counts the dot plus the digits after it. For current text
                            // "12.34" the substring is ".34", length 3, so the insertion is
                            // refused. For "12.3" it is 2, and one more character is allowed.
                            int mlength = dest.toString().substring(index).length();
                            if (mlength == 3) {
                                return "";
                            }
                        }
                        return null;
                    }
                }
        });

    }

    /**
     * Switches the content layout to layer 0 before the request. The reply handler moves it to
     * layer 1, and then to layer 3 when checkHttpCode reports an HTTP failure.
     */
    private void loadData() {
        contentLayout.setViewLayer(0);
        CashService.getCashInfo()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout,this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        contentLayout.setViewLayer(1);
                        // HTTP failures are checked before the business code. A code other than
                        // "1000" goes to handleError and showInfo is not called, so the input
                        // wiring is not set up.
                        if(RxResultHelper.checkHttpCode(contentLayout,mapBean.getHttpCode())) {
                            contentLayout.setViewLayer(3);
                            return;
                        }

                        if(!"1000".equals(mapBean.getCode())){
                            RxResultHelper.handleError(contentLayout,mapBean);
                            return;
                        }

                        // optString and optInt give "" and 0 for missing keys, so absent flags
                        // hide the "说明" text and keep submit disabled.
                        JSONObject data = mapBean.popJson().optJSONObject("data");
                        String cash_money =  data.optString("cash_money");
                        int show_history = data.optInt("show_history");
                        int show_next = data.optInt("show_next");
                        String tips = data.optString("tips");

                        showInfo(cash_money, show_history, show_next, tips);
                    }
                });
    }

    /**
     * amount is the trimmed input text. This call only asks the server whether the withdrawal may
     * proceed; the money request is sent later by submitWithdrawal.
     */
    private void checkAndWithdraw(final String amount) {
        // The progress indicator is hidden at the top of the reply handler, so it also goes away
        // on the HTTP-failure return.
        contentLayout.showProgress(0);
        CashService.checkWithdraw(amount)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout,this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        contentLayout.hideProgress(0);
                        // On an HTTP failure the "检测失败" message is passed to checkHttpCodeWithMsg
                        // and the handler stops.
                        if(RxResultHelper.checkHttpCodeWithMsg("检测失败，请稍后重试",mapBean.getHttpCode())){
                            return;
                        }

                        String code = mapBean.getCode();
                        if("1000".equals(code)){
                            // The token result is cast to String. An empty or null token ends the
                            // flow with no withdrawal sent.
                            VerifyHelper.getInstance().requestToken(WithdrawalsActivity.this).subscribe(new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    handlePayResult((String) o);
                                }

                                public void handlePayResult(String payToken) throws Exception {
                                    if(!TextUtils.isEmpty(payToken)){
                                        submitWithdrawal(payToken , amount);
                                    }
                                }
                            });
                        }else if("6706".equals(code)){
                            //非VIP用户提示
                            showVipDialog(mapBean.getMsg());
                        }else{
                            // Any code other than "1000" and "6706" shows the server message in a
                            // non-cancelable dialog.
                            showErrorDialog(mapBean.getMsg());
                        }
                    }
                });
    }

    /**
     * Sends the verified token together with the same amount string that passed the check step.
     */
    private void submitWithdrawal(String payToken, String amount){
        contentLayout.showProgress(0);
        CashService.withdraw(payToken, amount)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout , this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        contentLayout.hideProgress(0);
                        // finish() runs after every reply, so the screen closes on success, on a
                        // business error and on an HTTP failure alike.
                        if(!RxResultHelper.checkHttpCodeWithMsg("提现失败，请稍后重试" , mapBean.getHttpCode())){
                            if("1000".equals(mapBean.getCode())){
                                // On "1000" the success screen receives the cashout_no value, and
                                // the "refresh_shopper_vip_tab" string is posted on the RxBus for
                                // its subscribers.
                                String cash_no = (String) mapBean.getOfType("cashout_no");
                                WithdrawalsSuccessActivity.start(WithdrawalsActivity.this , cash_no);
                                RxBusHolder.getInstance().getBus().post(String.class,"refresh_shopper_vip_tab");
                            }

                            // The server message is toasted for success and error codes alike, but
                            // not after an HTTP failure.
                            ToastUtil.showToast(mapBean.getMsg());
                        }
                        finish();
                    }
                });
    }

    /**
     * Non-cancelable, so the only way out is the i_know button, which just dismisses the dialog.
     */
    private void showErrorDialog(String msg){
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
        builder.setCancelable(false);
        builder.setMessage(msg).setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The title greets the stored user name. Back or a tap outside closes the dialog. The button
     * opens buy_vip_url in a WebView only when the start config gives a non-empty one, and
     * dismisses the dialog either way.
     */
    private void showVipDialog(String msg) {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setTitle("Hi，" + UserPrefs.getInstance(this).getUserName());
        builder.setMessage(msg).setPositiveButton("开通付费Vip", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String buy_vip_url = StartManager.getInstance().getInitBean().getConfig().getBuy_vip_url();
                if (!TextUtils.isEmpty(buy_vip_url)) {
                    WebViewActivity.start(WithdrawalsActivity.this, buy_vip_url);
                }
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        // Whitespace-only amounts get a toast instead of a request. The tracking event carries the
        // amount under the "金额" key.
        if (R.id.withdrawals_submit_btn == v.getId()) {
            DisplayUtils.hideKeyboard(v);

            String amount = amountInput.getText().toString().trim();
            if(!TextUtils.isEmpty(amount)){
                checkAndWithdraw(amount);
                ZhugeTracker.trackEventWithProps("余额-提现", ZhugeTracker.pairsToJson(new String[]{"金额", amount}));
            }else{
                ToastUtil.showToast("请输入提现金额");
            }

        }else if(R.id.balanceDetail == v.getId()){
            // Opens WithdrawalsListActivity by class name through DravozaController.
            DravozaController.startActivity(WithdrawalsListActivity.class.getName());
            ZhugeTracker.trackEvent("余额-明细");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard tied to the amount field as the activity goes away.
        DisplayUtils.hideKeyboard(amountInput);
    }

    /**
     * Only the title bar's right text id is handled; other button ids do nothing.
     */
    @Override
    public void onRightClick(int buttonId) {
        if(buttonId == R.id.jp_title_right_text){
            // Opens the withdrawal rules page through DravozaController's route with a JSON content
            // payload.
            DravozaController.start("dravoza://jump?type=1&content={\"url\":\"https://m.mall.example/rule/tixian\"}");
        }
    }
}
