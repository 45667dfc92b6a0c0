/*
 * Sends two account-setting changes for an activity view: a new username, and an auto-update
 * value. Each call switches the view to layer 0, sends the request, and returns the view to layer
 * 1 on any response before checking the result. A successful name change stores the returned
 * username and sign in UserManager and closes the host activity. A successful setting change
 * stores the value and reports the outcome through setEmptyVisible.
 */
package net.dravoza.app.personalcenter.presenter;

import android.content.Context;

import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.rxHelper.BaseActivityPresenter;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.login.manager.UserManager;
import net.dravoza.app.personalcenter.contract.ToggleView;
import net.dravoza.app.personalcenter.model.AccountSettingsApi;

import org.json.JSONObject;

public class UserInfoEditPresenter extends BaseActivityPresenter {
    private ToggleView view;

    public UserInfoEditPresenter(RxActivity mActivity, ToggleView view) {
        super(mActivity);
        this.view = view;
    }

    @Override
    public String getEmptyTip() {
        return "";
    }

    @Override
    public boolean isCacheEnabled() {
        return false;
    }

    /**
     * isSync only chooses the success toast text; the request is the same either way. The stored
     * values come from the response, not from the name argument. The host must be an RxActivity,
     * since it is cast to Context and to RxActivity.
     */
    public void updateUserInfo(String name, final boolean isSync) {
        view.onLayerChanged(0);
        AccountSettingsApi.setUsername(name).compose(HGRxDataHelper.applyBaseMapBeanData(view.getHostActivity()))
                .subscribe(new rx.functions.Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        view.onLayerChanged(1);
                        // An HTTP error shows the given message and returns, so the activity stays
                        // open.
                        if (RxResultHelper.isHttpErrorWithMessage("数据获取错误，稍后再试吧", bean.getHttpCode()))
                            return;
                        if ("1000".equals(bean.getCode())) {
                            JSONObject data = bean.popJson().optJSONObject("data");
                            String userName = data.optString("username");
                            String sign = data.optString("sign");
                            UserManager.getInstance((Context) view.getHostActivity()).setUserName(userName);
                            UserManager.getInstance((Context) view.getHostActivity()).setSign(sign);
                            ToastUtil.showToast(isSync ? "同步成功" : "修改成功");
                            ((RxActivity) view.getHostActivity()).finish();
                        } else {
                            ToastUtil.showToast(bean.getMsg());
                        }
                    }
                });
    }

    /**
     * isOpenState is sent as given and is stored in UserManager through the application context
     * only on code "1000". setEmptyVisible gets true on success, and false on an HTTP error or any
     * other code.
     */
    public void saveSetting(final int isOpenState) {
        view.onLayerChanged(0);
        AccountSettingsApi.setAutoUpdate(isOpenState).compose(HGRxDataHelper.applyBaseMapBeanData(view.getHostActivity()))
                .subscribe(new rx.functions.Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        view.onLayerChanged(1);
                        if (RxResultHelper.isHttpErrorWithMessage("网络请求失败，稍后再试吧", bean.getHttpCode())) {
                            view.setEmptyVisible(false);
                            return;
                        }
                        if ("1000".equals(bean.getCode())) {
                            view.setEmptyVisible(true);
                            UserManager.getInstance(AppEngine.getApplication()).setAutoUpdate(isOpenState);
                        } else {
                            view.setEmptyVisible(false);
                            ToastUtil.showToast(bean.getMsg());
                        }

                    }
                });
    }
}
