/*
 * Wraps the order_detail_goods_item layout as one goods row in the cart. init looks up the row's
 * selection icon, image, title, sku info, price, return amount and count controls once.
 */
package net.dravoza.app.shoppingcart.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.dravoza.app.R;

/**
 * 购物车中的列表项中，商品说明的view
 */

public class ShoppingCartGoodItemView extends FrameLayout {

    private ImageView selectIcon;
    private ImageView goodImage;
    private TextView goodTitleText;
    private TextView skuInfoText;
    private TextView currentPriceText;
    private TextView returnAmountText;
    private ImageView skuDownButton;
    private ImageView skuUpButton;
    private TextView skuCountText;

    /**
     * There is no one-argument constructor, so the view is created from XML or with an explicit
     * attribute set.
     */
    public ShoppingCartGoodItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShoppingCartGoodItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout is inflated without a parent, so the root's layout_ attributes are not
        // applied. The row is then added to this frame, and the lookups below find its views only
        // because they run after addView.
        View layout = View.inflate(getContext(), R.layout.order_detail_goods_item, null);
        addView(layout);
        selectIcon = (ImageView) findViewById(R.id.item_select);
        goodImage = (ImageView) findViewById(R.id.goodImg);
        goodTitleText = (TextView) findViewById(R.id.goodTitle);
        skuInfoText = (TextView) findViewById(R.id.zidInfo);
        currentPriceText = (TextView) findViewById(R.id.cprice);
        returnAmountText = (TextView) findViewById(R.id.return_amount);
        skuDownButton = (ImageView) findViewById(R.id.jp_shoppingbag_sku_down);
        skuUpButton = (ImageView) findViewById(R.id.jp_shoppingbag_sku_up);
        skuCountText = (TextView) findViewById(R.id.jp_shoppingbag_sku_count);
    }


}
