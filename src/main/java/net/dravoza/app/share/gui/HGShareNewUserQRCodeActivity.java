/*
 * Shows a shareable goods card with a product image grid, title, service promise labels, the
 * sharer's avatar and name, and a QR code for a share URL. start packs its arguments into Intent
 * extras and launches the activity, first waiting for login if remote config asks for it. onCreate
 * builds the card in initView from those extras. The QR code is either drawn locally from the URL
 * (shareType 2) or fetched as an image through ShareCodeManager on an io thread and shown on the
 * main thread; any failure closes the screen. Save and share both use one snapshot of the whole
 * card, captured once and kept in qrCodeBitmap.
 */
package net.dravoza.app.share.gui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.TimeUtil;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.RoundAngleImageView;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.util.ImageUtil;
import net.dravoza.app.login.account.LoginGate;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.share.bean.ShareNewUserBean;
import net.dravoza.app.share.util.ShareCodeManager;
import net.dravoza.app.share.util.ShareImageHelper;
import net.dravoza.app.share.util.WeChatShare;
import net.dravoza.app.start.manager.StartManager;

import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;

public class HGShareNewUserQRCodeActivity extends Activity implements View.OnClickListener {
    private ImageView qrCodeImage;
    private View qrCodeLayout;
    /**
     * Snapshot of the whole card layout, not just the QR image. getQRCodeBitmap creates it on
     * first use and returns the same bitmap afterwards.
     */
    private Bitmap qrCodeBitmap;
    private ContentLayout contentLayout;
    /**
     * Read from the isDownToast extra, defaulting to true, and passed to saveBitmapToSD when the
     * save button is tapped.
     */
    private boolean showDownloadToast;

    /**
     * @param title              商品标题
     * @param shareUrl           分享地址
     * @param type               0新人专享 1爆款推荐
     * @param imgList            商品图片
     * @param isAutoDownload     是否自动下载
     * @param shareType          2本地生成二维码，其他通过接口获取
     * @param servicePromise     服务保证
     * @param shareActivityType  分享活动类型
     * @param jump_from          来源
     * @param shareCorner        圆角标签
     * @param activity_id        活动id
     * @param showShare          是否展示微信分享
     * @param isDownToast        保存二维码时是否显示toast
     */
    public static void start(String title, String shareUrl, int type, List<ShareNewUserBean> imgList, boolean isAutoDownload, int shareType, List<String> servicePromise, String shareActivityType, String jump_from, String shareCorner,
                             String activity_id, boolean showShare, boolean isDownToast, boolean sendPost) {
        // The extra keys written here must match the keys initView reads back, so renaming a key
        // on one side only silently loses that value.
        Intent intent = DravozaController.createIntent(HGShareNewUserQRCodeActivity.class.getName());
        intent.putExtra("title", title);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("type", type);
        // The cast requires imgList to be an ArrayList or null; any other List implementation
        // throws ClassCastException here. The same holds for servicePromise below.
        intent.putParcelableArrayListExtra("imgList", (ArrayList<? extends Parcelable>) imgList);
        intent.putExtra("isAutoDownload", isAutoDownload);
        intent.putExtra("shareType", shareType);
        intent.putExtra("share_activity_type", shareActivityType);
        intent.putExtra("jump_from", jump_from);
        intent.putExtra("share_corner", shareCorner);
        intent.putExtra("activity_id", activity_id);
        intent.putStringArrayListExtra("servicePromise", (ArrayList<String>) servicePromise);
        intent.putExtra("showShare", showShare);
        intent.putExtra("isDownToast", isDownToast);
        intent.putExtra("sendPost", sendPost);
        startWithLoginCheck(intent);
    }

    /**
     * When the config flag getIsShareLogin equals 1, the launch waits for LoginGate's result: true
     * starts the activity, false only shows a toast. Any other flag value starts it at once. The
     * intent is final so the callback can capture it.
     */
    private static void startWithLoginCheck(final Intent intent) {
        if (StartManager.getInstance().getInitBean().getConfig().getIsShareLogin() == 1) {
            LoginGate.getInstance().waitForLogin().subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(@NonNull Boolean isLogin) throws Exception {
                    if (isLogin) {
                        DravozaController.startActivity(intent);
                    } else {
                        ToastUtil.show("用户未登录");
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
        setContentView(R.layout.share_new_user_qrcode_activity);
        initView();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        ImageView closeImage = (ImageView) findViewById(R.id.share_qrcode_close);
        TextView save = (TextView) findViewById(R.id.share_qrcode_save);
        TextView share = (TextView) findViewById(R.id.share_qrcode_share);

        closeImage.setOnClickListener(this);
        save.setOnClickListener(this);
        share.setOnClickListener(this);

        qrCodeLayout = findViewById(R.id.share_qrcode_layout);
        GridView grid = (GridView) findViewById(R.id.share_qrcode_gridview);
        qrCodeImage = (ImageView) findViewById(R.id.share_qrcode_img);
        TextView goodsTitle = (TextView) findViewById(R.id.share_qrcode_goodsTitle);
        TextView shareDecText = (TextView) findViewById(R.id.share_title_label);
        TextView name = (TextView) findViewById(R.id.name);
        RoundAngleImageView image = (RoundAngleImageView) findViewById(R.id.image);

        final Intent intent = getIntent();

        final String title = intent.getStringExtra("title");
        final String shareUrl = intent.getStringExtra("shareUrl");
        String jump_from = intent.getStringExtra("jump_from");
        // A missing or empty jump_from becomes "0", which is sent as the source argument of the
        // share image request.
        final String from = TextUtils.isEmpty(jump_from) ? "0" : jump_from;
        final String activity_id = intent.getStringExtra("activity_id");
        // showShare and isDownToast both default to true when the extra is absent.
        boolean showShare = intent.getBooleanExtra("showShare", true);
        showDownloadToast = intent.getBooleanExtra("isDownToast", true);

        LinearLayout promise = (LinearLayout) findViewById(R.id.share_service_promiseLy);
        List<String> servicePromise = intent.getStringArrayListExtra("servicePromise");

        // Each promise gets its own TextView, with a slash view between neighbours but not after
        // the last one. For three entries the layout gets text, slash, text, slash, text, which is
        // five children. A null or empty list hides the row.
        if (servicePromise != null && servicePromise.size() != 0) {
            promise.setVisibility(View.VISIBLE);
            for (int i = 0; i < servicePromise.size(); i++) {
                TextView text = new TextView(this);
                text.setText(servicePromise.get(i));
                text.setTextColor(getResources().getColor(R.color.common_grey));
                text.setTextSize(10);
                text.setLines(1);
                // Horizontal padding of 14dp on both sides spaces each label away from the
                // slashes.
                text.setPadding(DisplayUtils.dpToPx(14f), 0, DisplayUtils.dpToPx(14f), 0);
                promise.addView(text);

                // 加斜杠
                if (i < servicePromise.size() - 1) {
                    TextView slashText = new TextView(this);
                    slashText.setText("/");
                    slashText.setTextColor(getResources().getColor(R.color.common_grey));
                    slashText.setTextSize(9);
                    promise.addView(slashText);
                }
            }
        } else {
            promise.setVisibility(View.GONE);
        }

        final List<ShareNewUserBean> imgList = intent.getParcelableArrayListExtra("imgList");
        // If the list is null or empty, no adapter is set and the grid stays empty.
        if (imgList != null && imgList.size() > 0) {
            // The anonymous adapter reads the captured imgList directly, so the list must not
            // change while the grid is shown.
            grid.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return imgList.size();
                }

                @Override
                public Object getItem(int position) {
                    return imgList.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View view, ViewGroup parent) {
                    QRItemHolder holder;
                    // Holder pattern: views are looked up once at inflation and kept in the tag.
                    // The image height is also set only at that moment, so recycled views keep it.
                    if (view == null) {
                        holder = new QRItemHolder();
                        view = LayoutInflater.from(HGShareNewUserQRCodeActivity.this).inflate(R.layout.share_new_user_goods_item, parent, false);
                        holder.goodsImage = (ImageView) view.findViewById(R.id.share_qrcode_item_goodsimg);
                        //设置图片高度
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.goodsImage.getLayoutParams();
                        // Splits the screen width minus 106dp into three equal cell heights. For a
                        // 1080px screen where 106dp is 318px, this gives (1080 − 318) / 3 = 254px.
                        params.height = (DisplayUtils.getWidth() - DisplayUtils.dpToPx(106f)) / 3;
                        holder.priceLayout = (LinearLayout) view.findViewById(R.id.share_qrcode_item_priceLy);
                        holder.priceText = (TextView) view.findViewById(R.id.share_qrcode_item_price);

                        view.setTag(holder);
                    } else {
                        holder = (QRItemHolder) view.getTag();
                    }
                    // The bounds check skips binding for any position outside the list instead of
                    // throwing.
                    if (position >= 0 && position < imgList.size()) {
                        ShareNewUserBean shareNew = imgList.get(position);
                        ImageLoader.getInstance().loadImage(HGShareNewUserQRCodeActivity.this, shareNew.getImageUrl(), 0, holder.goodsImage);
                        // An empty price uses INVISIBLE rather than GONE, so the item keeps its
                        // space and grid cells stay the same size.
                        if (TextUtils.isEmpty(shareNew.getPrice())) {
                            holder.priceLayout.setVisibility(View.INVISIBLE);
                        } else {
                            holder.priceLayout.setVisibility(View.VISIBLE);
                            holder.priceText.setText(shareNew.getPrice());
                        }
                    }
                    return view;
                }

                class QRItemHolder {
                    ImageView goodsImage;
                    LinearLayout priceLayout;
                    TextView priceText;
                }
            });
        }


        goodsTitle.setText(title);
        // Only type 1 selects the first label. Any other value, including the default 0 when the
        // extra is missing, selects the second.
        if (1 == intent.getIntExtra("type", 0)) {
            shareDecText.setText("爆款推荐");
        } else {
            shareDecText.setText("新人专享");
        }
        ImageLoader.getInstance().loadImage(HGShareNewUserQRCodeActivity.this,
                UserPrefs.getInstance(getApplicationContext()).getAvatar(), 0, image);
        String userName = UserPrefs.getInstance(getApplicationContext()).getUserName();

        // Names longer than five characters are cut to their first five plus an ellipsis. A
        // seven-character name shows five characters and "…".
        if (userName.length() > 5) {
            userName = userName.substring(0, 5) + "…";
        }
        name.setText("来自" + userName + "的分享");
        share.setVisibility(showShare ? View.VISIBLE : View.GONE);
        // shareType 2 draws a 300×300 QR code locally from the URL. Every other value asks
        // ShareCodeManager for the image asynchronously.
        if (intent.getIntExtra("shareType", 0) == 2) {
            //本地生成二维码
            if (qrCodeBitmap != null && !qrCodeBitmap.isRecycled()) {
                qrCodeBitmap.recycle();
            }
            // Both branches treat an empty share URL the same way: show a toast and close the
            // screen.
            if (TextUtils.isEmpty(shareUrl)) {
                ToastUtil.show("分享地址为空，请稍后重试");
                finish();
            } else {
                Bitmap bitmap = ShareImageHelper.getInstance().createQrCode(shareUrl,
                        300, 300);
                if (bitmap == null) {
                    ToastUtil.show("二维码生成失败，请稍后重试");
                    finish();
                }
                qrCodeImage.setImageBitmap(bitmap);
            }
        } else {
            final ShareCodeManager shareCodeManager = ShareCodeManager.getInstance();
            if (qrCodeBitmap != null && !qrCodeBitmap.isRecycled()) {
                qrCodeBitmap.recycle();
            }
            if (TextUtils.isEmpty(shareUrl)) {
                ToastUtil.show("分享地址为空，请稍后重试");
                finish();
            } else {
                // Switches the content layout to layer 0 while the request runs. Both the success
                // and error callbacks switch it back to layer 1 before doing anything else.
                contentLayout.setViewLayer(0);
                // The two middle arguments are passed as empty strings; source and activity id
                // come from the extras.
                shareCodeManager.getShareImage(shareUrl, "", "", from, activity_id)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        // 回到主线程
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                showQRCode((Bitmap) o);
                            }

                            public void showQRCode(Bitmap bitmap) {
                                contentLayout.setViewLayer(1);
                                if (bitmap != null) {
                                    qrCodeImage.setImageBitmap(bitmap);
                                } else {
                                    ToastUtil.show("微信二维码生成失败");
                                    // A null bitmap is handled like a failure: the shared
                                    // manager's cache key is reset before the activity closes.
                                    shareCodeManager.setCacheKey("");
                                    HGShareNewUserQRCodeActivity.this.finish();
                                }
                            }
                        }, new Action1() {
                            @Override
                            public void call(Object o) {
                                showError((Throwable) o);
                            }

                            // The error path repeats the null-result cleanup and also prints the
                            // stack trace.
                            public void showError(Throwable e) {
                                contentLayout.setViewLayer(1);
                                e.printStackTrace();
                                ToastUtil.show("微信二维码生成失败");
                                shareCodeManager.setCacheKey("");
                                HGShareNewUserQRCodeActivity.this.finish();
                            }
                        });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_qrcode_close:
                finish();
                break;
            // Saving happens synchronously before finish, so the snapshot is captured while the
            // views still exist.
            case R.id.share_qrcode_save:
                saveQRCode(showDownloadToast);
                finish();
                break;
            case R.id.share_qrcode_share:
                //分享模块
                new WeChatShare().shareImage(this, getQRCodeBitmap(), 0);
                // Records the share tap as a tracking event with properties built by pairsToJson.
                ZhugeTracker.trackEventWithProps("商品二维码", ZhugeTracker.pairsToJson(new String[]{"微信好友", ""}));
                break;
            default:
                break;
        }
    }

    /**
     * The file name is the current timestamp plus ".png". isSave is forwarded unchanged to
     * ImageUtil.
     */
    private void saveQRCode(boolean isSave) {
        ImageUtil.saveBitmapToSD(this, getQRCodeBitmap(), TimeUtil.getTimeStamp() + ".png", isSave, false);
    }

    /**
     * The first call fixes the snapshot at 900×1446, whatever the layout shows at that moment.
     * Later save or share calls reuse it even if the layout has changed since.
     */
    public Bitmap getQRCodeBitmap() {
        if (qrCodeBitmap == null) {
            qrCodeBitmap = ShareImageHelper.getInstance().captureView(qrCodeLayout, 900, 1446);
        }
        return qrCodeBitmap;
    }

    /**
     * Every close path, including the error callbacks and the save button, goes through here, so
     * none of them plays a transition animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
