/*
 * Builds and shows a shareable product card: a product photo, title, price, service notes, the
 * sharing user's name and avatar, and a QR code. It then saves that card as an image or sends it
 * to WeChat, either from buttons or automatically without showing the page. The static start
 * methods pack every value into Intent extras and pass the intent through startAfterLoginCheck.
 * initView reads those extras back, fills the layout and gets the QR image either locally or from
 * ShareCodeManager. Once the QR image is set, the auto flags route to prepareAutoDownload or
 * prepareAutoShare, which wait for the product image and then capture shareLayout once through
 * getShareBitmap.
 */
package net.dravoza.app.share.gui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.TimeUtil;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.RoundAngleImageView;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nineoldandroids.view.ViewHelper;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.util.ImageUtil;
import net.dravoza.app.common.view.iconview.bean.IconBean;
import net.dravoza.app.login.account.LoginGate;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.order.view.GoodsTitleWithTagsView;
import net.dravoza.app.share.util.ShareCodeManager;
import net.dravoza.app.share.util.ShareImageHelper;
import net.dravoza.app.share.util.WeChatShare;
import net.dravoza.app.start.manager.StartManager;

import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;

public class HGShareQRCodeActivity extends Activity implements View.OnClickListener {

    /**
     * Capture of shareLayout made on first use by getShareBitmap and reused for every later save
     * or share.
     */
    private Bitmap shareBitmap;
    private View shareLayout;
    private ImageView goodsImage, qrCodeImage;
    /**
     * Set to true only by a successful product image load; the auto paths check it to decide
     * whether to load the image again before capturing.
     */
    private boolean imageLoaded = false;
    private String imageUrl;
    /**
     * Never null after initView, because a missing extra becomes an empty string.
     * finishAutoDownload branches on its value.
     */
    private String commentInfo;
    private ContentLayout contentLayout;
    /**
     * Both come from extras in initView. When either is true the buttons are hidden and the card
     * is captured without user input.
     */
    private boolean isAutoDownload = false, isAutoShare = false;
    /**
     * Forwarded unchanged to ImageUtil.saveBitmapToSD with each save. Only
     * startQRCodeShareWithOptions can set it, and it defaults to false.
     */
    private boolean sendPost;
    /**
     * Defaults to true when the extra is absent. It is passed as the handle flag of saveQRCode,
     * and finishAutoDownload uses it to choose between a plain save and the comment follow-up.
     */
    private boolean isDownToast;

    /**
     * 跳转二维码页面
     *
     */
    public static void startQRCodeShare(final String goodsTitle, final String goodsPrice, final String goodsId, final String shareUrl,
                                        final String imgUrl, final String couponUrl, String couponDesc,
                                        int shareType, List<String> servicePromise, String share_activity_time,
                                        String share_activity_type, String jump_from, String share_corner, String activity_id, String share_activity_bg_color,
                                        String share_price_desc) {
        // This entry always sets isAutoShare to true, so the page shares straight to WeChat and
        // closes. It sets no isAutoDownload, showShare, commentInfo or couponCode extras, so
        // initView falls back to their defaults.
        final Intent intent = DravozaController.createIntent(HGShareQRCodeActivity.class.getName());
        intent.putExtra("goodsTitle", goodsTitle);
        intent.putExtra("goodsPrice", goodsPrice);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("isAutoShare", true);
        intent.putExtra("couponUrl", couponUrl);
        intent.putExtra("couponDesc", couponDesc);
        intent.putExtra("shareType", shareType);
        intent.putExtra("share_activity_time", share_activity_time);
        intent.putExtra("share_activity_type", share_activity_type);
        intent.putExtra("share_activity_bg_color", share_activity_bg_color);
        intent.putExtra("jump_from", jump_from);
        intent.putExtra("share_corner", share_corner);
        intent.putExtra("activity_id", activity_id);
        intent.putExtra("share_price_desc", share_price_desc);
        // The cast assumes the caller passed an ArrayList, because putStringArrayListExtra accepts
        // only that type.
        intent.putStringArrayListExtra("servicePromise", (ArrayList<String>) servicePromise);
        startAfterLoginCheck(intent);
    }

    /**
     * 跳转二维码页面
     */
    public static void startQRCodeShareWithFlags(final String goodsTitle, final String goodsPrice, final String goodsId, final String shareUrl,
                                                 final String imgUrl, boolean isAutoDownload, final String couponUrl,
                                                 String couponDesc, String commentInfo,
                                                 int shareType, String couponCode, List<String> servicePromise, String share_activity_time,
                                                 String share_activity_type, String jump_from, String share_corner, String activity_id,
                                                 String share_activity_bg_color, String share_price_desc, boolean showShare, boolean isDownToast) {
        // Same as startQRCodeShareWithOptions with sendPost fixed to false.
        startQRCodeShareWithOptions(goodsTitle, goodsPrice, goodsId, shareUrl, imgUrl, isAutoDownload,
                couponUrl, couponDesc, commentInfo, shareType, couponCode, servicePromise,
                share_activity_time, share_activity_type, jump_from, share_corner, activity_id, share_activity_bg_color,
                share_price_desc, showShare, isDownToast, false);
    }

    /**
     * 跳转二维码页面
     */
    public static void startQRCodeShareWithOptions(final String goodsTitle, final String goodsPrice, final String goodsId,
                                                   final String shareUrl, final String imgUrl, boolean isAutoDownload,
                                                   final String couponUrl, String couponDesc, String commentInfo,
                                                   int shareType, String couponCode, List<String> servicePromise,
                                                   String share_activity_time, String share_activity_type, String jump_from,
                                                   String share_corner, final String activity_id,
                                                   String share_activity_bg_color, String share_price_desc,
                                                   boolean showShare, boolean isDownToast, boolean sendPost) {
        // Every argument goes into an extra whose key initView reads back. Renaming a key on one
        // side only makes that value silently fall back to its default on the page.
        final Intent intent = DravozaController.createIntent(HGShareQRCodeActivity.class.getName());
        intent.putExtra("goodsTitle", goodsTitle);
        intent.putExtra("goodsPrice", goodsPrice);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("isAutoDownload", isAutoDownload);
        intent.putExtra("couponUrl", couponUrl);
        intent.putExtra("couponDesc", couponDesc);
        intent.putExtra("commentInfo", commentInfo);
        intent.putExtra("shareType", shareType);
        intent.putExtra("couponCode", couponCode);
        intent.putExtra("share_activity_time", share_activity_time);
        intent.putExtra("share_activity_type", share_activity_type);
        intent.putExtra("share_activity_bg_color", share_activity_bg_color);
        intent.putExtra("jump_from", jump_from);
        intent.putExtra("share_corner", share_corner);
        intent.putExtra("activity_id", activity_id);
        intent.putExtra("share_price_desc", share_price_desc);
        intent.putStringArrayListExtra("servicePromise", (ArrayList<String>) servicePromise);


        intent.putExtra("showShare", showShare);
        intent.putExtra("isDownToast", isDownToast);
        intent.putExtra("sendPost", sendPost);

        startAfterLoginCheck(intent);
    }

    /**
     * Starts the page at once unless the start config's isShareLogin flag is 1. In that case it
     * waits for the LoginGate result, opens the page on true and shows a "not logged in" toast on
     * false.
     */
    private static void startAfterLoginCheck(final Intent intent) {
        if (StartManager.getInstance().getInitBean().getConfig().getIsShareLogin() == 1) {
            final LoginGate loginGate = LoginGate.getInstance();
            loginGate.waitForLogin().subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(@NonNull Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        DravozaController.startActivity(intent);
                    } else {
                        ToastUtil.showToast("用户未登录");
                    }
                }
            });
        } else {
            DravozaController.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_qrcode_activity);
        // All setup happens in initView, so the page has no state of its own to restore from
        // savedInstanceState.
        initView();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        ImageView share_qrcode_close = (ImageView) findViewById(R.id.share_qrcode_close);
        TextView share_qrcode_save = (TextView) findViewById(R.id.share_qrcode_save);
        TextView share_qrcode_share = (TextView) findViewById(R.id.share_qrcode_share);

        share_qrcode_close.setOnClickListener(this);
        share_qrcode_save.setOnClickListener(this);
        share_qrcode_share.setOnClickListener(this);
        shareLayout = findViewById(R.id.share_qrcode_layout);
        goodsImage = (ImageView) findViewById(R.id.share_qrcode_goodsimg);
        final ImageView shareCorner = (ImageView) findViewById(R.id.share_corner_logo);
        qrCodeImage = (ImageView) findViewById(R.id.share_qrcode_img);
        GoodsTitleWithTagsView goodsTitle = (GoodsTitleWithTagsView) findViewById(R.id.share_qrcode_goodsTitle);
        TextView goodsPriceLabel = (TextView) findViewById(R.id.share_qrcode_goodsPriceLabel);
        TextView goodsPrice = (TextView) findViewById(R.id.share_qrcode_goodsPrice);
        ImageView shareCouponPriceIcon = (ImageView) findViewById(R.id.share_coupon_price_icon);
        GoodsTitleWithTagsView share_comment_content = (GoodsTitleWithTagsView) findViewById(R.id.comment);
        TextView accountNameTv = (TextView) findViewById(R.id.name);
        RoundAngleImageView accountImgIv = (RoundAngleImageView) findViewById(R.id.image);
        // The comment row starts hidden and is shown at the end of initView only when commentInfo
        // is non-empty.
        share_comment_content.setVisibility(View.GONE);
        final Intent intent = getIntent();
        final String head = intent.getStringExtra("goodsTitle");
        final String price = intent.getStringExtra("goodsPrice");
        final String share_price_desc = intent.getStringExtra("share_price_desc");
        final String goodsId = intent.getStringExtra("goods_id");
        final String shareUrl = intent.getStringExtra("shareUrl");
        imageUrl = intent.getStringExtra("imgUrl");
        final String share_corner = intent.getStringExtra("share_corner");
        isAutoDownload = intent.getBooleanExtra("isAutoDownload", false);
        String jump_from = intent.getStringExtra("jump_from");
        String share_activity_bg_color = intent.getStringExtra("share_activity_bg_color");
        // An empty jump_from becomes "0" before it is sent to ShareCodeManager.getShareImage.
        if (TextUtils.isEmpty(jump_from)) {
            jump_from = "0";
        }
        final String activity_id = intent.getStringExtra("activity_id");
        // Only startQRCodeShare puts this extra, so the flag is true only for that entry point.
        if (intent.getBooleanExtra("isAutoShare", false)) {
            isAutoShare = true;
        }
        // showShare matters only in manual mode. In auto mode every button is hidden whatever its
        // value.
        boolean showShare = intent.getBooleanExtra("showShare", true);
        isDownToast = intent.getBooleanExtra("isDownToast", true);
        sendPost = intent.getBooleanExtra("sendPost", false);


        //商品图
        ImageLoader.getInstance().load(this, imageUrl, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                goodsImage.setImageBitmap(bitmap);
                imageLoaded = true;
            }

            @Override
            public void onLoadFailed(Exception exception, Drawable errorDrawable) {
                super.onLoadFailed(exception, errorDrawable);
                goodsImage.setImageResource(R.drawable.load_failed);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                goodsImage.setImageResource(R.drawable.default_juanpi);
            }
        });

        //标角logo
        if (TextUtils.isEmpty(share_corner)) {
            shareCorner.setVisibility(View.GONE);
        } else {
            shareCorner.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(this, share_corner, 3, shareCorner);
        }

        //服务保障
        LinearLayout serviceLy = (LinearLayout) findViewById(R.id.share_service_promiseLy);
        ArrayList<String> servicePromise = intent.getStringArrayListExtra("servicePromise");//服务保障
        // With n entries the row gets n text views and n−1 "/" separators. For example, three
        // promises give text, /, text, /, text.
        if (servicePromise == null || servicePromise.size() == 0) {
            serviceLy.setVisibility(View.GONE);
        } else {
            serviceLy.setVisibility(View.VISIBLE);
            for (int i = 0; i < servicePromise.size(); i++) {
                TextView tempPromise = new TextView(this);
                tempPromise.setText(servicePromise.get(i));
                tempPromise.setTextColor(getResources().getColor(R.color.common_grey));
                tempPromise.setTextSize(10);
                tempPromise.setLines(1);
                tempPromise.setPadding(DisplayUtils.dpToPx(14), 0, DisplayUtils.dpToPx(14), 0);
                serviceLy.addView(tempPromise);
                if (i < servicePromise.size() - 1) {
                    TextView tempLine = new TextView(this);
                    tempLine.setText("/");
                    tempLine.setTextColor(getResources().getColor(R.color.common_grey));
                    tempLine.setTextSize(9);
                    serviceLy.addView(tempLine);
                }
            }
        }

        //活动时间
        LinearLayout saleTimeLy = (LinearLayout) findViewById(R.id.share_sale_timeLy);
        String share_activity_time = intent.getStringExtra("share_activity_time");
        // The whole time row stays hidden without an activity time. The background colour is
        // applied only when a colour string was passed as well.
        if (TextUtils.isEmpty(share_activity_time)) {
            saleTimeLy.setVisibility(View.GONE);
        } else {
            saleTimeLy.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.share_sale_time)).setText(share_activity_time);
            ((TextView) findViewById(R.id.share_sale_type)).setText(intent.getStringExtra("share_activity_type"));
            if (!TextUtils.isEmpty(share_activity_bg_color)) {
                saleTimeLy.setBackgroundColor(DisplayUtils.parseColor(share_activity_bg_color));
            }
        }
        commentInfo = intent.getStringExtra("commentInfo");
        final int shareType = intent.getIntExtra("shareType", 0);
        if (TextUtils.isEmpty(commentInfo)) {
            commentInfo = "";
        }

        // The title always gets the same fixed tag, with white text on a red background, in front
        // of the goods title.
        IconBean iconBean = new IconBean();
        iconBean.setText("包邮");
        iconBean.setBg_color("#D64040");
        iconBean.setText_color("#ffffff");
        goodsTitle.setTitleWithIcon(iconBean, head);
        if (TextUtils.isEmpty(share_price_desc)) {
            goodsPriceLabel.setVisibility(View.GONE);
        } else {
            goodsPriceLabel.setVisibility(View.VISIBLE);
            goodsPriceLabel.setText(share_price_desc);
        }
        if (TextUtils.isEmpty(price)) {
            goodsPrice.setVisibility(View.GONE);
        } else {
            goodsPrice.setVisibility(View.VISIBLE);
            // Adds the yen sign only when it is missing, so "99" shows as "¥99" and "¥99" stays as
            // it is.
            goodsPrice.setText(price.startsWith("\u00a5") ? price : "\u00a5" + price);
        }
        final String couponCode = intent.getStringExtra("couponCode");
        // The coupon icon only reflects whether a coupon code was passed. The code itself goes
        // into the share image request below.
        if (!TextUtils.isEmpty(couponCode)) {
            shareCouponPriceIcon.setVisibility(View.VISIBLE);
        } else {
            shareCouponPriceIcon.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().load(this, UserPrefs.getInstance(getApplicationContext()).getAvatar(), 0, accountImgIv);
        String userName = UserPrefs.getInstance(getApplicationContext()).getUserName();
        // Names longer than five characters are cut to five plus an ellipsis, so "abcdefgh" shows
        // as "abcde…".
        if (userName.length() > 5) {
            userName = userName.substring(0, 5) + "…";
        }
        accountNameTv.setText("来自" + userName + "的分享");

        // In auto mode the page has no close, save or share control, so it can only end through
        // the finish calls in the auto paths or the error branches.
        if (isAutoDownload || isAutoShare) {
            share_qrcode_close.setVisibility(View.GONE);
            share_qrcode_save.setVisibility(View.GONE);
            share_qrcode_share.setVisibility(View.GONE);
        } else {
            share_qrcode_share.setVisibility(showShare ? View.VISIBLE : View.GONE);
        }

        // Share type 2 draws a 300×300 QR code locally from shareUrl. Every other type asks
        // ShareCodeManager for an image keyed by goods id.
        if (shareType == 2) {
            if (shareBitmap != null && !shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            // With no URL there is nothing to encode, so the page shows a toast and closes.
            if (TextUtils.isEmpty(shareUrl)) {
                ToastUtil.showToast("分享地址为空，请稍后重试");
                finish();
            } else {
                Bitmap qrCode = ShareImageHelper.getInstance().createQrCode(shareUrl, 300, 300);
                if (qrCode == null) {
                    ToastUtil.showToast("二维码生成失败，请稍后重试");
                    finish();
                }
                qrCodeImage.setImageBitmap(qrCode);
                // Auto download takes priority when both auto flags are set.
                if (isAutoDownload) {
                    prepareAutoDownload();
                } else if (isAutoShare) {
                    prepareAutoShare();
                }
            }
        } else {
            final ShareCodeManager shareCodeManager = ShareCodeManager.getInstance();
            // A bitmap already held for this goods id is reused, so no request is made and the
            // auto path starts at once.
            if (shareCodeManager.getBitmap(goodsId) != null) {
                qrCodeImage.setImageBitmap(shareCodeManager.getBitmap(goodsId));
                if (isAutoDownload) {
                    prepareAutoDownload();
                } else if (isAutoShare) {
                    prepareAutoShare();
                }
            } else {
                if (shareBitmap != null && !shareBitmap.isRecycled()) {
                    shareBitmap.recycle();
                }
                if (TextUtils.isEmpty(shareUrl)) {
                    ToastUtil.showToast("分享地址为空，请稍后重试");
                    finish();
                } else {
                    // contentLayout is switched to layer 0 while the request runs and back to
                    // layer 1 in both callbacks, whatever the outcome.
                    contentLayout.setViewLayer(0);
                    // The image request runs on the io scheduler, and its result is delivered on
                    // the main thread, where the views are touched.
                    shareCodeManager.getShareImage(shareUrl, goodsId, couponCode, jump_from, activity_id)
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1() {
                                @Override
                                public void call(Object o) {
                                    handleResult((Bitmap) o);
                                }

                                // A null image counts as a failure, just like an error. The cache
                                // key is cleared and the page closes.
                                public void handleResult(Bitmap shareImg) {
                                    contentLayout.setViewLayer(1);
                                    if (shareImg != null) {
                                        qrCodeImage.setImageBitmap(shareImg);
                                        if (isAutoDownload) {
                                            prepareAutoDownload();
                                        } else if (isAutoShare) {
                                            prepareAutoShare();
                                        }
                                    } else {
                                        ToastUtil.showToast("微信二维码生成失败");
                                        shareCodeManager.setCacheKey("");
                                        finish();
                                    }
                                }
                            }, new Action1() {
                                @Override
                                public void call(Object o) {
                                    handleError((Throwable) o);
                                }

                                // Errors are handled the same way as a null result, so after a
                                // failed request the page never stays open with an empty QR slot.
                                public void handleError(Throwable throwable) {
                                    contentLayout.setViewLayer(1);
                                    throwable.printStackTrace();
                                    ToastUtil.showToast("微信二维码生成失败");
                                    shareCodeManager.setCacheKey("");
                                    finish();
                                }
                            });
                }
            }
        }

        // This runs after the QR branch is set up. With an asynchronous request it can run before
        // the QR image arrives.
        if (!TextUtils.isEmpty(commentInfo)) {
            share_comment_content.setVisibility(View.VISIBLE);
            share_comment_content.setTitleWithBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.share_comment_icon), commentInfo);
        }
    }

    /**
     * Makes contentLayout fully transparent so the card is never seen, then makes sure the product
     * image has settled before saving.
     */
    private void prepareAutoDownload() {
        ViewHelper.setAlpha(contentLayout, 0);
        if (imageLoaded) {
            finishAutoDownload();
        } else {
            contentLayout.showLayer(0);
            // The product image is loaded again here if the first load has not succeeded. Success
            // and failure both go on to finishAutoDownload, so a failed image is saved showing the
            // load_failed drawable.
            ImageLoader.getInstance().load(this, imageUrl, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    contentLayout.hideLayer(0);
                    goodsImage.setImageBitmap(bitmap);
                    imageLoaded = true;
                    finishAutoDownload();
                }

                @Override
                public void onLoadFailed(Exception exception, Drawable errorDrawable) {
                    contentLayout.hideLayer(0);
                    super.onLoadFailed(exception, errorDrawable);
                    goodsImage.setImageResource(R.drawable.load_failed);
                    finishAutoDownload();
                }
            });
        }
    }

    /**
     * The 100 ms post lets the bitmaps just set be laid out before getShareBitmap captures
     * shareLayout. The page closes in every branch.
     */
    private void finishAutoDownload() {
        goodsImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A plain save happens when there is no comment or when toasts are turned off.
                // Otherwise the image is saved with handle false and one follow-up screen opens.
                if (TextUtils.isEmpty(commentInfo) || !isDownToast) {
                    saveQRCode(isDownToast);
                } else {
                    saveQRCode(false);
                    // A commentInfo equal to this marker opens ShareOpenWxActivity instead of
                    // copying the text. Any other comment is copied to the clipboard and
                    // ShareCommentActivity is opened.
                    if ("@meterial_circle_key@".equals(commentInfo)) {
                        ShareOpenWxActivity.startWithQrcode(true);
                    } else {
                        copyToClipboard(commentInfo, HGShareQRCodeActivity.this);
                        startActivity(new Intent(HGShareQRCodeActivity.this, ShareCommentActivity.class));
                    }
                }
                finish();
            }
        }, 100);
    }

    /**
     * The text is trimmed before copying, so leading and trailing spaces in commentInfo never
     * reach the clipboard.
     */
    private void copyToClipboard(String str, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getApplicationContext().
                getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(str.trim());
    }

    /**
     * Works like prepareAutoDownload but ends in shareAfterDelay. Layer 0 is shown before the
     * imageLoaded check, so it also covers the case where no reload is needed.
     */
    private void prepareAutoShare() {
        ViewHelper.setAlpha(contentLayout, 0);
        contentLayout.showLayer(0);
        if (imageLoaded) {
            shareAfterDelay();
        } else {
            contentLayout.showLayer(0);
            ImageLoader.getInstance().load(this, imageUrl, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    contentLayout.hideLayer(0);
                    goodsImage.setImageBitmap(bitmap);
                    imageLoaded = true;
                    shareAfterDelay();
                }

                @Override
                public void onLoadFailed(Exception exception, Drawable errorDrawable) {
                    contentLayout.hideLayer(0);
                    super.onLoadFailed(exception, errorDrawable);
                    goodsImage.setImageResource(R.drawable.load_failed);
                    shareAfterDelay();
                }
            });
        }
    }

    /**
     * Waits 100 ms before the capture, hides layer 0, sends the captured card to WeChatShare with
     * 1 as the last argument, and closes the page.
     */
    private void shareAfterDelay() {
        qrCodeImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentLayout.hideLayer(0);
                new WeChatShare().shareImage(HGShareQRCodeActivity.this, getShareBitmap(), 1);
                finish();
            }
        }, 100);
    }

    /**
     * Close only finishes. Save writes the image and then finishes. Share sends with 0 as the last
     * argument, records a tracking event and leaves the page open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_qrcode_close:
                finish();
                break;
            case R.id.share_qrcode_save:
                saveQRCode(isDownToast);
                finish();
                break;
            case R.id.share_qrcode_share:
                new WeChatShare().shareImage(this, getShareBitmap(), 0);
                ZhugeTracker.trackEventWithProps("商品二维码", ZhugeTracker.pairsToJson(new String[]{"微信好友", ""}));
                break;
        }
    }

    /**
     * The file name is the current timestamp plus ".png", so each save gets a new file.
     */
    private void saveQRCode(boolean handle) {
        String qrCodeName = TimeUtil.getTimestamp() + ".png";
        ImageUtil.saveBitmapToSD(this, getShareBitmap(), qrCodeName, handle, sendPost);
    }

    /**
     * The capture is made only once, at 900×1446. Any change to shareLayout after the first call
     * is missing from later saves and shares.
     */
    public Bitmap getShareBitmap() {
        if (shareBitmap == null) {
            shareBitmap = ShareImageHelper.getInstance().captureView(shareLayout, 900, 1446);
        }
        return shareBitmap;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the page without a transition, including from the
        // auto and error paths.
        overridePendingTransition(0, 0);
    }
}
