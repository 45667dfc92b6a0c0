/*
 * Shows a server-supplied picture with a tips header and a save button, or an empty view when the
 * server returns no picture. onCreate builds the OfficialWXPresenter, finds the views in initView,
 * then calls presenter.start(). The presenter reports back through showOfficialWX and
 * setContentLayer. The loaded Bitmap and the title are shared state: the image callback stores the
 * bitmap and enables the button, and the save click hands both to presenter.saveImage, so saving
 * works only after a successful load.
 */
package net.dravoza.app.vipTap.gui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.dravoza.app.R;
import net.dravoza.app.vipTap.view.OfficialWXView;
import net.dravoza.app.vipTap.model.bean.AddOfficialWXBean;
import net.dravoza.app.vipTap.presenter.OfficialWXPresenter;

/**
 * 添加官方微信页面
 */
public class AddOfficialWeChatActivity extends RxActivity implements ContentLayout.OnReloadListener, OnRefreshListener, OfficialWXView {

    private ContentLayout contentLayout;
    private SmartRefreshLayout refreshLayout;
    private OfficialWXPresenter presenter;
    private RelativeLayout tipsLayout;
    private ImageView imageView;
    private TextView tipsText;
    private TextView saveButton;
    private LinearLayout imageLayout;
    private LinearLayout emptyLayout;
    private JPBaseTitle titleBar;
    /**
     * Default title, shown in the bar and used as the saved file name until showOfficialWX
     * replaces it with the server title.
     */
    private String title = "添加官方微信";
    /**
     * Stays null until the image loader delivers a bitmap, and the save button stays disabled
     * until then.
     */
    private Bitmap bitmap;

    @Override
    public Object getHost() {
        return getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_official_wechat);
        ZhugeTracker.trackEvent("进入添加官方微信");
        presenter = new OfficialWXPresenter(this, this);
        initView();
        // Start only after initView, because the presenter's callbacks use the views found there.
        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        titleBar.setTitle(title);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.mPullToRefreshLayout);

        // Pull-to-refresh is switched off, but the listener is still wired so any refresh that
        // does fire goes through presenter.reload().
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(this);

        tipsLayout = (RelativeLayout) findViewById(R.id.tipsLy);
        tipsText = (TextView) findViewById(R.id.tips_text);
        saveButton = (TextView) findViewById(R.id.save);
        imageView = (ImageView) findViewById(R.id.image);
        imageLayout = (LinearLayout) findViewById(R.id.imageLy);
        RelativeLayout.LayoutParams storeParams = (RelativeLayout.LayoutParams)imageLayout.getLayoutParams();
        storeParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Keeps a 327:353 aspect for the image area after 48dp of horizontal margin. Multiplying
        // before dividing limits integer truncation. Example: a 1080px-wide screen at density 3
        // gives (1080-144)*353/327 = 1010px.
        storeParams.height = ((DisplayUtils.getWidth() - DisplayUtils.dip2px(48.0F))*353)/327;

        // Disabled until onResourceReady stores a bitmap, so this button never passes a null
        // bitmap to saveImage.
        saveButton.setEnabled(false);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_view);
        emptyLayout.setVisibility(View.GONE);
        contentLayout.setOnReloadListener(this);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file name follows the current title, so a server title "X" saves as "X.png".
                presenter.saveImage(bitmap,title+".png");
            }
        });
    }

    private void showEmptyState(){
        emptyLayout.setVisibility(View.VISIBLE);
        imageLayout.setVisibility(View.GONE);
        tipsLayout.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
    }

    @Override
    public void setContentLayer(int layer) {
        contentLayout.setViewLayer(layer);
    }

    public RxActivity getActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void showOfficialWX(AddOfficialWXBean bean) {
        // Ends any refresh animation whether or not the data turns out empty.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }

        // An empty or null picture URL hides the image, tips and save button and shows only the
        // empty view.
        if (TextUtils.isEmpty(bean.getPic())){
            showEmptyState();
        }else {
            tipsLayout.setVisibility(View.VISIBLE);
            tipsText.setText(bean.getHeader_tips());
            imageLayout.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
            // The title is replaced before the image loads, so a later save uses the server title
            // as the file name.
            title = bean.getTitle();
            titleBar.setTitle(title);

            ImageLoader.getInstance().loadImage(this, bean.getPic(), new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                    // The bitmap is kept on the activity as well as the ImageView because the save
                    // click needs the Bitmap itself.
                    AddOfficialWeChatActivity.this.bitmap = bitmap;
                    imageView.setImageBitmap(bitmap);
                    saveButton.setEnabled(true);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    imageView.setImageResource(R.drawable.load_failed);
                    // A failed load keeps the button disabled, and a bitmap from an earlier
                    // success stays in the field.
                    saveButton.setEnabled(false);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    // The placeholder goes on the background, so the bitmap set later draws over
                    // it.
                    imageView.setBackgroundResource(R.drawable.default_juanpi);
                }
            });
            saveButton.setText(bean.getBtn_tips());
        }
    }

    @Override
    public void onReload() {
        // The ContentLayout reload and a pull refresh share the same presenter path.
        presenter.reload();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        presenter.reload();
    }
}
