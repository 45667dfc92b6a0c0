/*
 * Collects a real name and an 18-character ID number, and sends them for identity certification
 * once both pass a local check. Two text watchers keep the `username` and `cert_no` fields current
 * and enable the submit button only when both are acceptable. Submitting calls
 * `VipCertModel.saveCert` behind a loading state; a result code of "1000" opens
 * `VipAuthAgreementActivity`. This screen stays open until another screen posts the
 * "closeIndentifyActivity" EventBus event, which finishes it. Pressing back asks for confirmation
 * first instead of leaving at once.
 */
package net.dravoza.app.vipTap.gui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.DialogHelper;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.vipTap.model.VipCertModel;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

public class VipIdentityAuthActivity extends RxActivity {
    private ContentLayout contentLayout;
    private EditText usernameEdit;
    private EditText certNoEdit;
    private TextView protocolText;
    private TextView submitButton;

    /**
     * Both start as empty strings so either watcher can run the shared enable check before the
     * other field has been typed in; an empty `cert_no` fails the pattern, which keeps the button
     * disabled.
     */
    private String username = "";
    private String cert_no = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_indentify_auth_activity);
        getTitleBar().setTitle("身份认证");
        // Registration here is paired with the unregister in `onDestroy`; `closeAct` can only
        // receive the close event while the activity is registered.
        EventBus.getDefault().register(this);
        setSwipeBackEnable(false);
        initView();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        usernameEdit = (EditText) findViewById(R.id.username_edit);
        certNoEdit = (EditText) findViewById(R.id.cno_edit);
        protocolText = (TextView) findViewById(R.id.protocol_text);
        submitButton = (TextView) findViewById(R.id.indentify_submit);
        // Both views pass their clicks to this activity's `onClick`, which tells them apart by
        // view id.
        protocolText.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        certNoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cert_no = s.toString();
                // The pattern checks only the shape: 17 digits followed by a digit or X in either
                // case. For example, "12345678901234567X" passes, while a 17-character or
                // 19-character string fails. The button also needs a non-empty name.
                submitButton.setEnabled(cert_no.matches("^\\d{17}[0-9Xx]$") && !TextUtils.isEmpty(username));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                username = s.toString();
                // The name watcher repeats the same condition as the ID watcher, so the button's
                // state is correct whichever field changes last. Both copies must be kept
                // identical.
                submitButton.setEnabled(cert_no.matches("^\\d{17}[0-9Xx]$") && !TextUtils.isEmpty(username));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Two separate `if` checks are used; since a view has a single id, at most one branch runs
        // per click.
        if (v.getId() == R.id.indentify_submit) {
            //确定
            DisplayUtils.hideSoftInput(certNoEdit);
            submitAuth();
        }
        if (v.getId() == R.id.protocol_text) {
            //协议
            String medium_url_free = StartManager.getInstance().getInitBean().getConfig().getProtocol_url();
            if (!TextUtils.isEmpty(medium_url_free))
                DravozaController.startActivityForUri("dravoza://jump?type=1&content=" + medium_url_free);
        }
    }

    private void submitAuth() {
        // The loading state is shown before the request and cleared in the result callback. The
        // compose helper is bound to the same `contentLayout`.
        contentLayout.showLoading(0);
        VipCertModel.saveCert(username, cert_no).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, VipIdentityAuthActivity.this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        contentLayout.hideLoading(0);
                        // When the helper treats the message and HTTP code as an HTTP error,
                        // nothing else happens. Otherwise the server message is always toasted,
                        // whether the certification succeeded or not.
                        if (!RxResultHelper.handleHttpError(mapBean.getMsg(), mapBean.getHttpCode())) {
                            ToastUtil.show(mapBean.getMsg());
                            // Only code "1000" moves on to the agreement screen. This activity is
                            // not finished here; it waits for the close event.
                            if ("1000".equals(mapBean.getCode())) {
                                DravozaController.startActivity(VipAuthAgreementActivity.class.getName());
                            }
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is replaced entirely, so back never closes the screen without
        // the confirmation dialog.
        showExitDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The tag must match the string `VipSignSuccessActivity` posts. The string payload is ignored;
     * any post with this tag finishes the activity.
     */
    @Subscriber(tag = "closeIndentifyActivity")
    public void closeAct(String ref) {
        finish();
    }

    private void showExitDialog() {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
        builder.setTitle("确认退出？")
                .setMessage("未完成实名认证，将无法提取佣金收益")
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The keyboard is hidden before finishing so it does not stay up over the
                        // previous screen.
                        DisplayUtils.hideSoftInput(certNoEdit);
                        finish();
                    }
                });
        DialogHelper dialog = builder.create();
        // Tapping outside the dialog dismisses it like the cancel button, leaving the user on this
        // screen.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

}
