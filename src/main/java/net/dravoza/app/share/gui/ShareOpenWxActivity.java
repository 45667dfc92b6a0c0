/*
 * Shows a bottom share panel that slides in over a dim background and offers one action: launching
 * an external app through its hard-coded launcher component, then closing. The static starter
 * passes a flag that decides whether the QR-code hint view is visible. A tap on the background or
 * the cancel label plays the exit animation; its start hides the background and its end posts
 * finish(). The share button skips that animation and finishes at once. finish() is overridden to
 * drop the window transition, so the panel's own animation is the only visible exit.
 */
package net.dravoza.app.share.gui;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.listener.BaseClickListener;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

/**
 * 分享到微信页面
 */
public class ShareOpenWxActivity extends FragmentActivity implements View.OnClickListener {
    private Context mContext;

    private View shareBackgroundView;
    private View shareToWeixinView;
    private View shareContentView;
    private Animation animationOut;
    private View qrcodeView;

    /**
     * The flag is read back in initView under the same "show_qrcode" key, and a missing extra
     * counts as false.
     */
    public static void startWithQrcode(boolean showQrcode) {
        Intent intent = DravozaController.createIntent(ShareOpenWxActivity.class.getName());
        intent.putExtra("show_qrcode", showQrcode);
        DravozaController.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the default activity exit transition that would
        // otherwise run after the panel's own slide-out.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.share_open_wx_activity);

        this.shareBackgroundView = this.findViewById(R.id.share_bg);
        this.shareContentView = this.findViewById(R.id.share_content);
        this.shareToWeixinView = this.findViewById(R.id.shareToWeixin);
        this.qrcodeView = this.findViewById(R.id.qrcodeTv);

        // Stays hidden until playEnterAnimation makes it visible right after the slide-in starts,
        // so the dim layer and the panel appear together.
        this.shareBackgroundView.setVisibility(View.GONE);

        shareToWeixinView.setOnClickListener(this);
        initView();
    }

    private void initView() {
        boolean qrcode = getIntent().getBooleanExtra("show_qrcode", false);
        if (qrcode) {
            qrcodeView.setVisibility(View.VISIBLE);
        } else {
            qrcodeView.setVisibility(View.GONE);
        }
        // Must run before the click listeners below can fire, because it is what assigns
        // animationOut, which both listeners start.
        playEnterAnimation();
        shareBackgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any animation still attached to the panel so the exit animation replaces
                // it.
                shareContentView.clearAnimation();
                shareContentView.startAnimation(animationOut);
            }
        });
        TextView cancel = (TextView) findViewById(R.id.jp_share_cancel);
        cancel.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View v) {
                shareContentView.clearAnimation();
                shareContentView.startAnimation(animationOut);
            }
        });
    }

    private void playEnterAnimation() {
        final Animation animation1 = AnimationUtils.loadAnimation(mContext, R.anim.shareboard_animation_in);
        // Fill-after keeps the panel at its slid-in position once the animation ends instead of
        // snapping back to its layout position.
        animation1.setFillAfter(true);

        animationOut = AnimationUtils.loadAnimation(mContext, R.anim.shareboard_animation_out);
        animationOut.setFillAfter(true);
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Hiding the background as the exit begins leaves only the panel sliding away.
                shareBackgroundView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // finish is posted to the view's message queue rather than called inside the
                // animation callback, so it runs after the current callback returns.
                shareBackgroundView.post(new Runnable() {
                    public void run() {
                        finish();
                    }
                });
            }
        });
        shareContentView.startAnimation(animation1);
        shareBackgroundView.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // The share button exits right away, without the slide-out, after handing control to the
        // external app.
        openWeChat();
        finish();
    }

    private void openWeChat() {
        try {
            // An explicit launcher intent with NEW_TASK opens the target app's main screen in its
            // own task; if that component is absent, startActivity throws
            // ActivityNotFoundException and an error toast is shown, and onClick still finishes.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showErrorToast("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }
}
