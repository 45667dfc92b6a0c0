/*
 * Shows a QR code image with a save button. The presenter loads a QrCodeBean and calls showQrCode,
 * which loads the image as a bitmap, displays it and keeps it for saving. The presenter switches
 * ContentLayout layers through setContentLayer, and the reload action asks it to load the code
 * again.
 */
package net.dravoza.app.vipTap.gui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import net.dravoza.app.R;
import net.dravoza.app.vipTap.view.QrCodeView;
import net.dravoza.app.vipTap.model.bean.QrCodeBean;
import net.dravoza.app.vipTap.presenter.QrCodePresenter;

public class QrCodeActivity extends RxActivity implements ContentLayout.OnReloadListener, QrCodeView {

    private ImageView qrImage;
    private QrCodePresenter presenter;
    private JPBaseTitle titleBar;
    private TextView saveButton;
    private ContentLayout contentLayout;
    /**
     * Null until the bitmap callback in showQrCode fires; the save button hands over whatever is
     * stored when it is clicked.
     */
    private Bitmap qrBitmap;

    @Override
    public Object getLifecycleHost() {
        return getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);

        // Views are bound in initView before start, so presenter callbacks find them ready.
        presenter = new QrCodePresenter(this, this);
        initView();
        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        saveButton = (TextView) findViewById(R.id.save);
        qrImage = (ImageView) findViewById(R.id.image);
        titleBar.setTitleText("乐购优选公众号");
        contentLayout.setOnReloadListener(this);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file name is fixed, so every save uses the same name.
                presenter.saveQrCode(qrBitmap, "公众号.png");
            }
        });
    }

    @Override
    public void setContentLayer(int viewLayer) {
        contentLayout.setViewLayer(viewLayer);
    }

    public RxActivity getActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void showQrCode(QrCodeBean bean) {
        // The loaded bitmap is both shown and kept in qrBitmap for the save button.
        ImageLoader.getInstance().loadBitmap(this, bean.getQrcode(), new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                qrBitmap = bitmap;
                qrImage.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void onReload() {
        // Reload fetches the QR code again through the presenter.
        presenter.loadQrCode();
    }
}
