/*
 * Dialog-style activity that shows a tutor's QR code image with a title and a tip line chosen by
 * tutor type, and lets the user save the image. start packs the TutorDetailBean and the title into
 * an intent, and initData reads them back after initView has bound the views. A tap on save
 * downloads the image from wechat_images through ImageLoader and writes it with ImageUtil as
 * wechat_number plus ".png". The dialog closes once the bitmap is written; a failed download shows
 * a toast and leaves it open.
 */
package net.dravoza.app.vipTap.gui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.ZhugeTracker;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.util.ImageUtil;
import net.dravoza.app.vipTap.gui.adapter.TutorAdapter;
import net.dravoza.app.vipTap.model.bean.TutorDetailBean;

public class TutorQrCodeDialogActivity extends Activity implements View.OnClickListener {

    private TextView titleView;
    private ImageView qrCodeView;
    private TextView tipsView;
    private TextView saveView;
    private ImageView closeView;
    private TutorDetailBean tutorDetail;

    /**
     * The "data" and "title" extra keys must match the ones initData reads.
     */
    public static void start(TutorDetailBean tutorDetail, String name) {
        Intent intent = DravozaController.createIntent(TutorQrCodeDialogActivity.class.getName());
        intent.putExtra("data", tutorDetail);
        intent.putExtra("title", name);
        DravozaController.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutor_qrcode_dialog);
        // initView must run first because initData writes into the views it binds.
        initView();
        initData();
    }

    private void initView() {
        saveView = (TextView) findViewById(R.id.saveBtn);
        tipsView = (TextView) findViewById(R.id.tips);
        titleView = (TextView) findViewById(R.id.title);
        qrCodeView = (ImageView) findViewById(R.id.qrCodeIv);
        closeView = (ImageView) findViewById(R.id.closeBtn);
        closeView.setOnClickListener(this);
        saveView.setOnClickListener(this);
    }

    private void initData() {
        tutorDetail = (TutorDetailBean) getIntent().getSerializableExtra("data");
        if (tutorDetail != null) {
            titleView.setText(getIntent().getStringExtra("title"));
            String tips = "";
            // Only types 1, 2 and 3 have a tip; any other type leaves the tip empty.
            if (tutorDetail.type == 1) {
                tips = "“加我微信，教你快速玩转示例APP”";
            } else if (tutorDetail.type == 2) {
                tips = "“加我微信，手把手教你购物省钱分享赚钱”";
            } else if (tutorDetail.type == 3) {
                tips = "“获取更多精选官方素材”";
            }
            tipsView.setText(tips);
            // Without an image URL a placeholder is shown and save is disabled, so no download is
            // attempted.
            if (TextUtils.isEmpty(tutorDetail.wechat_images)) {
                qrCodeView.setImageResource(R.drawable.tutor_no_qrcode_img);
                saveView.setEnabled(false);
            } else {
                saveView.setEnabled(true);
                ImageLoader.getInstance().display(this, tutorDetail.wechat_images, 3, qrCodeView);
            }
        } else {
            // Save stays disabled when there is no detail, because onClick reads its fields.
            saveView.setEnabled(false);
        }
    }

    public void saveBitmap(Bitmap h5Bitmap, String name) {
        // A null bitmap saves nothing and leaves the dialog open.
        if (h5Bitmap != null) {
            ImageUtil.saveBitmapToSD(this, h5Bitmap, name, true);
            finish();
        }
    }

    public void saveQrCode(String url, final String name) {
        // An empty URL does nothing, with no toast.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().download(this, url, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    saveBitmap(resource, name);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    ToastUtil.show("图片下载失败，请稍后重试");
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the exit animation for every close path, including the one after a
        // save.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closeBtn) {
            finish();
        } else if (v.getId() == R.id.saveBtn) {
            // A wechat_number of "abc" gives the file name "abc.png"; the tracking event records
            // the role name TutorAdapter derives from the tutor type.
            saveQrCode(tutorDetail.wechat_images, tutorDetail.wechat_number + ".png");
            ZhugeTracker.trackEventWithProps("二维码保存点击", ZhugeTracker.pairsToJson(new String[]{
                    "导师类型", TutorAdapter.getRoleName(tutorDetail.type)}));
        }
    }
}
