/*
 * Shows the user's WeChat QR business card and lets the user replace it. loadCard fetches the card
 * through WeixinPicApi, then shows either the image with an upload button or the empty view turned
 * into an upload prompt. Both buttons lead to pickQrImage. The chosen picture is decoded as a QR
 * code, its text is re-encoded as a new QR bitmap with the user's avatar as logo, and the result
 * is converted to Base64 and sent by uploadCard. A successful upload shows the returned picture
 * and posts a refresh event on the RxBus.
 */
package net.dravoza.app.personalcenter.gui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.MapBean;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.presenter.PhotoSelectHelper;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.util.ImageUtil;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.personalcenter.model.WeixinPicApi;
import net.dravoza.app.share.util.ShareImageHelper;
import net.dravoza.app.vip.event.RxBusHolder;
import net.dravoza.app.zxing.ImageDecoder;

import org.json.JSONObject;

import rx.functions.Action1;

/*
 * 我的微信名片
 * */
public class WeiXinCardActivity extends RxActivity {
    /**
     * Shared by loadCard and uploadCard to switch layers. It also supplies the empty view that
     * showEmptyState rewrites.
     */
    private ContentLayout contentLayout;
    private ImageView img;
    private LinearLayout imageLayout;
    /**
     * Upload button in the card view. showCard sets its visibility from the is_allow_upload value.
     */
    private TextView uploadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weixin_card_activity);
        ZhugeTracker.trackEvent("进入我的微信名片页");
        initView();
        loadCard();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        // Retrying from the content layout reruns loadCard, so a failed fetch can be repeated
        // without leaving the page.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                loadCard();
            }
        });
        JPBaseTitle mJPBaseTitle = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        mJPBaseTitle.setTitle("我的微信名片");
        // The title bar's right-hand help button opens a help page through DravozaController and
        // logs a tracking event.
        mJPBaseTitle.addRightButton("帮助", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DravozaController.start("dravoza://jump?type=1&content={\"url\":\"https://act.mall.example/page/help\"}");
                ZhugeTracker.trackEvent("我的微信名片-帮助");
            }
        });
        img = (ImageView) findViewById(R.id.weixin_card_img);
        imageLayout = (LinearLayout) findViewById(R.id.imageLy);
        uploadButton = (TextView) findViewById(R.id.weixin_card_btn);
        // The image box keeps a 674:896 width-to-height ratio based on the screen width minus
        // 48dp. Example: a screen 1080px wide at 3x density gives (1080 − 144) × 896 / 674 =
        // 838656 / 674 = 1244px, because integer division truncates. Multiplying before dividing
        // keeps precision that dividing first would lose.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = (DisplayUtils.getWidth() - DisplayUtils.dpToPx(48.0F)) * 896 / 674;
    }

    private void showCard(String allowEdit, String pic) {
        // The upload button is visible only when allowEdit is exactly "1". Values read with
        // optString are never null, so calling equals on allowEdit is fine on the loadCard path.
        // uploadCard passes "1" directly.
        ImageLoader.getInstance().loadImage(this, pic, 0, img);
        uploadButton.setVisibility(allowEdit.equals("1") ? View.VISIBLE : View.GONE);
        // The listener is set on every call, and each new one replaces the previous one.
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickQrImage();
            }
        });
    }

    private void showEmptyState(String txt) {
        // The ContentLayout's own empty view is reused: its main text, icon and retry button
        // become an upload prompt, and the tips line is hidden. Clicking the retry button now
        // picks an image instead of reloading. loadCard shows this view by switching to layer 2
        // afterwards.
        View emptyView = contentLayout.getEmptyView();
        TextView emptyTxt = (TextView) emptyView.findViewById(R.id.tv_main);
        emptyTxt.setText(txt);
        emptyTxt.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.weixin_card_empty_icon, 0, 0);
        TextView uploadBtn = (TextView) emptyView.findViewById(R.id.refresh_try_again);
        uploadBtn.setText("上传名片");
        uploadBtn.setBackgroundResource(R.drawable.common_app_2radius_btn);
        uploadBtn.setTextColor(getResources().getColor(R.color.white));
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickQrImage();
            }
        });
        emptyView.findViewById(R.id.tv_tips).setVisibility(View.GONE);
    }


    private void pickQrImage() {
        ZhugeTracker.trackEvent("我的微信名片-上传二维码");
        PhotoSelectHelper.getInstance().selectPhoto(this, false)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object event) {
                        handleSelectedImage((String) event);
                    }

                    // The selection arrives as a string. The values "1" and "2" are skipped, and
                    // anything else is treated as an image path. The catch covers only the work
                    // decodeQrImage does synchronously, not the later avatar callback.
                    public void handleSelectedImage(String imageInfo) {
                        try {
                            if (!"1".equals(imageInfo) && !"2".equals(imageInfo)) {
                                decodeQrImage(imageInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorToast("选择图片失败");
                        }
                    }
                });
    }

    private void decodeQrImage(String imagePath) {
        // A null result and a result with empty text both end in the same toast asking for a
        // correct QR image.
        com.google.zxing.Result result = ImageDecoder.decode(imagePath);
        if (result != null) {
            final String qrText = result.toString();
            if (!TextUtils.isEmpty(qrText)) {
                // The stored avatar is loaded as a bitmap and becomes the logo of a new 430×430 QR
                // code carrying the decoded text. The upload happens only inside this callback,
                // once the avatar is ready.
                String avatar = UserPrefs.getInstance(this).getAvatar();
                try {
                    ImageLoader.getInstance()
                            .loadBitmap(this, avatar,
                                    new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                            Bitmap bitmap = ShareImageHelper.getInstance().createQrCodeWithLogo(qrText, 430, 430, 2, resource);
                                            // A null QR bitmap and empty Base64 output get
                                            // separate toasts. Only a non-empty Base64 string
                                            // reaches uploadCard.
                                            if (bitmap == null) {
                                                ToastUtil.showErrorToast("二维码解析失败，请稍后重试");
                                            } else {
                                                String encodedImage = ImageUtil.bitmapToBase64(bitmap);
                                                if (!TextUtils.isEmpty(encodedImage)) {
                                                    uploadCard(encodedImage);
                                                } else {
                                                    ToastUtil.showToast("选择图片文件出错");
                                                }
                                            }
                                        }
                                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showToast("请上传正确的二维码图片");
            }
        } else {
            ToastUtil.showToast("请上传正确的二维码图片");
        }
    }

    private void loadCard() {
        // Layer 0 is set before the request and layer 1 on any response. If checkHttpCode returns
        // true, the layout switches to layer 3. An empty weixin_pic switches it to layer 2, after
        // showEmptyState has prepared that view.
        contentLayout.setViewLayer(0);
        WeixinPicApi.getWeixinPic()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean response) {
                        contentLayout.setViewLayer(1);
                        if (!RxResultHelper.checkHttpCode(contentLayout, response.getHttpCode())) {
                            if ("1000".equals(response.getCode())) {
                                JSONObject jsonObject = response.popJson().optJSONObject("data");
                                String allowEdit = jsonObject.optString("is_allow_upload");
                                String pic = jsonObject.optString("weixin_pic");
                                if (TextUtils.isEmpty(pic)) {
                                    showEmptyState("暂无名片，请上传微信二维码名片");
                                    contentLayout.setViewLayer(2);
                                } else {
                                    showCard(allowEdit, pic);
                                }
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

    private void uploadCard(String imageData) {
        // setLayer(0) is applied before the upload and setLayer(1) when the response arrives, so a
        // failed upload leaves the current card or empty view in place.
        contentLayout.setLayer(0);
        WeixinPicApi.uploadWeixinPic(imageData)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean response) {
                        contentLayout.setLayer(1);
                        if (!RxResultHelper.checkHttpCodeWithMessage("微信名片上传失败，请稍后重试", response.getHttpCode())) {
                            if ("1000".equals(response.getCode())) {
                                JSONObject jsonObject = response.popJson().optJSONObject("data");
                                String piceUrl = jsonObject.optString("weixin_pic");
                                // After a successful upload the card is shown as editable ("1")
                                // whatever the server allowed. The refresh_shopper_vip_tab event
                                // is posted only when the returned weixin_pic is non-empty.
                                showCard("1", piceUrl);
                                if (!TextUtils.isEmpty(piceUrl))
                                    RxBusHolder.getInstance().getBus().post(String.class, "refresh_shopper_vip_tab");
                            } else {
                                ToastUtil.showToast(response.getMsg());
                            }
                        } else {
                            ToastUtil.showToast(response.getMsg());
                        }
                    }
                });
    }
}
