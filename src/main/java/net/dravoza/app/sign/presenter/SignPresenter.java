/*
 * Loads the sign-in page data and submits sign-ins for a SignView, turning each response into
 * layer changes, error handling and view calls. Both requests treat code "1000" as success and
 * read their bean from the MapBean's "data" entry. A successful sign-in records today's sign in
 * SignPrefs, shows the result, and reloads the page without setting layer 0.
 */
package net.dravoza.app.sign.presenter;

import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxPresenter;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.SignPrefs;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.sign.contract.SignView;
import net.dravoza.app.sign.model.SignApi;
import net.dravoza.app.sign.model.bean.SignBean;
import net.dravoza.app.sign.model.bean.SignPageBean;

import rx.functions.Action1;

public class SignPresenter extends RxPresenter {
    private SignView view;

    public SignPresenter(RxActivity activity, SignView view) {
        super(activity);
        this.view = view;
    }

    @Override
    public String getPageTag() {
        return "";
    }

    @Override
    public boolean isPageCacheable() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Loading starts as soon as onCreate runs, with layer 0 set first.
        loadSignPage(true);
    }

    /**
     * 加载签到页面
     */
    public void loadSignPage(final boolean showLoading){
        if(showLoading){
            view.setLayer(0);
        }
        SignApi.getSignInfo().compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout() , view.getRxHost())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                // When handleHttpError returns true, the page is set to layer 3. A rejected bean
                // or a non-1000 code is instead passed to the result helpers together with the
                // ContentLayout.
                if(!RxResultHelper.handleHttpError(view.getContentLayout() , mapBean.getHttpCode())){
                    if("1000".equals(mapBean.getCode())){
                        SignPageBean bean = (SignPageBean)mapBean.getOfType("data");
                        if(!RxResultHelper.handleDataError(view.getContentLayout() , mapBean.getMsg() , bean)){
                            view.setLayer(1);
                            view.showSignPage(bean);
                        }
                    }else{
                        RxResultHelper.handleResultError(view.getContentLayout() , mapBean);
                    }
                }else{
                    view.setLayer(3);
                }
            }
        });
    }

    /**
     * 签到
     */
    public void signIn(){
        // Layer 0 is set before the request and layer 1 on every response, whatever its outcome,
        // so the layer set here is always replaced once an answer arrives.
        view.setLayer(0);
        SignApi.getSignDoing().compose(HGRxDataHelper.applyBaseMapBeanData(view.getRxHost())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                view.setLayer(1);
                if(!RxResultHelper.handleHttpErrorWithMessage("签到失败，请稍后重试" , mapBean.getHttpCode())) {
                    if ("1000".equals(mapBean.getCode())) {
                        SignBean bean = (SignBean) mapBean.getOfType("data");
                        SignPrefs.getInstance(AppEngine.getApplication()).setTodaySign("1");
                        view.showSignResult(bean);
                        // Passing false refreshes the page data without first switching back to
                        // layer 0.
                        loadSignPage(false);
                    } else {
                        // A non-1000 code only shows the server message as a toast; the page is
                        // not reloaded.
                        ToastUtil.showToast(mapBean.getMsg());
                    }
                }
            }
        });

    }
}
