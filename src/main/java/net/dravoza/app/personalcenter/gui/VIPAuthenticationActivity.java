/*
 * Shows the user's verification details, a name and a certificate number, fetched from VipCertApi.
 * onCreate binds the views and then starts loadData. onReload, which the ContentLayout calls on
 * retry, runs the same request again. Each response switches the content layout's layer, then
 * either fills the two text views or passes the failure to RxResultHelper.
 */
package net.dravoza.app.personalcenter.gui;

import android.os.Bundle;
import android.widget.TextView;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.personalcenter.model.VipCertApi;

import org.json.JSONObject;

import rx.functions.Action1;

/*
 * 认证信息界面
 * */
public class VIPAuthenticationActivity extends RxActivity implements ContentLayout.OnReloadListener {
    private TextView usernameText;
    private TextView certNoText;
    private ContentLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_authentication_activity);
        getTitleBar().setTitle("认证信息");
        initView();
        // initView must run first, because loadData uses contentLayout and the success path writes
        // into the text views that initView looks up.
        loadData();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        usernameText = (TextView) findViewById(R.id.username);
        certNoText = (TextView) findViewById(R.id.cert_no);
    }

    private void showUserInfo(String username, String certNo) {
        usernameText.setText(username);
        certNoText.setText(certNo);

    }

    private void loadData() {
        // Layer 0 is set before the request and layer 1 as soon as any response arrives. The HTTP
        // check below can then move the layout to layer 3.
        contentLayout.setViewLayer(0);
        VipCertApi.getVipCert()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean response) {
                        contentLayout.setViewLayer(1);

                        // The body is read only when checkHttpCode returns false, and code "1000"
                        // is the success case. optString gives an empty string when name or
                        // cert_no is missing, so the text views are cleared rather than left
                        // unchanged.
                        if (!RxResultHelper.checkHttpCode(contentLayout, response.getHttpCode())) {
                            if ("1000".equals(response.getCode())) {
                                JSONObject jsonObject = response.popJson().optJSONObject("data");
                                String username = jsonObject.optString("name");
                                String certNo = jsonObject.optString("cert_no");
                                showUserInfo(username, certNo);
                            } else {
                                ToastUtil.showToast(response.getMsg());
                                RxResultHelper.handleFailure(contentLayout, response);
                            }
                        } else {
                            contentLayout.setViewLayer(3);
                        }
                    }
                });
    }

    @Override
    public void onReload() {
        loadData();
    }
}
