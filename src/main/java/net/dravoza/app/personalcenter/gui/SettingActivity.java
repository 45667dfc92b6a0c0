/*
 * Builds the account settings screen. onCreate binds each row view, hides the divider line of
 * every row, fills row titles and values from UserPrefs and the start config, and sends row clicks
 * to the single onClick branch on view id. Two network paths update the screen later:
 * loadSetPwdState fetches wallet info to reveal the payment password row, and the sync button runs
 * a WeChat login whose nickname and avatar are pushed through syncWeixinInfo. The activity is
 * registered on the event bus from onCreate to onDestroy, so login and "user_change" events
 * refresh the logout button and the password row while it lives.
 */
package net.dravoza.app.personalcenter.gui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.AppEngine;
import com.base.ib.EventBusManager;
import com.base.ib.MapBean;
import com.base.ib.PrefUtil;
import com.base.ib.config.AppConfig;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.TimeUtil;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.version.manager.JPUpdateVersionManager;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.DialogHelper;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.RoundAngleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.account.LoginManager;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.login.account.WeChatLogin;
import net.dravoza.app.login.bean.ThirdLoginBean;
import net.dravoza.app.login.bean.UserBean;
import net.dravoza.app.pay.gui.PayPasswordActivity;
import net.dravoza.app.personalcenter.model.BaseInfoApi;
import net.dravoza.app.personalcenter.model.WalletApi;
import net.dravoza.app.personalcenter.view.PersonalCenterItem4View;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.webview.gui.WebViewActivity;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

/**
 * The activity itself is the click listener for the rows and buttons, so each new clickable view
 * needs both a setOnClickListener(this) call in onCreate and a matching id branch in onClick.
 */
public class SettingActivity extends RxActivity {
    private PersonalCenterItem4View passwordItem,profileItem, addressItem, bankCardItem, clearCacheItem, aboutItem, versionItem, notificationItem,nameItem, weixinItem, likeItem,authenticationItem,agreementItem,modifyMobileItem;
    private TextView logoutButton, agreementButton,syncInfoButton;
    private ContentLayout contentLayout;
    private int is_set_pwd = 0; //是否设置过密码 0:没设置 1:设置过
    private JPBaseTitle titleBar;
    private RelativeLayout imageLayout;
    private RoundAngleImageView avatarImage;
    private View authenticationLine,agreementLine;
    /**
     * Read once in onCreate from the start config. It decides whether the contract row is shown
     * and is reused by the contract row's click branch.
     */
    private String agreement_url;

    @Override
    protected void onRestart() {
        super.onRestart();
        if (nameItem != null) {
            nameItem.setDataWithOtherInfo("昵称", "", UserPrefs.getInstance(this).getUserName());
            String weixinNo = UserPrefs.getInstance(this).getWeixinNo();
            weixinItem.setDataWithOtherInfo("微信号","",TextUtils.isEmpty(weixinNo) ? "输入微信号" : weixinNo);
            weixinItem.setOnClickListener(this);
            nameItem.setOnClickListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_main_activity);
        ZhugeTracker.trackEvent("进入设置");
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        // Must pair with the unregister in onDestroy. Without it, the loginSuccess and
        // updateUserInfo subscribers below never fire.
        EventBusManager.getInstance().register(this);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        syncInfoButton = findViewById(R.id.sync_info_btn);
        //支付密码设置
        passwordItem = (PersonalCenterItem4View) findViewById(R.id.row0);
        //个人资料
        profileItem = (PersonalCenterItem4View) findViewById(R.id.row1);
        //地址设置
        addressItem = (PersonalCenterItem4View) findViewById(R.id.row2);
        //银行卡信息
        bankCardItem = (PersonalCenterItem4View) findViewById(R.id.row3);
        //清理缓存
        clearCacheItem = (PersonalCenterItem4View) findViewById(R.id.row4);
        //关于
        aboutItem = (PersonalCenterItem4View) findViewById(R.id.row5);
        //版本更新
        versionItem = (PersonalCenterItem4View) findViewById(R.id.row6);
        //通知推送开关
        notificationItem = (PersonalCenterItem4View) findViewById(R.id.notification_setting);
        //修改昵称
        nameItem = (PersonalCenterItem4View) findViewById(R.id.nameView);
        //修改微信号
        weixinItem = (PersonalCenterItem4View) findViewById(R.id.weixinNoView);
        //喜欢的标签
        likeItem = (PersonalCenterItem4View) findViewById(R.id.likeView);
        //头像
        imageLayout = (RelativeLayout) findViewById(R.id.imageLayout);
        avatarImage = (RoundAngleImageView) findViewById(R.id.image);
        //认证信息
        authenticationItem = (PersonalCenterItem4View) findViewById(R.id.authentication_ly);
        //我的合同
        agreementItem = (PersonalCenterItem4View) findViewById(R.id.agreement_ly);
        //认证信息分割
        authenticationLine = findViewById(R.id.authentication_line);
        //合同分割
        agreementLine = findViewById(R.id.agreement_line);
        //修改绑定手机号
        modifyMobileItem = (PersonalCenterItem4View) findViewById(R.id.modify_mobile_ly);
        //退出
        logoutButton = (TextView) findViewById(R.id.setting_logout);
        //协议及政策
        agreementButton = (TextView) findViewById(R.id.setting_agreement);

        // Every row's divider is hidden here, so separation between rows comes only from the
        // layout and the separate authentication and agreement line views.
        passwordItem.getLine().setVisibility(View.GONE);
        profileItem.getLine().setVisibility(View.GONE);
        addressItem.getLine().setVisibility(View.GONE);
        bankCardItem.getLine().setVisibility(View.GONE);
        clearCacheItem.getLine().setVisibility(View.GONE);
        aboutItem.getLine().setVisibility(View.GONE);
        versionItem.getLine().setVisibility(View.GONE);
        nameItem.getLine().setVisibility(View.GONE);
        weixinItem.getLine().setVisibility(View.GONE);
        likeItem.getLine().setVisibility(View.GONE);
        authenticationItem.getLine().setVisibility(View.GONE);
        agreementItem.getLine().setVisibility(View.GONE);
        modifyMobileItem.getLine().setVisibility(View.GONE);
        notificationItem.getLine().setVisibility(View.GONE);

        // Only user level 1 sees the authentication row and its divider. Any other level hides
        // both.
        if(UserPrefs.getInstance(this).getUser_level() == 1){
            authenticationItem.setVisibility(View.VISIBLE);
            authenticationLine.setVisibility(View.VISIBLE);
        }else{
            authenticationItem.setVisibility(View.GONE);
            authenticationLine.setVisibility(View.GONE);
        }

        // The contract row needs both level 1 and a non-empty agreement_url. A level-1 user with
        // an empty URL still gets the row hidden.
        agreement_url = StartManager.getInstance().getInitBean().getConfig().getAgreement_url();
        if(UserPrefs.getInstance(this).getUser_level() == 1 && !TextUtils.isEmpty(agreement_url)){
            agreementItem.setVisibility(View.VISIBLE);
            agreementLine.setVisibility(View.VISIBLE);
        }else{
            agreementItem.setVisibility(View.GONE);
            agreementLine.setVisibility(View.GONE);
        }

        titleBar.setTitleText("设置");
        profileItem.setData("个人资料", "");
        addressItem.setData("收货地址", "");
        bankCardItem.setData("银行卡信息", "");
        // The cache value is a fixed "0M" label. It is not computed from storage.
        clearCacheItem.setDataWithOtherInfo("清除缓存", "", "0M");
        aboutItem.setData("关于示例", "");
        nameItem.setDataWithOtherInfo("昵称", "", UserPrefs.getInstance(this).getUserName());
        String weixinNo = UserPrefs.getInstance(this).getWeixinNo();
        weixinItem.setDataWithOtherInfo("微信号","",TextUtils.isEmpty(weixinNo) ? "输入微信号" : weixinNo);
        likeItem.setData("形象", "");
        // The avatar is loaded from the URL stored in UserPrefs. loadAvatar later reuses the same
        // display call with the same argument 3 after a sync.
        ImageLoader.getInstance().display(this, UserPrefs.getInstance(this).getAvatar(), 3, avatarImage);

        syncInfoButton.setOnClickListener(this);
        nameItem.setOnClickListener(this);
        weixinItem.setOnClickListener(this);
        likeItem.setOnClickListener(this);

        // Debug builds label the version as a test build and show the current time as "build
        // time". It is taken when the screen opens, so it changes on every visit.
        if (AppConfig.DEBUG) {
            String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            versionItem.setDataWithOtherInfo("测试版本 " + AppConfig.VERSION_NAME, "", "编译时间：" + dateStr);
        } else {
            versionItem.setDataWithOtherInfo("当前版本", "", AppConfig.VERSION_NAME);
        }
        authenticationItem.setData("认证信息", "");
        agreementItem.setData("我的合同", "");
        String mNumber = UserPrefs.getInstance(this).getMobile();
        // The stored mobile number is shown in masked form via DisplayUtils.maskMobile.
        modifyMobileItem.setDataWithOtherInfo("修改绑定手机号","",DisplayUtils.maskMobile(mNumber));

        passwordItem.setOnClickListener(this);
        profileItem.setOnClickListener(this);
        addressItem.setOnClickListener(this);
        bankCardItem.setOnClickListener(this);
        clearCacheItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        versionItem.setOnClickListener(this);
        agreementItem.setOnClickListener(this);
        authenticationItem.setOnClickListener(this);
        modifyMobileItem.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        notificationItem.setOnClickListener(this);

        // The password row starts hidden. Only showPasswordItem, reached after a successful wallet
        // response, makes it visible.
        passwordItem.setVisibility(View.GONE);

        agreementButton.setOnClickListener(this);

        // Runs before the logout button check. Both depend on login state read from UserPrefs.
        loadSetPwdState();
        refreshLogoutVisibility();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Below API 19 the enabled state is not queried and a fixed hint is shown. From 19 on, the
        // label depends on DisplayUtils.isNotificationEnabled.
        if (Build.VERSION.SDK_INT < 19) {
            notificationItem.setDataWithOtherInfo("推送通知", "", "及时查收物流通知");
        } else {
            notificationItem.setDataWithOtherInfo("推送通知", "", DisplayUtils.isNotificationEnabled(this) ? "已开启" : "及时查收物流通知-去开启");
        }
    }

    /**
     * The row title follows is_set_pwd: 0 gives "set", 1 gives "reset". Any other value leaves the
     * title as the layout or a previous call set it, while still making the row visible.
     */
    private void showPasswordItem() {
        passwordItem.setVisibility(View.VISIBLE);
        if (is_set_pwd == 0) {
            passwordItem.setData("设置支付密码", "");
        } else if (is_set_pwd == 1) {
            passwordItem.setData("重置支付密码", "");
        }
    }

    /**
     * Does nothing when logged out, so the password row stays hidden. It is called from onCreate
     * and again on every "user_change" event.
     */
    private void loadSetPwdState() {
        if (UserPrefs.getInstance(this).isLogin()) {
            contentLayout.showLoadingLayer(0);
            WalletApi.getWalletInfo().compose(HGRxDataHelper.applyBaseMapBeanData(this)).subscribe(new Action1<MapBean>() {
                @Override
                public void call(MapBean mapBean) {
                    contentLayout.hideLoadingLayer(0);
                    // Only response code "1000" updates is_set_pwd and reveals the row. Other
                    // codes just clear the loading layer. A missing is_set_pwd field defaults to
                    // 0, giving the "set password" title.
                    if ("1000".equals(mapBean.getCode())) {
                        JSONObject jsonObject = mapBean.popJson().optJSONObject("data");
                        is_set_pwd = jsonObject.optInt("is_set_pwd", 0);
                        showPasswordItem();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.row0) {
            DravozaController.startActivity(PayPasswordActivity.class.getName());
        } else if (v.getId() == R.id.row1) {
            startActivity(new Intent(this, UserInfoSettingActivity.class));
        } else if (v.getId() == R.id.row2) {
            DravozaController.startActivity("net.dravoza.app.address.gui.AddressListActivity");
        } else if (v.getId() == R.id.row3) {
            DravozaController.startActivity("net.dravoza.app.cash.gui.BankCardActivity");
        } else if (v.getId() == R.id.row4) {
            ToastUtil.showShortToast("清除成功");
        } else if (v.getId() == R.id.row5) {
            WebViewActivity.open(this, "https://act.shop.example/page/about");
        } else if (v.getId() == R.id.row6) {
            JPUpdateVersionManager.getManager().checkVersionManual();
        } else if (v.getId() == R.id.setting_logout) {
            showLogoutDialog();
        } else if (v.getId() == R.id.authentication_ly) {
            DravozaController.startActivity(VIPAuthenticationActivity.class.getName());
        } else if (v.getId() == R.id.agreement_ly) {
            // With an empty agreement_url the click does nothing. The URL is appended as is as the
            // content parameter of the scheme URI.
            if(!TextUtils.isEmpty(agreement_url))
                DravozaController.startActivityForUri("dravoza://jump?type=1&content="+agreement_url);
        } else if (v.getId() == R.id.modify_mobile_ly) {
            DravozaController.startActivity(VerifyWXActivity.class.getName());
        } else if (v.getId() == R.id.nameView) {
            startActivity(new Intent(this, SettingNickNameActivity.class));
        } else if (v.getId()==R.id.likeView){
            // The tags URL is wrapped in a JSON content string with refresh set to "0". A URL
            // containing a double quote would break that JSON, since it is inserted without
            // escaping.
            String user_tags_url = StartManager.getInstance().getInitBean().getConfig().getUser_tags_url();
            if(!TextUtils.isEmpty(user_tags_url))
                DravozaController.startActivityForUri("dravoza://jump?type=1&content={\"url\":\""+user_tags_url+"\",\"refresh\":\"0\"}");
        } else if (v.getId() == R.id.sync_info_btn) {
            // A five-minute throttle: 300 * 1000 = 300000 ms. If the last stored sync was at t, a
            // click at t + 200000 shows the wait toast, while a click at t + 300001 starts the
            // login. The stored time defaults to 0, so the first sync always passes.
            long currentTime = PrefUtil.getLong("sync_wx_time_manual",0);
            if ((TimeUtil.getCurrentTimeMillis() - currentTime) > (300 * 1000)) {
                WeChatLogin.getInstance().loginWithWeChat(this).subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onThirdLogin((ThirdLoginBean) o);
                    }

                    public void onThirdLogin(ThirdLoginBean thirdLoginBean) {
                        // A null result or an empty nickname only restores the content layer. No
                        // update request is sent.
                        if (thirdLoginBean == null || TextUtils.isEmpty(thirdLoginBean.getThirdNick())) {
                            contentLayout.setViewLayer(1);
                        } else {
                            syncWeixinInfo(thirdLoginBean.getPicurl(), thirdLoginBean.getThirdNick());
                        }
                    }
                });
            } else {
                ToastUtil.showShortToast("已同步，请间隔五分钟再次操作！");
            }
            // Tracked on every click of the sync button, including clicks rejected by the
            // throttle.
            ZhugeTracker.trackEvent("账户设置页面-同步昵称、头像按钮点击");
        } else if (v.getId() == R.id.weixinNoView) {
            SettingWeixinNoActivity.start(this);
        } else if (v.getId() == R.id.notification_setting) {
            DisplayUtils.openNotificationSettings(this);
            ZhugeTracker.trackEvent("点击设置-开启推送通知");
        } else if (v.getId() == R.id.setting_agreement) {
            DravozaController.startActivity("net.dravoza.app.personalcenter.gui.AgreementPolicyActiviy");
        }
    }

    /**
     * Sends the WeChat avatar URL and nickname to the profile API. The server's returned avatar,
     * username and sign, not the inputs, are what gets displayed and saved.
     */
    private void syncWeixinInfo(String picurl, String thirdNick) {
        contentLayout.showLoadingLayer(0);
        BaseInfoApi.updateBaseInfo(picurl, thirdNick).compose(HGRxDataHelper.applyBaseMapBeanData(this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                // The loading layer is replaced before the result is inspected, so it clears on
                // success and failure alike.
                contentLayout.setViewLayer(1);
                // When isHttpError reports an HTTP failure, only the response message is toasted.
                // Otherwise the message is toasted after any "1000" handling.
                if (!RxResultHelper.isHttpError("同步失败，请稍后重试", mapBean.getHttpCode())) {
                    if ("1000".equals(mapBean.getCode())) {
                        JSONObject data = mapBean.getOfType("data");
                        String avatarBack = data.optString("avatar");
                        String usernameBack = data.optString("username");
                        String sign = data.optString("sign");
                        loadAvatar(avatarBack);
                        nameItem.setDataWithOtherInfo("昵称", "", usernameBack);
                        UserPrefs.getInstance(SettingActivity.this).setAvatar(avatarBack);
                        UserPrefs.getInstance(SettingActivity.this).setUserName(usernameBack);
                        UserPrefs.getInstance(SettingActivity.this).setSign(sign);
                        // The throttle timestamp is written only after a "1000" response. A failed
                        // sync does not start the five-minute wait.
                        PrefUtil.putLong("sync_wx_time_manual", TimeUtil.getCurrentTimeMillis());
                    }
                    ToastUtil.showToast(mapBean.getMsg());
                } else {
                    ToastUtil.showToast(mapBean.getMsg());
                }
            }
        });
    }

    public void loadAvatar(String avatar){
        ImageLoader.getInstance().display(this,avatar,3,avatarImage);
    }

    /**
     * Event bus subscriber for a UserBean post. It only re-checks whether the logout button should
     * show.
     */
    @Subscriber
    public void loginSuccess(UserBean user) {
        refreshLogoutVisibility();
    }

    /**
     * Reacts to the "user_change" tag by reloading the password state. The string payload is
     * ignored.
     */
    @Subscriber(tag = "user_change")
    public void updateUserInfo(String str) {
        loadSetPwdState();
    }

    private void refreshLogoutVisibility() {
        // Reads login state through the application context, so the result does not depend on this
        // activity's context.
        if (UserPrefs.getInstance(AppEngine.getApplication()).isLogin()) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }
    }

    private void showLogoutDialog() {
        // Skips building the dialog when the activity is already finishing, since it could not be
        // shown.
        if (!this.isFinishing()) {
            DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(this);
            // The back key cannot cancel the dialog, but the setCanceledOnTouchOutside call below
            // still lets a touch outside it dismiss the dialog.
            dialogBuilder.setCancelable(false);
            DialogHelper dialog = dialogBuilder.setMessage("确定要退出登录吗？").setPositiveButton("退出", new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            ToastUtil.showToast("退出登录成功！");
                            // The logout happens before refreshLogoutVisibility, so the button is
                            // hidden. finish() then closes the settings screen.
                            LoginManager.getInstance().logout(SettingActivity.this);
                            refreshLogoutVisibility();
                            finish();

                        }
                    }).setNegativeButton(R.string.cancel, new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    }).create();

            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }
}
