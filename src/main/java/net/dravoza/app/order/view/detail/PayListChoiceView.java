/*
 * Payment-method picker. updatePayList rebuilds one row per MethodBean, keeps rows flagged hidden
 * out of view until the user expands the list, and marks a single selected type. Each row is
 * tagged with its method type string, which onClick and setSelectedPayType use to find rows
 * through findViewWithTag. The type "15" row can act as a wallet checkbox that toggles apart from
 * the main selection when its bean enables checking, and useWallet records that choice. Changes
 * are reported through ChangeListener, with "-1" sent when the hidden methods are expanded.
 */
package net.dravoza.app.order.view.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.pay.bean.MethodBean;
import net.dravoza.app.pay.helper.PayMethodHelper;

public class PayListChoiceView extends FrameLayout implements View.OnClickListener {

    private TextView otherPayTypeView;
    private TextView payListInfoView;
    /**
     * Stays -1 until a "15" method is added, then copies that bean's value.
     */
    private int is_set_pwd = -1;
    /**
     * 0 when there is no wallet row or it was never touched, 1 when the wallet is selected, and -1
     * after a tap turns it off.
     */
    private int useWallet = 0;

    private boolean walletSelected = false;
    /**
     * True only when the "15" bean allows checking; reset at the start of each updatePayList.
     */
    private boolean enableCheck = false;

    private LinearLayout payListLayout;
    //显示所有支付方式
    private boolean showAllPayList;
    //上次选择的支付方式
    private String lastPayType = "";
    /**
     * Keeps its value across updatePayList calls unless lastPayType is empty, so a user's pick
     * survives a refresh.
     */
    private String selectedPayType;

    private ChangeListener onChangeListener;

    public PayListChoiceView(Context context) {
        super(context);
        init();
    }

    public PayListChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayListChoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TextView getPayListInfoTextView() {
        return payListInfoView;
    }

    //初始化视图&添加监听
    private void init() {
        addView(View.inflate(getContext(), R.layout.pay_method_choice_layout, null));
        otherPayTypeView = (TextView) findViewById(R.id.otherPaytypeTextView);
        payListLayout = (LinearLayout) findViewById(R.id.payListLayout);
        payListInfoView = (TextView) findViewById(R.id.payListInfoTextView);
        // Expanding shows every row, hides this link and reports type "-1" with no discount; the
        // current selection is left unchanged.
        otherPayTypeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setIsShowAllPayList(true);
                otherPayTypeView.setVisibility(GONE);
                if (onChangeListener != null) {
                    onChangeListener.onPayMethodChanged("-1", is_set_pwd, false);
                }
            }
        });
    }

    /**
     * The steps run in order: reset the wallet flags, decide whether to show all rows, add the
     * rows (addPayMethodItem sets the wallet flags), set the link text, apply the selection, then
     * the wallet state.
     */
    public void updatePayList(List<MethodBean> payList, String defaultPayType) {
        payListLayout.removeAllViews();
        enableCheck = false;
        walletSelected = false;
        if (!showAllPayList) {
            // Once true, showAllPayList is never recomputed, so the list stays expanded across
            // refreshes; it also becomes true when no method is hidden.
            showAllPayList = !PayMethodHelper.getInstance().hasHiddenMethod(payList);
        }
        for (int i = 0; i < payList.size(); i++) {
            // While collapsed, rows whose is_hidden is "1" are added as GONE; getIs_hidden must be
            // non-null.
            addPayMethodItem(payList.get(i), showAllPayList ? true : !payList.get(i).getIs_hidden().equals("1"));
        }
        if (showAllPayList) {
            otherPayTypeView.setVisibility(GONE);
        } else {
            otherPayTypeView.setVisibility(VISIBLE);
        }

        //更多支付列表内容
        String name = PayMethodHelper.getInstance().getHiddenMethodNames(payList, getContext());
        if (!TextUtils.isEmpty(name))
            otherPayTypeView.setText("更多支付方式(" + name.substring(0, name.length() - 1) + ")");

        // The default is applied only when no selection has been recorded yet.
        if (TextUtils.isEmpty(lastPayType)) {
            selectedPayType = defaultPayType;
        }

        // If no row carries that tag, nothing is marked and selectedPayType stays unchanged.
        setSelectedPayType(true, selectedPayType);

        // Without a wallet row useWallet returns to 0; otherwise it keeps its earlier value unless
        // the next block sets it to 1.
        if (payListLayout.findViewWithTag("15") == null) {
            useWallet = 0;
        }
        if (enableCheck && walletSelected) {
            useWallet = 1;
            View wallet_item = payListLayout.findViewWithTag("15");
            if (wallet_item != null) {
                ImageView imageView = (ImageView) wallet_item.findViewById(R.id.pay_method_selected);
                if (imageView != null) {
                    imageView.setSelected(true);
                }
            }
        }
    }

    //添加methodBean后更新界面
    private void addPayMethodItem(MethodBean methodBean, boolean is_shown) {
        //设置itemView 并且下载图标,设置传递数据
        View itemView = View.inflate(getContext(), R.layout.pay_method_item_, null);
        TextView name = (TextView) itemView.findViewById(R.id.pay_name);
        name.setText(methodBean.getName());
        ImageView icon = (ImageView) itemView.findViewById(R.id.pay_logo);
        ImageView select = (ImageView) itemView.findViewById(R.id.pay_method_selected);
        icon.setImageDrawable(getResources().getDrawable(getPayIconRes(methodBean.getType())));
        ImageLoader.getInstance().loadImage(getContext(), methodBean.getPic_url(), getPayIconRes(methodBean.getType())
                , getPayIconRes(methodBean.getType()), icon);
        //设置消息逻辑
        TextView topTips = (TextView) itemView.findViewById(R.id.payMsg);
        TextView tips = (TextView) itemView.findViewById(R.id.payTips);
        icon.setTag(methodBean);
        TextView desc = (TextView) itemView.findViewById(R.id.pay_method_desc);
        desc.setVisibility(View.GONE);
        itemView.setVisibility(is_shown ? VISIBLE : GONE);
        if (!TextUtils.isEmpty(methodBean.getMsg())) {
            if ("2".equals(methodBean.getMsg_type())) {
                topTips.setTextColor(getResources().getColor(R.color.price_color));
                topTips.setBackgroundResource(R.drawable.common_price_color_stroke_transbg);
            } else {
                topTips.setTextColor(getResources().getColor(R.color.common_grey_bb));
                topTips.setBackground(null);
            }
            topTips.setVisibility(VISIBLE);
            topTips.setText(methodBean.getMsg());
        } else {
            topTips.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(methodBean.rebate_des)) {
            tips.setVisibility(View.GONE);
        } else {
            tips.setVisibility(View.VISIBLE);
            tips.setText(methodBean.rebate_des);
        }
        // Rows with status 1002 get no click listener, so they can never be selected. With an
        // empty desc the indicator shows disabled and the name is greyed out; otherwise the
        // indicator is replaced by the desc text.
        if (1002 == methodBean.getStatus()) {
            if (TextUtils.isEmpty(methodBean.getDesc())) {
                select.setVisibility(VISIBLE);
                select.setEnabled(false);
                name.setTextColor(getResources().getColor(R.color.common_grey_bb));
            } else {
                select.setVisibility(View.GONE);
                desc.setVisibility(VISIBLE);
                desc.setText(methodBean.getDesc());
            }
        } else {
            itemView.setOnClickListener(this);
        }

        // The wallet row copies its password, check and selection flags here, and gets the
        // checkbox image when checking is enabled.
        if ("15".equals(methodBean.getType())) {
            is_set_pwd = methodBean.getIs_set_pwd();
            enableCheck = methodBean.getEnable_check() == 1;
            walletSelected = methodBean.getWallet_select() == 1;
            if (enableCheck) {
                select.setImageResource(R.drawable.pay_list_checkbox);
            }
        }
        // Rows are found by this type tag, and findViewWithTag returns the first match, so two
        // methods of the same type would resolve to the first row.
        itemView.setTag(methodBean.getType());
        payListLayout.addView(itemView);
    }

    /**
     * A wallet tap with checking enabled only toggles the wallet; it neither changes
     * selectedPayType nor notifies. Any other tap on the current type returns early, and a new
     * type moves the mark, records it, and notifies with discount true when has_discount is "1".
     */
    @Override
    public void onClick(View view) {
        String newPayType = (String) view.getTag();
        //切换钱包选中状态
        if (newPayType.equals("15") && this.enableCheck) {
            walletSelected = !walletSelected;
            View wallet_item = payListLayout.findViewWithTag("15");
            if (wallet_item != null) {
                ImageView imageView = (ImageView) wallet_item.findViewById(R.id.pay_method_selected);
                if (imageView != null) {
                    imageView.setSelected(walletSelected);
                }
            }
            // -1 rather than 0 records that the wallet was turned off by a tap.
            useWallet = walletSelected ? 1 : -1;
        } else {
            if (!TextUtils.isEmpty(selectedPayType)) {
                if (selectedPayType.equals(newPayType))
                    return;
                View item = payListLayout.findViewWithTag(selectedPayType);
                if (item != null) {
                    ImageView imageView = (ImageView) item.findViewById(R.id.pay_method_selected);
                    if (imageView != null) {
                        imageView.setSelected(false);
                    }
                }
            }
            View item = view.findViewById(R.id.pay_method_selected);
            item.setSelected(true);
            selectedPayType = newPayType;
            lastPayType = selectedPayType;

            if (onChangeListener != null) {
                onChangeListener.onPayMethodChanged(newPayType, is_set_pwd, ((MethodBean)
                        view.findViewById(R.id.pay_logo).getTag()).getHas_discount().equals("1"));
            }
        }
    }

    /**
     * Types other than the three listed fall back to the default icon, and type must be non-null.
     */
    private int getPayIconRes(String type) {
        int logoRes = R.drawable.default_icon_pic;
        if (type.equals("3"))  //阿里
        {
            logoRes = R.drawable.paymethod_alipay_icon;
        } else if (type.equals("4")) //微信支付
        {
            logoRes = R.drawable.paymethod_wx_icon;
        } else if (type.equals("10")) //微信转发
        {
            logoRes = R.drawable.paymethod_wxfriend_icon;
        }

        return logoRes;
    }

    /**
     * The first row always stays visible; the others follow the flag.
     */
    private void setIsShowAllPayList(boolean is_show_all) {
        showAllPayList = is_show_all;
        for (int i = 0; i < payListLayout.getChildCount(); i++) {
            if (i == 0)
                payListLayout.getChildAt(i).setVisibility(VISIBLE);
            else payListLayout.getChildAt(i).setVisibility(is_show_all ? VISIBLE : GONE);
        }
    }

    /**
     * The clear flag is written to the row's selected state, and only true records the type. A
     * missing row makes this a no-op.
     */
    private void setSelectedPayType(boolean clear, String type) {
        View item = payListLayout.findViewWithTag(type);
        if (item != null) {
            View selected = item.findViewById(R.id.pay_method_selected);
            if (selected != null) {
                selected.setSelected(clear);
            }
            if (clear) {
                selectedPayType = type;
                lastPayType = selectedPayType;
            }
        }
    }

    public int getUse_wallet() {
        return useWallet;
    }

    public int getIs_set_pwd() {
        return is_set_pwd;
    }

    public void setOnChangeListener(ChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * type is a method type or "-1" for expansion; disccount is true when the clicked bean's
     * has_discount is "1".
     */
    public interface ChangeListener {
        public void onPayMethodChanged(String type, int is_set_pwd, boolean disccount);
    }
}
