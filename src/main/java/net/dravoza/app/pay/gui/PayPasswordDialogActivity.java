/*
 * Shows a bottom panel for entering the payment password on a custom keyboard. A non-empty entry
 * is pushed to PayVerifier's password subject and marked finished, and the screen then closes. The
 * close button just finishes, and the forget link opens PayPasswordActivity with type 1 and an
 * empty sign before closing. finish is overridden so that every exit plays the bottom slide
 * animation.
 */
package net.dravoza.app.pay.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.SingleRxActivity;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;
import net.dravoza.app.pay.presenter.PayVerifier;
import net.dravoza.app.pay.view.MyKeyboard;

/**
 * 支付密码对话框
 */
public class PayPasswordDialogActivity extends SingleRxActivity {
    private ContentLayout contentLayout;
    private MyKeyboard keyboard;

    /**
     * 启动支付密码 Dialog
     */
    public static void launchDialog(Context mContext, String payCount) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
        Intent intent = new Intent(mContext, PayPasswordDialogActivity.class);
        intent.putExtra("payCount", payCount);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already set while the base onCreate runs.
        showAnimation = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_password_dialog);
        initView();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        LinearLayout contentView = (LinearLayout) findViewById(R.id.jp_pay_password_content);
        FrameLayout.LayoutParams layoutParms = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        // The top margin is the screen height minus 468dp, so the panel starts 468dp above the
        // bottom. For example, a 1920px screen at density 3 gives 1920 - 1404 = 516px.
        layoutParms.setMargins(0, DisplayUtils.getHeight() - DisplayUtils.dp2px(468.0F), 0, 0);
        contentView.setLayoutParams(layoutParms);
        ImageView closeButton = (ImageView) findViewById(R.id.jp_pay_password_close);
        TextView forgetPayPswTV = (TextView) findViewById(R.id.tv_forget_pwd);

        keyboard = (MyKeyboard) findViewById(R.id.mykeyboard);
        keyboard.setInputOver(new MyKeyboard.OnInputOverListener() {
            @Override
            public void onInputOver(String word) {
                // An empty entry is ignored. Otherwise onNext delivers the password, finishInput
                // follows it, and only then does the screen close.
                if (!TextUtils.isEmpty(word)) {
                    PayVerifier.getInstance().getPasswordSubject().onNext(word);
                    PayVerifier.getInstance().getPasswordSubject().finishInput();
                    finish();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        forgetPayPswTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With type 1, a successful password set in PayPasswordActivity posts
                // "onRefeshPay" and closes without a message.
                PayPasswordActivity.launch(1, "", "");
                finish();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onAttachedToWindow();
        if (hasFocus) {
            keyboard.showKeyboard();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the bottom animation replaces the default close
        // transition.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }
}
