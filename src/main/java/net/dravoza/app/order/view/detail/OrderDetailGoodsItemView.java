/*
 * Renders one ordered goods row: image, title with icons, price, quantity, SKU text, a seven-day
 * refund flag and up to three per-item action buttons. init inflates the layout and fixes the
 * three action buttons into numbered slots. bind fills the texts and loads the image. Only when a
 * listener is given does it wire item clicks and lay operations into those slots. Clicks on the
 * image, title or row open the goods through its jumpUrl or the listener. Action buttons send
 * refund and after-sale codes to handleOperate and goPay to openUri.
 */
package net.dravoza.app.order.view.detail;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.iconview.IconTextView;
import net.dravoza.app.order.bean.OrderDetailBean;
import net.dravoza.app.order.presenter.OrderDetailActionListener;
import net.dravoza.app.order.view.GoodsTitleWithTagsView;

public class OrderDetailGoodsItemView extends FrameLayout implements View.OnClickListener{

    public GoodsTitleWithTagsView titleView;
    public TextView priceText;
    public  ImageView goodsImage;
    public TextView numText;
    public TextView skuText;
    public TextView indemnityButton;
    public TextView customerServiceButton;
    private TextView checkOrderButton;
    /**
     * Slots 0, 1 and 2 hold the check-order, customer-service and indemnity buttons; bindActions
     * fills them by index regardless of each button's name.
     */
    private TextView[] actionButtons;
    private OrderDetailActionListener listener;
    /**
     * Kept for onClick, which opens this goods item.
     */
    private OrderDetailBean.GoodsBean goods;
    public IconTextView sevenDayFlag;

    public OrderDetailGoodsItemView(Context context) {
        super(context);
        init();
    }

    public OrderDetailGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailGoodsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化
     */
    private void init(){
        View sourceView = View.inflate(getContext(), R.layout.order_detail_goods_item,null);
        addView(sourceView);
        titleView = (GoodsTitleWithTagsView) findViewById(R.id.order_detail_goods_title);
        priceText = (TextView) findViewById(R.id.goods_price);
        numText = (TextView) findViewById(R.id.goods_num);
        skuText = (TextView) findViewById(R.id.order_detail_goods_sku);
        customerServiceButton = (TextView) findViewById(R.id.customer_service);
        indemnityButton = (TextView) findViewById(R.id.indemnityButton);
        goodsImage = (ImageView) findViewById(R.id.order_detail_goods_img);
        sevenDayFlag = (IconTextView) findViewById(R.id.sevenFlagTextView);
        checkOrderButton = (TextView) findViewById(R.id.checkOrderButton);
        actionButtons = new TextView[3];
        actionButtons[0] = checkOrderButton;
        actionButtons[1] = customerServiceButton;
        actionButtons[2] = indemnityButton;
    }

    /**
     * 绑定数据
     * @param goodsBean
     * @param listener
     * @param lineStatus
     */
    public void bind(Activity activity, OrderDetailBean.GoodsBean goodsBean , OrderDetailActionListener listener , int lineStatus){
        this.goods = goodsBean;
        this.listener = listener;
        priceText.setText("¥" + goodsBean.getCprice());
        numText.setText("×" + goodsBean.getNum());
        skuText.setText(buildSkuText(goodsBean.getAv_zvalue(),goodsBean.getAv_fvalue()));
        ImageLoader.getInstance().loadImage(activity , goodsBean.getImages(),0,goodsImage);
        // With a null listener no click handlers are set and bindActions is skipped, so the action
        // buttons keep whatever visibility the layout gives them.
        if (listener != null) {
            goodsImage.setOnClickListener(this);
            titleView.setOnClickListener(this);
            setClickable(true);
            setOnClickListener(this);
            bindActions(listener,goodsBean);
        }

        if(goodsBean.getIsSupport7DayRefund() == 1){
            sevenDayFlag.setVisibility(VISIBLE);
            sevenDayFlag.setData("7天退货","#ffffff","","#DEC07E");
        }else{
            sevenDayFlag.setVisibility(GONE);
        }

        titleView.setTitleWithIcon(goodsBean.getIcon(),goodsBean.getTitle());

        // lineStatus goes straight to setVisibility, so it must be VISIBLE, INVISIBLE or GONE; the
        // goods list passes 0, which is VISIBLE.
        findViewById(R.id.order_detail_goods_line).setVisibility(lineStatus);
    }

    /**
     * 绑定操作按钮
     * @param listener
     * @param goodsBean
     */
    private void bindActions(final OrderDetailActionListener listener, final OrderDetailBean.GoodsBean goodsBean){
        // All three slots are hidden first, so a slot only shows when an operation lands in it
        // during this call.
        checkOrderButton.setVisibility(View.GONE);
        customerServiceButton.setVisibility(View.GONE);
        indemnityButton.setVisibility(View.GONE);
        if(goodsBean.getOperate().size() == 0){

            return;
        }else{
            // Only the first three operations are considered; e.g. five operations give num 3.
            int num = goodsBean.getOperate().size() >= 3 ? 3 : goodsBean.getOperate().size();
            int space = 0;
            // Walks operations from last to first. space counts the unsupported operations met so
            // far and shifts each placed supported operation right by that amount, capped at slot
            // num-1. Trace for three operations with the last unsupported: i=2 is skipped and
            // space becomes 1; i=1 goes to slot 2 and space drops to 0; i=0 goes to slot 0,
            // leaving slot 1 empty.
            for(int i = num - 1; i >= 0 ; i--){
                int j = i ;
                // A single operation always goes to the middle slot, the customer-service button.
                if(num == 1){
                    j = 1;
                }else{
                    if(i + space >= num - 1 ){
                        j = num - 1;
                    }else{
                        j = i + space;
                    }
                }

                // Support is decided by the listener, not by a list in this view.
                boolean isSupport = listener.isSupportedOperate(goodsBean.getOperate().get(i).getBtn());
                if(isSupport){
                    actionButtons[j].setVisibility(VISIBLE);
                    actionButtons[j].setText(goodsBean.getOperate().get(i).getBtnTxt());
                    actionButtons[j].setTag(goodsBean.getOperate().get(i));
                    if(goodsBean.getOperate().get(i).getBtn().equals("showAfterSale")){

                        actionButtons[j].setBackgroundResource(R.drawable.common_33stroke_transbg_btn);
                        actionButtons[j].setTextColor(getContext().getResources().getColor(R.color.black_des));
                    }
                    styleButton(actionButtons[j],goodsBean.getOperate().get(i).getStyle_type());
                    actionButtons[j].setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag is read at click time, so it reflects the operation set by
                            // the most recent bindActions.
                            OrderDetailBean.OperateBean bean = (OrderDetailBean.OperateBean) v.getTag();
                            if (bean == null) {
                                return;
                            }
                            // Refund, after-sale and indemnity codes go to handleOperate together
                            // with the goods item; goPay opens its jumpUrl; any other code does
                            // nothing on click.
                            if (bean.getBtn().equals("refundBeforeDelivery") ||
                                    bean.getBtn().equals("refunded") ||
                                    bean.getBtn().equals("refundAfterDelivery") ||
                                    bean.getBtn().equals("refundH5") ||
                                    bean.getBtn().equals("showAfterSale") ||
                                    bean.getBtn().equals("indemnity")) {
                                listener.handleOperate(bean, goodsBean);
                            }else if (bean.getBtn().equals("goPay")) {
                                listener.openUri(bean.getJumpUrl());
                            }
                        }
                    });

                    // After a placement space drops by one, never below zero; an unsupported
                    // operation raises it by one.
                    space = space -1 <= 0 ? 0 : space-1;
                }else{
                    space++;
                }
            }
        }

    }

    /**
     * 设置按钮样式
     * @param textView
     * @param style
     */
    private void styleButton(TextView textView, int style){
        // Background and text colour by style: 1, 2 and 3 each have their own pair, and any other
        // value shares the pair of 2. Unlike the bottom bar's version, this one leaves size and
        // padding alone.
        switch (style){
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

    /**
     * 构造商品的规格文案
     * @param value1
     * @param value2
     * @return
     */
    private String buildSkuText(String value1, String value2){
        // Joins the two SKU values with two spaces; e.g. 红色 and XL give "红色  XL", only XL gives
        // "XL", only 红色 gives "红色  " with trailing spaces, and both empty give an empty string.
        StringBuffer skuString = new StringBuffer();
        if(!TextUtils.isEmpty(value1)){
            skuString.append(value1);
            skuString.append("  ");
        }
        if(!TextUtils.isEmpty(value2)){
            skuString.append(value2);
        }
        return skuString.toString();
    }

    @Override
    public void onClick(View v) {

        // Does nothing until bind has stored a listener; a non-empty jumpUrl takes priority over
        // listener.openGoods.
        if(listener != null){
            if(goods != null && !TextUtils.isEmpty(goods.getJumpUrl())){
                DravozaController.startActivityForUri(goods.getJumpUrl());
            }else {
                listener.openGoods(goods);
            }
        }
    }
}
