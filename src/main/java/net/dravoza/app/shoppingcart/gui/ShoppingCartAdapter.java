/*
 * Feeds a RecyclerView with the shopping cart's mixed rows: each item in the CartListData list
 * carries a level type, getViewType reads it, createItemViewHolder turns it into a holder kind,
 * and bindViewHolder hands the item at that position to the holder's setData, which casts it and
 * calls bind. All holders share the adapter's cartData and cartPresenter. Bind stores the bean as
 * a tag on clickable views, so listeners created once in a holder's constructor act on whichever
 * item the recycled view shows now. Clicks go to DravozaController for jumps, to the presenter for
 * quantity, removal, sharing, menus and reselection, and to ZhugeTracker for events. Edit mode,
 * read from the presenter's view, decides what delete, select and long press do.
 */
package net.dravoza.app.shoppingcart.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ZhugeTracker;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.goodlist.model.GoodsListUtils;
import net.dravoza.app.order.view.GoodsTitleWithTagsView;
import net.dravoza.app.share.util.ShareLauncher;
import net.dravoza.app.shoppingcart.model.bean.LevelTypeBean;
import net.dravoza.app.shoppingcart.model.bean.ShoppingBagBean;
import net.dravoza.app.shoppingcart.model.bean.ShoppingGoodsListBean;
import net.dravoza.app.shoppingcart.presenter.CartListData;
import net.dravoza.app.shoppingcart.presenter.CartManager;
import net.dravoza.app.shoppingcart.presenter.ShoppingCartPresenter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The overridden onCreateHolder, onBindHolder, getViewType and getViewSpanSize hooks forward to
 * the public methods below, so a new row kind needs a branch in createItemViewHolder and a holder
 * whose setData accepts that item's bean type.
 */
public class ShoppingCartAdapter extends NormalRecyclerViewAdapter {
    /**
     * Supplies both the rows, where adapter positions index into getItems(), and the bag goods
     * list that the invalid-tab and select handlers scan for cart ids.
     */
    private CartListData cartData;
    /**
     * Shared by every holder: it answers isNewUser, getView().isEditMode() and
     * getSelectedCartIds(), and performs the cart actions triggered by clicks.
     */
    private ShoppingCartPresenter cartPresenter;
    /**
     * Pixel side of the square image in a simple goods card, computed once in the constructor from
     * the screen width.
     */
    private int itemWidth;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because createItemViewHolder only ever returns BaseViewHolder subclasses.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ShoppingCartAdapter(Context context, ShoppingCartPresenter cartPresenter, CartListData cartData) {
        // The base adapter receives the same list that getViewType and bindViewHolder later read
        // through cartData.getItems().
        super(context, cartData.getItems());
        this.cartData = cartData;
        this.cartPresenter = cartPresenter;
        // Half the screen width after taking 2dp off for the gap, using integer division; for
        // example, a 1080px screen where 2dp is 6px gives (1080 - 6) / 2 = 537.
        itemWidth = (DisplayUtils.getWidth() - DisplayUtils.dp2px(2.0F)) / 2;
    }

    // view types come from the item's level_type
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Maps level types to holders: 2 invalid tab, 3 unavailable goods, 4 full-reduction
        // activity, 5 blank spacer, 7 preheat tab, 6 preheat goods, 8 reselect goods, 9 flow
        // header and 10 simple goods; every other value, including unknown ones, gets
        // GoodsViewHolder. Inflating with a null root drops the layout's root params, which is why
        // SimpleGoodsViewHolder sizes its image itself.
        return viewType == 2 ? new InvalidTabViewHolder(View.inflate(parent.getContext(), R.layout.shoppingcart_item_tab, null)) :
                viewType == 3 ? new NotWorkGoodsViewHolder(View.inflate(parent.getContext(), R.layout.shoppingcart_goods_not_work_item, null)) :
                        viewType == 4 ? new FullReductionViewHolder(View.inflate(parent.getContext(), R.layout.goods_detail_full_reduction_list_item, null)) :
                                viewType == 5 ? new SpaceViewHolder(View.inflate(parent.getContext(), R.layout.shoppingcart_item_space, null)) :
                                        viewType == 7 ? new PreheatTabViewHolder(View.inflate(parent.getContext(), R.layout.shoppingcart_preheat_item_tab, null)) :
                                                viewType == 6 ? new PreheatGoodsViewHolder(View.inflate(parent.getContext(), R.layout.shoppingcart_goods_preheat_item, null)) :
                                                        viewType == 8 ? new ReselectGoodsViewHolder(View.inflate(parent.getContext(), R.layout.shoppingcart_goods_reselect_item, null)) :
                                                                viewType == 9 ? new FlowTopViewHolder(View.inflate(parent.getContext(), R.layout.shoppingcart_goods_flow_top_item, null)) :
                                                                        viewType == 10 ? new SimpleGoodsViewHolder(View.inflate(parent.getContext(), R.layout.simple_goods_item_layout, null)) :
                                                                                new GoodsViewHolder(View.inflate(parent.getContext(), R.layout.shoppingcart_goods_item, null));
    }

    @Override
    public int getViewSpanSize(int position) {

        // Type-10 rows take one span and every other row takes two; with a span count of two, this
        // puts two simple goods cards side by side while all other rows fill the width.
        return getViewType(position) == 10 ? 1 : 2;
    }

    public int getValidGoodsCount() {
        // Counts the rows before the excess part of the list, for example 12 items with an excess
        // count of 4 gives 8. SimpleGoodsViewHolder subtracts this to number flow items from zero.
        return cartData.getItems().size() - cartData.getExcessCount();
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        // Each holder's setData casts the item to its own bean type, so a level type that does not
        // match the item's class fails with a ClassCastException here.
        holder.setData(cartData.getItems().get(position), position);
    }

    @Override
    public int getViewType(int position) {
        // Every item in the list must be a LevelTypeBean, or this cast throws.
        return ((LevelTypeBean) cartData.getItems().get(position)).getLevel_type();
    }

    /**
     * Renders one two-column recommendation card from a ShoppingGoodsItemBean. Price, coupon and
     * share parts switch on the presenter's new-user flag, and one listener serves both the card
     * and its share button.
     */
    class SimpleGoodsViewHolder extends BaseViewHolder implements View.OnClickListener {
        private ImageView goodsImage;
        private ImageView flagView;
        private GoodsTitleWithTagsView titleView;
        private TextView priceView;
        private TextView slashView;
        private TextView returnAmountView;
        private TextView stateView;
        private ImageView shareView;
        private LinearLayout todayHotLayout;
        private LinearLayout newVipLayout;
        private TextView couponPriceLabelView;
        private TextView couponPriceView;
        private TextView flagTextView;
        private TextView flag1TextView;

        public SimpleGoodsViewHolder(View convertView) {
            super(convertView);
            goodsImage = (ImageView) convertView.findViewById(R.id.goodImg);
            flagView = (ImageView) convertView.findViewById(R.id.flag);
            // Forces the image to an itemWidth-by-itemWidth square, which assumes the image's
            // parent in this layout is a RelativeLayout.
            RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            goodsImage.setLayoutParams(ll);
            flagTextView = (TextView) convertView.findViewById(R.id.flagTextView);
            flag1TextView = (TextView) convertView.findViewById(R.id.flag1TextView);
            titleView = (GoodsTitleWithTagsView) convertView.findViewById(R.id.goodTitle);
            priceView = (TextView) convertView.findViewById(R.id.cprice);
            slashView = (TextView) convertView.findViewById(R.id.slash);
            returnAmountView = (TextView) convertView.findViewById(R.id.return_amount);
            stateView = (TextView) convertView.findViewById(R.id.state);
            shareView = (ImageView) convertView.findViewById(R.id.share_iv);
            todayHotLayout = (LinearLayout) convertView.findViewById(R.id.today_hot_ll);
            newVipLayout = (LinearLayout) convertView.findViewById(R.id.new_vip_ll);
            couponPriceLabelView = (TextView) convertView.findViewById(R.id.coupon_price_text);
            couponPriceView = (TextView) convertView.findViewById(R.id.coupon_price);

            convertView.setClickable(true);
            // The same listener is set on the card and the share icon; onClick tells them apart by
            // view id.
            convertView.setOnClickListener(this);
            shareView.setOnClickListener(this);
        }

        @Override
        public void setData(Object data, int position) {
            bind((ShoppingGoodsListBean.ShoppingGoodsItemBean) data, position);
        }

        public void bind(final ShoppingGoodsListBean.ShoppingGoodsItemBean bean, final int index) {
            titleView.setTitleWithIcons(bean.getFlag(), bean.getTitle());
            // onClick reads these tags back. The bean tag gives the item, and the R.id.position
            // tag holds the adapter position used to compute the flow slot number.
            shareView.setTag(bean);
            itemView.setTag(bean);
            itemView.setTag(R.id.position, index);
            // New users see the coupon-price block with the sale price and no profit, slash or
            // share parts; other users see the plain price with the profit tag.
            if (cartPresenter.isNewUser()) {
                todayHotLayout.setVisibility(View.GONE);
                newVipLayout.setVisibility(View.VISIBLE);
                couponPriceLabelView.setVisibility(View.VISIBLE);
                // The "¥" symbol is prepended, and setPriceText hides the view without freeing its
                // space when the sale price is empty.
                setPriceText(couponPriceView, bean.getSale_price(), "¥");
                priceView.setVisibility(View.GONE);
                slashView.setVisibility(View.GONE);
                returnAmountView.setVisibility(View.GONE);
                shareView.setVisibility(View.GONE);
            } else {
                todayHotLayout.setVisibility(View.VISIBLE);
                newVipLayout.setVisibility(View.GONE);
                couponPriceView.setVisibility(View.GONE);
                couponPriceLabelView.setVisibility(View.GONE);
                setPriceText(priceView, bean.getSale_price(), "¥");
                // The slash separator appears only when there is profit text to follow it.
                slashView.setVisibility(TextUtils.isEmpty(bean.getProfit_text()) ? View.GONE : View.VISIBLE);
                returnAmountView.setText(GoodsListUtils.createTagSpan(bean.getProfit_text()));
                shareView.setVisibility(View.VISIBLE);
            }
            // The view's context is cast to Activity, so this adapter must be hosted by an
            // Activity context.
            ImageLoader.getInstance().loadImage((Activity) priceView.getContext(), bean.getPic(), 0, goodsImage);
            // The corner image view is shown only when the bean has a corner URL, but the load
            // call below runs either way.
            flagView.setVisibility(TextUtils.isEmpty(bean.getCorner()) ? View.GONE : View.VISIBLE);
            ImageLoader.getInstance().loadImage((Activity) priceView.getContext(), bean.getCorner(), 3, flagView);
            stateView.setText(bean.getStatus_txt());
            // This check runs after both branches and decides the final share visibility, so even
            // in new-user mode the share icon appears when share info carries both content and
            // platform.
            if (bean.getShare_info() != null && !TextUtils.isEmpty(bean.getShare_info().getShare_content()) && !TextUtils.isEmpty(bean.getShare_info().getShare_platform())) {
                shareView.setVisibility(View.VISIBLE);
            } else {
                shareView.setVisibility(View.GONE);
            }
            // Status values 1 and 4 show the status text and disable the share button; any other
            // status hides the text and enables sharing.
            if (bean.getStatus() == 1 || bean.getStatus() == 4) {
                stateView.setVisibility(View.VISIBLE);
                shareView.setEnabled(false);
            } else {
                stateView.setVisibility(View.GONE);
                shareView.setEnabled(true);
            }

            if (!TextUtils.isEmpty(bean.getFlagActionInfo())) {
                flag1TextView.setText(bean.getFlagActionInfo(), TextView.BufferType.SPANNABLE);
                flag1TextView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the label's space in the card when there is no
                // flag action text.
                flag1TextView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(final View view) {
            // The share branch starts sharing through the presenter and then records a share event
            // whose scene label follows the new-user flag, matching the header text shown by
            // FlowTopViewHolder.
            if (view.getId() == R.id.share_iv) {
                ShoppingGoodsListBean.ShoppingGoodsItemBean bean = (ShoppingGoodsListBean.ShoppingGoodsItemBean) view.getTag();
                cartPresenter.shareGoods(bean.getGoods_id(), bean.getTitle(), bean.getSale_price(), bean.getShare_info(), String.valueOf(bean.jump_from), bean.getActivity_id(), bean.is_vip);
                // pairsToJson takes alternating keys and values, so this array must keep an even
                // length with each key directly before its value.
                JSONObject jsonObject = ZhugeTracker.pairsToJson(new String[]{"分享类型", "商品",
                        "分享场景", cartPresenter.isNewUser() ? "购物车－新人专享" : "购物车－今日热销",
                        "商品ID", bean.getGoods_id(),
                        "商品名称", bean.getTitle()});
                // The same JSON object is handed to ShareLauncher and to the tracker.
                ShareLauncher.setExtraJson(jsonObject);
                ZhugeTracker.trackEventWithProps("分享", jsonObject);
            } else {
                ShoppingGoodsListBean.ShoppingGoodsItemBean bean = (ShoppingGoodsListBean.ShoppingGoodsItemBean) view.getTag();
                // Converts the adapter position to a slot number within the flow. For example, a
                // card at position 9 with 8 valid goods rows gives slot 1.
                int index = (Integer) view.getTag(R.id.position) - getValidGoodsCount();
                // Items without a jump URL do nothing on click, and no tracking event is sent for
                // them.
                if (!TextUtils.isEmpty(bean.getJump_url())) {
                    DravozaController.start(bean.getJump_url());
                    PageDurationStats.trackItemClick(bean.getActivityname(), "", bean.getServer_jsonstr());
                    // LinkedHashMap keeps the properties in insertion order when mapToJson
                    // serializes them. The third-level category name is always sent empty.
                    Map<String, String> props = new LinkedHashMap<>();
                    props.put("商品流场景", cartPresenter.isNewUser() ? "购物车－新人专享" : "购物车－今日热销");
                    props.put("一级类目id", bean.cat_topid);
                    props.put("二级类目id", bean.cat_twoid);
                    props.put("三级类目id", bean.cat_threeid);
                    props.put("三级类目名称", "");
                    props.put("商品售卖ID", bean.getGoods_id());
                    props.put("商品名称", bean.getTitle());
                    props.put("商品单价", bean.getSale_price());
                    props.put("返佣", bean.getProfit());
                    props.put("营销活动类型", GoodsListUtils.joinIconTexts(bean.getFlag_action()));
                    props.put("活动ID", bean.activity_id);
                    props.put("活动名称", bean.getActivityname());
                    props.put("商品坑位号", String.valueOf(index));
                    ZhugeTracker.trackEventWithProps("其它商品流", ZhugeTracker.mapToJson(props));
                }
            }
        }

        /**
         * Writes the currency symbol followed by the price when the price is non-empty. Otherwise
         * the view is made INVISIBLE, so it keeps its layout space.
         */
        private void setPriceText(TextView priceView, CharSequence price, String rmb) {
            if (!TextUtils.isEmpty(price)) {
                priceView.setVisibility(View.VISIBLE);
                priceView.setText(rmb + price);
            } else {
                priceView.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * 组合活动
     */
    class FullReductionViewHolder extends BaseViewHolder {
        /**
         * Loaded once per holder and reused by every bind to put a trailing arrow on the jump
         * text.
         */
        Drawable arrowDrawable;
        TextView nameView;
        TextView descView;
        TextView jumpView;
        RelativeLayout mainLayout;

        @Override
        public void setData(Object data, int position) {
            bind((ShoppingBagBean.GoodsListBean) data, position);
        }

        public FullReductionViewHolder(View view) {
            super(view);

            arrowDrawable = ContextCompat.getDrawable(view.getContext(), R.drawable.shopping_cart_arrow);
            nameView = (TextView) view.findViewById(R.id.name);
            descView = (TextView) view.findViewById(R.id.desc);
            jumpView = (TextView) view.findViewById(R.id.jump);
            mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
            // The name view's colour is fixed here, though bind hides that view every time.
            nameView.setTextColor(Color.parseColor("#333333"));

            // Reads the bean from the layout's tag and jumps to its jump URL when non-empty. bind
            // sets a new listener every time, so after the first bind this one no longer receives
            // clicks.
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShoppingBagBean.GoodsListBean bean = (ShoppingBagBean.GoodsListBean) v.getTag();
                    if (!TextUtils.isEmpty(bean.getJumpUrl())) {
                        DravozaController.start(bean.getJumpUrl());
                    }
                }
            });

        }

        public void bind(final ShoppingBagBean.GoodsListBean bean, int index) {
            mainLayout.setTag(bean);
            // The activity name is parsed as HTML into the description view, while the activity's
            // description text goes into the jump view.
            descView.setText(Html.fromHtml(bean.getActivity().getName()));
            jumpView.setText(bean.getActivity().getDesc());
            nameView.setVisibility(View.INVISIBLE);
            // A fresh listener per bind captures this bean and opens the activity's own jump URL;
            // unlike the constructor listener, it does not check for an empty URL.
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DravozaController.start(bean.getActivity().getJump_url());
                }
            });
            // The arrow drawable appears only when the activity has a jump URL; otherwise any
            // arrow left from a recycled bind is cleared.
            if (TextUtils.isEmpty(bean.getActivity().getJump_url())) {
                jumpView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                jumpView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
            }
        }
    }

    /**
     * 预热tab
     */
    class PreheatTabViewHolder extends BaseViewHolder {
        /**
         * Looked up in the constructor but never written, since bind is empty.
         */
        private TextView tabNameView;

        @Override

        public void setData(Object data, int position) {
            // The bean is cast even though bind ignores it, so a preheat tab item must still be a
            // ShoppingBagBean.GoodsListBean.
            bind((ShoppingBagBean.GoodsListBean) data, position);
        }

        public PreheatTabViewHolder(View view) {
            super(view);
            tabNameView = (TextView) view.findViewById(R.id.tabName);
        }

        /**
         * Sets nothing, so the row shows only what its layout holds.
         */
        public void bind(ShoppingBagBean.GoodsListBean bean, int index) {

        }
    }

    /**
     * 空白分割
     */
    class SpaceViewHolder extends BaseViewHolder {

        @Override
        public void setData(Object data, int position) {
            // As with the preheat tab, the cast requires a GoodsListBean even though bind does
            // nothing with it.
            bind((ShoppingBagBean.GoodsListBean) data, position);
        }

        public SpaceViewHolder(View view) {
            super(view);
        }

        public void bind(ShoppingBagBean.GoodsListBean bean, int index) {

        }
    }

    /**
     * 预热
     */
    class PreheatGoodsViewHolder extends BaseViewHolder {
        /**
         * Preheat goods row: it mirrors GoodsViewHolder's quantity and delete controls, adds the
         * preheat tag and tips texts, and has no select toggle.
         */
        private ImageView goodsImage;
        private GoodsTitleWithTagsView titleView;
        private ImageView deleteView;
        private TextView zidInfoView;
        private TextView priceView;
        private TextView returnAmountView;
        private ImageView skuDownView;
        private ImageView skuUpView;
        private TextView statusView;
        private TextView skuCountView;
        private View mainLayout;
        private TextView preheatTagView;
        private TextView preheatTipsView;

        @Override
        public void setData(Object data, int position) {
            bind((ShoppingBagBean.GoodsListBean) data, position);
        }

        public PreheatGoodsViewHolder(View view) {
            super(view);
            preheatTagView = (TextView) view.findViewById(R.id.preheat_tag);
            goodsImage = (ImageView) view.findViewById(R.id.goodImg);
            titleView = (GoodsTitleWithTagsView) view.findViewById(R.id.goodTitle);
            deleteView = (ImageView) view.findViewById(R.id.delete);
            zidInfoView = (TextView) view.findViewById(R.id.zidInfo);
            priceView = (TextView) view.findViewById(R.id.cprice);
            returnAmountView = (TextView) view.findViewById(R.id.return_amount);
            skuDownView = (ImageView) view.findViewById(R.id.jp_shoppingbag_sku_down);
            skuUpView = (ImageView) view.findViewById(R.id.jp_shoppingbag_sku_up);
            statusView = (TextView) view.findViewById(R.id.stateText);
            preheatTipsView = (TextView) view.findViewById(R.id.preheat_tips);
            skuCountView = (TextView) view.findViewById(R.id.jp_shoppingbag_sku_count);
            mainLayout = view.findViewById(R.id.mainLayout);

            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShoppingBagBean.GoodsListBean bean = (ShoppingBagBean.GoodsListBean) v.getTag();
                    DravozaController.start(bean.getJumpUrl());
                }
            });

            // Removal acts only in edit mode, matching bind, which shows the delete icon only
            // then. Unlike the other rows, this one passes the item's start time to confirmRemove.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cartPresenter.getView().isEditMode()) {
                        ShoppingBagBean.GoodsListBean bean = (ShoppingBagBean.GoodsListBean) v.getTag();
                        // Wraps the single cart id in a one-element JSON array string, the format
                        // confirmRemove also receives for bulk removal.
                        String cartIds = new JSONArray().put(bean.getCart_id()).toString();
                        cartPresenter.confirmRemove(cartIds, bean.getStart_time(), bean.getGoods_id());
                    }
                }
            });

            // Opens the item menu only outside edit mode, with true marking the preheat row;
            // returning true consumes the press so the click listener does not also fire.
            mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!cartPresenter.getView().isEditMode()) {
                        ShoppingBagBean.GoodsListBean bean = (ShoppingBagBean.GoodsListBean) v.getTag();
                        cartPresenter.showItemMenu(bean,true);
                    }
                    return true;
                }
            });
        }

        public void bind(final ShoppingBagBean.GoodsListBean bean, int position) {
            mainLayout.setTag(bean);
            deleteView.setTag(bean);
            // Uses the plain view context, unlike SimpleGoodsViewHolder, which casts its context
            // to Activity.
            ImageLoader.getInstance().loadImage(mainLayout.getContext(), bean.getImages(), 3, goodsImage);
            titleView.setTitleWithIcon(bean.getIcon(), bean.getTitle());
            // Plain concatenation of the two attribute pairs with a space between them, for
            // example "A" + "1" + " " + "B" + "2" gives "A1 B2"; Java writes a null part as
            // "null".
            zidInfoView.setText(bean.getAv_zid() + bean.getAv_zvalue() + " " + bean.getAv_fid() + bean.getAv_fvalue());
            priceView.setText("¥" + bean.getCprice());
            returnAmountView.setText(bean.getReturn_amount());
            statusView.setVisibility(TextUtils.isEmpty(bean.getStatus_des()) ? View.GONE : View.VISIBLE);
            statusView.setText(bean.getStatus_des());

            // Resets visibility and disables down before the switch, because the holder may be
            // showing a recycled item's state.
            skuUpView.setVisibility(View.VISIBLE);
            skuDownView.setVisibility(View.VISIBLE);
            skuDownView.setEnabled(false);
            // Quantity buttons by isRevisability: -1 hides and disables both, 0 disables both, 1
            // enables both, 2 enables only down and 3 enables only up.
            if (bean.getIsRevisability() == -1) {
                skuUpView.setEnabled(false);
                skuDownView.setEnabled(false);
                skuUpView.setVisibility(View.INVISIBLE);
                skuDownView.setVisibility(View.INVISIBLE);
            } else if (bean.getIsRevisability() == 0) {
                skuUpView.setEnabled(false);
                skuDownView.setEnabled(false);
            } else if (bean.getIsRevisability() == 1) {
                skuUpView.setEnabled(true);
                skuDownView.setEnabled(true);
            } else if (bean.getIsRevisability() == 2) {
                skuUpView.setEnabled(false);
                skuDownView.setEnabled(true);
            } else if (bean.getIsRevisability() == 3) {
                skuUpView.setEnabled(true);
                skuDownView.setEnabled(false);
            }
            skuCountView.setText(bean.getNum() + "");

            // Listeners are rebuilt each bind so they capture this bean. They send the new
            // absolute count as a string, for example num 3 sends "2" for down and "4" for up.
            skuDownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cartPresenter.updateGoodsNum(bean.getCart_id(), (bean.getNum() - 1) + "");
                }
            });

            skuUpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cartPresenter.updateGoodsNum(bean.getCart_id(), (bean.getNum() + 1) + "");
                }
            });
            preheatTipsView.setText(bean.getBegin_desc());
            preheatTagView.setText(bean.getType_desc());
            // The delete icon's visibility follows edit mode at bind time, so a mode change needs
            // a rebind to show or hide it.
            if (cartPresenter.getView().isEditMode()) {
                deleteView.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Default cart row for any level type not matched in createItemViewHolder. It adds a select
     * toggle and flash-sale labels to the quantity, delete and long-press behaviour shared with
     * the preheat row.
     */
    class GoodsViewHolder extends BaseViewHolder {
        private ImageView selectView;
        private ImageView goodsImage;
        private GoodsTitleWithTagsView titleView;
        private ImageView deleteView;
        private TextView zidInfoView;
        private TextView priceView;
        private TextView returnAmountView;
        private ImageView skuDownView;
        private ImageView skuUpView;
        private TextView statusView;
        private TextView skuCountView;
        private TextView flashLeftView;
        private TextView flashRightView;
        private View mainLayout;

        @Override
        public void setData(Object data, int position) {

            bind((ShoppingBagBean.GoodsListBean) data, position);
        }

        public GoodsViewHolder(View view) {
            super(view);
            selectView = (ImageView) view.findViewById(R.id.item_select);
            goodsImage = (ImageView) view.findViewById(R.id.goodImg);
            titleView = (GoodsTitleWithTagsView) view.findViewById(R.id.goodTitle);
            deleteView = (ImageView) view.findViewById(R.id.delete);
            zidInfoView = (TextView) view.findViewById(R.id.zidInfo);
            priceView = (TextView) view.findViewById(R.id.cprice);
            returnAmountView = (TextView) view.findViewById(R.id.return_amount);
            skuDownView = (ImageView) view.findViewById(R.id.jp_shoppingbag_sku_down);
            skuUpView = (ImageView) view.findViewById(R.id.jp_shoppingbag_sku_up);
            statusView = (TextView) view.findViewById(R.id.stateText);
            flashLeftView = (TextView) view.findViewById(R.id.flashsale_flag_left);
            flashRightView = (TextView) view.findViewById(R.id.flashsale_flag_right);
            skuCountView = (TextView) view.findViewById(R.id.jp_shoppingbag_sku_count);
            mainLayout = view.findViewById(R.id.mainLayout);

            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShoppingBagBean.GoodsListBean bean = (ShoppingBagBean.GoodsListBean) v.getTag();
                    DravozaController.start(bean.getJumpUrl());
                }
            });

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cartPresenter.getView().isEditMode()) {
                        ShoppingBagBean.GoodsListBean bean = (ShoppingBagBean.GoodsListBean) v.getTag();
                        String cartIds = new JSONArray().put(bean.getCart_id()).toString();
                        // Non-preheat rows pass 0L where the preheat row passes its start time.
                        cartPresenter.confirmRemove(cartIds, 0L, bean.getGoods_id());
                    }
                }
            });

            mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!cartPresenter.getView().isEditMode()) {
                        ShoppingBagBean.GoodsListBean bean = (ShoppingBagBean.GoodsListBean) v.getTag();
                        // false marks a non-preheat row for the item menu.
                        cartPresenter.showItemMenu(bean,false);
                    }
                    return true;
                }
            });
        }

        public void bind(final ShoppingBagBean.GoodsListBean bean, int position) {
            mainLayout.setTag(bean);
            deleteView.setTag(bean);
            // Only a selected value of 1 shows as selected; any other value shows as unselected.
            selectView.setSelected(bean.getSelected() == 1);

            ImageLoader.getInstance().loadImage(mainLayout.getContext(), bean.getImages(), 3, goodsImage);
            titleView.setTitleWithIcon(bean.getIcon(), bean.getTitle());
            zidInfoView.setText(bean.getAv_zid() + bean.getAv_zvalue() + " " + bean.getAv_fid() + bean.getAv_fvalue());
            priceView.setText("¥" + bean.getCprice());
            returnAmountView.setText(bean.getReturn_amount());
            statusView.setVisibility(TextUtils.isEmpty(bean.getStatus_des()) ? View.GONE : View.VISIBLE);
            statusView.setText(bean.getStatus_des());

            skuUpView.setVisibility(View.VISIBLE);
            skuDownView.setVisibility(View.VISIBLE);
            skuDownView.setEnabled(false);
            if (bean.getIsRevisability() == -1) {
                skuUpView.setEnabled(false);
                skuDownView.setEnabled(false);
                skuUpView.setVisibility(View.INVISIBLE);
                skuDownView.setVisibility(View.INVISIBLE);
            } else if (bean.getIsRevisability() == 0) {
                skuUpView.setEnabled(false);
                skuDownView.setEnabled(false);
            } else if (bean.getIsRevisability() == 1) {
                skuUpView.setEnabled(true);
                skuDownView.setEnabled(true);
            } else if (bean.getIsRevisability() == 2) {
                skuUpView.setEnabled(false);
                skuDownView.setEnabled(true);
            } else if (bean.getIsRevisability() == 3) {
                skuUpView.setEnabled(true);
                skuDownView.setEnabled(false);
            }
            skuCountView.setText(bean.getNum() + "");

            skuDownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cartPresenter.updateGoodsNum(bean.getCart_id(), (bean.getNum() - 1) + "");
                }
            });

            skuUpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cartPresenter.updateGoodsNum(bean.getCart_id(), (bean.getNum() + 1) + "");
                }
            });

            // Toggles from the view's current selected state, which bind set from the bean, and
            // then writes the new state back to the bean.
            selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectView.isSelected()) {
                        bean.setSelected(0);
                        // In edit mode the presenter's selected cart-id collection is kept in
                        // step, and the contains checks keep an id from being added twice or
                        // removed when absent.
                        if (cartPresenter.getView().isEditMode() && cartPresenter.getSelectedCartIds().contains(bean.getCart_id())) {
                            cartPresenter.getSelectedCartIds().remove(bean.getCart_id());
                        }
                    } else {
                        bean.setSelected(1);
                        if (cartPresenter.getView().isEditMode() && !cartPresenter.getSelectedCartIds().contains(bean.getCart_id())) {
                            cartPresenter.getSelectedCartIds().add(bean.getCart_id());
                        }
                    }
                    // Rebinding every row makes each select mark match its bean again before the
                    // presenter refreshes.
                    notifyDataSetChanged();
                    cartPresenter.onRefreshRequested();
                    // Outside edit mode, CartManager gathers the selected cart ids from the bag
                    // goods list, and the result is passed to the presenter's removeGoods.
                    if (!cartPresenter.getView().isEditMode()) {
                        cartPresenter.removeGoods(CartManager.getInstance().getSelectedCartIds(cartData.getBagGoods()));
                    }
                }
            });

            /**秒杀*/
            if (TextUtils.isEmpty(bean.getFlashsale().getDesc_left())) {
                // getFlashsale() is dereferenced without a check, so every bean bound here must
                // carry a flash-sale object; an empty label hides its view.
                flashLeftView.setVisibility(View.GONE);
            } else {
                flashLeftView.setText(bean.getFlashsale().getDesc_left());
                flashLeftView.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(bean.getFlashsale().getDesc_right())) {
                flashRightView.setVisibility(View.GONE);
            } else {
                flashRightView.setText(bean.getFlashsale().getDesc_right());
                flashRightView.setVisibility(View.VISIBLE);
            }
            // Same edit-mode rule as the preheat row: delete shows only in edit mode.
            if (cartPresenter.getView().isEditMode()) {
                deleteView.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 不可用商品
     */
    class NotWorkGoodsViewHolder extends BaseViewHolder {
        /**
         * Unavailable goods row: it shows image, title, attributes and status, and offers only
         * click-to-jump and the long-press menu, with no quantity, select or delete controls.
         */
        private ImageView goodsImage;
        private GoodsTitleWithTagsView titleView;
        private TextView zidInfoView;
        private TextView statusView;
        private View mainLayout;

        @Override
        public void setData(Object data, int position) {
            bind((ShoppingBagBean.GoodsListBean) data, position);
        }

        public NotWorkGoodsViewHolder(View view) {
            super(view);
            goodsImage = (ImageView) view.findViewById(R.id.goodImg);
            titleView = (GoodsTitleWithTagsView) view.findViewById(R.id.goodTitle);
            zidInfoView = (TextView) view.findViewById(R.id.zidInfo);
            statusView = (TextView) view.findViewById(R.id.status_des);
            mainLayout = view.findViewById(R.id.mainLayout);

            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShoppingBagBean.GoodsListBean bean = (ShoppingBagBean.GoodsListBean) v.getTag();
                    DravozaController.start(bean.getJumpUrl());
                }
            });
            mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long press shows the item menu outside edit mode and consumes the event in
                    // both modes.
                    if (!cartPresenter.getView().isEditMode()) {
                        ShoppingBagBean.GoodsListBean bean = (ShoppingBagBean.GoodsListBean) v.getTag();
                        cartPresenter.showItemMenu(bean,false);
                    }
                    return true;
                }
            });
        }

        public void bind(final ShoppingBagBean.GoodsListBean bean, int position) {
            mainLayout.setTag(bean);
            ImageLoader.getInstance().loadImage(goodsImage.getContext(), bean.getImages(), 3, goodsImage);
            titleView.setTitleWithIcon(bean.getIcon(), bean.getTitle());
            zidInfoView.setText(bean.getAv_zid() + bean.getAv_zvalue() + " " + bean.getAv_fid() + bean.getAv_fvalue());
            statusView.setVisibility(TextUtils.isEmpty(bean.getStatus_des()) ? View.GONE : View.VISIBLE);
            statusView.setText(bean.getStatus_des());
        }
    }


    /**
     * 失效tab
     */
    class InvalidTabViewHolder extends BaseViewHolder {
        /**
         * Header above the unavailable goods rows; its clear and favourite actions both act on
         * every level-type-3 item at once.
         */
        private TextView tabNameView;
        private TextView clearView;
        private TextView toFavorView;

        @Override
        public void setData(Object data, int position) {
            bind((ShoppingBagBean.GoodsListBean) data, position);
        }

        public InvalidTabViewHolder(View view) {
            super(view);
            tabNameView = (TextView) view.findViewById(R.id.tabName);
            clearView = (TextView) view.findViewById(R.id.clear);
            toFavorView = (TextView) view.findViewById(R.id.toFavor);
            // Clear sends all unavailable cart ids with a 0L time and an empty goods id.
            clearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cartPresenter.confirmRemove(toInvalidCartIdJson(cartData.getBagGoods()), 0L, "");
                }
            });
            toFavorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the same id set to the presenter's move-to-favourites action.
                    cartPresenter.moveToFavorites(toInvalidCartIdJson(cartData.getBagGoods()));
                }
            });
        }

        /**
         * Collects cart ids of level-type-3 bag goods, the rows rendered by
         * NotWorkGoodsViewHolder, into a JSON array string. For example, items of types 1, 3 and 3
         * with ids 7, 8 and 9 give [8,9]. It returns "[]" when none match and the empty string
         * when DisplayUtils.isEmpty reports the list empty.
         */
        public String toInvalidCartIdJson(List<ShoppingBagBean.GoodsListBean> mBagGoods) {
            String cartIds = "";
            if (!DisplayUtils.isEmpty(mBagGoods)) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < mBagGoods.size(); i++) {
                    ShoppingBagBean.GoodsListBean cartItem = mBagGoods.get(i);
                    if (cartItem.getLevel_type() == 3) {
                        jsonArray.put(cartItem.getCart_id());
                    }
                }
                cartIds = jsonArray.toString();
            }
            return cartIds;
        }

        public void bind(ShoppingBagBean.GoodsListBean bean, int index) {
            // The count comes from the presenter's shopping bag rather than from counting rows,
            // for example an invalid count of 3 shows "失效宝贝(3)".
            tabNameView.setText("失效宝贝(" + cartPresenter.getShoppingBag().getInvalid_num() + ")");
        }
    }

    /**
     * 重选商品
     */
    class ReselectGoodsViewHolder extends BaseViewHolder {
        /**
         * Row for goods whose chosen variant needs picking again: attributes are struck through,
         * the status shows as sold-out text, and a reselect button asks the presenter for variant
         * info.
         */
        private ImageView goodsImage;
        private GoodsTitleWithTagsView titleView;
        private ImageView deleteView;
        private TextView zidInfoView;
        private TextView reselectView;
        private TextView soldOutView;
        private View mainLayout;

        @Override
        public void setData(Object data, int position) {
            bind((ShoppingBagBean.GoodsListBean) data, position);
        }

        public ReselectGoodsViewHolder(View view) {
            super(view);
            goodsImage = (ImageView) view.findViewById(R.id.goodImg);
            titleView = (GoodsTitleWithTagsView) view.findViewById(R.id.goodTitle);
            deleteView = (ImageView) view.findViewById(R.id.delete);
            zidInfoView = (TextView) view.findViewById(R.id.zidInfo);
            reselectView = (TextView) view.findViewById(R.id.reselect_btn);
            soldOutView = (TextView) view.findViewById(R.id.sold_out_tips);
            mainLayout = view.findViewById(R.id.mainLayout);

            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShoppingBagBean.GoodsListBean bean = (ShoppingBagBean.GoodsListBean) v.getTag();
                    DravozaController.start(bean.getJumpUrl());
                }
            });

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cartPresenter.getView().isEditMode()) {
                        ShoppingBagBean.GoodsListBean bean = (ShoppingBagBean.GoodsListBean) v.getTag();
                        String cartIds = new JSONArray().put(bean.getCart_id()).toString();
                        cartPresenter.confirmRemove(cartIds, 0L, bean.getGoods_id());
                    }
                }
            });

            // Outside edit mode, long press opens the non-preheat item menu.
            mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!cartPresenter.getView().isEditMode()) {
                        ShoppingBagBean.GoodsListBean bean = (ShoppingBagBean.GoodsListBean) v.getTag();
                        cartPresenter.showItemMenu(bean,false);
                    }
                    return true;
                }
            });
        }

        public void bind(final ShoppingBagBean.GoodsListBean bean, int position) {
            mainLayout.setTag(bean);
            deleteView.setTag(bean);

            ImageLoader.getInstance().loadImage(mainLayout.getContext(), bean.getImages(), 3, goodsImage);
            titleView.setTitleWithIcon(bean.getIcon(), bean.getTitle());
            zidInfoView.setText(bean.getAv_zid() + bean.getAv_zvalue() + " " + bean.getAv_fid() + bean.getAv_fvalue());
            // setFlags replaces the paint's whole flag set with the strike-through flag alone.
            zidInfoView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            // The sold-out tip shows only when the status description is non-empty.
            soldOutView.setVisibility(TextUtils.isEmpty(bean.getStatus_des()) ? View.GONE : View.VISIBLE);
            soldOutView.setText(bean.getStatus_des());
            // Rebuilt each bind so it captures this bean. It loads variant info for the goods and
            // activity, then records a reselect event with the goods, variant and title.
            reselectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cartPresenter.loadSkuInfo(bean.getGoods_id(), bean.getActivity_id(), bean.getTitle());
                    ZhugeTracker.trackEventWithProps("购物车-重选点击", ZhugeTracker.pairsToJson(new String[]{"商品ID",bean.getGoods_id(),
                            "SKU ID", bean.getSku_id(),
                            "商品名称", bean.getTitle()}));
                }
            });
            // The delete icon shows only in edit mode, and its click handler checks edit mode
            // again.
            if (cartPresenter.getView().isEditMode()) {
                deleteView.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 商品流最上层的tab
     */
    class FlowTopViewHolder extends BaseViewHolder {
        /**
         * Header text above the recommendation flow, chosen by the same new-user flag that
         * switches the simple goods cards.
         */
        private TextView flowTopView;
        private View flowTopLineView;

        @Override
        public void setData(Object data, int position) {
            bind((ShoppingBagBean.GoodsListBean) data, position);
        }

        public FlowTopViewHolder(View view) {
            super(view);
            flowTopView = (TextView) view.findViewById(R.id.flow_top);
            flowTopLineView = view.findViewById(R.id.flow_top_line);
        }

        public void bind(final ShoppingBagBean.GoodsListBean bean, int position) {

            // The header text matches the scene labels that SimpleGoodsViewHolder sends with its
            // share and click events.
            if (!cartPresenter.isNewUser()) {
                flowTopView.setText("今日热销");
            } else {
                flowTopView.setText("新人专享");
            }
        }
    }
}
