/*
 * Fills in the coupon amount from the intent and clears UserCouponManager's data as soon as the
 * dialog is created. It offers two buttons that both finish it; one first opens the coupon list
 * link.
 */
package net.dravoza.app.personalcenter.gui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.personalcenter.model.bean.UserLoginCouponBean;
import net.dravoza.app.personalcenter.presenter.UserCouponManager;

/**
 * The new-user coupon dialog: the amount comes as "coupon_money", or inside a "couponBean". Its
 * button opens the coupon list; either way the coupon state is cleared so it shows once.
 */
public class NewUserCouponDialogActivity extends RxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_user_coupon_dialog);
        String money = getIntent().getStringExtra("coupon_money");
        UserLoginCouponBean couponBean = (UserLoginCouponBean) getIntent().getSerializableExtra("couponBean");
        // The "coupon_money" extra wins, and the bean's amount is used only when that extra is
        // empty or absent.
        if (TextUtils.isEmpty(money) && couponBean != null) {
            money = couponBean.getCoupon_info().getCoupon_money();
        }
        ((TextView) findViewById(R.id.coupon_money)).setText(money);
        // The data is cleared in onCreate, before any button is pressed, so even leaving with the
        // back key counts as shown.
        UserCouponManager.getInstance().clearData();
        findViewById(R.id.coupon_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is started before finish, so the coupon list opens as the dialog
                // closes.
                DravozaController.start("dravoza://jump?type=18");
                finish();
            }
        });
        findViewById(R.id.coupon_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
