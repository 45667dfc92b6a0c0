/*
 * Forwards the coupon flag, the amount and the dialog request to the UserCouponManager singleton,
 * and keeps no state itself.
 */
package net.dravoza.app.personalcenter.manager;

import net.dravoza.app.personalcenter.presenter.UserCouponManager;

/**
 * The login side's name for the login coupon state; it hands everything to UserCouponManager,
 * which holds that state, and shows the new-user coupon dialog after login.
 */
public class PersonalCenterManager {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final PersonalCenterManager instance = new PersonalCenterManager();

    public static PersonalCenterManager getInstance() {
        return instance;
    }

    public void setHas_coupon(int has_coupon) {
        UserCouponManager.getInstance().setHas_coupon(has_coupon);
    }

    public void setCoupon_money(String coupon_money) {
        UserCouponManager.getInstance().setCoupon_money(coupon_money);
    }

    public void afterLogin() {
        UserCouponManager.getInstance().showCouponDialog();
    }
}
