/*
 * Goods row for an after-sales list, showing an image, a title with tags, price, quantity, a label
 * and a bottom bar with two buttons. Views are looked up once in init. Each text setter leaves its
 * view unchanged when given an empty string. The buttons are exposed both as public fields and
 * through getters, so callers set their text and clicks.
 */
package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import net.dravoza.app.R;
import net.dravoza.app.common.view.iconview.bean.IconBean;
import net.dravoza.app.order.view.GoodsTitleWithTagsView;

public class AfterSalesListGoodsView extends FrameLayout {

    public ImageView goodsImage;
    public GoodsTitleWithTagsView titleView;
    public TextView priceView;
    public TextView numView;
    public TextView labelView;
    private RelativeLayout bottomLayout;
    public TextView leftBtn;
    public TextView rightBtn;

    public AfterSalesListGoodsView(Context context) {
        super(context);
        init();
    }

    public AfterSalesListGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AfterSalesListGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Inflated with no parent and added afterward, so the lookups run on the inflated view
        // itself.
        View view = View.inflate(getContext(),R.layout.aftersales_order_goods,null);
        titleView = (GoodsTitleWithTagsView) view.findViewById(R.id.goods_title);
        priceView = (TextView) view.findViewById(R.id.goods_price);
        numView = (TextView) view.findViewById(R.id.goods_num);
        labelView=(TextView) view.findViewById(R.id.goods_lables);
        goodsImage=(ImageView) view.findViewById(R.id.goods_img);
        leftBtn = (TextView) view.findViewById(R.id.left_btn);
        rightBtn = (TextView) view.findViewById(R.id.right_btn);

        bottomLayout = (RelativeLayout) view.findViewById(R.id.goods_bottom_buttonLayout);

        this.addView(view);
    }

    /**
     * The title is set only when the text is non-empty; an icon bean alone does not update it.
     */
    public void setTitleWithTags(IconBean type_bean, String value) {
        if(!TextUtils.isEmpty(value)) {
            this.titleView.setTitleWithIcon(type_bean,value);
        }
    }

    public void setLable(String value) {
        if (!TextUtils.isEmpty(value)) {
            labelView.setText(value);
        }
    }

    public void setPrice(String value) {
        if(!TextUtils.isEmpty(value)) {
            priceView.setText(value);
        }
    }

    public void setNum(String value) {
        if(!TextUtils.isEmpty(value)) {
            numView.setText(value);
        }
    }

    /**
     * Unlike the text setters, this makes no empty check before loading.
     */
    public void setImg(String url){
        ImageLoader.getInstance().loadImage(getContext(), url, 0, goodsImage);
    }

    public TextView getLeftBtn(){
        return leftBtn;
    }

    public TextView getRightBtn(){
        return rightBtn;
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and applies it to the whole button
     * bar.
     */
    public void setBottomViewVisible(int visible){
        bottomLayout.setVisibility(visible);
    }
}
