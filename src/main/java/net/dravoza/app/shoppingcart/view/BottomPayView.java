/*
 * Draws the cart's bottom bar for one bag and its goods list, and passes taps on the select-all
 * icon and the pay text to the ShoppingCartPresenter. bind stores the presenter, the list and the
 * mode, and fills the labels. It sets the icon's selected state from the level-1 items and hides
 * the whole bar when there are none. onClick later reads that stored state: the icon's selected
 * flag picks select-all or clear-all, and the mode picks between local selection edits with a
 * refresh and calls that hand the work to the presenter. Both click listeners are attached only in
 * bind.
 */
package net.dravoza.app.shoppingcart.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.shoppingcart.model.bean.ShoppingBagBean;
import net.dravoza.app.shoppingcart.presenter.CartManager;
import net.dravoza.app.shoppingcart.presenter.ShoppingCartPresenter;

public class BottomPayView extends FrameLayout implements View.OnClickListener {

    private ShoppingCartPresenter actionListener;
    private TextView selectTextView;
    private TextView payTextView;
    private TextView totalCountView;
    private TextView returnAmountView;
    private ImageView selectImageView;
    private List<ShoppingBagBean.GoodsListBean> goodsList;
    private boolean deleteMode;

    public BottomPayView(@NonNull Context context) {
        super(context);
        init();
    }

    public BottomPayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomPayView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with a null parent drops the layout root's layout_ attributes, so the result
        // is added with this FrameLayout's default parameters.
        addView(View.inflate(getContext(), R.layout.shoppingcart_bottom_item, null));
        selectImageView = (ImageView) findViewById(R.id.item_select);
        selectTextView = (TextView) findViewById(R.id.selectTextView);
        payTextView = (TextView) findViewById(R.id.payTextView);
        totalCountView = (TextView) findViewById(R.id.totalCount);
        returnAmountView = (TextView) findViewById(R.id.return_amount);
    }

    public void bind(ShoppingCartPresenter presenter, ShoppingBagBean bagBean, List<ShoppingBagBean.GoodsListBean> goodsBean, boolean deleteMode) {
        this.deleteMode = deleteMode;
        goodsList = goodsBean;
        actionListener = presenter;
        if (deleteMode) {
            payTextView.setText("删除");
            totalCountView.setVisibility(GONE);
            returnAmountView.setVisibility(GONE);
        } else {
            payTextView.setText("结算(" + bagBean.getSelected_sku() + ")");
            totalCountView.setVisibility(VISIBLE);
            returnAmountView.setVisibility(VISIBLE);
        }
        payTextView.setOnClickListener(this);
        totalCountView.setText("合计 \u00a5" + bagBean.getSelected_goods_price());
        // This runs after the mode branch, so in both modes the return-money view ends up visible
        // exactly when its text is non-empty.
        returnAmountView.setVisibility(TextUtils.isEmpty(bagBean.getSelected_return_money()) ? GONE : VISIBLE);
        returnAmountView.setText(bagBean.getSelected_return_money());
        selectTextView.setText("全选");
        boolean isAllSelect = true;

        // Only items with level_type 1 are counted. For levels [1, 2, 1], itemCount is 2 and the
        // bar stays visible; with no such item the bar is hidden.
        int itemCount = 0;
        for (int i = 0; i < goodsBean.size(); i++) {
            if (goodsBean.get(i).getLevel_type() == 1) {
                itemCount++;
            }
        }

        // The loop stops at the first level-1 item whose selected is 0. With no level-1 items
        // isAllSelect stays true, but the bar is then hidden anyway.
        for (int i = 0; i < goodsBean.size(); i++) {
            if (goodsBean.get(i).getLevel_type() == 1) {
                if (goodsBean.get(i).getSelected() == 0) {
                    isAllSelect = false;
                    break;
                }
            }
        }
        if (isAllSelect) {
            selectImageView.setSelected(true);
        } else {
            selectImageView.setSelected(false);
        }
        if (itemCount == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
        selectImageView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item_select) {
            // The icon's selected state, set in bind or in the branches below, decides whether
            // this tap selects all or clears all.
            if (!v.isSelected()) {
                //全选
                if (deleteMode) {
                    // In delete mode the selection is edited here: every entry is marked, not only
                    // level-1 ones, then the presenter rebuilds its id set and onRefreshRequested
                    // redraws.
                    for (int i = 0; i < goodsList.size(); i++) {
                        goodsList.get(i).setSelected(1);
                    }
                    actionListener.collectSelectedIds();
                    payTextView.setText("删除");
                    v.setSelected(true);
                    actionListener.onRefreshRequested();
                } else {
                    // Outside delete mode the icon state is not changed here; the presenter gets
                    // the ids from getCartIds(goodsList, true) and handles the rest.
                    actionListener.removeGoods(CartManager.getInstance().getCartIds(goodsList, true));
                }
            } else {
                if (deleteMode) {
                    for (int i = 0; i < goodsList.size(); i++) {
                        goodsList.get(i).setSelected(0);
                    }
                    // Clears the presenter's own selected-id collection in place, so it matches
                    // the all-zero flags set just above.
                    actionListener.getSelectedCartIds().clear();
                    v.setSelected(false);
                    payTextView.setText("删除");
                    actionListener.onRefreshRequested();
                } else {
                    actionListener.removeGoods("");
                }
            }
        } else if (v.getId() == R.id.payTextView) {
            if (deleteMode) {
                // Delete mode sends the ids from getCartIds(goodsList, false); otherwise
                // getGoodsJson serializes the list for checkout.
                actionListener.confirmRemove(CartManager.getInstance().getCartIds(goodsList, false), 0L, "");
            } else {
                actionListener.checkout(CartManager.getInstance().getGoodsJson(goodsList));
            }
        }
    }

}
