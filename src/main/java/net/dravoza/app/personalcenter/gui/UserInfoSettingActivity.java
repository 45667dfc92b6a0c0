/*
 * Builds the profile settings screen, with rows for nickname, address, bank card and tags, plus an
 * avatar. All of these are routed through one onClick by view id. Choosing a photo either uploads
 * a base64 image or asks the server to take a WeChat avatar URL. A successful upload updates both
 * the shown avatar and UserPrefs. The nickname is read from UserPrefs on create and again on every
 * restart, so returning to this screen shows the current stored name.
 */
package net.dravoza.app.personalcenter.gui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.base.ib.MapBean;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.RoundAngleImageView;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.presenter.PhotoSelectHelper;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.util.ImageUtil;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.personalcenter.model.AvatarApi;
import net.dravoza.app.personalcenter.view.PersonalCenterItem4View;
import net.dravoza.app.start.manager.StartManager;

import org.json.JSONObject;

import rx.functions.Action1;

public class UserInfoSettingActivity extends RxActivity {
    private JPBaseTitle titleBar;
    private PersonalCenterItem4View nickNameItem;
    private PersonalCenterItem4View addressItem;
    private PersonalCenterItem4View bankCardItem;
    private PersonalCenterItem4View tagsItem;
    private RelativeLayout imageLayout;
    private RoundAngleImageView avatarView;
    private ContentLayout contentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_setting_activity);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        nickNameItem = (PersonalCenterItem4View) findViewById(R.id.row1);
        addressItem = (PersonalCenterItem4View) findViewById(R.id.row2);
        bankCardItem = (PersonalCenterItem4View) findViewById(R.id.row3);
        tagsItem = (PersonalCenterItem4View) findViewById(R.id.row4);

        imageLayout = (RelativeLayout) findViewById(R.id.imageLayout);
        avatarView = (RoundAngleImageView) findViewById(R.id.image);
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        // The divider line of each of the four rows is hidden.
        nickNameItem.getLine().setVisibility(View.GONE);
        addressItem.getLine().setVisibility(View.GONE);
        bankCardItem.getLine().setVisibility(View.GONE);
        tagsItem.getLine().setVisibility(View.GONE);
        titleBar.setTitle("个人资料");
        nickNameItem.setDataWithOtherInfo("昵称", "", UserPrefs.getInstance(this).getUserName());
        tagsItem.setData("形象","");
        addressItem.setData("收货地址", "");
        bankCardItem.setData("银行卡信息", "");

        // The avatar comes from the copy stored in UserPrefs. The same loader argument 3 is used
        // again in loadAvatar after an upload.
        ImageLoader.getInstance().display(this, UserPrefs.getInstance(this).getAvatar(), 3, avatarView);
        // Every row and the avatar area share this activity as their click listener, and onClick
        // tells them apart by view id.
        nickNameItem.setOnClickListener(this);
        addressItem.setOnClickListener(this);
        bankCardItem.setOnClickListener(this);
        tagsItem.setOnClickListener(this);
        imageLayout.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (nickNameItem != null) {
            // Refreshes the nickname row each time the activity comes back to the front, for
            // example after SettingNickNameActivity. Without this, a name changed in UserPrefs
            // would only show up on a new onCreate.
            nickNameItem.setDataWithOtherInfo("昵称", "", UserPrefs.getInstance(this).getUserName());
            nickNameItem.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageLayout) {//选择图片
            PhotoSelectHelper.getInstance().selectPhoto(this, false)
                    .subscribe(new Action1() {
				@Override
                        public void call(Object o) {
					onImagePicked((String) o);
				}

				public void onImagePicked(String imgPath) {
                    try{
                        // The picker results "1" and "2" end here without an upload or any toast.
                        if ("1".equals(imgPath) || "2".equals(imgPath)) {
                            return;
                        }
                        if(imgPath.startsWith("syncWx:")){//同步微信头像，请求地址
                            // Strips the "syncWx:" prefix and sends the rest as the address,
                            // upload type 2. For example "syncWx:abc" becomes "abc", because the
                            // substring starts at index 7.
                            String url = imgPath.substring("syncWx:".length(), imgPath.length());
                            uploadAvatar(url, 2);
                        }else{
                            // A local path is compressed to base64 and uploaded as type 1. An
                            // empty result shows a toast instead of sending anything.
                            String imgBase64 = ImageUtil.compressImageToBase64(imgPath);
                            if(!TextUtils.isEmpty(imgBase64)){
                                uploadAvatar(imgBase64, 1);
                            }else{
                                ToastUtil.showToast("选择图片文件出错");
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtil.showError("选择图片失败");
                    }
				}
			});

        } else if (v.getId() == R.id.row1) {
            startActivity(new Intent(UserInfoSettingActivity.this, SettingNickNameActivity.class));
        } else if (v.getId() == R.id.row2) {
            // The address and bank card screens are opened by class name through
            // DravozaController.
            DravozaController.startActivity("net.dravoza.app.address.gui.AddressListActivity");
        } else if(v.getId() == R.id.row3) {
            DravozaController.startActivity("net.dravoza.app.cash.gui.BankCardActivity");
        } else if(v.getId() == R.id.row4) {
            //标签
            String tagsUrl = StartManager.getInstance().getInitBean().getConfig().getUser_tags_url();
            // The tags row opens the configured URL through a jump URI with the URL inside its
            // JSON content. When the config has no URL, the click does nothing.
            if(!TextUtils.isEmpty(tagsUrl)) {
                DravozaController.startActivityForUri("dravoza://jump?type=1&content={\"url\":\"" + tagsUrl + "\",\"refresh\":\"0\"}");
            }
        }
    }


    private void uploadAvatar(final String imgCode, final int type) {
        // Layer 0 is shown for the duration of the request and switched to layer 1 once a response
        // arrives.
        contentLayout.showLayer(0);
        AvatarApi.updateAvatar(imgCode,String.valueOf(type))
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout,this))
                .subscribe(new Action1<MapBean>() {
					@Override
                    public void call(MapBean baseBean) {
                        contentLayout.setViewLayer(1);
                        JSONObject jsonObject = (JSONObject) baseBean.getOfType("data");
                        // The code is only checked when checkHttpError reports no HTTP failure.
                        // Then only a code of "1000" updates the avatar, and any other outcome
                        // shows the server message.
                        if (!RxResultHelper.checkHttpError("头像上传失败，请稍后重试", baseBean.getHttpCode())) {
					if ("1000".equals(baseBean.getCode())) {
                            String avatar = jsonObject.optString("avatar");
						loadAvatar(avatar);
						// The new URL is written to UserPrefs as well as shown, so the next
						// onCreate displays it.
						UserPrefs.getInstance(UserInfoSettingActivity.this).setAvatar(avatar);
                            // A WeChat sync (type 2) gets a fixed success toast, while a photo
                            // upload shows the server's message.
                            if(type == 2){
                                ToastUtil.showToast("同步成功");
                            }else {
                                ToastUtil.showToast(baseBean.getMsg());
                            }
					} else {
						ToastUtil.showToast(baseBean.getMsg());
					}
				} else {
					ToastUtil.showToast(baseBean.getMsg());
				}
			}
		});
    }

    /**
     * Displays the given URL in the round avatar view with the same loader setting as onCreate.
     */
    public void loadAvatar(String url) {
        ImageLoader.getInstance().display(this, url, 3, avatarView);
    }


}
