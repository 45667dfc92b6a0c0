/*
 * Presents a coupon as a share dialog, lets the user choose how many people to share it with,
 * checks the share with the server, then hands off to the share launcher. Each static starter puts
 * a coupon bean into the intent under its own key, and onCreate reads whichever one is present.
 * onCreate then fills couponCode and shareInfo and calls bindCoupon, which sets up the count
 * editor and the tips. The count is kept in shareNum, and the text watcher and the minus and plus
 * buttons hold it between 1 and maxNum. Tapping a share target runs requestShare, whose success
 * path calls shareCoupon with the id of the tapped view.
 */
package net.dravoza.app.coupon.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.coupon.bean.CouponShareInfo;
import net.dravoza.app.coupon.bean.CouponShareRecordBean;
import net.dravoza.app.coupon.bean.NewCouponListBean;
import net.dravoza.app.coupon.api.CouponApi;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.util.ShareLauncher;

import rx.functions.Action1;

public class CouponShareDialogActivity extends Activity implements View.OnClickListener {

    private ImageView closeView;
    private TextView moneyView;
    private TextView useConditionsView;
    private TextView conditionView;
    private TextView shareDescView;
    private LinearLayout countLabelLayout;
    private TextView countDescView;
    private EditText countEditText;
    private ImageView countDelButton;
    private ImageView countPlusButton;
    private CheckBox checkBox;
    private TextView shareDialogDescView;
    private TextView wxShareView;
    private TextView pyqShareView;

    /**
     * Filled in onCreate from the passed bean and sent with the server check in requestShare.
     */
    private String couponCode;
    /**
     * Must be set before bindCoupon runs, because bindCoupon reads it directly for the count
     * limits and the tips.
     */
    private CouponShareInfo shareInfo;

    /**
     * Upper bound for shareNum, taken from shareInfo.getMax_num(). A value of zero or less keeps
     * the count editor hidden.
     */
    private int maxNum = 0;
    /**
     * Number of people to share with. Zero means the field is empty, and onClick then blocks
     * sharing with a toast.
     */
    private int shareNum = 0;

    private ContentLayout contentLayout;

    /**
     * 优惠券分享页面
     */
    public static void startWithCoupon(NewCouponListBean.CouponBean couponBean) {
        // Both starters launch the same screen and differ only in the extra key. onCreate checks
        // "coupon" before "shareCoupon".
        Intent intent = DravozaController.createIntent(CouponShareDialogActivity.class.getName());
        intent.putExtra("coupon", couponBean);
        DravozaController.startActivity(intent);
    }

    /**
     * 优惠券分享页面
     */
    public static void startWithShareCoupon(CouponShareRecordBean.CouponBean couponBean) {
        Intent intent = DravozaController.createIntent(CouponShareDialogActivity.class.getName());
        intent.putExtra("shareCoupon", couponBean);
        DravozaController.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_share_dialog);
        // If both extras were present, the list coupon would take precedence over the share-record
        // coupon.
        NewCouponListBean.CouponBean couponBean = getIntent().getParcelableExtra("coupon");
        CouponShareRecordBean.CouponBean shareCouponBean = getIntent().getParcelableExtra("shareCoupon");
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        if (couponBean != null) {
            // initView has to run before bindCoupon, because bindCoupon writes into the views that
            // initView looks up.
            initView();
            couponCode = couponBean.getCoupon_code();
            shareInfo = couponBean.getShareinfo();
            bindCoupon(couponBean.getType(), couponBean.getMoney(), couponBean.getMin(), couponBean.getName(), couponBean.getExpire());
        } else if (shareCouponBean != null) {
            initView();
            couponCode = shareCouponBean.getCoupon_code();
            shareInfo = shareCouponBean.getShareinfo();
            bindCoupon(shareCouponBean.getType(), shareCouponBean.getMoney(), shareCouponBean.getShare_type(), shareCouponBean.getName(), shareCouponBean.getExpire());
        } else {
            // With neither extra present, the dialog shows a toast and closes at once, and the
            // views are never initialized.
            ToastUtil.show("分享数据为空");
            finish();
        }
    }

    private void initView() {
        closeView = (ImageView) findViewById(R.id.float_ads_close);
        moneyView = (TextView) findViewById(R.id.coupon_money);
        useConditionsView = (TextView) findViewById(R.id.useConditions);
        conditionView = (TextView) findViewById(R.id.conditionTextView);
        shareDescView = (TextView) findViewById(R.id.end_time);
        countDescView = (TextView) findViewById(R.id.coupon_count_desc);
        countLabelLayout = (LinearLayout) findViewById(R.id.coupon_count_label);
        countDelButton = (ImageView) findViewById(R.id.coupon_count_del);
        countPlusButton = (ImageView) findViewById(R.id.coupon_count_plus);
        countEditText = (EditText) findViewById(R.id.coupon_count_edit);
        shareDialogDescView = (TextView) findViewById(R.id.coupon_share_dialog_desc);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        // Checked by default, so the share check sends 1 as its flag unless the user unticks it.
        checkBox.setChecked(true);

        shareDialogDescView.setOnClickListener(this);
        countDelButton.setOnClickListener(this);
        countPlusButton.setOnClickListener(this);
        wxShareView = (TextView) findViewById(R.id.coupon_share_wx);
        pyqShareView = (TextView) findViewById(R.id.coupon_share_pyq);
        wxShareView.setOnClickListener(this);
        pyqShareView.setOnClickListener(this);

        closeView.setOnClickListener(this);
    }

    /**
     * Fills in the coupon texts. It shows the count editor only when type is 2 and maxNum is
     * positive, and shows the tip text and checkbox only when the share tips are non-empty.
     * Example: with type 2, max 5 and default 1, the editor shows 1 with minus disabled and plus
     * enabled.
     */
    private void bindCoupon(int type, String money, String useConditions, String condition, String endTime) {
        moneyView.setText(money);
        useConditionsView.setText(useConditions);
        conditionView.setText(condition);
        shareDescView.setText(endTime);
        if (!TextUtils.isEmpty(shareInfo.getCoupon_num_desc())) {
            countDescView.setVisibility(View.VISIBLE);
            countDescView.setText(shareInfo.getCoupon_num_desc());
        } else {
            countDescView.setVisibility(View.GONE);
        }
        maxNum = shareInfo.getMax_num();
        shareNum = shareInfo.getDefault_num();
        if (type == 2 && maxNum > 0) {
            countLabelLayout.setVisibility(View.VISIBLE);
            countEditText.setText(String.valueOf(shareNum));
            // Moves the cursor after the digits, for example after two characters for 10.
            countEditText.setSelection(String.valueOf(shareNum).length());
            updateCountButtons(shareNum);
            // The watcher is added after the initial setText, so the default value is not parsed a
            // second time.
            countEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Emptying the field sets shareNum to 0 but leaves the button states as they
                    // were.
                    if (TextUtils.isEmpty(s)) {
                        shareNum = 0;
                    } else {
                        try {
                            shareNum = Integer.parseInt(s.toString());
                            // Correcting the text with setText fires this watcher again with the
                            // clamped value. That second pass lands in the final branch and
                            // refreshes the buttons. Example: with max 5, typing 9 sets the text
                            // to 5, and the second pass enables minus and disables plus.
                            if (shareNum > maxNum) {
                                shareNum = maxNum;
                                countEditText.setText(String.valueOf(shareNum));
                            } else if (shareNum <= 0) {
                                shareNum = 1;
                                countEditText.setText(String.valueOf(shareNum));
                            } else {
                                updateCountButtons(shareNum);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            countLabelLayout.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(shareInfo.getShare_tips())) {
            shareDialogDescView.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
        } else {
            shareDialogDescView.setVisibility(View.VISIBLE);
            shareDialogDescView.setText(shareInfo.getShare_tips());
            checkBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Minus is enabled only above 1, and plus only below maxNum. With maxNum 1, both are disabled.
     */
    private void updateCountButtons(int count) {
        if (count <= 1) {
            countDelButton.setEnabled(false);
        } else {
            countDelButton.setEnabled(true);
        }
        if (count >= maxNum) {
            countPlusButton.setEnabled(false);
        } else {
            countPlusButton.setEnabled(true);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation ids remove the transition when the screen closes.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.float_ads_close:
                finish();
                break;
            case R.id.coupon_count_del:
                // The buttons only change the text; the watcher then clamps the value again and
                // updates the button states. Starting from 0 (an empty field), minus gives -1,
                // which is clamped to 1.
                shareNum--;
                if (shareNum <= 0) {
                    shareNum = 1;
                }
                countEditText.setText(String.valueOf(shareNum));
                break;
            case R.id.coupon_count_plus:
                // Capped at maxNum here, and capped again by the watcher when the text changes.
                shareNum++;
                if (shareNum > maxNum) {
                    shareNum = maxNum;
                }
                countEditText.setText(String.valueOf(shareNum));
                break;
            case R.id.coupon_share_dialog_desc:
                // Tapping the tip text also toggles the checkbox.
                checkBox.setChecked(!checkBox.isChecked());
                break;
            case R.id.coupon_share_wx:
            case R.id.coupon_share_pyq:
                // A count of zero means there is nothing to share, so the server is not asked.
                if (shareNum == 0) {
                    ToastUtil.show("请先输入分享人数");
                } else {
                    requestShare(v.getId());
                }
                break;
        }
    }

    /**
     * 分享前调取检测接口
     */
    private void requestShare(final int viewId) {
        // The overlay covers the dialog while the check is running. The callback hides it before
        // it looks at the result.
        contentLayout.showOverlay(0);
        CouponApi.checkShareCoupon(couponCode, shareNum, checkBox.isChecked() ? 1 : 0).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                contentLayout.hideOverlay(0);
                // Sharing goes ahead only when the code is "1000" and handleHttpError returns
                // false. Any other code shows the server's message instead.
                if ("1000".equals(mapBean.getCode())) {
                    if (!RxResultHelper.handleHttpError(contentLayout, mapBean.getHttpCode())) {
                        shareCoupon(viewId);
                    }
                } else {
                    ToastUtil.show(mapBean.getMsg());
                }
            }
        });
    }

    /**
     * Builds the share bean from shareInfo, passing its url in two positions. It then picks a
     * share direction from the tapped view: "1" for the wx view and "3" for the pyq view. Nothing
     * happens when shareInfo is null.
     */
    private void shareCoupon(int viewId) {
        if (shareInfo != null) {
            ShareBean shareBean = new ShareBean(shareInfo.getTitle(), shareInfo.getContent(), shareInfo.getImg(), shareInfo.getUrl(), "", shareInfo.getUrl(), 2);
            if (viewId == R.id.coupon_share_wx) {
                shareBean.setShare_direct("1");
                ShareLauncher.shareGoods(shareBean, "", "", "", false);
            } else if (viewId == R.id.coupon_share_pyq) {
                shareBean.setShare_direct("3");
                ShareLauncher.shareGoods(shareBean, "", "", "", false);
            }
        }
    }

}
