/*
 * Holds the new-user coupon state in one shared, lazily created instance and opens
 * NewUserCouponDialogActivity from it. Callers set has_coupon and the coupon money or a
 * UserLoginCouponBean, then call showCouponDialog; clearData resets the state.
 */
package net.dravoza.app.personalcenter.presenter;

import android.content.Intent;
import android.text.TextUtils;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.personalcenter.gui.NewUserCouponDialogActivity;
import net.dravoza.app.personalcenter.model.bean.UserLoginCouponBean;

public class UserCouponManager {
    private static UserCouponManager instance;
    private int has_coupon = 0;
    private UserLoginCouponBean couponBean;
    private String coupon_money = "";

    /**
     * Created on the first call; every later call returns the same object.
     */
    public static UserCouponManager getInstance() {
        if (instance == null) {
            instance = new UserCouponManager();
        }
        return instance;
    }

    public void showCouponDialog() {
        // Both branches require has_coupon to be 1. A non-empty coupon_money string wins, and the
        // bean is used only when that string is empty and the bean's coupon money is not.
        if (has_coupon == 1 && !TextUtils.isEmpty(coupon_money)) {
            Intent intent = DravozaController.createIntent(NewUserCouponDialogActivity.class.getName());
            // The dialog gets either the money string under "coupon_money" or the whole bean under
            // "couponBean", never both.
            intent.putExtra("coupon_money", coupon_money);
            DravozaController.startActivity(intent);
        } else if (has_coupon == 1 && couponBean != null && !TextUtils.isEmpty(couponBean.getCoupon_info().getCoupon_money())) {
            Intent intent = DravozaController.createIntent(NewUserCouponDialogActivity.class.getName());
            intent.putExtra("couponBean", couponBean);
            DravozaController.startActivity(intent);
        }
    }

    public void setCoupon_money(String coupon_money) {
        this.coupon_money = coupon_money;
    }

    public void setCouponBean(UserLoginCouponBean couponBean) {
        this.couponBean = couponBean;
    }

    public void setHas_coupon(int has_coupon) {
        this.has_coupon = has_coupon;
    }

    public void clearData() {
        // Setting has_coupon to 0 keeps showCouponDialog from opening anything until it is set to
        // 1 again; the bean becomes a new empty one rather than null.
        has_coupon = 0;
        couponBean = new UserLoginCouponBean();
        coupon_money = "";
    }
}
