/*
 * A RecyclerView adapter that renders a mixed list of goods beans, where each bean's level_type
 * picks both the row layout and its grid span. onCreateHolder builds one of seven holder kinds
 * through createGoodsHolder. onBindHolder hands each bean and its adapter position to that
 * holder's setData, and each holder's bind method fills its views. Binding stores the bean, and
 * sometimes the position or a jump URL, as view tags, so click handlers can read them back to open
 * a URL, start a share or log an event. The page, category, resource, key and VIP values set
 * through the setters live on the adapter and are read only when an inner holder handles a click.
 */
package net.dravoza.app.baseGoodsList.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.statist.StatisticUtils;
import com.base.ib.utils.CommonUtils;
import com.base.ib.utils.EventUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.dravoza.app.R;
import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.baseGoodsList.presenter.GoodsListActions;
import net.dravoza.app.baseGoodsList.view.GoodsActivityView;
import net.dravoza.app.baseGoodsList.view.RoundRectTextView;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.iconview.bean.IconBean;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.goodlist.model.GoodsTextHelper;
import net.dravoza.app.order.view.GoodsTitleWithTagsView;
import net.dravoza.app.share.util.ShareLauncher;
import net.dravoza.app.vipTap.gui.adapter.TutorAdapter;

import org.json.JSONObject;

/**
 * Holders that read adapter state (actionHandler, pageName, vipType and the keys) are inner
 * classes. The brand, tab and banner holders use only their bean, so they are static.
 */
public class GoodsListAdapter extends NormalRecyclerViewAdapter<BaseGoodsListBean.GoodsBean> {
    /**
     * Set once by the constructor. Goods holders call getUserLevel on it while binding and share
     * on it when clicked, so it must be non-null before any goods row binds.
     */
    private GoodsListActions actionHandler;
    /**
     * Read only inside click handlers, so a value set after rows are bound still applies to the
     * next click. The exclusive holder compares it to decide which extra fields it logs and
     * whether it logs at all.
     */
    private String pageName;
    /**
     * Added to the exclusive holder's click log only in one pageName branch, together with
     * resourceName.
     */
    private String categoryName;
    private String resourceName;
    /**
     * Added to the exclusive holder's click log only in one pageName branch, together with
     * secondKey.
     */
    private String firstKey;
    private String secondKey;
    /**
     * Stays 0 until setVipType is called. It is turned into a role name by
     * TutorAdapter.getRoleName for share events and for one click-log branch.
     */
    private int vipType;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createGoodsHolder returns a BaseViewHolder subclass for every
        // view type.
        BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
        bindGoodsHolder(baseViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The viewType here is whatever getViewType returned, that is, the bean's level_type.
        return createGoodsHolder(parent, viewType);
    }

    public GoodsListAdapter(Activity context, GoodsListActions actionHandler, List<BaseGoodsListBean.GoodsBean> data) {
        super(context, data);
        // The data list is passed to the base adapter and read from mData by position.
        this.actionHandler = actionHandler;
    }

    /**
     * Maps a view type to a holder and layout: 1 tab header, 2 goods card, 3 banner, 4 exclusive
     * goods, 5 no-VIP goods, 6 brand strip, 7 simple goods. Any other value, such as 0 or 8, falls
     * back to the same goods card as type 2. Each layout is inflated with a null root, so
     * View.inflate applies no layout params from the parent to the root view.
     */
    public BaseViewHolder createGoodsHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        if (viewType == 1) {
            viewHolder = new TabViewHolder(View.inflate(parent.getContext(), R.layout.goods_item_view1, null));
        } else if (viewType == 2) {
            viewHolder = new GoodsViewHolder(View.inflate(parent.getContext(), R.layout.goodlist_item_new_view, null));
        } else if (viewType == 3) {
            viewHolder = new BannerViewHolder(View.inflate(parent.getContext(), R.layout.goods_item_banner, null));
        } else if (viewType == 4) {
            viewHolder = new ExclusiveGoodsViewHolder(
                    View.inflate(parent.getContext(), R.layout.base_goodlist_item_view, null));
        } else if (viewType == 5) {
            viewHolder = new NoVipGoodsViewHolder(
                    View.inflate(parent.getContext(), R.layout.base_goodlist_item_view_no_vip, null));
        } else if (viewType == 6) {
            viewHolder = new BrandViewHolder(View.inflate(parent.getContext(), R.layout.brand_item_layout, null));
        } else if (viewType == 7) {
            viewHolder = new SimpleGoodsViewHolder(View.inflate(parent.getContext(), R.layout.simple_goods_item_layout,
                    null));
        } else {
            viewHolder = new GoodsViewHolder(View.inflate(parent.getContext(), R.layout.goodlist_item_new_view, null));
        }
        return viewHolder;
    }

    public void bindGoodsHolder(BaseViewHolder baseViewHolder, int position) {
        // Passes the adapter position along because the goods holders store it as a tag and log it
        // when clicked.
        baseViewHolder.setData(mData.get(position),position);
    }

    /**
     * 页面名称
     *
     * @param pageName
     */
    public void setPageName(String pageName) {
        // The stored value is used only at click time; see the field.
        this.pageName = pageName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setResourceName(String name) {
        this.resourceName = name;
    }

    public void setFirstKey(String firstKey) {
        this.firstKey = firstKey;
    }

    public void setSecondKey(String secondKey) {
        this.secondKey = secondKey;
    }

    @Override
    public int getViewType(int position) {
        BaseGoodsListBean.GoodsBean goodsBean = mData.get(position);
        return goodsBean.getLevel_type();
    }

    @Override
    protected int getViewSpanSize(int position) {
        int levelType = mData.get(position).getLevel_type();
        if (levelType == 5 || levelType == 7) {
            return 1;
        }
        return 2;
    }

    /**
     * 当前用户VIP类型
     *
     * @param vipType 当前用户VIP类型
     */
    public void setVipType(int vipType) {
        // The stored value is read when a share or exclusive click builds its event; see the
        // field.
        this.vipType = vipType;
    }

    /**
     * The card used for type 2 and for any unknown type. It shows price, profit or sale text by
     * user level and jump_from, an optional share button, flags, a corner icon, a status line and
     * a hot-sale label.
     */
    private class GoodsViewHolder extends BaseViewHolder implements View.OnClickListener {
        private ImageView productImage;//商品主图
        private GoodsTitleWithTagsView titleView;//标题
        private ImageView flagIcon;//图标
        private TextView flagText;//图标文字
        private TextView flag1Text;//活动文案
        private TextView returnAmount;//返利金额
        private TextView statusText;//销售状态文字信息
        private TextView saleTxt;//销售状态
        private TextView salePrice;//售价
        private TextView profitTip;//赚字提示
        private RoundRectTextView shareButton;//分享赚
        private GoodsActivityView activityView;//爆款标签
        /**
         * This label is shown only in the jump_from == 1 branch of bindGoods and hidden in the
         * others.
         */
        private TextView exclusivePriceTitle;

        public GoodsViewHolder(View itemView) {
            super(itemView);

            salePrice = (TextView) itemView.findViewById(R.id.sale_price);
            titleView = (GoodsTitleWithTagsView) itemView.findViewById(R.id.title);
            flagIcon = (ImageView) itemView.findViewById(R.id.flag);
            flagText = (TextView) itemView.findViewById(R.id.flagTextView);
            flag1Text = (TextView) itemView.findViewById(R.id.flag1TextView);
            shareButton = (RoundRectTextView) itemView.findViewById(R.id.share);
            returnAmount = (TextView) itemView.findViewById(R.id.return_amount);
            productImage = (ImageView) itemView.findViewById(R.id.image);
            statusText = (TextView) itemView.findViewById(R.id.state);
            saleTxt = (TextView) itemView.findViewById(R.id.sale_txt);
            profitTip = (TextView) itemView.findViewById(R.id.textView8);
            exclusivePriceTitle = (TextView) itemView.findViewById(R.id.exclusivePriceTitle);
            activityView = (GoodsActivityView) itemView.findViewById(R.id.goodsActivityView);
            itemView.setClickable(true);
            // The row and the share button share this listener, and onClick tells them apart by
            // the share view's id.
            itemView.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            // The image's parent must be a RelativeLayout, or this cast throws.
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) productImage.getLayoutParams();
            // Scales a 162dp by 375dp design height to the real screen width. Multiplying before
            // dividing keeps the integer ratio from truncating to zero. For example, at density 3
            // with a 1080px screen, this gives 486 × 1080 / 1125 = 466px.
            imageParams.height = CommonUtils.dpToPx(162.0F) * CommonUtils.getWidth() / CommonUtils.dpToPx(375.0F);
            productImage.setLayoutParams(imageParams);
        }

        /**
         * Holders are recycled, so every branch below sets the visibility of each view it touches.
         * Otherwise state from the previous bean would remain.
         */
        public void bindGoods(BaseGoodsListBean.GoodsBean goods, int position) {
            salePrice.setText(goods.getSale_price());
            titleView.setTitleWithIcons(goods.getFlag(),goods.getTitle());
            // Reset to the bean on every bind. This matters because a previous bind may have
            // replaced the tag with a jump URL string.
            shareButton.setTag(goods);
            itemView.setTag(goods);
            // The position is kept under its own key, so the plain tag can still hold the bean for
            // onClick.
            itemView.setTag(R.id.position, position);
            // With jump_from == 1, the exclusive price title is shown and the profit line appears
            // only when profit_text is non-empty. Sale text is hidden here, though
            // updateShareButton may show it again further down.
            if (goods.jump_from == 1) {
                returnAmount.setVisibility(View.GONE);
                profitTip.setVisibility(View.GONE);
                saleTxt.setVisibility(View.GONE);
                exclusivePriceTitle.setVisibility(View.VISIBLE);
                salePrice.setText(goods.getSale_price());
                returnAmount.setText(GoodsTextHelper.createTagSpan(goods.getProfit_text()));
                if (!TextUtils.isEmpty(goods.getProfit_text())) {
                    returnAmount.setVisibility(View.VISIBLE);
                    profitTip.setVisibility(View.VISIBLE);
                } else {
                    returnAmount.setVisibility(View.GONE);
                    profitTip.setVisibility(View.GONE);
                }

            } else if (actionHandler.getUserLevel() == 0) {
                returnAmount.setVisibility(View.GONE);
                profitTip.setVisibility(View.GONE);
                saleTxt.setVisibility(View.VISIBLE);
                saleTxt.setText(goods.getSale_txt());
                exclusivePriceTitle.setVisibility(View.GONE);
            } else {
                returnAmount.setText(GoodsTextHelper.createTagSpan(goods.getProfit_text()));
                if (!TextUtils.isEmpty(goods.getProfit_text())) {
                    returnAmount.setVisibility(View.VISIBLE);
                    profitTip.setVisibility(View.VISIBLE);
                } else {
                    returnAmount.setVisibility(View.GONE);
                    profitTip.setVisibility(View.GONE);
                }
                saleTxt.setVisibility(View.GONE);
                exclusivePriceTitle.setVisibility(View.GONE);
            }

            // The server-supplied button_show can replace the share behaviour, but only for
            // jump_from == 1 goods.
            IconBean buttonIcon = goods.getButton_show();
            if (goods.jump_from == 1 && buttonIcon != null) {
                // Button type 1 shows the button and re-tags it with a jump URL, so onClick opens
                // that URL instead of sharing. Other types fall back to the share-info rule.
                if (buttonIcon.getButton_type() == 1) {
                    shareButton.setVisibility(View.VISIBLE);
                    shareButton.setTag(buttonIcon.getJump_url());
                } else {
                    updateShareButton(goods);
                }
                // The button text comes from the icon in both sub-cases.
                shareButton.setText(buttonIcon);
            } else
                updateShareButton(goods);

            if (!TextUtils.isEmpty(goods.getFlagActionInfo())) {
                flag1Text.setText(goods.getFlagActionInfo(), TextView.BufferType.SPANNABLE);
                flag1Text.setVisibility(View.VISIBLE);
            } else {
                flag1Text.setVisibility(View.GONE);
            }
            // The cast requires the RecyclerView's context to be an Activity, since each layout
            // was inflated from parent.getContext().
            ImageLoader.getInstance().loadImage((Activity) salePrice.getContext(), goods.getMain_pic(), 0,
                    productImage);
            // The corner icon is hidden when corner is empty, but the load call below still runs
            // with that value.
            flagIcon.setVisibility(TextUtils.isEmpty(goods.getCorner()) ? View.GONE : View.VISIBLE);
            ImageLoader.getInstance().loadImage((Activity) salePrice.getContext(), goods.getCorner(), 3, flagIcon);
            statusText.setText(goods.getStatus_txt());
            // Statuses 1 and 4 show the status text and disable sharing. Every other status hides
            // the text and re-enables the button, so a recycled card never stays disabled. A
            // disabled view does not deliver clicks to its listener.
            if (goods.getStatus() == 1 || goods.getStatus() == 4) {
                statusText.setVisibility(View.VISIBLE);
                shareButton.setEnabled(false);
            } else {
                statusText.setVisibility(View.GONE);
                shareButton.setEnabled(true);
            }
            // The old label data is cleared when the new bean has no label, so a recycled card
            // shows nothing stale.
            if (goods.bursting_label == null) {
                activityView.setData(null);
                activityView.setVisibility(View.GONE);
            } else {
                activityView.setVisibility(View.VISIBLE);
                activityView.setData(goods.bursting_label);

            }

        }

        /**
         * The share button is visible only when share_info is non-null and both share_content and
         * share_platform are non-empty. When it is visible, sale text is hidden. When it is
         * hidden, sale text is shown only for jump_from == 1 goods, and the other cases keep what
         * the pricing branch set.
         */
        private void updateShareButton(BaseGoodsListBean.GoodsBean goods) {
            if (goods.getShare_info() != null && !TextUtils.isEmpty(goods.getShare_info().getShare_content()) && !TextUtils.isEmpty(goods.getShare_info().getShare_platform())) {
                shareButton.setVisibility(View.VISIBLE);
                saleTxt.setVisibility(View.GONE);
            } else {
                shareButton.setVisibility(View.GONE);
                if (goods.jump_from == 1) {
                    saleTxt.setVisibility(View.VISIBLE);
                    saleTxt.setText(goods.getSale_txt());
                }
            }
        }

        @Override
        public void setData(Object data, int position) {
            // The base adapter passes the bean as Object; it must be a GoodsBean.
            bindGoods((BaseGoodsListBean.GoodsBean) data, position);
        }

        @Override
        public void onClick(View view) {
            // The share button's tag is either a jump URL string set by button type 1 or the goods
            // bean set at the start of bindGoods.
            if (view.getId() == R.id.share) {
                // the button may carry a jump url instead of the goods
                if (view.getTag() instanceof String) {
                    DravozaController.start(view.getTag().toString());
                    return;
                }
                // At this point the tag is the goods bean. Its fields go to the share action, with
                // jump_from passed as a string.
                BaseGoodsListBean.GoodsBean goods = (BaseGoodsListBean.GoodsBean) view.getTag();
                actionHandler.share(goods.getGoods_id(), goods.getTitle(), goods.getSale_price(), goods.getShare_info(),
                        String.valueOf(goods.jump_from), goods.getActivity_id(), goods.is_vip);
                // The event JSON is built positionally from an array, so each slot's meaning
                // depends on its index in EventUtils.buildJson.
                JSONObject object = EventUtils.buildJson(new String[]{
                        "",
                        "", "", pageName, "",
                        goods.getGoods_id(),
                        "",
                        goods.getTitle(),
                        "",
                        TutorAdapter.getRoleName(vipType)
                });
                // The same JSON object is handed to ShareLauncher and then logged as an event.
                ShareLauncher.setExtraJson(object);
                EventUtils.onEvent("", object);
            } else {
                // Both tags were set by bindGoods, so the unboxing of the position tag below
                // depends on the row having been bound.
                BaseGoodsListBean.GoodsBean goods = (BaseGoodsListBean.GoodsBean) view.getTag();
                int position = (int) view.getTag(R.id.position);
                // Without a jump URL, a row click does nothing: no navigation and no logging.
                if (!TextUtils.isEmpty(goods.getJump_url())) {
                    DravozaController.start(goods.getJump_url());
                    StatisticUtils.onActivityClick(goods.getActivityname(), "", goods.getServer_jsonstr());
                    // An insertion-ordered map of goods fields is converted to JSON for the click
                    // event.
                    Map<String,String> map = new LinkedHashMap<>();
                    map.put("", goods.getGoods_id());
                    map.put("", goods.getTitle());
                    map.put("", goods.getSale_price());
                    map.put("", goods.getProfit());
                    map.put("",goods.cat_topid);
                    map.put("",goods.cat_twoid);
                    map.put("",goods.cat_threeid);
                    map.put("", goods.seller_id);
                    map.put("", goods.scene_id);
                    map.put("", String.valueOf(position) );
                    // The texts of the bean's flag_action icons are joined into one value for this
                    // entry.
                    map.put("营销活动类型", GoodsTextHelper.joinIconTexts(goods.getFlag_action()));
                    map.put("", goods.activity_id);
                    map.put("", goods.getActivityname());
                    EventUtils.onEvent("", EventUtils.toJson(map));
                }
            }
        }
    }

    /**
     * A brand block: one brand image plus a horizontal strip of goods tiles ending in a "more"
     * tile. Each clickable piece carries its own jump URL under R.id.tag, and one onClick serves
     * them all.
     */
    private static class BrandViewHolder extends BaseViewHolder implements View.OnClickListener {

        private ImageView image;
        private LinearLayout goodsContainer;
        private HorizontalScrollView scrollView;

        public BrandViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            image.setOnClickListener(this);
            goodsContainer = (LinearLayout) itemView.findViewById(R.id.goodsItemLayout);
            scrollView = (HorizontalScrollView) itemView.findViewById(R.id.horizontalScrollView);
        }

        /**
         * This expects bean.brand_info to be non-null, since it is dereferenced without a check.
         */
        public void bindBrand(BaseGoodsListBean.GoodsBean bean, int position) {
            ImageLoader.getInstance().loadImage((Activity) image.getContext(), bean.brand_info.img, 0, image);
            image.setTag(R.id.tag, bean.brand_info.jump_url);
            image.setOnClickListener(this);
            // The old tiles are removed first because the holder is recycled. Without this, each
            // bind would append tiles to those of the previous brand.
            goodsContainer.removeAllViews();
            // Tiles are added only for a non-empty goods list, and the "more" tile is added only
            // in that case. For example, three goods produce four children, while an empty or null
            // list leaves the strip empty.
            if (!CommonUtils.isListEmpty(bean.brand_info.goods_list)) {
                // Computed once per bind and applied as the right margin of each goods tile.
                int margin = CommonUtils.dpToPx(10.0F);
                for (int i = 0; i < bean.brand_info.goods_list.size(); i++) {
                    BaseGoodsListBean.GoodsBean goods = bean.brand_info.goods_list.get(i);
                    goodsContainer.addView(createGoodsItem(image.getContext(), goods, margin));
                }
                goodsContainer.addView(createMoreItem(image.getContext(), bean.brand_info));
            }
            // Resets the horizontal offset, which would otherwise carry over from the brand this
            // recycled holder showed before.
            scrollView.scrollTo(0, 0);
        }

        /**
         * Builds a fresh goods tile on each call, so no state carries over between binds. A value
         * of -2 is LayoutParams.WRAP_CONTENT for both width and height.
         */
        private View createGoodsItem(Context context, BaseGoodsListBean.GoodsBean goodsBean, int margin) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.rightMargin = margin;
            View view = View.inflate(context, R.layout.brand_goods_item_layout, null);
            view.setLayoutParams(layoutParams);
            ImageView goodsImage = (ImageView) view.findViewById(R.id.goodsImg);
            TextView moneyTv = (TextView) view.findViewById(R.id.returnAmount);
            View priceLayout = view.findViewById(R.id.priceLayout);
            TextView divisionTv = (TextView) view.findViewById(R.id.divisionTv);
            // Only the image carries the URL and listener, so taps elsewhere on the tile do
            // nothing.
            goodsImage.setTag(R.id.tag, goodsBean.getJump_url());
            goodsImage.setOnClickListener(this);

            ImageLoader.getInstance().loadImage((Activity) context, goodsBean.getPic(), 0, goodsImage);
            TextView priceTv = (TextView) view.findViewById(R.id.cprice);
            // An empty price makes the whole price area INVISIBLE, which keeps its space so tiles
            // stay the same height.
            if (TextUtils.isEmpty(goodsBean.getSale_price())) {
                priceLayout.setVisibility(View.INVISIBLE);
            } else {
                priceLayout.setVisibility(View.VISIBLE);
                priceTv.setText(goodsBean.getSale_price() + "");
                // Without profit text the divider is hidden and moneyTv keeps its inflated
                // content. With profit text, it is shown as a tag span sized 10.
                if (TextUtils.isEmpty(goodsBean.getProfit_text())) {
                    divisionTv.setVisibility(View.GONE);
                } else {
                    divisionTv.setVisibility(View.VISIBLE);
                    moneyTv.setText(GoodsTextHelper.createSizedTagSpan(goodsBean.getProfit_text(), 10));
                }
            }
            return view;
        }

        /**
         * Unlike goods tiles, the whole "more" view is tagged and clickable. It gets no right
         * margin, a fixed icon and a hidden price area.
         */
        private View createMoreItem(Context context, BaseGoodsListBean.BrandInfo brandInfo) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            View view = View.inflate(context, R.layout.brand_goods_item_layout, null);
            view.setTag(R.id.tag, brandInfo.jump_url);
            view.setLayoutParams(layoutParams);
            ImageView goodsImage = (ImageView) view.findViewById(R.id.goodsImg);
            View priceLayout = view.findViewById(R.id.priceLayout);
            priceLayout.setVisibility(View.INVISIBLE);
            goodsImage.setImageResource(R.drawable.brand_more_icon);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void setData(Object data, int position) {
            bindBrand((BaseGoodsListBean.GoodsBean) data, position);
        }

        @Override
        public void onClick(View view) {
            // The cast assumes every view wired to this listener holds a String or nothing under
            // R.id.tag.
            String jumpUrl = (String) view.getTag(R.id.tag);
            // A null or empty URL is ignored, so a tap does nothing.
            if (!TextUtils.isEmpty(jumpUrl)) {
                DravozaController.start(jumpUrl);
            }
        }
    }

    /**
     * A section header, shown either as a text label with optional background colour or as an
     * image. It has no click handling.
     */
    private static class TabViewHolder extends BaseViewHolder {
        private ImageView tabImage;//标签图片
        private TextView tabName;//标签文本内容
        private View spaceView;//间距视图
        private View tabNameLayout;
        private View leftLine, rightLine;//两端的线条

        public TabViewHolder(View itemView) {
            super(itemView);
            tabImage = (ImageView) itemView.findViewById(R.id.tabImage);
            tabName = (TextView) itemView.findViewById(R.id.tabName);
            spaceView = itemView.findViewById(R.id.mSpace);
            tabNameLayout = itemView.findViewById(R.id.tabNameLayout);
            leftLine = itemView.findViewById(R.id.lineL);
            rightLine = itemView.findViewById(R.id.lineR);
        }

        public void bindTab(BaseGoodsListBean.GoodsBean goodsBean, int position) {
            // A level_no_space value of 1 removes the spacer above the header, and any other value
            // keeps it.
            spaceView.setVisibility(goodsBean.getLevel_no_space() == 1 ? View.GONE : View.VISIBLE);
            // A non-empty level_name selects text mode and hides the image. An empty name selects
            // image mode and loads level_pic instead.
            if (!TextUtils.isEmpty(goodsBean.getLevel_name())) {
                tabImage.setVisibility(View.GONE);
                tabNameLayout.setVisibility(View.VISIBLE);
                tabName.setText(goodsBean.getLevel_name());
                // With a background colour, the colour string must be something Color.parseColor
                // accepts, such as "#RRGGBB", or it throws IllegalArgumentException. The side
                // lines are hidden in this case.
                if (!TextUtils.isEmpty(goodsBean.getLevel_bg_color())) {
                    tabNameLayout.setBackgroundColor(Color.parseColor(goodsBean.getLevel_bg_color()));
                    leftLine.setVisibility(View.GONE);
                    rightLine.setVisibility(View.GONE);
                } else {
                    // Without a colour, the label gets a white background and the left line is
                    // shown.
                    tabName.setBackgroundColor(Color.WHITE);
                    leftLine.setVisibility(View.VISIBLE);
                    tabNameLayout.setVisibility(View.VISIBLE);
                }
            } else {
                tabImage.setVisibility(View.VISIBLE);
                tabNameLayout.setVisibility(View.GONE);
                ImageLoader.getInstance().loadImage(itemView.getContext(), goodsBean.getLevel_pic(), 3, tabImage);
            }
        }

        @Override
        public void setData(Object data, int position) {
            bindTab((BaseGoodsListBean.GoodsBean) data, position);
        }
    }

    /**
     * A full-width image row whose tap opens the bean's jump URL.
     */
    private static class BannerViewHolder extends BaseViewHolder implements View.OnClickListener {
        private ImageView bannerImage; //轮播图

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerImage = (ImageView) itemView.findViewById(R.id.image);
            bannerImage.setOnClickListener(this);
        }

        public void bindBanner(BaseGoodsListBean.GoodsBean goodsBean, int position) {
            // The bean is stored under the image's own id as tag key and read back by onClick.
            bannerImage.setTag(R.id.image, goodsBean);
            ImageLoader.getInstance().loadImage((Activity) bannerImage.getContext(), goodsBean.getBanner_pic(), 0,
                    bannerImage);
        }

        @Override
        public void setData(Object data, int position) {
            bindBanner((BaseGoodsListBean.GoodsBean) data, position);
        }

        @Override
        public void onClick(View view) {
            BaseGoodsListBean.GoodsBean goodsBean = (BaseGoodsListBean.GoodsBean) view.getTag(R.id.image);
            // The cast and the null-safe empty check assume the bean was stored by bindBanner.
            // Without a jump URL, the tap does nothing.
            if (!TextUtils.isEmpty(goodsBean.getJump_url())) {
                DravozaController.start(goodsBean.getJump_url());
                // The activity click is counted only when navigation actually happens.
                StatisticUtils.onActivityClick(goodsBean.getActivityname(),"",goodsBean.getServer_jsonstr());
            }
        }
    }

    /**
     * The holder for type 4. Compared with the type 2 card, it shows a separate exclusive price
     * for jump_from == 1 goods, extended flag text, a second state label for statuses 5 and 6, and
     * product images from pic instead of main_pic. Its share rule never touches the sale text.
     */
    private class ExclusiveGoodsViewHolder extends BaseViewHolder implements View.OnClickListener {
        private ImageView productImage;//商品主图
        private GoodsTitleWithTagsView titleView;//标题
        private ImageView flagIcon;//图标
        private TextView flagText;//图标文字
        private TextView flag1Text;

        private TextView returnAmount;//返利金额
        private TextView statusText;//销售状态文字信息
        private TextView saleTxt;//销售状态
        private TextView salePrice;//售价
        private TextView profitTip;//赚字提示
        private RoundRectTextView shareButton;//分享赚
        private TextView stateText;
        private TextView exclusivePriceTitle;
        private TextView exclusivePrice;

        public ExclusiveGoodsViewHolder(View itemView) {
            super(itemView);

            salePrice = (TextView) itemView.findViewById(R.id.sale_price);
            titleView = (GoodsTitleWithTagsView) itemView.findViewById(R.id.title);
            flagIcon = (ImageView) itemView.findViewById(R.id.flag);
            flagText = (TextView) itemView.findViewById(R.id.flagTextView);
            flag1Text = (TextView) itemView.findViewById(R.id.flag1TextView);

            profitTip = (TextView) itemView.findViewById(R.id.textView8);
            shareButton = (RoundRectTextView) itemView.findViewById(R.id.share);
            stateText = (TextView) itemView.findViewById(R.id.stateText);

            returnAmount = (TextView) itemView.findViewById(R.id.return_amount);
            productImage = (ImageView) itemView.findViewById(R.id.image);
            statusText = (TextView) itemView.findViewById(R.id.state);
            saleTxt = (TextView) itemView.findViewById(R.id.sale_txt);
            exclusivePriceTitle = (TextView) itemView.findViewById(R.id.exclusivePriceTitle);
            exclusivePrice = (TextView) itemView.findViewById(R.id.exclusivePrice);
            itemView.setClickable(true);
            itemView.setOnClickListener(this);
            shareButton.setOnClickListener(this);
        }

        public void bindGoods(BaseGoodsListBean.GoodsBean goodsBean, int position) {
            salePrice.setText(goodsBean.getSale_price() + "");
            // The sale price is made visible again on every bind because the jump_from == 1 branch
            // hides it, and the holder may be reused for other goods.
            salePrice.setVisibility(View.VISIBLE);
            titleView.setTitleWithIcons(goodsBean.getFlag(),goodsBean.getTitle());
            shareButton.setTag(goodsBean);
            itemView.setTag(goodsBean);
            itemView.setTag(R.id.position, position);

            // For jump_from == 1, the sale price moves into exclusivePrice and the regular price
            // is hidden. The profit line is shown only when profit_text is non-empty, while its
            // tip stays hidden.
            if (goodsBean.jump_from == 1) {
                returnAmount.setVisibility(View.GONE);
                profitTip.setVisibility(View.GONE);
                saleTxt.setVisibility(View.GONE);
                exclusivePriceTitle.setVisibility(View.VISIBLE);
                exclusivePrice.setVisibility(View.VISIBLE);
                exclusivePrice.setText(goodsBean.getSale_price() + "");
                salePrice.setVisibility(View.GONE);
                profitTip.setVisibility(View.GONE);
                returnAmount.setText(GoodsTextHelper.createTagSpan(goodsBean.getProfit_text()));
                if (!TextUtils.isEmpty(goodsBean.getProfit_text())) {
                    returnAmount.setVisibility(View.VISIBLE);
                } else {
                    returnAmount.setVisibility(View.GONE);
                }
            }

            else if (actionHandler.getUserLevel() == 0) {
                returnAmount.setVisibility(View.GONE);
                profitTip.setVisibility(View.GONE);
                saleTxt.setVisibility(View.VISIBLE);
                saleTxt.setText(goodsBean.getSale_txt());
                salePrice.setTextColor(Color.parseColor(""));
                exclusivePriceTitle.setVisibility(View.GONE);
                exclusivePrice.setVisibility(View.GONE);
            }

            else {
                salePrice.setTextColor(Color.parseColor(""));
                returnAmount.setText(GoodsTextHelper.createTagSpan(goodsBean.getProfit_text()));
                if (!TextUtils.isEmpty(goodsBean.getProfit_text())) {
                    returnAmount.setVisibility(View.VISIBLE);
                    profitTip.setVisibility(View.VISIBLE);
                } else {
                    returnAmount.setVisibility(View.GONE);
                    profitTip.setVisibility(View.GONE);
                }
                saleTxt.setVisibility(View.GONE);
                exclusivePriceTitle.setVisibility(View.GONE);
                exclusivePrice.setVisibility(View.GONE);
            }

            IconBean buttonIcon = goodsBean.getButton_show();
            // Same rule as the type 2 card: button_show applies only to jump_from == 1 goods, and
            // button type 1 re-tags the button with a URL.
            if (goodsBean.jump_from == 1 && buttonIcon != null) {
                if (buttonIcon.getButton_type() == 1) {
                    shareButton.setVisibility(View.VISIBLE);
                    shareButton.setTag(buttonIcon.getJump_url());
                } else {
                    updateShareButton(goodsBean);
                }
                shareButton.setText(buttonIcon);
            } else
                updateShareButton(goodsBean);

            // Extended flag text is shown only when present.
            if (!TextUtils.isEmpty(goodsBean.getFlagExtendInfo())) {
                flagText.setText(goodsBean.getFlagExtendInfo());
                flagText.setVisibility(View.VISIBLE);
            } else {
                flagText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(goodsBean.getFlagActionInfo())) {
                flag1Text.setVisibility(View.VISIBLE);
                flag1Text.setText(goodsBean.getFlagActionInfo(), TextView.BufferType.SPANNABLE);
            } else {
                flag1Text.setVisibility(View.GONE);
            }

            ImageLoader.getInstance().loadImage((Activity) salePrice.getContext(), goodsBean.getPic(), 0,
                    productImage);
            flagIcon.setVisibility(TextUtils.isEmpty(goodsBean.getCorner()) ? View.GONE : View.VISIBLE);
            ImageLoader.getInstance().loadImage((Activity) salePrice.getContext(), goodsBean.getCorner(), 3,
                    flagIcon);

            statusText.setText(goodsBean.getStatus_txt());
            if (goodsBean.getStatus() == 1 || goodsBean.getStatus() == 4) {
                statusText.setVisibility(View.VISIBLE);
                shareButton.setEnabled(false);
            } else {
                statusText.setVisibility(View.GONE);
                shareButton.setEnabled(true);
            }

            // Statuses 5 and 6 use a second label, independent of the 1 and 4 check above, and
            // only when status text exists. A single status value can match at most one of the two
            // checks.
            if (goodsBean.getStatus() == 5 || goodsBean.getStatus() == 6) {
                if (!TextUtils.isEmpty(goodsBean.getStatus_txt())) {
                    stateText.setText(goodsBean.getStatus_txt());
                    stateText.setVisibility(View.VISIBLE);
                } else {
                    stateText.setVisibility(View.GONE);
                }
            } else {
                stateText.setVisibility(View.GONE);
            }
        }

        /**
         * Visibility depends only on share_info having both content and platform. Unlike the type
         * 2 card, sale text is left as the pricing branch set it.
         */
        private void updateShareButton(BaseGoodsListBean.GoodsBean goods) {
            if (goods.getShare_info() != null && !TextUtils.isEmpty(goods.getShare_info().getShare_content()) && !TextUtils.isEmpty(goods.getShare_info().getShare_platform())) {
                shareButton.setVisibility(View.VISIBLE);
            } else {
                shareButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void setData(Object data, int position) {
            bindGoods((BaseGoodsListBean.GoodsBean) data, position);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.share) {
                // A null tag is ignored. A String tag is a jump URL, and anything else is treated
                // as the goods bean.
                Object tag = view.getTag();
                if (tag != null) {
                    if (tag instanceof String) {
                        DravozaController.start(tag.toString());
                    } else {
                        BaseGoodsListBean.GoodsBean goods = (BaseGoodsListBean.GoodsBean) tag;
                        actionHandler.share(goods.getGoods_id(), goods.getTitle(), goods.getSale_price(), goods.getShare_info(),
                                String.valueOf(goods.jump_from), goods.getActivity_id(), goods.is_vip);
                        JSONObject object = EventUtils.buildJson(new String[]{
                                "",
                                "", "", pageName, "",
                                goods.getGoods_id(),
                                "",
                                goods.getTitle(),
                                "",
                                TutorAdapter.getRoleName(vipType)
                        });
                        ShareLauncher.setExtraJson(object);
                        EventUtils.onEvent("", object);
                    }
                }
            } else {
                BaseGoodsListBean.GoodsBean goodsBean = (BaseGoodsListBean.GoodsBean) view.getTag();
                int position = (int) view.getTag(R.id.position);
                // A row click without a jump URL does nothing.
                if (!TextUtils.isEmpty(goodsBean.getJump_url())) {
                    DravozaController.start(goodsBean.getJump_url());
                    StatisticUtils.onActivityClick(goodsBean.getActivityname(), "", goodsBean.getServer_jsonstr());
                    // The map is filled with the common goods fields first. Page-specific entries
                    // are appended in the branch that matches pageName.
                    Map<String, String> map = new LinkedHashMap();
                    map.put("", pageName);
                    map.put("",goodsBean.cat_topid);
                    map.put("",goodsBean.cat_twoid);
                    map.put("",goodsBean.cat_threeid);
                    map.put("三级类目名称","");
                    map.put("", goodsBean.getGoods_id());
                    map.put("", goodsBean.getTitle());
                    map.put("", goodsBean.getSale_price());
                    map.put("", goodsBean.getProfit());
                    map.put("营销活动类型", GoodsTextHelper.joinIconTexts(goodsBean.getFlag_action()));
                    map.put("", goodsBean.activity_id);
                    map.put("", goodsBean.getActivityname());
                    map.put("", String.valueOf(position));
                    // The event is sent only inside these branches. A pageName that matches none
                    // of them, including null, still navigates and counts the activity click, but
                    // logs no event.
                    if ("".equals(pageName)) {
                        map.put("", firstKey);
                        map.put("", secondKey);
                        EventUtils.onEvent("", EventUtils.toJson(map));
                    } else if ("".equals(pageName)) {
                        map.put("", categoryName);
                        map.put("", resourceName);
                        EventUtils.onEvent("", EventUtils.toJson(map));
                    } else if ("搜索结果页面".equals(pageName)) {
                        EventUtils.onEvent("", EventUtils.toJson(map));
                    } else if ("".equals(pageName)) {
                        map.put("", TutorAdapter.getRoleName(vipType));
                        EventUtils.onEvent("", EventUtils.toJson(map));
                    }
                }
            }
        }
    }

    /**
     * The holder for type 5, a half-span card (see getViewSpanSize) with a square image. It has no
     * share button and no profit display, only price, sale text, flags, corner icon and status
     * labels.
     */
    private class NoVipGoodsViewHolder extends BaseViewHolder implements View.OnClickListener {

        private ImageView productImage;//商品主图
        private GoodsTitleWithTagsView titleView;//标题
        private ImageView flagIcon;//图标
        private TextView flagText;//图标文字
        private TextView flag1Text;//活动文案
        private TextView stateText; //商品状态
        private TextView statusText;//销售状态文字信息
        private TextView saleTxt;//销售状态
        private TextView salePrice;//售价

        public NoVipGoodsViewHolder(View itemView) {
            super(itemView);

            salePrice = (TextView) itemView.findViewById(R.id.sale_price);
            titleView = (GoodsTitleWithTagsView) itemView.findViewById(R.id.title);
            flagIcon = (ImageView) itemView.findViewById(R.id.flag);
            flagText = (TextView) itemView.findViewById(R.id.flagTextView);
            flag1Text = (TextView) itemView.findViewById(R.id.flag1TextView);
            stateText = (TextView) itemView.findViewById(R.id.stateText);
            productImage = (ImageView) itemView.findViewById(R.id.image);
            statusText = (TextView) itemView.findViewById(R.id.state);
            saleTxt = (TextView) itemView.findViewById(R.id.sale_txt);
            itemView.setClickable(true);
            itemView.setOnClickListener(this);
            // The image's parent must be a RelativeLayout, or this cast throws.
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) productImage.getLayoutParams();
            // A square image that is half of the screen width minus 28dp. For example, at density
            // 3 with a 1080px screen, (1080 − 84) / 2 = 498px per side.
            imageParams.width = imageParams.height = (CommonUtils.getWidth() - CommonUtils.dpToPx(28.0F)) / 2;
            productImage.setLayoutParams(imageParams);
        }

        public void bindGoods(BaseGoodsListBean.GoodsBean goods, int position) {
            salePrice.setText(goods.getSale_price());
            titleView.setTitleWithIcons(goods.getFlag(),goods.getTitle());
            saleTxt.setText(goods.getSale_txt());
            itemView.setTag(goods);
            itemView.setTag(R.id.position, position);
            // Empty flag texts make their views INVISIBLE rather than GONE, so space stays
            // reserved and side-by-side cards keep their rows aligned.
            if (!TextUtils.isEmpty(goods.getFlagExtendInfo())) {
                flagText.setText(goods.getFlagExtendInfo());
                flagText.setVisibility(View.VISIBLE);
            } else {
                flagText.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(goods.getFlagActionInfo())) {
                flag1Text.setText(goods.getFlagActionInfo(), TextView.BufferType.SPANNABLE);
                flag1Text.setVisibility(View.VISIBLE);
            } else {
                flag1Text.setVisibility(View.INVISIBLE);
            }

            ImageLoader.getInstance().loadImage((Activity) salePrice.getContext(), goods.getPic(), 0,
                    productImage);
            flagIcon.setVisibility(TextUtils.isEmpty(goods.getCorner()) ? View.GONE : View.VISIBLE);
            ImageLoader.getInstance().loadImage((Activity) salePrice.getContext(), goods.getCorner(), 3,
                    flagIcon);

            // For statuses 1 and 4, the status text is shown only when it is non-empty. Statuses 5
            // and 6 use stateText below instead.
            if (goods.getStatus() == 1 || goods.getStatus() == 4) {
                if (TextUtils.isEmpty(goods.getStatus_txt())) {
                    statusText.setVisibility(View.GONE);
                } else {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(goods.getStatus_txt());
                }
            } else {
                statusText.setVisibility(View.GONE);
            }

            if (goods.getStatus() == 5 || goods.getStatus() == 6) {
                if (!TextUtils.isEmpty(goods.getStatus_txt())) {
                    stateText.setText(goods.getStatus_txt());
                    stateText.setVisibility(View.VISIBLE);
                } else {
                    stateText.setVisibility(View.GONE);
                }
            } else {
                stateText.setVisibility(View.GONE);
            }
        }

        @Override
        public void setData(Object data, int position) {
            bindGoods((BaseGoodsListBean.GoodsBean) data, position);
        }

        @Override
        public void onClick(View view) {
            // Only the row itself has this listener, so the tag is the bean and the position set
            // by bindGoods.
            BaseGoodsListBean.GoodsBean goodsBean = (BaseGoodsListBean.GoodsBean) view.getTag();
            int position = (int) view.getTag(R.id.position);
            // A click without a jump URL does nothing.
            if (!TextUtils.isEmpty(goodsBean.getJump_url())) {
                DravozaController.start(goodsBean.getJump_url());
                StatisticUtils.onActivityClick(goodsBean.getActivityname(), "", goodsBean.getServer_jsonstr());
                Map<String, String> map = new LinkedHashMap<>();
                map.put("", goodsBean.getGoods_id());
                map.put("", goodsBean.getTitle());
                map.put("", goodsBean.getSale_price());
                map.put("", goodsBean.getProfit());
                map.put("",goodsBean.cat_topid);
                map.put("",goodsBean.cat_twoid);
                map.put("",goodsBean.cat_threeid);
                map.put("", goodsBean.seller_id);
                map.put("", goodsBean.scene_id);
                map.put("", String.valueOf(position));
                map.put("营销活动类型", GoodsTextHelper.joinIconTexts(goodsBean.getFlag_action()));
                map.put("", goodsBean.activity_id);
                map.put("", goodsBean.getActivityname());
                EventUtils.onEvent("",
                        EventUtils.toJson(map));
            }
        }
    }


    //简化版
    class SimpleGoodsViewHolder extends BaseViewHolder implements View.OnClickListener {
        /**
         * Square product image sized in the constructor; the SimpleGoodsViewHolder below is the
         * type 7 half-span card.
         */
        private ImageView goodImage;
        private ImageView flagIcon;
        private TextView flagText;
        private ImageView shareIcon;
        private GoodsTitleWithTagsView titleView;
        private TextView priceView;
        private TextView slashView;
        private TextView returnAmount;
        private TextView statusText;//销售状态文字信息
        private TextView flag1Text;
        private LinearLayout todayHotLayout;
        private LinearLayout newVipLayout;
        private TextView couponPriceTitle;
        private TextView couponPrice;


        /**
         * The type 7 half-span card. It shows either a coupon-price layout for jump_from == 1
         * goods or a regular price with a profit span, plus a share icon that depends on share
         * info.
         */
        public SimpleGoodsViewHolder(View itemView) {
            super(itemView);
            goodImage = (ImageView) itemView.findViewById(R.id.goodImg);
            flagIcon = (ImageView) itemView.findViewById(R.id.flag);
            // A square image that is half the screen width minus 2dp. For example, at density 3
            // with a 1080px screen, (1080 − 6) / 2 = 537px. The new params carry only width and
            // height, so any margins or rules from the layout file are replaced.
            int imageWidth = (CommonUtils.getWidth() - CommonUtils.dpToPx(2.0F)) / 2;
            goodImage.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageWidth));
            flagText = (TextView) itemView.findViewById(R.id.flagTextView);
            shareIcon = (ImageView) itemView.findViewById(R.id.share_iv);
            titleView = (GoodsTitleWithTagsView) itemView.findViewById(R.id.goodTitle);
            priceView = (TextView) itemView.findViewById(R.id.cprice);
            slashView = (TextView) itemView.findViewById(R.id.slash);
            returnAmount = (TextView) itemView.findViewById(R.id.return_amount);
            statusText = (TextView) itemView.findViewById(R.id.state);
            statusText = (TextView) itemView.findViewById(R.id.state);
            flag1Text = (TextView) itemView.findViewById(R.id.flag1TextView);

            todayHotLayout = (LinearLayout) itemView.findViewById(R.id.today_hot_ll);
            newVipLayout = (LinearLayout) itemView.findViewById(R.id.new_vip_ll);
            couponPriceTitle = (TextView) itemView.findViewById(R.id.coupon_price_text);
            couponPrice = (TextView) itemView.findViewById(R.id.coupon_price);

            itemView.setClickable(true);
            itemView.setOnClickListener(this);
            // The row and the share icon share this listener, and onClick tells them apart by the
            // share_iv id.
            shareIcon.setOnClickListener(this);
        }

        public void bindGoods(BaseGoodsListBean.GoodsBean goods, int position) {
            titleView.setTitleWithIcons(goods.getFlag(), goods.getTitle());
            shareIcon.setTag(goods);
            itemView.setTag(goods);
            itemView.setTag(R.id.position, position);

            // For jump_from == 1, the coupon layout and price are shown, and the regular price,
            // slash and profit are hidden. The share icon is hidden here, but the share-info check
            // below can show it again.
            if (goods.jump_from == 1) {
                todayHotLayout.setVisibility(View.GONE);
                newVipLayout.setVisibility(View.VISIBLE);
                couponPriceTitle.setVisibility(View.VISIBLE);
                setPriceText(couponPrice, goods.getSale_price(), "");
                priceView.setVisibility(View.GONE);//价钱
                slashView.setVisibility(View.GONE);//横线
                returnAmount.setVisibility(View.GONE);//返利
                shareIcon.setVisibility(View.GONE);//分享图标
            } else {
                todayHotLayout.setVisibility(View.VISIBLE);
                newVipLayout.setVisibility(View.GONE);
                couponPrice.setVisibility(View.GONE);
                couponPriceTitle.setVisibility(View.GONE);
                setPriceText(priceView, goods.getSale_price(), "");
                slashView.setVisibility(TextUtils.isEmpty(goods.getProfit_text()) ? View.GONE : View.VISIBLE);
                returnAmount.setText(GoodsTextHelper.createTagSpan(goods.getProfit_text()));
                returnAmount.setVisibility(View.VISIBLE);
            }
            ImageLoader.getInstance().loadImage((Activity) priceView.getContext(), goods.getPic(), 0,
                    goodImage);
            flagIcon.setVisibility(TextUtils.isEmpty(goods.getCorner()) ? View.GONE : View.VISIBLE);
            ImageLoader.getInstance().loadImage((Activity) priceView.getContext(), goods.getCorner(), 3,
                    flagIcon);
            statusText.setText(goods.getStatus_txt());
            // This runs after the branch above and overrides its share icon visibility. For
            // example, a jump_from == 1 bean with complete share info ends up with the icon
            // visible.
            if (goods.getShare_info() != null && !TextUtils.isEmpty(goods.getShare_info().getShare_content()) && !TextUtils.isEmpty(goods.getShare_info().getShare_platform())) {
                shareIcon.setVisibility(View.VISIBLE);
                shareIcon.setOnClickListener(this);
            } else {
                shareIcon.setVisibility(View.GONE);
            }
            // Statuses 1 and 4 show the status text and disable the share icon. Any other status
            // re-enables it, so recycled cards are reset.
            if (goods.getStatus() == 1 || goods.getStatus() == 4) {
                statusText.setVisibility(View.VISIBLE);
                shareIcon.setEnabled(false);
            } else {
                statusText.setVisibility(View.GONE);
                shareIcon.setEnabled(true);
            }

            // Empty action flag text leaves its space reserved with INVISIBLE, as in the no-VIP
            // card.
            if (!TextUtils.isEmpty(goods.getFlagActionInfo())) {
                flag1Text.setText(goods.getFlagActionInfo(), TextView.BufferType.SPANNABLE);
                flag1Text.setVisibility(View.VISIBLE);
            } else {
                flag1Text.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Shows source followed by price, or hides the view as INVISIBLE when the price is null or
         * empty, so the layout keeps its size.
         */
        private void setPriceText(TextView textView, CharSequence price, String source) {
            if (!TextUtils.isEmpty(price)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(source + price);
            } else {
                textView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void setData(Object data, int position) {
            bindGoods((BaseGoodsListBean.GoodsBean) data, position);
        }

        @Override
        public void onClick(View view) {
            // The share icon's tag is set to the bean on every bind and never replaced, so it is
            // cast directly with no URL check.
            if (view.getId() == R.id.share_iv) {
                BaseGoodsListBean.GoodsBean goods = (BaseGoodsListBean.GoodsBean) view.getTag();
                actionHandler.share(goods.getGoods_id(), goods.getTitle(), goods.getSale_price(), goods.getShare_info(),
                        String.valueOf(goods.jump_from), goods.getActivity_id(), goods.is_vip);

                JSONObject object = EventUtils.buildJson(new String[]{
                        "",
                        "", "", pageName, "",
                        goods.getGoods_id(),
                        "",
                        goods.getTitle(),
                        "",
                        TutorAdapter.getRoleName(vipType)
                });
                ShareLauncher.setExtraJson(object);
                EventUtils.onEvent("", object);
            } else {
                BaseGoodsListBean.GoodsBean goodsBean = (BaseGoodsListBean.GoodsBean) view.getTag();
                // Read from itemView, which is the clicked view in this branch, where bindGoods
                // stored the position.
                int position = (int) itemView.getTag(R.id.position);
                // A row click without a jump URL does nothing.
                if (!TextUtils.isEmpty(goodsBean.getJump_url())) {
                    DravozaController.start(goodsBean.getJump_url());
                    StatisticUtils.onActivityClick(goodsBean.getActivityname(), "", goodsBean.getServer_jsonstr());
                    Map<String, String> map = new LinkedHashMap<>();
                    map.put("", goodsBean.getGoods_id());
                    map.put("", goodsBean.getTitle());
                    map.put("", goodsBean.getSale_price());
                    map.put("", goodsBean.getProfit());
                    map.put("",goodsBean.cat_topid);
                    map.put("",goodsBean.cat_twoid);
                    map.put("",goodsBean.cat_threeid);
                    map.put("", goodsBean.seller_id);
                    map.put("", goodsBean.scene_id);
                    map.put("", String.valueOf(position) );
                    map.put("营销活动类型", GoodsTextHelper.joinIconTexts(goodsBean.getFlag_action()));
                    map.put("", goodsBean.activity_id);
                    map.put("", goodsBean.getActivityname());
                    // The click event is logged only after navigation has started.
                    EventUtils.onEvent("", EventUtils.toJson(map));
                }
            }
        }


    }

}
