/*
 * Confirms a submitted withdrawal. start() puts the withdrawal number into the Intent under
 * "cash_no", and onCreate reads it back and routes both buttons to this activity's onClick. That
 * handler opens WithdrawalsInfoActivity for the number when the detail button is pressed, then
 * always finishes.
 */
package net.dravoza.app.cash.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.ib.rxHelper.RxActivity;

import net.dravoza.app.R;

/**
 * Shown after a withdrawal was requested: "view details" opens the withdrawal, "done" closes.
 */
public class WithdrawalsSuccessActivity extends RxActivity {
    /**
     * Null when the activity was started without the "cash_no" extra; it is passed on unchanged to
     * WithdrawalsInfoActivity.
     */
    private String cashoutNo;

    public static void start(Context context, String cashoutNo) {
        Intent intent = new Intent(context, WithdrawalsSuccessActivity.class);
        intent.putExtra("cash_no", cashoutNo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdrawals_success_activity);
        getTitleBar().setTitleText("提现申请");
        cashoutNo = getIntent().getStringExtra("cash_no");
        findViewById(R.id.withdrawals_success_detail).setOnClickListener(this);
        findViewById(R.id.withdrawals_success_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.withdrawals_success_detail) {
            WithdrawalsInfoActivity.start(this, cashoutNo);
        }
        // Runs for both buttons, so after the details open this page is already gone and Back
        // skips it.
        finish();
    }
}
