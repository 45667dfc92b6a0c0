/*
 * Renders the pay-failed page: a title, an optional balance tip, and a selectable list of payment
 * methods built by `CustomerPayMethodView`, so the user can retry. `bindData` drives setup. It
 * reads the `PayResultBean`, filters its methods, builds the method rows, and restores the
 * selection icons. Taps on rows go through `PayMethodClickListener`, which moves the single-choice
 * mark, updates `payType` and `selectedPayType`, and may ask the presenter to refresh pay info.
 * The wallet row can instead behave as an independent toggle. The public getters expose the chosen
 * type, the wallet flag and the password flag; `getPurseAmount` needs `bindData` to have stored a
 * bean first.
 */
package net.dravoza.app.pay.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.utils.PageTrackManager;

import java.util.List;
import java.util.Map;

import net.dravoza.app.R;
import net.dravoza.app.pay.presenter.PayPresenter;
import net.dravoza.app.pay.bean.MethodBean;
import net.dravoza.app.pay.bean.PayResultBean;
import net.dravoza.app.pay.helper.PayMethodHelper;
import net.dravoza.app.pay.data.PayOrderInfo;

public class PayResultFailedView extends FrameLayout implements View.OnClickListener {
    private TextView orderCloseTimeView;
    private View failLayout;
    private TextView goPayButton;
    private TextView failTitleView;
    private TextView purseAmountTips;
    private TextView noPayMethodView;
    private CustomerPayMethodView payMethodView;
    private PayPresenter presenter;
    private PayResultBean payResultBean;
    /**
     * Defaults to type "3" until `bindData` overwrites it with the server's `pay_type`.
     */
    private String payType = "3";
    private LinearLayout othersPayListView;
    private TextView morePayTypeView;
    private View hiddenPayMethodView;
    private PayOrderInfo purseManager;
    private String pay_amount;
    /**
     * Stays -1 until `bindData` reads it from the method view or an exclusive wallet tap reads it
     * from the wallet's `MethodBean`.
     */
    private int isSetPsw = -1;
    /**
     * Starts at 0 and stays 0 unless the wallet is switchable and pre-checked at bind time, or the
     * user toggles it.
     */
    private int hasWalletOption = 0; // 1-选择了钱包选项；-1-未选择钱包选项
    private boolean walletSelected = false; // 为true时钱包选项可单独开关
    private boolean hasWalletOptionFlag = false; // 钱包选项是否选中
    private String selectedPayType; // 记录当前选中的支付方式，如果在切换钱包操作时，不受影响
    private LinearLayout payMethodHeadView;

    public PayResultFailedView(Context context) {
        super(context);
        init();
    }

    public PayResultFailedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayResultFailedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    /**
     * Looks up the child views and registers this view for the go-pay button and the "more
     * methods" row. `noPayMethodView` is not looked up here.
     */
    private void init() {
        addView(View.inflate(getContext(), R.layout.pay_result_failed, null));
        failLayout = findViewById(R.id.pay_result_fail_ll_layout);
        orderCloseTimeView = (TextView) findViewById(R.id.pay_result_fail_order_close_time);
        goPayButton = (TextView) findViewById(R.id.pay_result_fail_order_gopay);
        failTitleView = (TextView) findViewById(R.id.pay_fail_title);
        goPayButton.setOnClickListener(this);
        payMethodHeadView = (LinearLayout) findViewById(R.id.pay_result_fail_paymethod_head);
        payMethodView = (CustomerPayMethodView) findViewById(R.id.payMethodView);
        othersPayListView = (LinearLayout) findViewById(R.id.pay_result_fail_others_paylist);
        morePayTypeView = (TextView) findViewById(R.id.pay_result_fail_more_paytype);
        othersPayListView.setOnClickListener(this);
        purseAmountTips = (TextView) findViewById(R.id.purse_pay_amount_tips);
        purseManager = PayOrderInfo.getInstance(getContext());
    }


    /**
     * `payType` is always taken from the server value. `selectedPayType` is seeded only while
     * empty, so a later `bindData` keeps the user's earlier choice.
     */
    private void initPayMethods() {
        if (payResultBean != null) {
            payType = payResultBean.getPay_type();
            if (TextUtils.isEmpty(selectedPayType)) {
                selectedPayType = payType; // 初始化选中的支付方式
            }
            pay_amount = payResultBean.getPay_amount();
            List<MethodBean> result = payResultBean.getPay_way_list();
            // Only the filtered list is kept and used for building rows, selection and hidden-name
            // lookups.
            payMethodList = PayMethodHelper.getInstance().filterPayMethods(result, getContext());
        }
    }

    private List<MethodBean> payMethodList;
    private Map<String, View> payMethodViews;// 支付方式显示的view

    /**
     * A null bean is ignored entirely, and in that case the presenter is not stored either. The
     * page name is set on both the presenter and `PageTrackManager`, and the result state is set
     * to 1 before the rows are built.
     */
    public void bindData(PayResultBean payResultBean, PayPresenter presenter) {
        if (payResultBean != null) {
            this.payResultBean = payResultBean;
            this.presenter = presenter;
            initPayMethods(); // 初始化支付方式列表
            // 标题
            failTitleView.setText(payResultBean.getTitle());
            failLayout.setVisibility(View.VISIBLE);
            payMethodHeadView.setVisibility(View.VISIBLE);
            presenter.setPageName("page_temai_payfailed");
            PageTrackManager.getInstance().setPageName("page_temai_payfailed");
            presenter.setResultState(1);
            // 余额提示语
            if (TextUtils.isEmpty(payResultBean.getAmount_txt())) {
                purseAmountTips.setVisibility(View.GONE);
            } else {
                purseAmountTips.setVisibility(View.VISIBLE);
                // The balance tip is rendered as HTML, so markup in `amount_txt` is styled rather
                // than shown literally.
                purseAmountTips.setText(Html.fromHtml(payResultBean.getAmount_txt()));
            }
            if (payMethodList != null && payMethodList.size() > 0) {
                // 构建支付方式控件
                payMethodView.setPayMethods(payMethodList, new PayMethodClickListener(), useWallet);
                // 如果钱包选项存在，初始化存储钱包选项是否选中的状态
                walletSelected = payMethodView.isWalletSwitchable();
                hasWalletOptionFlag = payMethodView.isWalletChecked();
                isSetPsw = payMethodView.getIs_set_pwd();
                // 钱包选项是否选中状态
                if (walletSelected && hasWalletOptionFlag) {
                    hasWalletOption = 1;
                }
                // 设置选中
                selectedPayType = PayMethodHelper.getInstance().findSelectedMethod(payMethodList, selectedPayType).getType();
                refreshSelectedIcon();// 刷新选中状态的支付方式显示
            } else if (noPayMethodView != null) {
                noPayMethodView.setVisibility(View.VISIBLE);
            }

            // 包含隐藏支付方式
            hiddenPayMethodView = payMethodView.findViewWithTag("is_hidden");
            if (hiddenPayMethodView != null) {
                othersPayListView.setVisibility(View.VISIBLE);
                String hiddenPayMethodNames = PayMethodHelper.getInstance().getHiddenPayMethodNames(payMethodList, getContext());
                if (!TextUtils.isEmpty(hiddenPayMethodNames)) {
                    // Drops the last character of the joined names before wrapping them in
                    // parentheses, e.g. "A,B," becomes "更多支付方式(A,B)". The non-empty check keeps
                    // the substring end at 0 or more.
                    morePayTypeView.setText("更多支付方式(" + hiddenPayMethodNames.substring(0, hiddenPayMethodNames.length() - 1) + ")");
                }
            }
        }
    }

    /**
     * Reads the type-to-row map from the method view's tag and marks the row for `selectedPayType`
     * with the selected drawable. When the wallet is a checked toggle, it also sets the "15" row
     * icon's selected state rather than swapping its drawable.
     */
    private void refreshSelectedIcon() {
        payMethodViews = (Map<String, View>) payMethodView.getTag();
        if (payMethodViews != null && !TextUtils.isEmpty(selectedPayType)) {
            View selectedView = payMethodViews.get(selectedPayType);
            if (selectedView != null) {
                ImageView icon = (ImageView) selectedView.findViewById(R.id.pay_method_selected);
                if (icon != null) {
                    icon.setImageResource(R.drawable.common_selected_icon);
                }
            }
        }
        if (walletSelected && hasWalletOptionFlag) {
            if (payMethodViews != null) {
                View walletSelectedView = payMethodViews.get("15");
                if (walletSelectedView != null) {
                    ImageView icon = (ImageView) walletSelectedView.findViewById(R.id.pay_method_selected);
                    if (icon != null) {
                        icon.setSelected(true);
                    }
                }
            }
        }
    }


    /**
     * Passed to every `setPayMethods` call; it is set to false once the user expands the hidden
     * methods and is never set back.
     */
    private boolean useWallet = true;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay_result_fail_others_paylist) {
            // 更多支付方式
            if (hiddenPayMethodView != null) {
                // Expanding rebuilds every row with `useWallet` false and hides the "more" row.
                // Because the rows are new views, the selection marks must be re-applied.
                useWallet = false;
                othersPayListView.setVisibility(View.GONE);
                payMethodView.setPayMethods(payMethodList, new PayMethodClickListener(), useWallet);
                refreshSelectedIcon();
            }
        } else if (v.getId() == R.id.pay_result_fail_order_gopay) {
            // 去支付
            presenter.goPay();
        }
    }

    /**
     * Row tags carry the payment type as a string. Types "3", "18" and "4" are exclusive choices,
     * and re-tapping the current one does nothing. For example, with "3" selected, tapping "18"
     * unmarks row "3", marks row "18", and sets both type fields to "18". It calls the presenter
     * only if `refreshForType3And18` is true.
     */
    private class PayMethodClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            if (!TextUtils.isEmpty(tag) && "3".equals(tag)) {
                if (!"3".equals(selectedPayType)) {
                    switchSelectedIcon(v);
                    payType = "3";
                    selectedPayType = "3";
                    if (payMethodView != null && payMethodView.refreshForType3And18) {
                        refresh();
                    }
                }
            } else if (!TextUtils.isEmpty(tag) && "18".equals(tag)) {
                if (!"18".equals(selectedPayType)) {
                    switchSelectedIcon(v);
                    payType = "18";
                    selectedPayType = "18";
                    if (payMethodView != null && payMethodView.refreshForType3And18) {
                        refresh();
                    }
                }
            } else if (!TextUtils.isEmpty(tag) && "4".equals(tag)) {
                if (!"4".equals(selectedPayType)) {
                    switchSelectedIcon(v);
                    payType = "4";
                    selectedPayType = "4";
                    if (payMethodView != null && payMethodView.refreshForType4) {
                        refresh();
                    }
                }
            } else if (!TextUtils.isEmpty(tag) && "15".equals(tag)) {
                // 钱包选项
                if (walletSelected) {
                    hasWalletOptionFlag = !hasWalletOptionFlag;
                    updateWalletIcon(v);
                    hasWalletOption = hasWalletOptionFlag ? 1 : -1;
                } else if (!"15".equals(selectedPayType)) {
                    switchSelectedIcon(v);
                    payType = "15";
                    selectedPayType = "15";
                    MethodBean bean = PayMethodHelper.getInstance().findMethodByType(payMethodList, tag);
                    isSetPsw = bean.getIs_set_pwd();
                    if (payMethodView != null && payMethodView.refreshForType15) {
                        refresh();
                    }
                }
            } else if (!TextUtils.isEmpty(tag) && !payType.equals(tag)) {
                // 其他
                switchSelectedIcon(v);
                payType = tag;
                selectedPayType = tag;
                if (payMethodView != null && payMethodView.refreshForOtherTypes) {
                    presenter.refreshPayInfo();
                }
            }
        }

        private void refresh() {
            presenter.refreshPayInfo();
        }
    }

    // 更新钱包选项图标
    private void updateWalletIcon(View v){
        ImageView icon = (ImageView) v.findViewById(R.id.pay_method_selected);
        if (icon != null) {
            icon.setSelected(hasWalletOptionFlag);
        }
    }

    /**
     * 切换支付方式图标，之前选中的图标将置为未选中状态
     */
    private void switchSelectedIcon(View v) {
        // Has to run before `selectedPayType` is updated, since the old value locates the row to
        // unmark. Callers set the field only after this returns.
        if (payMethodViews != null && !TextUtils.isEmpty(selectedPayType)) {
            View selectedView = payMethodViews.get(selectedPayType);
            if (selectedView != null) {
                ImageView icon = (ImageView) selectedView.findViewById(R.id.pay_method_selected);
                if (icon != null) {
                    icon.setImageResource(R.drawable.common_unselect_icon);
                }
            }
        }
        ImageView icon = (ImageView) v.findViewById(R.id.pay_method_selected);
        if (icon != null) {
            icon.setImageResource(R.drawable.common_selected_icon);
        }
    }


    /**
     * Dereferences `payResultBean`, so calling this before a non-null `bindData` throws.
     */
    public String getPurseAmount() {
        return payResultBean.getWallet_amount();
    }


    public void setGoPayBtnText(String text) {
        goPayButton.setText(text);
    }

    public void setGoPayBtnClickable(boolean flag) {
        goPayButton.setClickable(flag);
    }

    public void setOrderCloseTimeText(String text) {
        orderCloseTimeView.setText(text);
    }


    /**
     * Returns the user-facing selection, which `setPayType` does not change. After `setPayType`,
     * this and `getPayType` can differ.
     */
    public String getSyPayType() {
        return selectedPayType;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getIs_set_psw() {
        return isSetPsw;
    }

    /**
     * Returns 0 if the wallet was never pre-checked or toggled, 1 if it is on, and -1 if it was
     * switched off.
     */
    public int getUse_wallet() {
        return hasWalletOption;
    }

}
