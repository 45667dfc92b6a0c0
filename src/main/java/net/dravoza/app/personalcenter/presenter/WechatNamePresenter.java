/*
 * Saves the name given to saveWechatName for an activity view: it shows layer 0, sends the name,
 * and returns to layer 1 on any response. On code "1000" it stores the wxname field from the
 * response in UserManager, shows a toast and finishes the host activity, which must be an
 * RxActivity. Otherwise it toasts the server message and the screen stays open.
 */
package net.dravoza.app.personalcenter.presenter;

import android.content.Context;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.BaseActivityPresenter;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.login.manager.UserManager;
import net.dravoza.app.personalcenter.contract.ContentView;
import net.dravoza.app.personalcenter.model.AccountSettingsApi;

import org.json.JSONObject;

public class WechatNamePresenter extends BaseActivityPresenter {
    private ContentView view;

    public WechatNamePresenter(RxActivity mActivity, ContentView view) {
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

    public void saveWechatName(final String wechatName) {
        view.onLayerChanged(0);
        AccountSettingsApi.updateWxName(wechatName).compose(HGRxDataHelper.applyBaseMapBeanData(view.getHostActivity()))
                .subscribe(new rx.functions.Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        view.onLayerChanged(1);
                        // An HTTP error shows the given message and leaves the screen open for
                        // another try.
                        if (RxResultHelper.isHttpErrorWithMessage("数据获取错误，稍后再试吧", bean.getHttpCode()))
                            return;
                        if ("1000".equals(bean.getCode())) {
                            JSONObject data = bean.popJson().optJSONObject("data");
                            // The stored value is the name the server returns, not the wechatName
                            // argument.
                            String weixinNo = data.optString("wxname");
                            UserManager.getInstance((Context) view.getHostActivity()).setWeixinNo(weixinNo);
                            ToastUtil.showToast("设置成功");
                            ((RxActivity) view.getHostActivity()).finish();
                        } else {
                            ToastUtil.showToast(bean.getMsg());
                        }
                    }
                });
    }
}
