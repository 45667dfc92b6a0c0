/*
 * Shows a member's service contact card. The presenter loads a MemberServerBean and calls back
 * showMemberServer, which fills the avatar, nickname, description, label and tips according to the
 * presenter's server type, then loads the QR code bitmap. The loaded bitmap and the title are kept
 * in fields so that the save button can hand both to the presenter later. The presenter switches
 * ContentLayout layers through setContentLayer, and the reload action asks it to fetch again for
 * the same server type.
 */
package net.dravoza.app.vipTap.gui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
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
import com.base.ib.view.RoundAngleImageView;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import net.dravoza.app.R;
import net.dravoza.app.vipTap.view.MemberServerView;
import net.dravoza.app.vipTap.model.bean.MemberServerBean;
import net.dravoza.app.vipTap.presenter.MemberServerPresenter;

public class MemberServerActivity extends RxActivity implements ContentLayout.OnReloadListener, MemberServerView {

    private ImageView qrImage;
    private MemberServerPresenter presenter;
    private RoundAngleImageView avatarImage;
    private TextView usernameText;
    private TextView descText;
    private JPBaseTitle titleBar;
    private RelativeLayout tipsLayout;
    private TextView tipText;
    private TextView saveButton;
    private ContentLayout contentLayout;
    /**
     * Null until the QR image callback in showMemberServer fires; the save button passes whatever
     * is stored at the moment of the click.
     */
    private Bitmap qrBitmap;
    /**
     * Serves both as the title bar text and as the base of the saved file name; it is replaced by
     * the bean's tele_desc once data arrives.
     */
    private String title = "培训导师";
    private LinearLayout emptyView;
    private LinearLayout imageLayout;
    private TextView flagText;

    @Override
    public Object getLifecycleHost() {
        return getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_server);
        ZhugeTracker.trackEvent("进入我的培训导师");
        // The presenter is created before initView and started after it, so every view field is
        // bound before a callback from start can reach showMemberServer or setContentLayer.
        presenter = new MemberServerPresenter(this, this);
        initView();
        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        avatarImage = (RoundAngleImageView) findViewById(R.id.avatar);
        usernameText = (TextView) findViewById(R.id.username);
        flagText = (TextView) findViewById(R.id.flag);
        descText = (TextView) findViewById(R.id.desc);
        tipsLayout = (RelativeLayout) findViewById(R.id.tipsLy);
        tipText = (TextView) findViewById(R.id.text2);
        saveButton = (TextView) findViewById(R.id.save);
        qrImage = (ImageView) findViewById(R.id.image);
        imageLayout = (LinearLayout) findViewById(R.id.imageLy);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // keeps the 674:896 aspect ratio of the QR code card
        layoutParams.height = (DisplayUtils.getWidth() - DisplayUtils.dip2px(48.0F)) * 896 / 674;
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        contentLayout.setOnReloadListener(this);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("2".equals(presenter.getServerType())) {
                    ZhugeTracker.trackEvent("我的培训导师-保存微信二维码");
                }
                // The file name follows the current title, so a click before data arrives uses the
                // default title and a null bitmap.
                presenter.saveImage(qrBitmap, title + ".png");
            }
        });
    }

    /**
     * Hides the QR image, tips row and save button and shows the empty view; hostTel is not read.
     */
    private void showEmptyState(String hostTel) {
        emptyView.setVisibility(View.VISIBLE);
        qrImage.setVisibility(View.GONE);
        tipsLayout.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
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

    /**
     * Each optional text or image field hides its view when empty, so a missing value leaves no
     * blank gap.
     */
    @Override
    public void showMemberServer(MemberServerBean bean) {
        if (!TextUtils.isEmpty(bean.getWechat_avatar())) {
            avatarImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(qrImage.getContext(), bean.getWechat_avatar(), 0, avatarImage);
        } else {
            avatarImage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getWechat_nickname())) {
            usernameText.setVisibility(View.VISIBLE);
            usernameText.setText(bean.getWechat_nickname());
        } else {
            usernameText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getExtend_text())) {
            descText.setVisibility(View.VISIBLE);
            descText.setText(Html.fromHtml(bean.getExtend_text()));
        } else {
            descText.setVisibility(View.GONE);
        }
        // Only the "2" and "3" branches switch to the empty view when code_pic is empty. Any other
        // type keeps the QR area as it is and hides the flag label.
        if ("2".equals(presenter.getServerType())) {
            tipsLayout.setVisibility(View.VISIBLE);
            tipText.setText("添加我微信, 朋友圈会不定期\n分享乐购优选商品, 每天还有福利发放哦~");
            if (TextUtils.isEmpty(bean.getCode_pic())) {
                showEmptyState("");
            }
            flagText.setVisibility(View.VISIBLE);
            flagText.setText("培训导师");
        } else if ("3".equals(presenter.getServerType())) {
            tipsLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(bean.getCode_pic())) {
                showEmptyState("");
            }
            flagText.setVisibility(View.VISIBLE);
            flagText.setText("推荐人");
        } else {
            tipsLayout.setVisibility(View.VISIBLE);
            tipText.setText("这是您的专属客户经理的\n微信二维码，添加其为好友可获得1对1专属服务");
            flagText.setVisibility(View.GONE);
        }
        // tele_desc becomes both the title bar text and the name of any QR image saved afterwards.
        title = bean.getTele_desc();
        titleBar.setTitleText(title);
        // The bitmap is requested even when code_pic is empty; when it arrives, it is both
        // displayed and stored in qrBitmap for saving.
        ImageLoader.getInstance().loadBitmap(this, bean.getCode_pic(), new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                qrBitmap = bitmap;
                qrImage.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void onReload() {
        // Reloads with the server type the presenter already holds, so the page keeps the same
        // branch in showMemberServer.
        presenter.loadData(presenter.getServerType());
    }

}
