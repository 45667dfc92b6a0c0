/*
 * Shows the closing block of an order detail: money breakdown rows, an optional rebate, the total,
 * creation time, payment method and order number, plus copy and contact-service actions. bind
 * stores the order and rewrites these views. onClick reads that stored order, so bind has to run
 * before either action is tapped. The copy button puts the order number on the clipboard, and the
 * contact row opens the order's contact service URL.
 */
package net.dravoza.app.order.view.detail;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ToastUtil;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.order.bean.OrderDetailBean;
import net.dravoza.app.order.presenter.OrderDetailPresenter;

/**
 * 订单详情
 */
public class OrderDetailLastView extends FrameLayout implements View.OnClickListener {

    /**
     * 交易金额层
     */
    private LinearLayout moneyLayout;
    /**
     * 交易金额文案
     */
    private TextView realPriceText;
    /**
     * 返利层
     */
    private LinearLayout rebateLayout;
    /**
     * 返利文案
     */
    private TextView rebateText;
    /**
     * 分隔线
     */
    private View moneyLine;
    /**
     * 创建时间文案
     */
    private TextView createTimeText;
    /**
     * 支付方式文案
     */
    private TextView payTypeText;
    /**
     * 复制按钮
     */
    private TextView copyButton;
    /**
     * 订单编号文案
     */
    private TextView orderNoText;


    /**
     * Shown only when the order carries a contact service URL; its click opens that URL.
     */
    private LinearLayout contactServiceLayout;

    private OrderDetailPresenter listener;

    /**
     * The order from the latest bind, read by onClick.
     */
    private OrderDetailBean bean;


    public OrderDetailLastView(Context context) {
        super(context);
        init();
    }

    public OrderDetailLastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailLastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化
     */
    private void init(){
        // The inflated tree is added before the lookups, because findViewById searches this view's
        // own children.
        addView(View.inflate(getContext(), R.layout.order_detail_laster_info,null));
        moneyLayout = (LinearLayout) findViewById(R.id.money_layout);
        realPriceText = (TextView) findViewById(R.id.order_detail_realprice);
        rebateLayout = (LinearLayout) findViewById(R.id.order_detail_rebate_labelLy);
        rebateText = (TextView) findViewById(R.id.order_detail_rebate_price);
        moneyLine = findViewById(R.id.jpMoneyline);
        createTimeText = (TextView) findViewById(R.id.create_time);
        payTypeText = (TextView) findViewById(R.id.pay_type_name);
        orderNoText = (TextView) findViewById(R.id.order_no);
        copyButton = (TextView) findViewById(R.id.copyButton);
        copyButton.setOnClickListener(this);

        contactServiceLayout = (LinearLayout)findViewById(R.id.contact_customer_service);
        contactServiceLayout.setOnClickListener(this);
    }


    /**
     * 绑定数据
     * @param orderDetailBean
     * @param listener
     */
    public void bind(OrderDetailBean orderDetailBean , OrderDetailPresenter listener){
        this.listener = listener;
        this.bean = orderDetailBean;
        //金额明细
        List<OrderDetailBean.MoneyDetail> moneyDetails = orderDetailBean.getMoney().getDetail();


        // Rows are cleared and rebuilt only when DisplayUtils.isEmpty reports the detail list as
        // non-empty; an empty list leaves rows from an earlier bind in place.
        if(!DisplayUtils.isEmpty(moneyDetails)){
            moneyLayout.removeAllViews();
            for (OrderDetailBean.MoneyDetail moneyDetail : moneyDetails){
                OrderDetailMoneyItemView  moneyItemView = new OrderDetailMoneyItemView(getContext());
                moneyItemView.setData(moneyDetail);
                moneyLayout.addView(moneyItemView);
            }
        }

        //返利
        if(!TextUtils.isEmpty(orderDetailBean.getReturn_amount())){
            rebateLayout.setVisibility(VISIBLE);
            rebateText.setText(orderDetailBean.getReturn_amount());
        }else{
            rebateLayout.setVisibility(GONE);
        }

        // Html.fromHtml lets the total text carry formatting markup.
        realPriceText.setText(Html.fromHtml(orderDetailBean.getMoney().getTotalTips()));

        // Each label has two spaces after its colon; e.g. order number 123 shows as "订单编号:  123".
        createTimeText.setText("下单时间:  "+orderDetailBean.getInfo().getCreate_time());
        payTypeText.setText("支付方式:  "+orderDetailBean.getPay().getPay_type_name());
        orderNoText.setText("订单编号:  " + orderDetailBean.getInfo().getOrder_no());


        if (!TextUtils.isEmpty(orderDetailBean.getContact_service_url())) {
            contactServiceLayout.setVisibility(VISIBLE);
        } else {
            contactServiceLayout.setVisibility(GONE);
        }
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.copyButton){
            // Writes the order number as plain text through the text ClipboardManager obtained
            // from the clipboard system service, then confirms with a toast.
            ClipboardManager  clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(bean.getInfo().getOrder_no());
            ToastUtil.show("复制成功");
        } else if (v.getId() == R.id.contact_customer_service) {
            // Opens the URL that bind found non-empty; this branch is reachable only when that
            // check made the row visible.
            DravozaController.start(bean.getContact_service_url());
        }
    }
}
