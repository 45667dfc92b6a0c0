/*
 * Builds the action bar at the bottom of an order detail. bind clears the button row, adds up to
 * three whitelisted operation buttons from the order's operate list, puts any operations beyond
 * the third on a more button, and decides whether the pay button shows. Every click, on fixed or
 * generated buttons, goes to onClick. onClick reads the bound order and the OperateBean stored as
 * each view's tag and forwards to the OrderDetailActionListener, so bind must run before any
 * click. setPayTime can rewrite the pay button text between binds.
 */
package net.dravoza.app.order.view.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.order.bean.OrderDetailBean;
import net.dravoza.app.order.presenter.OrderDetailActionListener;

/**
 * 底部层
 */
public class OrderDetailBottomView extends FrameLayout implements View.OnClickListener {


    private TextView moreButton;
    /**
     * 支付按钮
     */
    private TextView payButton;
    /**
     * 支持的功能按钮
     */
    private ArrayList<String> supportedButtons;
    /**
     * 按钮层
     */
    private LinearLayout buttonLayout;
    /**
     * 订单详情控制器
     */
    private OrderDetailActionListener listener;
    /**
     * 订单数据
     */
    private OrderDetailBean bean;

    public OrderDetailBottomView(Context context) {
        super(context);
        init();
    }

    public OrderDetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Replaces the pay button text; bind overwrites it with 去付款 when the order's left time is 0,
     * so a countdown text set here only survives binds where time remains.
     */
    public void setPayTime(String time){
        payButton.setText(time);
    }

    /**
     * 初始化
     */
    private void init(){
        View v =  View.inflate(getContext(), R.layout.order_detail_bottom_view,null);
        addView(v);
        buttonLayout = (LinearLayout) findViewById(R.id.bottomButtonLayout);
        moreButton = (TextView) findViewById(R.id.moreBtn);
        payButton = (TextView) findViewById(R.id.goPay);
        moreButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        // Filled once per view; bind only tests membership with contains, so the order here does
        // not affect button order.
        supportedButtons = new ArrayList<>();
        supportedButtons.add("h5Jump");
        supportedButtons.add("confirmDelivery");
        supportedButtons.add("reBuy");
        supportedButtons.add("showExpress");
        supportedButtons.add("sendRemind");
        supportedButtons.add("order");
        supportedButtons.add("orderComment");
        supportedButtons.add("delOrder");
        supportedButtons.add("cancelOrder");
        supportedButtons.add("editAddress");
        supportedButtons.add("suyuan");
    }

    /**
     * 绑定数据
     * @param orderDetailBean
     * @param listener
     */
    public void bind(OrderDetailBean orderDetailBean , OrderDetailActionListener listener){
        bean = orderDetailBean;
        this.listener = listener;
        // Clearing first makes bind repeatable: rebinding with another order replaces the buttons
        // instead of appending to them.
        buttonLayout.removeAllViews();

        // With no operations the whole bar hides, but the pay check further down can make it
        // visible again for an unpaid order.
        if(orderDetailBean.getOperate().size() == 0){
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);

            if(orderDetailBean.getOperate().size() > 3) {
                // The tag holds a subList view of the operations from index 3 on; for six
                // operations it holds items 3, 4 and 5, which onClick hands to the popup.
                moreButton.setTag(orderDetailBean.getOperate().subList(3, orderDetailBean.getOperate().size()));
                moreButton.setVisibility(VISIBLE);
            }else {
                moreButton.setVisibility(GONE);
            }
        }

        //遍历前三个操作按钮，决定是否添加到按钮层
        int operateSize = orderDetailBean.getOperate().size() > 3 ? 3 : orderDetailBean.getOperate().size();
        for(int i = 0 ; i < operateSize; i++){

            //只显示支持的操作按钮
            OrderDetailBean.OperateBean bean = orderDetailBean.getOperate().get(i);
            boolean isSupport = supportedButtons.contains(bean.getBtn());
            if(!isSupport){
                continue;
            }

            TextView textView = new TextView(getContext());
            textView.setText(bean.getBtnTxt());
            // The OperateBean tag lets the shared onClick tell which operation was pressed.
            textView.setTag(bean);
            textView.setOnClickListener(this);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            styleButton(textView,bean);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(32));
            // Set after styleButton, so this 12dp horizontal padding replaces the 20px padding
            // styleButton applies.
            textView.setPadding(DisplayUtils.dip2px(12), 0, DisplayUtils.dip2px(12), 0);
            if(i != 0){
                lp.leftMargin = DisplayUtils.dip2px(12);
            }
            buttonLayout.addView(textView,lp);
        }

        //判断是否应该显示支付按钮
        if(orderDetailBean.getInfo().getPay_status() == 0 && orderDetailBean.getExtra().getPay_way_list().size() > 0 ) {
            setVisibility(VISIBLE);
            payButton.setVisibility(VISIBLE);

            //剩余时间为0时显示去付款
            if(0 == orderDetailBean.getInfo().getLeftTime()){
                payButton.setText("去付款");
            }

        }else{
            payButton.setVisibility(GONE);
        }



    }

    /**
     * 设置按钮样式
     * @param textView
     * @param operateBean
     */
    private void styleButton(TextView textView, OrderDetailBean.OperateBean operateBean){
        // Sets text size and a fallback padding, then picks background and text colour from
        // style_type: 1, 2 and 3 each choose their own pair, and any other value uses the same
        // pair as 2.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        textView.setPadding(20,0,20,0);
        switch (operateBean.getStyle_type()){
            case 1:
                textView.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
                textView.setTextColor(getContext().getResources().getColor(R.color.common_app_text_style));
                break;
            case 2:
                textView.setBackgroundResource(R.drawable.common_33stroke_transbg_btn);
                textView.setTextColor(getContext().getResources().getColor(R.color.common_33color_text));
                break;
            case 3:
                textView.setBackgroundResource(R.drawable.common_app_2radius_btn);
                textView.setTextColor(getContext().getResources().getColor(R.color.white));
                break;
            default:
                textView.setBackgroundResource(R.drawable.common_33stroke_transbg_btn);
                textView.setTextColor(getContext().getResources().getColor(R.color.common_33color_text));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch order: the pay and more buttons are matched by view id, then generated buttons
        // by the btn code in their OperateBean tag.
        if (v.getId() == R.id.goPay) {
            //支付按钮
            listener.pay(bean);
        } else if (v.getId() == R.id.moreBtn) {
            // The tag set in bind is cast back to the list of overflow operations, and this view
            // is passed as the popup's click listener.
            new OrderMoreBtnPopView(getContext()).show(moreButton,(List<OrderDetailBean.OperateBean>)v.getTag(),this);
        } else {
            //其他按钮操作
            final OrderDetailBean.OperateBean info = (OrderDetailBean.OperateBean) v.getTag();
            // A null tag, as on a view with no OperateBean attached, is ignored.
            if (null != info) {
                if (info.getBtn().equals("showExpress")) {
                    listener.openOperateUrl(info);
                } else if (info.getBtn().equals("sendRemind")) {
                    listener.remindOrder(bean.getInfo().getOrder_no());
                } else if (info.getBtn().equals("confirmDelivery")) {
                    listener.confirmReceipt(bean.getInfo().getOrder_no(), info);
                } else if (info.getBtn().equals("orderComment")) {
                    listener.openJudge(info);
                } else if (info.getBtn().equals("h5Jump")) {
                    listener.openOperateUrl(info);
                }else if(info.getBtn().equals("reBuy")){
                    //重新购买
                }else if("delOrder".equals(info.getBtn())){
                    listener.deleteOrder(bean);
                } else if("cancelOrder".equals(info.getBtn())){
                    listener.showCancelDialog(bean);
                }else if ("editAddress".equals(info.getBtn())){
                    listener.chooseAddress();
                } else {
                    // Codes with no branch above, such as order or suyuan, fall back to opening
                    // the operation's URL.
                    listener.openOperateUrl(info);
                }
            }
        }
    }
}
