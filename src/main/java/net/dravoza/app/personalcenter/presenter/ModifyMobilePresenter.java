/*
 * Changes the signed-in user's mobile number in two steps: requesting an SMS code for the new
 * number, then submitting the number with that code. startModifyMobile launches the screen with
 * the old number in the "openid" extra, which the constructor reads back and changeMobile sends
 * with the update. When the SMS request returns code "3110", a captcha dialog is shown. Its submit
 * stores the entered text in verifyCode and repeats the SMS request, which sends the text and then
 * clears it. cancelRequests stops any request still running.
 */
package net.dravoza.app.personalcenter.presenter;

import android.content.Context;
import android.content.Intent;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.BaseRxPresenter;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.api.LoginApi;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.login.dialog.CaptchaDialog;
import net.dravoza.app.personalcenter.contract.CountdownView;
import net.dravoza.app.personalcenter.gui.ModifyMobileActivity;
import net.dravoza.app.personalcenter.gui.ModifyMobileSuccessActivity;
import net.dravoza.app.personalcenter.model.MobileApi;

import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * @Description 修改手机号
 */
public class ModifyMobilePresenter extends BaseRxPresenter {

    public static void startModifyMobile(String oldMobile) {
        Intent intent = DravozaController.createIntent(ModifyMobileActivity.class.getName());
        // The old number travels under the key "openid", and the constructor reads the same key,
        // so the two must change together.
        intent.putExtra("openid", oldMobile);
        DravozaController.startActivity(intent);
    }

    private CountdownView view;
    private Subscription sendCodeSubscription, submitSubscription;
    private CaptchaDialog captchaDialog;
    /**
     * Captcha text for the next SMS request: empty until the dialog's submit sets it, and cleared
     * after each response and when the dialog is closed.
     */
    private String verifyCode = "";
    private String openid;

    public ModifyMobilePresenter(RxActivity activity, CountdownView view) {
        super(activity);
        this.view = view;
        openid = activity.getIntent().getStringExtra("openid");
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean shouldTrackPage() {
        return false;
    }

    public void changeMobile(String newMobile, String verifyCode) {
        view.onLayerChanged(0);

        submitSubscription = MobileApi.updateMobile(openid, newMobile, verifyCode)
                .compose(HGRxDataHelper.applyBaseMapBeanData(view.getActivity()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // Layer 1 is restored before the network check, so the screen leaves layer
                        // 0 for any response that reaches the callback.
                        view.onLayerChanged(1);
                        if (RxResultHelper.checkNetError("数据获取错误，稍后再试吧", mapBean.getHttpCode()))
                            return;

                        if ("1000".equals(mapBean.getCode())) {
                            // The username and sign from the response are saved to UserPrefs as
                            // the new mobile and sign before the success screen opens and this one
                            // finishes.
                            JSONObject json = mapBean.popJson().optJSONObject("data");
                            String username = json.optString("username");
                            String sign = json.optString("sign");
                            UserPrefs.getInstance((Context) view.getActivity()).setMobile(username);
                            UserPrefs.getInstance((Context) view.getActivity()).setSign(sign);
                            DravozaController.startActivity(ModifyMobileSuccessActivity.class.getName());
                            ((RxActivity) view.getActivity()).finish();
                        } else {
                            ToastUtil.showToast(mapBean.getMsg());
                        }
                    }
                });
    }

    /**
     * 请求获取验证码
     *
     * @param phone 验证手机号
     */
    public void startModifyMobileCode(final String phone) {
        view.onLayerChanged(0);
        // Sends the current verifyCode: on a first attempt it is the empty initial value, and
        // after a captcha submit it is the entered text.
        sendCodeSubscription = LoginApi.sendSmsCode(phone, LoginApi.smsType, this.verifyCode)
                .compose(HGRxDataHelper.applyBaseMapBeanData(view.getActivity()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        view.onLayerChanged(1);
                        // Cleared right away so a captcha answer is used for one request only.
                        verifyCode = "";
                        if (RxResultHelper.checkNetError("验证码发送失败，请稍后重试", mapBean.getHttpCode()))
                            return;

                        if ("1000".equals(mapBean.getCode())) {
                            // 发送成功
                            view.startTimeTask();
                        } else {
                            // Any code other than "1000" calls setRefreshing(true) on the view
                            // before choosing between showing and dismissing the captcha.
                            view.setRefreshing(true);
                            // Code "3110" carries an imgurl in data, which is shown in the captcha
                            // dialog; other codes dismiss a dialog that is open.
                            if ("3110".equals(mapBean.getCode())) {
                                JSONObject json = mapBean.popJson().optJSONObject("data");
                                String imageUrl = json.optString("imgurl");
                                showCaptchaDialog(imageUrl, phone);
                            } else {
                                if (captchaDialog != null)
                                    captchaDialog.dismiss();
                            }
                        }

                        // Runs after either branch, and the server message is toasted on success
                        // and failure alike.
                        view.hideLoading();
                        ToastUtil.showToast(mapBean.getMsg());
                    }
                });
    }

    /**
     * 显示验证码对话框
     *
     * @param imageUrl 验证码图片地址
     * @param phone    验证手机号
     */
    private void showCaptchaDialog(String imageUrl, final String phone) {
        // The dialog is created once and then reused, with later calls only swapping the image and
        // showing it again. The listener is attached only on creation, so its onSubmit repeats the
        // request with the phone captured at that time.
        if (captchaDialog != null) {
            captchaDialog.setImageUrl(imageUrl);
            captchaDialog.show();
        } else {
            captchaDialog = new CaptchaDialog((Context) view.getActivity(), R.style.MyDialog, imageUrl);
            captchaDialog.show();
            captchaDialog.setCaptchaListener(new CaptchaDialog.CaptchaListener() {
                @Override
                public void clear() {
                }

                @Override
                public void close() {
                    captchaDialog.dismiss();
                    // Closing the dialog discards any captcha text, so the next request goes out
                    // without it.
                    verifyCode = "";
                }

                @Override
                public void onSubmit(String parameters) {
                    // The text is stored before the dialog is dismissed and the request resent,
                    // because startModifyMobileCode reads verifyCode when it builds the request.
                    verifyCode = parameters;
                    captchaDialog.dismiss();
                    startModifyMobileCode(phone);
                }
            });
        }
    }

    /**
     * 取消请求
     */
    public void cancelRequests() {
        // Unsubscribes only a request that exists and is still running, then cancels the SMS
        // request the same way.
        if (submitSubscription != null && !submitSubscription.isUnsubscribed())
            submitSubscription.unsubscribe();
        cancelSendCode();
    }

    /**
     * 取消发送验证码
     */
    public void cancelSendCode() {
        if (sendCodeSubscription != null && !sendCodeSubscription.isUnsubscribed())
            sendCodeSubscription.unsubscribe();
    }
}
