/*
 * Shows the daily sign-in screen and serves as the SignView that its SignPresenter drives.
 * onCreate inflates the layout, creates the presenter with this activity as both host and view,
 * binds the views and starts the presenter. The presenter calls setLayer to switch the
 * ContentLayout and showSignPage to fill the header, the progress row and the rules. Tapping the
 * sign button calls signIn, and its result comes back through showSignResult as an overlay dialog
 * in dialogLayout.
 */
package net.dravoza.app.sign.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.sign.contract.SignView;
import net.dravoza.app.sign.model.bean.SignBean;
import net.dravoza.app.sign.model.bean.SignPageBean;
import net.dravoza.app.sign.presenter.SignPresenter;
import net.dravoza.app.sign.view.SignProgressView;

public class SignActvity extends RxActivity implements ContentLayout.OnReloadListener, SignView {
    private SignPresenter presenter;

    private ContentLayout contentLayout;
    private JPBaseTitle titleBar;

    @Override
    public Object getRxHost() {
        // The presenter passes this activity to the data helpers as the lifecycle host.
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        presenter = new SignPresenter(this, this);
        // initView must run before any presenter call reaches setLayer, getContentLayout or
        // showSignPage, because those read the fields it assigns.
        initView();
        presenter.start();
        ZhugeTracker.trackEvent("签到");
    }


    private LinearLayout signLayout;
    private ConstraintLayout signDayLayout;
    private TextView signDayCount;
    private TextView signDayTotal;
    private TextView signTips;
    private LinearLayout signProgressLayout;
    private TextView signButton;
    private TextView signRulesTitle;
    private TextView signRules;

    private LinearLayout dialogLayout;

    /**
     * 初始化
     */
    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        titleBar.setTitle("签到有礼");
        contentLayout.setOnReloadListener(this);

        signLayout = (LinearLayout) findViewById(R.id.sign_layout);
        signDayLayout = (ConstraintLayout) findViewById(R.id.sign_day_layout);
        signDayCount = (TextView) findViewById(R.id.sign_day_count);
        signDayTotal = (TextView) findViewById(R.id.sign_day_total);
        signTips = (TextView) findViewById(R.id.sign_tips);
        signProgressLayout = (LinearLayout) findViewById(R.id.sign_progress_layout);
        signButton = (TextView) findViewById(R.id.sign_btn);
        signRulesTitle = (TextView) findViewById(R.id.sign_rules_title);
        signRules = (TextView) findViewById(R.id.sign_rules);

        // The header height is the display width times 185/375. With a 1080-pixel width, 199800
        // divided by 375 gives 532 after integer truncation; multiplying first keeps that
        // precision.
        LinearLayout.LayoutParams signParams = (LinearLayout.LayoutParams) signLayout.getLayoutParams();
        signParams.height = DisplayUtils.getWidth() * 185 / 375;

        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.signIn();
            }
        });

        // 弹窗布局
        dialogLayout = (LinearLayout) findViewById(R.id.dialog_layout);
        // The overlay starts hidden; the dialog methods show and fill it on demand.
        dialogLayout.setVisibility(View.GONE);
    }

    /**
     * The presenter sets 0 before a request, 1 after a response it accepts and 3 after an HTTP
     * error while loading the page. Only a 0 requested while the layout reports layer 1 goes
     * through switchLayer; every other request uses setViewLayer.
     */
    @Override
    public void setLayer(int layer) {
        // 当前为数据层时切换到加载层，否则直接设置布局
        if (layer == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.switchLayer(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    /**
     * Not marked as an override; it returns the activity itself, the same object handed to the
     * presenter.
     */
    public RxActivity getActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void showSignPage(SignPageBean bean) {
        // is_first 0 selects the background with the day counters visible and small white tips.
        // Any other value selects the other background, hides the counters and uses larger red
        // tips.
        if (bean.getIs_first() == 0) {
            // 不是第一次签到
            signLayout.setBackgroundResource(R.mipmap.sign_bg);
            signDayLayout.setVisibility(View.VISIBLE);
            signDayCount.setText(bean.getContinue_day());
            signDayTotal.setText(bean.getAll_continue_day());
            signTips.setTextSize(14);
            signTips.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            signLayout.setBackgroundResource(R.mipmap.sign_bg_none);
            signDayLayout.setVisibility(View.GONE);
            signTips.setTextSize(23);
            signTips.setTextColor(Color.parseColor("#E73E39"));
        }

        // The button is disabled only when is_sign is 1, so signIn cannot be triggered from a page
        // that reports that value.
        signButton.setEnabled(bean.getIs_sign() != 1);

        // The row is cleared first because the page can be shown again, for example after signIn
        // reloads it; otherwise the progress items would be appended twice.
        signProgressLayout.removeAllViews();
        List<SignPageBean.SignListBean> signList = bean.getSign_list();
        int signCount = signList.size();
        if (signCount > 0) {
            // The display width minus 4 dp is split evenly. With 1080 pixels, a 12-pixel margin
            // and 7 entries, each item gets 1068 / 7 = 152 pixels, and the remainder is unused.
            int itemWidth = (DisplayUtils.getWidth() - DisplayUtils.dpToPx(4)) / signCount;
            for (int i = 0; i < signCount; i++) {
                SignProgressView signProgressView = new SignProgressView(this);
                signProgressView.addItemView(itemWidth);
                // With a single entry, both the first and the last flag are true for the same
                // item.
                signProgressView.bindItem(signList.get(i), i == 0, i == signCount - 1);
                signProgressLayout.addView(signProgressView);
            }
        }

        signTips.setText(bean.getSign_tips());
        signButton.setText(bean.getBtn_tips());
        signRulesTitle.setText(bean.getRule_tips());
        signRules.setText(bean.getRule_info());
    }

    /**
     * sign_type 0 opens the plain success dialog and 1 opens the coupon dialog; any other value
     * shows nothing.
     */
    @Override
    public void showSignResult(final SignBean bean) {
        // 弹窗
        if (bean.getSign_type() == 0) {
            showSuccessDialog(bean);
        } else if (bean.getSign_type() == 1) {
            showGiftDialog(bean);
        }
    }

    @Override
    public void onReload() {
        // Passing true makes the presenter set layer 0 before the request.
        presenter.loadSignPage(true);
    }

    /**
     * Both dialog methods clear dialogLayout before inflating, so a second result replaces the
     * first instead of stacking. The close icon and the action button both empty and hide the
     * overlay.
     */
    private void showSuccessDialog(final SignBean bean) {
        dialogLayout.setVisibility(View.VISIBLE);
        dialogLayout.removeAllViews();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.sign_success_dialog, null);
        ImageView close = (ImageView) dialogView.findViewById(R.id.dialog_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogLayout.removeAllViews();
                dialogLayout.setVisibility(View.GONE);
            }
        });

        TextView title = (TextView) dialogView.findViewById(R.id.dialog_title);
        title.setText(bean.getHead_tips());

        TextView desc = (TextView) dialogView.findViewById(R.id.dialog_desc);
        desc.setText(bean.getBottom_tips());

        TextView button = (TextView) dialogView.findViewById(R.id.i_kown_btn);
        button.setText(bean.getBtn_tips());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // btn_url is opened through DravozaController only when it is non-empty; either
                // way the dialog is then dismissed.
                if (!TextUtils.isEmpty(bean.getBtn_url())) {
                    DravozaController.start(bean.getBtn_url());
                }
                dialogLayout.removeAllViews();
                dialogLayout.setVisibility(View.GONE);
            }
        });

        // Match-parent parameters make the dialog fill the overlay, since inflating with a null
        // parent applied none of the layout's own.
        dialogLayout.addView(dialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Follows the same flow as showSuccessDialog, using a coupon layout that also shows the
     * amount, the coupon tips and the continue tips.
     */
    private void showGiftDialog(final SignBean bean) {
        dialogLayout.setVisibility(View.VISIBLE);
        dialogLayout.removeAllViews();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.sign_success_gift_dialog, null);
        ImageView close = (ImageView) dialogView.findViewById(R.id.dialog_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogLayout.removeAllViews();
                dialogLayout.setVisibility(View.GONE);
            }
        });

        TextView money = (TextView) dialogView.findViewById(R.id.coupon_money);
        money.setText(bean.getCoupon_amount());

        TextView title = (TextView) dialogView.findViewById(R.id.coupon_title);
        title.setText(bean.getCoupon_tips());

        TextView preTitle = (TextView) dialogView.findViewById(R.id.coupon_desc);
        preTitle.setText(bean.getContinue_tips());

        TextView desc = (TextView) dialogView.findViewById(R.id.dialog_desc);
        desc.setText(bean.getBottom_tips());

        TextView button = (TextView) dialogView.findViewById(R.id.go_coupon_list);
        button.setText(bean.getBtn_tips());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(bean.getBtn_url())) {
                    DravozaController.start(bean.getBtn_url());
                }
                dialogLayout.removeAllViews();
                dialogLayout.setVisibility(View.GONE);
            }
        });

        dialogLayout.addView(dialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

}
