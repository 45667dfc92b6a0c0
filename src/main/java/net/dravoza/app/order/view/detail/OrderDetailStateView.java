/*
 * Fills the order-detail header from an OrderDetailBean: status text and background image, the
 * payable amount, a delivery summary and a refund notice. setOrderData stores the bean and
 * presenter, then runs setStateInfo, setDeliverInfo and setMoneyBackInfo in that order. The stored
 * pair is what the layout1 click handler later passes to openExpress, so setOrderData has to be
 * called before that area can be tapped.
 */
package net.dravoza.app.order.view.detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.order.bean.OrderDetailBean;
import net.dravoza.app.order.presenter.OrderDetailPresenter;

public class OrderDetailStateView extends FrameLayout {
    private TextView stateTextView;
    public TextView otherStateInfoView;
    private ImageView stateBgView;
    private TextView orderHintView;
    private TextView unitView;
    private TextView amountView;
    private RelativeLayout deliverLayout;
    private RelativeLayout moneyBackLayout;
    private TextView deliverMsgView;
    private TextView deliverTimeView;
    private ImageView arrowRightView;
    private View orderHintIconView;
    private LinearLayout topLayout;
    private LinearLayout leftLayout;
    private TextView errorTitleView;
    private TextView errorMsgView;

    private OrderDetailBean orderBean;
    private OrderDetailPresenter listener;

    public OrderDetailStateView(Context context) {
        super(context);
        init();
    }

    public OrderDetailStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
        addView(View.inflate(getContext(), R.layout.order_detail_header_state, null));
        stateTextView = (TextView) findViewById(R.id.mStateTextView);
        unitView = (TextView) findViewById(R.id.unitTv);
        amountView = (TextView) findViewById(R.id.amountTv);
        deliverLayout = (RelativeLayout) findViewById(R.id.deliverLayout);
        deliverMsgView = (TextView) findViewById(R.id.deliver_msg);
        deliverTimeView = (TextView) findViewById(R.id.deliver_time);
        // The handler reads orderBean and listener when it is tapped, not at init, so it always
        // uses the values from the latest setOrderData call.
        findViewById(R.id.layout1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.openExpress(orderBean, false);
            }
        });
        arrowRightView = (ImageView) findViewById(R.id.arr_right);
        otherStateInfoView = (TextView) findViewById(R.id.mOtherStateInfoTextView);
        orderHintView = (TextView) findViewById(R.id.orderHintTv);
        orderHintIconView = findViewById(R.id.orderHintTopIcon);
        moneyBackLayout = (RelativeLayout) findViewById(R.id.mMoneyBackLayout);
        errorTitleView = (TextView) findViewById(R.id.errorTitleTextView);
        errorMsgView = (TextView) findViewById(R.id.errorMsgTextView);
        stateBgView = (ImageView) findViewById(R.id.stateBgImageView);
        topLayout = (LinearLayout) findViewById(R.id.topLayout);
        leftLayout = (LinearLayout) findViewById(R.id.leftLayout);
    }


    /**
     * orderBean must be non-null, and its status, extra and refund direction are dereferenced
     * without checks, so they must be present too.
     */
    public void setOrderData(OrderDetailBean orderBean, OrderDetailPresenter listener) {
        this.orderBean = orderBean;
        this.listener = listener;

        setStateInfo(orderBean);
        setDeliverInfo(orderBean.getExpress());
        setMoneyBackInfo(orderBean);
    }


    /**
     * The delivery row appears only when express exists and has a non-empty title; the right arrow
     * appears only when its jump URL is also non-empty.
     */
    private void setDeliverInfo(OrderDetailBean.ExpressBean express) {
        if (express != null && !TextUtils.isEmpty(express.getTitle())) {
            deliverLayout.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(express.getJump_url())) {
                arrowRightView.setVisibility(View.VISIBLE);
            } else {
                arrowRightView.setVisibility(GONE);
            }
            deliverMsgView.setText(express.getTitle());
            deliverTimeView.setText(express.getTime());
        } else {
            deliverLayout.setVisibility(GONE);
        }
    }

    /**
     * The refund block is shown only when isShow equals exactly 1; any other value hides it.
     */
    private void setMoneyBackInfo(OrderDetailBean orderBean) {
        if (orderBean.getExtra().getRefundDirection().getIsShow() == 1) {
            moneyBackLayout.setVisibility(VISIBLE);
            errorTitleView.setText(orderBean.getExtra().getRefundDirection().getSubject());
            errorMsgView.setText(orderBean.getExtra().getRefundDirection().getDesc());
        } else {
            moneyBackLayout.setVisibility(GONE);
        }
    }

    //设置状态圖案和文字
    private void setStateInfo(OrderDetailBean orderBean) {
        // The content text first sets otherStateInfoView for every code, and the code branches
        // then choose the amount or a background drawable. Code "6" leaves no image, and any code
        // not matched falls back to the same drawable as "9". Whether an image was chosen decides
        // left or centred gravity for leftLayout.
        String status_code = orderBean.getStatus().getCode();

        Resources res = getContext().getResources();  //资源对象

        Drawable stateBgImage = null;

        String content = orderBean.getStatus().getContent();
        if (!TextUtils.isEmpty(content)) {
            otherStateInfoView.setVisibility(VISIBLE);
            otherStateInfoView.setText(content);
        } else {
            otherStateInfoView.setVisibility(GONE);
            // The text is cleared as well as hidden, so a reused header does not keep content from
            // an earlier order.
            otherStateInfoView.setText("");
        }
        if ("1".equals(status_code)) { //待付款
            unitView.setVisibility(VISIBLE);
            amountView.setVisibility(VISIBLE);
            // A null money object shows an empty amount instead of failing.
            amountView.setText(orderBean.getMoney() != null ? orderBean.getMoney().getPay_amount() : "");
        } else if ("8".equals(status_code)) {
            stateBgImage = res.getDrawable(R.drawable.sell_bhz);
        } else if ("3".equals(status_code)) {
            stateBgImage = res.getDrawable(R.drawable.sell_dfh);
        } else if ("4".equals(status_code) || "21".equals(status_code)) {
            stateBgImage = res.getDrawable(R.drawable.sell_dsh);
        } else if ("6".equals(status_code)) {//已关闭
            // A null image means the image view is hidden and leftLayout is centred further down.
            stateBgImage = null;
            if (!TextUtils.isEmpty(content)) {
                otherStateInfoView.setVisibility(VISIBLE);
                // With content "X" the view reads "关闭原因:X"; the general branch above has already
                // made it visible, so this only adds the prefix.
                otherStateInfoView.setText("关闭原因:" + content);
            }
        } else if ("5".equals(status_code)) {
            stateBgImage = res.getDrawable(R.drawable.sell_ysd);
        } else if ("9".equals(status_code)) {
            stateBgImage = res.getDrawable(R.drawable.sell_dql);
        } else {
            stateBgImage = res.getDrawable(R.drawable.sell_dql);  //设置背景图片
        }

        if (stateBgImage != null) {
            stateBgView.setImageDrawable(stateBgImage);
            stateBgView.setVisibility(VISIBLE);
            leftLayout.setGravity(Gravity.LEFT);
        } else {
            stateBgView.setVisibility(GONE);
            leftLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        // An empty msg leaves the previous status text in place rather than clearing it.
        if (!TextUtils.isEmpty(orderBean.getStatus().getMsg()))
            stateTextView.setText(orderBean.getStatus().getMsg());
        if (!TextUtils.isEmpty(orderBean.getStatus().getRemark())) {
            orderHintIconView.setVisibility(VISIBLE);
            orderHintView.setVisibility(VISIBLE);
            orderHintView.setText(orderBean.getStatus().getRemark()); // 订单温馨提示
        } else {
            orderHintIconView.setVisibility(GONE);
            orderHintView.setVisibility(GONE);
        }
        // Codes "6" and "1" get a transparent top background; every other code gets the
        // order_detail_bg colour.
        if ("6".equals(status_code) || "1".equals(status_code)) {
            topLayout.setBackgroundResource(R.drawable.transparent_bg);
        } else {
            topLayout.setBackgroundResource(R.color.order_detail_bg);
        }

        // The "1" branch only turns the amount views on, so they are turned off here for every
        // other code. Together, the two steps make their visibility follow the current code on
        // each call.
        if(!"1".equals(status_code)){
            amountView.setVisibility(GONE);
            unitView.setVisibility(GONE);
        }
    }
}
