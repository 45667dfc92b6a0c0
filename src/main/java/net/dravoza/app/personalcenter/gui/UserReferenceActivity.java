/*
 * Shows or sets the user's referrer after login. On create it loads the bound referrer. A default
 * referrer leaves a text field for an ID or phone number, and any other referrer is shown with its
 * avatar and name. Submitting either looks up the typed value first and then binds the vip_uid it
 * returns, or binds the vip_uid already held. A successful bind opens either the configured tags
 * page, once per install, or the main screen, and then closes this one. Going back logs the user
 * out and returns to login dispatch.
 */
package net.dravoza.app.personalcenter.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;
import com.base.ib.PrefUtil;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.RoundAngleImageView;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.coupon.presenter.BindInviterCouponHelper;
import net.dravoza.app.im.gui.IMActivity;
import net.dravoza.app.im.model.bean.messagebean.GoodsInfo;
import net.dravoza.app.personalcenter.model.WatchApi;
import net.dravoza.app.personalcenter.model.bean.UserLoginCouponBean;
import net.dravoza.app.personalcenter.model.bean.UserReferenceBean;
import net.dravoza.app.personalcenter.presenter.UserCouponManager;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.vip.event.VipInviterManager;
import net.dravoza.app.vip.model.InviterRepository;
import net.dravoza.app.vip.model.bean.InviterInfoBean;
import net.dravoza.app.login.account.LoginManager;

import org.json.JSONObject;

import io.reactivex.functions.Consumer;
import rx.functions.Action1;

/******************************************************************
 类描述：我的推荐人
 *****************************************************************/
public class UserReferenceActivity extends RxActivity implements ContentLayout.OnReloadListener {

    private ContentLayout contentLayout;
    private RelativeLayout infoLayout;
    private RoundAngleImageView avatarView;
    private TextView nameView, editButton, noRecommendButton, submitButton;
    private EditText inputEdit;
    /**
     * Holds the referrer's uid that a submit binds when the text field is hidden. It is set by
     * loadReferrer and by the edit button.
     */
    private String vip_uid;
    /**
     * is_infocomplete comes from the start extra, with a default of 0. In bindReferrer it is one
     * of the conditions for opening the tags page.
     */
    private int is_default = 0, is_infocomplete = 0;//是否是默认推荐：默认推荐：0不是，1是

    private String nickName, avatarUrl;


    /**
     * The flag travels as an int extra and is read back in initView.
     */
    public static void start(int is_infocomplete) {
        Intent intent = DravozaController.createIntent(UserReferenceActivity.class.getName());
        intent.putExtra("is_infocomplete", is_infocomplete);
        DravozaController.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_reference_activity);
        getTitleBar().setTitle("我的推荐人");
        getTitleBar().setBackEnabled(true);
        initView();
        loadReferrer();
        // Swipe-back is turned off for this page, so the back key handled in onBackPressed is left
        // as the way back.
        setSwipeBackEnable(false);
    }

    private void initView() {
        is_infocomplete = getIntent().getIntExtra("is_infocomplete", 0);
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        infoLayout = (RelativeLayout) findViewById(R.id.user_reference_infoLy);
        avatarView = (RoundAngleImageView) findViewById(R.id.user_reference_avatar);
        nameView = (TextView) findViewById(R.id.user_reference_name);
        editButton = (TextView) findViewById(R.id.user_reference_edit);
        submitButton = (TextView) findViewById(R.id.user_reference_submit);
        noRecommendButton = (TextView)findViewById(R.id.noRecommend);
        noRecommendButton.setOnClickListener(this);
        // The page starts in input mode, with the info card hidden and the text field shown, until
        // loadReferrer reports a referrer.
        infoLayout.setVisibility(View.GONE);
        inputEdit = (EditText) findViewById(R.id.user_reference_none_edit);
        inputEdit.setVisibility(View.VISIBLE);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Submit is enabled only for input of at least 7 characters. For example "123456"
                // keeps it disabled and "1234567" enables it. The check runs on untrimmed text.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() >= 7) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * 填充页面数据
     */
    private void showReferrer(String avatar, String name) {
        // A default referrer (1) falls back to input mode with the no-referrer button visible. Any
        // other value shows the given avatar and name instead of the text field.
        if (is_default == 1) {
            infoLayout.setVisibility(View.GONE);
            inputEdit.setVisibility(View.VISIBLE);
            noRecommendButton.setVisibility(View.VISIBLE);
        } else {
            infoLayout.setVisibility(View.VISIBLE);
            inputEdit.setVisibility(View.GONE);
            noRecommendButton.setVisibility(View.GONE);
            ImageLoader.getInstance().display(this, avatar, 3, avatarView);
            nameView.setText(name);
        }
    }

    /**
     * 得到我绑定的推荐人信息
     */
    private void loadReferrer() {
        // The page starts on layer 0 before the request and moves to layer 1 once a response
        // arrives, whatever that response is.
        contentLayout.setViewLayer(0);
        WatchApi.getMyWatch()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this))
                .subscribe(new Action1<MapBean>() {

                    @Override
                    public void call(MapBean mapBean) {
                        contentLayout.setViewLayer(1);
                        // An HTTP failure reported by checkHttpCode moves to layer 3. Only a
                        // "1000" code stores the referrer fields and redraws. Other codes show a
                        // toast and go to handleFailedResult.
                        if (!RxResultHelper.checkHttpCode(contentLayout, mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                UserReferenceBean referenceBean = (UserReferenceBean) mapBean.getOfType("data");
                                vip_uid = referenceBean.getVip_uid();
                                is_default = referenceBean.getIs_default();
                                avatarUrl = referenceBean.getAvatar();
                                nickName = referenceBean.getNick_name();
                                showReferrer(avatarUrl, nickName);
                            } else {
                                ToastUtil.showToast(mapBean.getMsg());
                                RxResultHelper.handleFailedResult(contentLayout, mapBean);
                            }
                        } else {
                            contentLayout.setViewLayer(3);
                        }
                    }
                });
    }

    /**
     * Binds the given uid and stores the returned coupon data in UserCouponManager before choosing
     * the next screen.
     */
    private void bindReferrer(String vipUid) {
        contentLayout.showLayer(0);
        WatchApi.getVipWatch(vipUid)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        contentLayout.hideLayer(0);
                        if (!RxResultHelper.checkHttpError("网络请求失败，请稍后再试", mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                UserLoginCouponBean couponBean = (UserLoginCouponBean)mapBean.getOfType("data");
                                UserCouponManager.getInstance().setHas_coupon(couponBean.getHas_coupon());
                                UserCouponManager.getInstance().setCouponBean(couponBean);

                                // The tags page opens at most once per stored preference. The flag
                                // is set before the jump, so a later bind takes the main-screen
                                // branch.
                                boolean isJumpQuManager = PrefUtil.getBoolean("isJumpUserTags" , false);
                                String tagsUrl = StartManager.getInstance().getInitBean().getConfig().getUser_tags_url();
                                // All three conditions must hold: the start extra was 1, the flag
                                // is unset, and a tags URL exists. The URI adds "?islogin=1" to
                                // the URL. Otherwise the main screen opens with the coupon dialog
                                // and the inviter coupon fetch.
                                if(is_infocomplete == 1 && !isJumpQuManager && !TextUtils.isEmpty(tagsUrl)) {
                                    PrefUtil.putBoolean("isJumpUserTags", true);
                                    DravozaController.startActivityForUri("dravoza://jump?type=1&content={\"url\":\"" + tagsUrl + "?islogin=1" + "\",\"refresh\":\"0\", \"titleview\":\"0\", \"backMainAct\":\"1\"}");
                                } else {
                                    DravozaController.startActivity("net.dravoza.app.mainTab.gui.MainActivity");
                                    UserCouponManager.getInstance().showCouponDialog();
                                    BindInviterCouponHelper.fetchBindInviterCoupon();
                                }
                            } else {
                                ToastUtil.showToast(mapBean.getMsg());
                                // On a non-"1000" code the page stays open so the user can retry.
                                // finish below runs only after one of the two navigations.
                                return;
                            }
                            finish();
                        }
                    }
                });
    }

    /**
     * Resolves the typed ID or phone number to an inviter and binds that inviter's vip_uid.
     */
    public void queryInviter(String input) {
        contentLayout.showLayer(0);
        InviterRepository.getInviterInfo(input)
                .compose(HGRxDataHelper.applyBaseMapBeanData(this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        contentLayout.hideLayer(0);
                        if (!RxResultHelper.checkHttpError("数据获取错误，稍后再试吧", mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                JSONObject json = (JSONObject) mapBean.getOfType("data");
                                if (json == null) {
                                    // Missing data is replaced with an empty object, so parsing
                                    // gives a bean without a code. That case lands in the error
                                    // toast below instead of failing on null.
                                    json = new JSONObject();
                                }
                                InviterInfoBean inviterBean = JSON.parseObject(json.toString(), InviterInfoBean.class);
                                // A lookup counts as found only when the bean has a non-empty
                                // code. Its vip_uid is then passed on to bindReferrer.
                                if (inviterBean != null && !TextUtils.isEmpty(inviterBean.getCode())) {
                                    bindReferrer(inviterBean.getVip_uid());
                                } else {
                                    ToastUtil.showError("获取推荐人信息失败，请稍后再试");
                                    return;
                                }

                            } else {
                                ToastUtil.showError(mapBean.getMsg());
                                return;
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_reference_edit: //点击重新填写
                //刷新个人邀请者
                VipInviterManager.getInstance().requestInviter().subscribe(new Consumer<InviterInfoBean>() {
                    @Override
                    public void accept(InviterInfoBean inviterInfoBean) throws Exception {
                        if (inviterInfoBean != null) {
                            // Forcing is_default to 0 makes showReferrer show the fetched
                            // inviter's card and hide the text field. Keeping vip_uid makes the
                            // next submit bind this inviter directly.
                            is_default = 0;
                            vip_uid = inviterInfoBean.getVip_uid();
                            showReferrer(inviterInfoBean.getAvatar(), inviterInfoBean.getNick_name());
                        }
                    }
                });
                break;
            case R.id.user_reference_submit://点击确定，绑定推荐人
                // While the text field is visible, submit looks up the typed value. Otherwise it
                // binds the vip_uid already held from loadReferrer or the edit button.
                if(inputEdit.isShown()) {
                    String input = inputEdit.getText().toString().trim();
                    if(!TextUtils.isEmpty(input)) {
                        queryInviter(input);
                    } else {
                        ToastUtil.showError("请填写你的推荐人卡号ID或手机号码");
                    }
                    // Returns whether or not a lookup started, so bindReferrer is never reached
                    // with input mode showing.
                    return;
                }
                bindReferrer(vip_uid);
                break;
            case R.id.noRecommend: //没有推荐人
                // With no referrer, the user is sent to the IM screen with no goods info and no
                // extra string, and the choice is tracked.
                IMActivity.startWithGoodsInfo((Activity) this, (GoodsInfo) null, (String) null);
                ZhugeTracker.eventUserReference("我的推荐人页-我没有推荐人");
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen. It logs the user out, opens login dispatch
        // and closes this page.
        LoginManager.getInstance().logout(this);
        DravozaController.startActivity("net.dravoza.app.login.gui.DispatchLoginActivity");
        finish();
    }

    @Override
    public void onReload() {
        // A reload from the ContentLayout repeats the whole referrer request, starting again from
        // layer 0.
        loadReferrer();
    }

}
