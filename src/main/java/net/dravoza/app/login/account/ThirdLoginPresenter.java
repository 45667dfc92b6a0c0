/*
 * Drives third-party login for LoginActivity. checkThirdLogin asks the server whether the
 * ThirdLoginBean account is registered and has a mobile number bound; if either is missing it
 * opens LoginBindMobileActivity, otherwise it calls bindThirdLogin. bindThirdLogin shows the
 * loading view, submits the bean, and passes the returned UserBean to LoginManager.onLoginSuccess
 * with jumpType 1. Both response handlers hide the loading view first and stop on HTTP errors
 * through RxResultHelper. For any code other than "1000" they show the server message.
 */
package net.dravoza.app.login.account;

import android.app.Activity;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.BasePresenter;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.rxHelper.RxView;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.ZhugeTracker;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.login.api.LoginRequest;
import net.dravoza.app.login.bean.ThirdLoginBean;
import net.dravoza.app.login.bean.UserBean;
import net.dravoza.app.login.gui.LoginActivity;
import net.dravoza.app.login.gui.LoginBindMobileActivity;

import org.json.JSONObject;

/**
 * Desc: 第三方登录
 */

public class ThirdLoginPresenter extends BasePresenter {
    /**
     * Holds the same LoginActivity passed to the constructor, typed as an RxView so the presenter
     * can reach its loading view and activity.
     */
    private RxView<com.base.ib.rxHelper.RxActivity, com.base.ib.view.ContentLayout> view;

    public ThirdLoginPresenter(LoginActivity activity) {
        super(activity);
        this.view = activity;
    }

    @Override
    public String getPageName() {
        return "page_login";
    }

    @Override
    public boolean isPageTracked() {
        return true;
    }

    /**
     * This method hides the loading view when the response arrives but never shows it.
     */
    public void checkThirdLogin(final ThirdLoginBean thirdLoginBean) {
        LoginRequest.checkThird(thirdLoginBean)
                .compose(HGRxDataHelper.<Object>applyBaseMapBeanData(view.getActivity()))
                .subscribe(new rx.functions.Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        view.getLoadingView().hide(0);
                        if (RxResultHelper.isError("登录信息检测失败，请稍后再试", bean.getHttpCode()))
                            return;
                        if ("1000".equals(bean.getCode())) {
                            JSONObject data = (JSONObject) bean.getOfType("data");
                            // Missing flags default to "0". Example: data {"is_reg":"1"} without
                            // is_bind_mobile leads to the bind screen.
                            String is_reg = data.optString("is_reg", "0");
                            String is_bind_mobile = data.optString("is_bind_mobile", "0");
                            // Registration and binding open the same screen with the same bean;
                            // only registration records the tracking event.
                            if ("0".equals(is_reg)) {
                                ZhugeTracker.trackEvent("微信注册成功");
                                //注册
                                LoginBindMobileActivity.start((Activity) view.getActivity(), thirdLoginBean);
                            } else if ("0".equals(is_bind_mobile)) {
                                //绑定手机
                                LoginBindMobileActivity.start((Activity) view.getActivity(), thirdLoginBean);
                            } else {
                                bindThirdLogin(thirdLoginBean);
                            }
                        } else {
                            ToastUtil.showMessage(bean.getMsg());
                        }
                    }
                });
    }

    public void bindThirdLogin(ThirdLoginBean thirdLoginBean) {
        view.getLoadingView().show(0);
        LoginRequest.bindThird(thirdLoginBean)
                .compose(HGRxDataHelper.<Object>applyBaseMapBeanData(view.getActivity()))
                .subscribe(new rx.functions.Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        view.getLoadingView().hide(0);
                        if (RxResultHelper.isError("绑定登录失败", bean.getHttpCode()))
                            return;
                        if ("1000".equals(bean.getCode())) {
                            // A null "userinfo" value passes through, and onLoginSuccess then does
                            // nothing.
                            UserBean user = (UserBean) bean.getOfType("userinfo");
                            LoginManager.getInstance().onLoginSuccess(user, 1);
                        } else {
                            ToastUtil.showMessage(bean.getMsg());
                        }
                    }
                });
    }
}
