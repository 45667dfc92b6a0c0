/*
 * Verifies the signed-in user through WeChat before the mobile number may be changed. The submit
 * button starts a WeChat login when the client is installed, and the returned ThirdLoginBean's
 * openid is sent to WeixinCheckApi. A "1000" answer opens the mobile-change flow through
 * ModifyMobilePresenter with that openid and closes this screen. Any other answer turns the tips
 * text to the price colour, and the user stays here to try again.
 */
package net.dravoza.app.personalcenter.gui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.login.account.WeChatLogin;
import net.dravoza.app.login.bean.ThirdLoginBean;
import net.dravoza.app.personalcenter.presenter.ModifyMobilePresenter;
import net.dravoza.app.personalcenter.model.WeixinCheckApi;

import rx.functions.Action1;

public class VerifyWXActivity extends RxActivity {
    private TextView tipsText;
    private ContentLayout contentLayout;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.verify_wx_activity);
        setSwipeBackEnable(false);
        JPBaseTitle titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        titleBar.setTitle("账号验证");
        initView();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        TextView nickNameText = (TextView) findViewById(R.id.verify_wx_name);
        tipsText = (TextView) findViewById(R.id.verify_wx_tips);
        TextView submitBtn = (TextView) findViewById(R.id.verify_submit);
        // The nickname line is built from a string resource, with the stored user name as its
        // format argument.
        nickNameText.setText(getResources().getString(R.string.verify_wx_nickname, UserPrefs.getInstance(this).getUserName()));
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login only starts if the WeChat client package is installed. Otherwise the
                // user gets a toast and no layer changes.
                if (DisplayUtils.isAppInstalled("com.tencent.mm")) {
                    // setLayer(0) is applied before the login starts. handleLoginResult switches
                    // to view layer 1 when the login yields no bean or an empty openid, so
                    // bindWeixin is reached only with a non-empty openid.
                    contentLayout.setLayer(0);
                    WeChatLogin.getInstance().loginWithWeChat(VerifyWXActivity.this)
                            .subscribe(new Action1() {
                                @Override
                                public void call(Object event) {
                                    handleLoginResult((ThirdLoginBean) event);
                                }

                                public void handleLoginResult(ThirdLoginBean thirdLoginBean) {
                                    if (thirdLoginBean == null || TextUtils.isEmpty(thirdLoginBean.getOpenid())) {
                                        contentLayout.setViewLayer(1);
                                    } else {
                                        bindWeixin(thirdLoginBean);
                                    }
                                }
                            });

                } else {
                    ToastUtil.showToast("你没有安装微信客户端或客户端版本过低");
                }
            }
        });
    }

    private void bindWeixin(final ThirdLoginBean thirdLoginBean) {
        WeixinCheckApi.checkWeixin(thirdLoginBean.getOpenid())
                .compose(HGRxDataHelper.applyBaseMapBeanData(this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean response) {
                        contentLayout.setLayerVisible(0);
                        // checkHttpCodeWithMessage is given the failure text for HTTP errors, and
                        // when it returns true nothing further happens here. Only code "1000"
                        // counts as passed: it forwards the same openid to the mobile-change flow,
                        // and finish removes this screen so back does not return to it.
                        if (!RxResultHelper.checkHttpCodeWithMessage("身份验证失败,请稍后重试", response.getHttpCode())) {
                            if ("1000".equals(response.getCode())) {// 成功
                                ModifyMobilePresenter.startModifyMobile(thirdLoginBean.getOpenid());
                                finish();
                            } else {
                                // A rejected check only recolours tipsText and does not finish, so
                                // the submit button can be pressed again.
                                tipsText.setTextColor(getResources().getColor(R.color.price_color));
                            }
                        }
                    }
                });
    }
}
