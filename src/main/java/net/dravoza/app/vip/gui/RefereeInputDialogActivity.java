/*
 * Collects a referee phone number or invitation code in a dialog-style activity and submits it as
 * the new inviter. The keyboard opens on create and is hidden on finish. OK sends non-empty input
 * to InviterRepository.changeInviter. A successful reply is parsed into InviterInfoBean and handed
 * to the callback registered with VipInviterManager.
 */
package net.dravoza.app.vip.gui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vip.event.VipInviterManager;
import net.dravoza.app.vip.model.InviterRepository;
import net.dravoza.app.vip.model.bean.InviterInfoBean;

import org.json.JSONObject;

import rx.functions.Action1;

public class RefereeInputDialogActivity extends Activity implements View.OnClickListener {
    private ContentLayout contentLayout;
    private EditText mobileInput;
    private TextView cancelButton;
    private TextView okButton;

    @Override
    public void finish() {
        super.finish();
        // Every close path hides the keyboard and skips the transition animation.
        DisplayUtils.hideKeyboard(mobileInput);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.referee_input_dialog_layout);
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mobileInput = (EditText) findViewById(R.id.mobile_input);
        // The field takes focus first so the keyboard opens for it.
        mobileInput.requestFocus();
        DisplayUtils.showKeyboard(mobileInput);
        cancelButton = (TextView) findViewById(R.id.cancleButton);
        okButton = (TextView) findViewById(R.id.okButton);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancleButton) {
            finish();
        } else if (view.getId() == R.id.okButton) {
            // Only empty input is rejected here; any other text, including blanks, is sent as is.
            if (mobileInput.getText().toString().length() > 0) {
                submitReferee(mobileInput.getText().toString());
            } else {
                ToastUtil.showToast("请填写正确的推荐人手机号码或邀请码");
            }
        }
    }

    public void submitReferee(String referee) {
        // The loading layer covers the dialog until the reply arrives and is hidden on every
        // reply.
        contentLayout.showLoadingLayer(0);
        InviterRepository.changeInviter(referee).compose(HGRxDataHelper.applyBaseMapBeanData(this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                contentLayout.hideLoadingLayer(0);
                // If checkHttpError returns true, the dialog stays open so the user can retry. In
                // every other case it finishes after its toast or callback.
                if (!RxResultHelper.checkHttpError("数据获取错误，稍后再试吧", mapBean.getHttpCode())) {
                    if ("1000".equals(mapBean.getCode())) {
                        // A missing data object is replaced by an empty one, whose parsed bean
                        // then fails the code check and ends in the failure toast.
                        JSONObject jsonObject = (JSONObject)mapBean.getOfType("data");
                        if(jsonObject==null){
                            jsonObject=new JSONObject();
                        }
                        InviterInfoBean infoBean = JSON.parseObject(jsonObject.toString(), InviterInfoBean.class);
                        if (infoBean == null|| TextUtils.isEmpty(infoBean.getCode())) {
                            ToastUtil.showToast("推荐人信息获取失败，请稍后再试");
                        } else {
                            // Success depends on a callback registered with VipInviterManager.
                            // Without one, a "1000" reply is still reported to the user as a
                            // failure.
                            if(VipInviterManager.getInstance().getCallback()!=null){
                                VipInviterManager.getInstance().getCallback().onSuccess(infoBean);
                            }else {
                                ToastUtil.showToast("推荐人修改失败，请稍后重试。");
                            }
                        }
                    }else{
                        // Any code other than "1000" shows the server's own message.
                        ToastUtil.showToast(mapBean.getMsg());
                    }
                    finish();
                }
            }
        });
    }
}
