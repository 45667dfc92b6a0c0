package net.dravoza.app.login.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.EventBusManager;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.ViewLayerHost;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.account.LoginGate;
import net.dravoza.app.login.account.ThirdLoginPresenter;
import net.dravoza.app.login.account.WeChatLogin;
import net.dravoza.app.login.bean.ThirdLoginBean;
import net.dravoza.app.login.bean.UserBean;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.start.modle.bean.InitBean;
import net.dravoza.app.stat.ThirdLoginTracker;

import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

public class LoginActivity extends RxActivity implements ViewLayerHost {
    /**
     * Holds the screen to open after login, read from the "target_intent" extra. It is null when
     * that extra is absent.
     */
    private Intent targetIntent;
    /**
     * Taken from the target intent when one exists, otherwise from the launching intent. It
     * defaults to 0 when missing.
     */
    private int push_noti;

    private ContentLayout contentLayout;
    private String redirectUrl; //登录成功后跳转的地址
    private ThirdLoginPresenter thirdLoginPresenter; //第三方登录处理

    public static void launch(Activity activity){
        activity.startActivity(new Intent(activity,LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZhugeTracker.trackEvent("进入登录页");
        setContentView(R.layout.login_activity);

        targetIntent = getIntent().getParcelableExtra("target_intent");
        if (targetIntent != null) {
            push_noti = targetIntent.getIntExtra("push_noti", 0);
        }

        thirdLoginPresenter = new ThirdLoginPresenter(this);
        // This registration lets updateLoginUI receive UserBean events. It is undone in onDestroy.
        EventBusManager.getInstance().register(this);

        //处理页面跳转及传参
        Intent intent = getIntent();
        // The launching intent's own push_noti is used only as a fallback, so a value inside the
        // target intent takes priority.
        if (targetIntent == null) {
            push_noti = intent.getIntExtra("push_noti", 0);
        }
        redirectUrl = intent.getStringExtra("redirectUrl");

        // Together with the empty onBackPressed, this leaves closing the screen to the close
        // button or a successful login.
        setSwipeBackEnable(false);

        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        ((ImageView) findViewById(R.id.login_activity_close)).setOnClickListener(this);
        ((TextView) findViewById(R.id.login_wx_btn)).setOnClickListener(this);
        TextView loginMobileBtn = (TextView) findViewById(R.id.login_mobile_btn);
        loginMobileBtn.setText(Html.fromHtml(getResources().getString(R.string.phone_no_login)));

        loginMobileBtn.setOnClickListener(this);
        findViewById(R.id.login_activiy_agreemnet).setOnClickListener(this);
        ((TextView) findViewById(R.id.login_activiy_version)).setText("V" + DisplayUtils.getVersionName());
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        EventBusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscriber
    public void updateLoginUI(UserBean bean) {
        // A target intent and a redirect can both be set, and then both are started, in this
        // order, before LoginGate is released.
        if (this.targetIntent != null) {
            DravozaController.startActivity(targetIntent);
        }

        if (!TextUtils.isEmpty(redirectUrl) && redirectUrl.startsWith("dravoza://")){
            DravozaController.startActivityForUri(redirectUrl);
        }

        LoginGate.getInstance().completeWait();

        finish();
    }

    @Override
    public void onClick(View v) {
        if (R.id.login_wx_btn == v.getId()) {
            ZhugeTracker.trackEvent("点击“微信登录”按钮");
            ThirdLoginTracker.getInstance().startWeixinLogin();
            // Checks for the WeChat package by name. If it is missing, a toast is shown and a
            // failure is recorded, with no login attempt.
            boolean hasInstalled = DisplayUtils.isAppInstalled("com.tencent.mm");
            if (hasInstalled) {
                // Layer 0 is shown while the WeChat authorization runs.
                contentLayout.showViewLayer(0);
                WeChatLogin.getInstance().loginWithWeChat(this).subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleThirdLoginBean((ThirdLoginBean) o);
                    }

                    public void handleThirdLoginBean(ThirdLoginBean bean) {
                        // A null result or an empty openid both count as failure and switch to
                        // layer 1. Any other result goes to the presenter for the server-side
                        // check.
                        if (bean == null || TextUtils.isEmpty(bean.getOpenid())) {
                            contentLayout.setViewLayer(1);
                        } else {
                            thirdLoginPresenter.checkThirdLogin(bean);
                        }
                    }
                });

            } else {
                ToastUtil.showToast("你没有安装微信客户端或客户端版本过低");
                ThirdLoginTracker.getInstance().onLoginFailure();
            }


        } else if (R.id.login_activity_close == v.getId()) {
            finish();
            //判断是否在开关中
            InitBean initBean = StartManager.getInstance().getInitBean();
            if (initBean != null) {
                // Switch value 0 is the same one DispatchLoginActivity uses to route here. In that
                // case, closing this screen also posts event_exit_app.
                if (initBean.getConfig().getLogin_switch().getAndroid() ==  0) {
                    EventBusManager.getInstance().post("event_exit_app", "event_exit_app");
                }
            }
        } else if (R.id.login_mobile_btn == v.getId()) {
            ZhugeTracker.trackEvent("点击“手机登录”");
            DravozaController.startActivity(MobileLoginActivity.class.getName());
        } else if (R.id.login_activiy_agreemnet == v.getId()) {
            DravozaController.startActivity("net.dravoza.app.personalcenter.gui.AgreementPolicyActiviy");
        }
    }

    @Override
    protected void startAnimation() {
        // Slides the screen in from the bottom on entry.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_none);
    }

    @Override
    protected void endAnimation() {
        // Slides the screen out to the bottom on exit.
        overridePendingTransition(R.anim.push_bottom_none, R.anim.push_bottom_out);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void setViewLayer(int i) {
        // The presenter calls this through ViewLayerHost to change what the content layout shows.
        contentLayout.setViewLayer(i);
    }

    @Override
    public Object getLifecycleHost() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }
}
