/*
 * Shows the agreement document in an embedded WebViewFragment, loaded from the agreement URL in
 * StartManager's init config, and submits acceptance when the agree button is tapped. The request
 * runs through VipCertModel with HGRxDataHelper tied to the content layout. A code of "1000" opens
 * the sign-success screen, posts "refresh_shopper_vip_tab" on the RxBus and closes this screen.
 * Any other code shows the server message as a toast.
 */
package net.dravoza.app.vipTap.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.vip.event.RxBusHolder;
import net.dravoza.app.vipTap.model.VipCertModel;
import net.dravoza.app.webview.gui.WebViewFragment;

import rx.functions.Action1;

public class VipAuthAgreementActivity extends RxActivity {

    private ContentLayout contentLayout;
    private TextView agreeView;
    private Fragment fragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.vip_auth_agreement_activity);
        getTitleBar().setTitle("合同文件");
        initView();
    }
    private void initView(){
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        String url = StartManager.getInstance().getInitBean().getConfig().getAgreement_url();
        // The fragment is looked up by the class's simple name, so a fragment restored after the
        // activity is recreated is reused instead of a second one being added.
        fragment = getSupportFragmentManager().findFragmentByTag(getClass().getSimpleName());
        if(fragment == null){
            fragment = WebViewFragment.newInstance(url, -1, true, false,false, "");
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.webview, fragment, getClass().getSimpleName());
            // commitAllowingStateLoss lets the add go through even if the activity state has
            // already been saved.
            fragmentTransaction.commitAllowingStateLoss();
        }
        agreeView = (TextView) findViewById(R.id.agreement_agree);
        agreeView.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.agreement_agree) {
            // 同意了，联网
            submitAgreement();
        }
    }

    /**
     * 拉认证的结果
     */
    private void submitAgreement(){
        // Float layer 0 is shown before the request, and the callback hides it before checking the
        // result.
        contentLayout.showFloatLayer(0);
        VipCertModel.getAgreement().compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout,this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean s) {
                contentLayout.hideFloatLayer(0);
                // When handleError reports an error, the callback stops there, leaving the screen
                // open and skipping the code check.
                if (RxResultHelper.handleError(s.getMsg(), s.getHttpCode())) {
                    return;
                }
                // Comparing from the literal also treats a null code as a failure.
                if("1000".equals(s.getCode())) {
                    DravozaController.startActivity(VipSignSuccessActivity.class.getName());
                    RxBusHolder.getInstance().getBus().post(String.class, "refresh_shopper_vip_tab");
                    finish();
                }else{
                    ToastUtil.show(s.getMsg());
                }
            }
        });
    }
}
