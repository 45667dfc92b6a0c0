/*
 * A FrameLayout panel where the user picks a product variant from two spec rows (zav and fav),
 * sets a quantity and taps a pay, add-to-cart or confirm button. setSKUData fills one flexbox row
 * per spec map with SKUItemView children and resets the counter. Each tap on an item goes to
 * onClick, which toggles the item and enables or disables items in the other row by looking up the
 * joined key zavID+favID in the all-SKU map. refreshSelectionText then resolves nowSelectSku, and
 * updateBaseInfo redraws stock, price, brokerage, tips and the counter. setSKUData must run before
 * setNowSelectData, setSelectIfHaveOnlyOneSkuData or any item tap, because those read skuInfo and
 * the rows it builds.
 */
package net.dravoza.app.goodDetail.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.RoundAngleImageView;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;
import net.dravoza.app.goodDetail.model.bean.SelectSkuDataBean;
import net.dravoza.app.goodlist.model.GoodsListUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SKUView extends FrameLayout implements View.OnClickListener{
    private ImageView down;//减
    private TextView countView;//当前计数
    private ImageView up;//加
    private RoundAngleImageView productImageView;//商品示例图片
    private ImageView closeView;//关闭按钮

    private TextView okButtonView;
    private TextView payView;
    private TextView addToCarView;
    private TextView zavNameView;
    private TextView favNameView;

    private TextView priceView;
    private TextView spacePriceView;
    private TextView brokerageView;
    private TextView stockInfoView;
    private TextView selectInfoView;
    private TextView tipsView;
    private TextView emptyView;

    /**
     * True when the zav map has at least one entry; set in setSKUData. A group that is absent
     * counts as already chosen, both when resolving the SKU and when checking the bottom buttons.
     */
    private boolean hasZavSpec=false;
    private boolean hasFavSpec=false;

    //被选中的规格id为空则没选择
    private String nowSelectZavID = "";
    /**
     * Holds the item's ID, or an empty string when nothing is selected. It is the second half of
     * the all-SKU map key, so an empty value makes the key just the zav ID.
     */
    private String nowSelectFavID = "";
    //已选中的规格显示名称
    private String nowSelectZavName = "";
    private String nowSelectFavName = "";
    //当前选中的sku对象
    private SKUInfoBean.SkuBean nowSelectSku;
    //当前数量
    private int nowSelectNum;
    //库存量
    private int stock;
    //商品信息
    private SKUInfoBean skuInfo;
    /**
     * Reads the image list stored as a tag on the tapped view and opens the gallery at index 0.
     */
    private View.OnClickListener imageClickListener;
    /**
     * The same list instance is tagged onto the product image, so the gallery always sees the
     * latest value. loadImage clears it and adds one URL each time.
     */
    private List<String> images;
    private TextView sizeExampleView;

    public TextView getEmptyView() {
        return emptyView;
    }

    public ImageView getClose() {
        return closeView;
    }

    public int getStock() {
        return stock;
    }


    /**
     * Never returns null: when no SKU is held it stores a new empty bean and returns it, so later
     * calls get that same object.
     */
    public SKUInfoBean.SkuBean getNowSelectSku() {
        if (nowSelectSku== null)
            nowSelectSku=new SKUInfoBean.SkuBean();
        return nowSelectSku;
    }

    public int getNowSelectNum() {
        return nowSelectNum;
    }

    public String getNowSelectZavID() {
        return nowSelectZavID;
    }

    public String getNowSelectFavID() {
        return nowSelectFavID;
    }

    public String getNowSelectZavName() {
        return nowSelectZavName;
    }

    public String getNowSelectFavName() {
        return nowSelectFavName;
    }

    /**
     * With this constructor and the one below, buttonMode stays 0, so only the confirm button
     * shows. The listener stays null, so button taps only run the spec checks.
     */
    public SKUView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SKUView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * The fields are assigned before init() because init reads buttonMode to decide which bottom
     * buttons are visible.
     */
    public SKUView(@NonNull Context context, OnSKUActionListener listener, boolean hideBrokerage, int limitNum, int buttonMode) {
        super(context);
        this.listener=listener;
        this.hideBrokerage = hideBrokerage;
        this.limitNum=limitNum;
        this.buttonMode=buttonMode;
        init();
    }

    /**
     * Loads the plus-button icons, inflates the layout, caches every child view and wires the
     * bottom buttons. The images list must exist before the first loadImage call.
     */
    private void init() {
        addDrawable=ContextCompat.getDrawable(getContext(),R.mipmap.sku_add_en);
        addDisabledDrawable=ContextCompat.getDrawable(getContext(), R.mipmap.sku_add_unen);
        images=new ArrayList<>();


        addView(View.inflate(getContext(), R.layout.sku_layout, null));
        emptyView = (TextView) findViewById(R.id.emptyView);
        stockInfoView=(TextView)findViewById(R.id.stockInfo);
        spacePriceView=(TextView)findViewById(R.id.spacePrice);
        productImageView = (RoundAngleImageView) findViewById(R.id.imageView);
        closeView = (ImageView) findViewById(R.id.close);

        priceView = (TextView) findViewById(R.id.cprice);

        selectInfoView = (TextView) findViewById(R.id.selectInfo);
        tipsView = (TextView) findViewById(R.id.tips);
        brokerageView = (TextView) findViewById(R.id.brokerage);
        zavNameView = (TextView) findViewById(R.id.zavName);
        favNameView = (TextView) findViewById(R.id.favName);
        sizeExampleView = (TextView) findViewById(R.id.size_example);

        favFlexboxLayout = (FlexboxLayout) findViewById(R.id.mFavFlexboxLayout);
        zavFlexboxLayout = (FlexboxLayout) findViewById(R.id.mZavFlexboxLayout);
        down = (ImageView) findViewById(R.id.jp_shoppingbag_sku_down);
        countView = (TextView) findViewById(R.id.jp_shoppingbag_sku_count);
        up = (ImageView) findViewById(R.id.jp_shoppingbag_sku_up);
        okButtonView = (TextView) findViewById(R.id.okButton);
        payView = (TextView) findViewById(R.id.pay);
        addToCarView = (TextView) findViewById(R.id.addToCar);

        // buttonMode 0 or -1 shows only the confirm button, 3 shows pay and add-to-cart, and 4
        // shows only pay. Any other value keeps the visibility set by the layout.
        if (buttonMode==0||buttonMode==-1)
        {
            payView.setVisibility(GONE);
            addToCarView.setVisibility(GONE);
            okButtonView.setVisibility(VISIBLE);
        }else if (buttonMode==3)
        {
            payView.setVisibility(VISIBLE);
            addToCarView.setVisibility(VISIBLE);
            okButtonView.setVisibility(GONE);
        }else if (buttonMode==4){
            payView.setVisibility(VISIBLE);
            addToCarView.setVisibility(GONE);
            okButtonView.setVisibility(GONE);
        }

        // All three buttons share one listener, which tells them apart by view ID.
        okButtonView.setOnClickListener(clickListener);
        payView.setOnClickListener(clickListener);
        addToCarView.setOnClickListener(clickListener);
        imageClickListener=new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tag is the images list set in setSKUData, so it holds the current
                // high-resolution or display URL.
                List<String> list=(List<String>)v.getTag(R.id.imageView);
                openGallery(0,list);//打开图片画廊
            }
        };

    }

    /**
     * Restores an earlier selection after setSKUData has built the rows. The IDs are copied first,
     * so when performClick reaches onClick, the "previous item" it deselects is the same item.
     * That is why each click is followed by setSelected(true).
     */
    public void setNowSelectData(SelectSkuDataBean dataBean) {
        if (dataBean == null)
            return;
        nowSelectZavID = dataBean.getNowSelectZavID();
        nowSelectFavID = dataBean.getNowSelectFavID();
        nowSelectZavName = dataBean.getNowSelectZavName();
        nowSelectFavName = dataBean.getNowSelectFavName();
        nowSelectSku = dataBean.getSelectSKUBean();

        // performClick runs onClick, which enables or disables items in the other row and
        // recomputes nowSelectSku. This can replace the bean assigned from dataBean just above.
        if(!TextUtils.isEmpty(nowSelectZavID)){
            SKUItemView itemView=(SKUItemView) zavFlexboxLayout.findViewWithTag(nowSelectZavID);
            if(itemView!=null){
                itemView.performClick();
                itemView.setSelected(true);
            }
        }
        if(!TextUtils.isEmpty(nowSelectFavID)){
            SKUItemView itemView=(SKUItemView) favFlexboxLayout.findViewWithTag(nowSelectFavID);
            if(itemView!=null){
                itemView.performClick();
                itemView.setSelected(true);
            }
        }
        // A SKU with an ID counts as fully chosen. Its zav picture is preferred, with its large
        // version used for the gallery; the fav picture is the fallback.
        if (nowSelectSku != null && !TextUtils.isEmpty(nowSelectSku.getSku_id())) {
            if (!TextUtils.isEmpty(nowSelectSku.getAv_zpic())) {
                loadImage(nowSelectSku.getAv_zpic(),nowSelectSku.av_big_zpic);
            }else if (!TextUtils.isEmpty(nowSelectSku.getAv_fpic())) {
                loadImage(nowSelectSku.getAv_fpic(),null);
            }
            // Passing false redraws the SKU-level price and stock and resets the counter to 1. The
            // saved count is applied afterwards.
            setBaseGoodsInfo(false);
            selectInfoView.setText("已选择 ：" + nowSelectZavName + "、" + nowSelectFavName);
        }
        // The saved count is parsed as an int, so a non-numeric string throws
        // NumberFormatException. An empty string skips the count restore entirely.
        if (!TextUtils.isEmpty(dataBean.getNowSelectNum())) {
            nowSelectNum = Integer.parseInt(dataBean.getNowSelectNum());
            if (nowSelectNum == 1) {
                down.setEnabled(false);
            } else {
                down.setEnabled(true);
            }
            // Checks against the stock in dataBean, not the stock field set during setSKUData.
            if (nowSelectNum >= dataBean.getStock()) {
                setUPButtonState(false);
            } else {
                setUPButtonState(true);
            }
            countView.setText(nowSelectNum + "");

            // flashsale_stock is nonzero only after updateBaseInfo took the flash-sale branch with
            // a counter reset. Example: flash stock 3 and a restored count of 5 gives 5 > 3, so
            // the redraw with needSelectCount false falls back to the normal price.
            if (flashsale_stock!=0) {//当前规格为限时抢购产品,判断限时抢购产品库存
                if (nowSelectNum > flashsale_stock) {
                    updateBaseInfo(false, false);
                }
            }
        }
    }

    /**
     * 两种规格都不超过一项时自动选中唯一的规格
     */
    public void setSelectIfHaveOnlyOneSkuData(SKUInfoBean skuInfoBean) {
        // Does nothing when either spec map has more than one entry. The maps must be non-null,
        // which setSKUData ensures for the bean it receives.
        if (skuInfoBean == null)
            return;
        if (skuInfoBean.getZavNameMap().size() > 1
                || skuInfoBean.getFavNameMap().size() > 1)
            return;
        //主规格只有一项时选中它
        if (skuInfoBean.getZavNameMap().size() == 1) {
            // A single-entry map produced a single child, so index 0 is that item. The click
            // selects it and runs the enabling pass on the fav row.
            SKUItemView zav = (SKUItemView) zavFlexboxLayout.getChildAt(0);
            if (zav != null) {
                zav.performClick();
                zav.setSelected(true);
            }
        }

        //副规格只有一项且可选时选中它
        if (skuInfoBean.getFavNameMap().size() == 1) {
            SKUItemView fav = (SKUItemView) favFlexboxLayout.getChildAt(0);
            // The fav item is clicked only if still enabled, since the zav click above may have
            // disabled it for an invalid combination.
            if (fav != null && fav.isEnabled()){
                    fav.performClick();
                fav.setSelected(true);

            }

        }

    }


    /**
     * Rebuilds the whole panel for a new product: price, brokerage, spec rows, counter and confirm
     * button. Calling it again discards the old items and the counter state.
     */
    public void setSKUData(final SKUInfoBean skuInfoBean) {
        if (skuInfoBean == null)
            return;
        skuInfo = skuInfoBean;
        // Null spec maps are replaced with empty ones, so the size() and keySet() calls here and
        // in later methods work.
        if (skuInfoBean.getZavNameMap() == null) {
            skuInfoBean.setZavNameMap(new HashMap<String, SKUInfoBean.SkuBean>(0));
        }
        if (skuInfoBean.getFavNameMap() == null) {
            skuInfoBean.setFavNameMap(new HashMap<String, SKUInfoBean.SkuBean>(0));
        }
        hasZavSpec=skuInfoBean.getZavNameMap().size() > 0;
        hasFavSpec=skuInfoBean.getFavNameMap().size() > 0;

        // The product's sale image is shown first. Its URL is also tagged onto the image view for
        // the gallery.
        loadImage(skuInfoBean.getInfo().getSale_img(),null);
        productImageView.setTag(R.id.imageView,images);
        productImageView.setOnClickListener(imageClickListener);
        stockInfoView.setText("库存："+skuInfoBean.getInfo().getSale_stock());
        //新人限制购买
        if(skuInfoBean.getInfo().is_newuserexclusive == 1||  skuInfoBean.getInfo().is_newuserexclusive == 2){
            if(skuInfoBean.getInfo().continueBuy==1){
                priceView.setTextColor(getContext().getResources().getColor(R.color.common_grey_33));
                priceView.setText("¥" + skuInfoBean.getInfo().price);
            }else{
                priceView.setTextColor(getContext().getResources().getColor(R.color.price_color));
                priceView.setText("专享价:¥" + skuInfoBean.getInfo().getCprice());
            }
        }else {
            priceView.setTextColor(getContext().getResources().getColor(R.color.common_grey_33));
            priceView.setText("¥" + skuInfoBean.getInfo().getCprice());
        }


        // Brokerage is shown only when its text is non-empty and hideBrokerage is false. The
        // spacer view is shown or hidden together with it.
        if (!TextUtils.isEmpty(skuInfoBean.getInfo().getBrokerage())&&!hideBrokerage) {
            brokerageView.setText(GoodsListUtils.createSizedTagSpan(skuInfoBean.getInfo().getBrokerage(), 12));
            spacePriceView.setVisibility(View.VISIBLE);
        }else {
            brokerageView.setText("");
            spacePriceView.setVisibility(View.GONE);
        }
        selectInfoView.setText("请选择 ："
                + skuInfoBean.getInfo().getZav_name()
                + " 、 "
                + skuInfoBean.getInfo().getFav_name());
        // Clearing both rows first lets repeated calls rebuild them without duplicate items.
        favFlexboxLayout.removeAllViews();
        zavFlexboxLayout.removeAllViews();
        zavNameView.setText(skuInfoBean.getInfo().getZav_name());
        favNameView.setText(skuInfoBean.getInfo().getFav_name());

        // The size guide link is shown only when the product has a jump URL. The click hands that
        // URL to the app controller.
        if (!TextUtils.isEmpty(skuInfoBean.getInfo().getSize_jump_url())){
            sizeExampleView.setVisibility(View.VISIBLE);
            sizeExampleView.setOnClickListener(new OnClickListener() {
                @Override
				public void onClick(View view) {
                    DravozaController.start(skuInfoBean.getInfo().getSize_jump_url());
                }
            });
        }else {
            sizeExampleView.setVisibility(View.GONE);
        }

        // Each item carries three tags: the default tag is the map key, used by findViewWithTag
        // and in the combined lookup keys; skuLl is the bean; skuSetting is the display value
        // shown in the selection text. onClick later finds items by av_zid, so the keys must equal
        // those IDs.
        for (String key : skuInfoBean.getZavNameMap().keySet()) {
            SKUItemView skuItemView=new SKUItemView(getContext());
            skuItemView.bindSku(true,skuInfoBean.getZavNameMap().get(key));
            zavFlexboxLayout.addView(skuItemView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            skuItemView.setTag(R.id.skuLl,skuInfoBean.getZavNameMap().get(key));
            skuItemView.setTag(key);
            skuItemView.setTag(R.id.skuSetting,skuInfoBean.getZavNameMap().get(key).getAv_zvalue());
            skuItemView.setOnClickListener(this);
        }
        // Same layout as the zav loop, but the item is bound as fav and tagged with av_fvalue.
        // Lookups by av_fid require the keys to equal those IDs.
        for (String key : skuInfoBean.getFavNameMap().keySet()) {
            SKUItemView skuItemView=new SKUItemView(getContext());
            skuItemView.bindSku(false,skuInfoBean.getFavNameMap().get(key));
            favFlexboxLayout.addView(skuItemView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            skuItemView.setTag(R.id.skuLl,skuInfoBean.getFavNameMap().get(key));
            skuItemView.setTag(key);
            skuItemView.setTag(R.id.skuSetting,skuInfoBean.getFavNameMap().get(key).getAv_fvalue());
            skuItemView.setOnClickListener(this);
        }

        // Resets the counter to 1 with product-level stock and no flash-sale limit. The minus
        // button starts disabled because 1 is the floor.
        stock=skuInfoBean.getInfo().getStock();
        flashsale_stock=0;
        nowSelectNum=1;
        down.setEnabled(false);
        // Decrements the count down to a floor of 1. It calls updateBaseInfo without a counter
        // reset, so dropping back to or below the flash-sale stock restores the flash price.
        // Example: flash stock 3 and count 4→3 switches back to it.
        down.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nowSelectNum==1)
                    return;
                nowSelectNum -= 1;
                countView.setText(nowSelectNum + "");
                setUPButtonState(true);
                if (nowSelectNum == 1) {
                    down.setEnabled(false);
                }

                updateBaseInfo(false,false);

            }
        });
        // At the stock limit the plus button shows the SKU's over-stock message instead of
        // incrementing. The limitNum cap applies only when hideBrokerage is true and limitNum > 0.
        up.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nowSelectNum==stock){
                    if (nowSelectSku!=null){
                        ToastUtil.showToast(nowSelectSku.getOver_msg());
                    }
                    setUPButtonState(false);
                }else {
                    if (hideBrokerage&&limitNum>0&&nowSelectNum==limitNum){
                        setUPButtonState(false);
                        return;
                    }
                    nowSelectNum += 1;
                    countView.setText(nowSelectNum + "");
                    down.setEnabled(true);
                    // Each step past the flash-sale stock redraws the info. The toast fires only
                    // on the first step over. Example: flash stock 3 shows the toast at count 4
                    // but not at 5.
                    if(flashsale_stock!=0&&nowSelectNum>flashsale_stock){//当前规格为限时抢购产品,判断限时抢购产品库存
                        if (nowSelectNum - flashsale_stock==1)
                            ToastUtil.showToast(nowSelectSku.getFlashsale_over_msg());
                        updateBaseInfo(false,false);
                    }
                }
            }
        });

        // The button shows the product's status text. With no SKUs it is disabled; with status "2"
        // or "3" it is enabled and relabelled 确定; any other status disables it.
        okButtonView.setText(skuInfoBean.getInfo().getStatus_text());
        if (skuInfoBean.getSku().isEmpty()){
            okButtonView.setEnabled(false);
        }else {
            if (skuInfoBean.getInfo().getStatus().equals("2")||skuInfoBean.getInfo().getStatus().equals("3"))
            {
                okButtonView.setEnabled(true);
                okButtonView.setText("确定");
            }else {
                okButtonView.setEnabled(false);
            }
        }
        // When only one spec row exists, the enabling pass runs on that row with the other ID
        // empty. The lookup key is then just the item's own key, e.g. zav "12" plus "" gives "12".
        if (hasZavSpec&&!hasFavSpec){
            updateZavItemsOnFavSelect();
        }else if (!hasZavSpec&&hasFavSpec){
            updateZavItemsOnFavUnselect();
        }
    }


    /**
     * Handles taps on spec items. The row is chosen by whether the tapped key is in the zav map,
     * so a key in both maps is treated as zav. An unselected item becomes selected and the other
     * row is filtered; a selected item is cleared and the other row fully re-enabled.
     */
    @Override
    public void onClick(View view) {
        String keyID= (String) view.getTag();
        SKUInfoBean.SkuBean skuBean= (SKUInfoBean.SkuBean) view.getTag(R.id.skuLl);
        if (!view.isSelected()) {
            view.setSelected(true);
            // Only one item per row stays selected: the previously selected zav item, found by its
            // ID tag, is unselected before the new ID is stored.
            if (skuInfo.getZavNameMap().containsKey(keyID)) {
                if (!TextUtils.isEmpty(nowSelectZavID)) {
                    zavFlexboxLayout.findViewWithTag(nowSelectZavID).setSelected(false);
                }

                if (!TextUtils.isEmpty(skuBean.getAv_zpic())) {
                    loadImage(skuBean.getAv_zpic(),skuBean.av_big_zpic);
                }

                nowSelectZavID = skuBean.getAv_zid();
                nowSelectZavName = skuBean.getAv_zvalue();
                // For each fav item the key is zavID+favKey. A missing combination disables it,
                // status "2" enables it, "1" disables it, and any other status leaves its state
                // unchanged.
                for (int i = 0; i < favFlexboxLayout.getChildCount(); i++) {
                    SKUItemView item= (SKUItemView) favFlexboxLayout.getChildAt(i);
                    String keyStr=nowSelectZavID + (String)item.getTag();
                    if(!skuInfo.getAllSkuMap().containsKey(keyStr)){
                        item.setEnabled(false);
                    }else {
                        SKUInfoBean.SkuBean childSkuBean = skuInfo.getAllSkuMap().get(keyStr);
                        if (childSkuBean.getStatus().equals("2")) {
                            item.setEnabled(true);
                        } else if (childSkuBean.getStatus().equals("1")) {
                            item.setEnabled(false);
                        }
                    }
                }
            } else {
                // Fav selection mirrors the zav branch, but fav pictures carry no large version,
                // so null is passed as the gallery URL.
                if (!TextUtils.isEmpty(nowSelectFavID)) {
                    favFlexboxLayout.findViewWithTag(nowSelectFavID).setSelected(false);
                }

                if (!TextUtils.isEmpty(skuBean.getAv_fpic())) {
                    loadImage(skuBean.getAv_fpic(),null);
                }

                nowSelectFavID = skuBean.getAv_fid();
                nowSelectFavName = skuBean.getAv_fvalue();
                // For each zav item the key is zavKey+favID, with the same rules as the fav-row
                // pass: missing or "1" disables it, "2" enables it.
                for (int i = 0; i < zavFlexboxLayout.getChildCount(); i++) {
                    SKUItemView item= (SKUItemView) zavFlexboxLayout.getChildAt(i);
                    String keyStr=(String)item.getTag()+nowSelectFavID;
                    if(!skuInfo.getAllSkuMap().containsKey(keyStr)){
                        item.setEnabled(false);
                    }else {
                        SKUInfoBean.SkuBean childSkuBean = skuInfo.getAllSkuMap().get(keyStr);
                        if (childSkuBean.getStatus().equals("2")) {
                            item.setEnabled(true);
                        } else if (childSkuBean.getStatus().equals("1")) {
                            item.setEnabled(false);
                        }
                    }
                }
            }
        } else {
            view.setSelected(false);
            // When the zav item is cleared, the picture falls back to the selected fav item's
            // picture when it has one. With no fav selected it falls back to the product sale
            // image. With a fav selected but no fav picture, the current image stays.
            if (skuInfo.getZavNameMap().containsKey(keyID)) {//取消选中主规格
                if (!TextUtils.isEmpty(nowSelectFavID)) {
                    SKUItemView itemView=(SKUItemView) favFlexboxLayout.findViewWithTag(nowSelectFavID);
                    SKUInfoBean.SkuBean skuBeanNowSelect= (SKUInfoBean.SkuBean) itemView.getTag(R.id.skuLl);
                    if (!TextUtils.isEmpty(skuBeanNowSelect.getAv_fpic())) {
                        loadImage(skuBeanNowSelect.getAv_fpic(),null);
                    }
                } else {
                    loadImage(skuInfo.getInfo().getSale_img(),null);
                }
                nowSelectZavID = "";
                nowSelectZavName = "";
                // With no zav selected there is nothing to filter against, so every fav item is
                // enabled again.
                for (int i = 0; i < favFlexboxLayout.getChildCount(); i++) {
                    SKUItemView item= (SKUItemView) favFlexboxLayout.getChildAt(i);
                    item.setEnabled(true);
                }
            } else {

                // When the fav item is cleared, the same fallback applies in reverse, using the
                // selected zav item's picture and its large version.
                if (!TextUtils.isEmpty(nowSelectZavID)) {
                    SKUItemView itemView=(SKUItemView) zavFlexboxLayout.findViewWithTag(nowSelectZavID);
                    SKUInfoBean.SkuBean skuBeanZAV= (SKUInfoBean.SkuBean) itemView.getTag(R.id.skuLl);
                    if (!TextUtils.isEmpty(skuBeanZAV.getAv_zpic())) {
                        loadImage(skuBeanZAV.getAv_zpic(),skuBeanZAV.av_big_zpic);
                    }
                } else {
                    loadImage(skuInfo.getInfo().getSale_img(),null);
                }
                for (int i = 0; i < zavFlexboxLayout.getChildCount(); i++) {
                    SKUItemView item= (SKUItemView) zavFlexboxLayout.getChildAt(i);
                    item.setEnabled(true);
                }

                nowSelectFavID = "";
                nowSelectFavName = "";
            }
        }
        // Runs after every toggle so the label, nowSelectSku and the price block match the new
        // selection.
        refreshSelectionText();
    }

    /**
     * Filters the zav row against the current fav ID, using zavKey+favID as the key and the same
     * status rules as onClick. setSKUData calls it when only zav specs exist, with an empty fav
     * ID.
     */
    private void updateZavItemsOnFavSelect() {
        for (int i = 0; i < zavFlexboxLayout.getChildCount(); i++) {
            SKUItemView item= (SKUItemView) zavFlexboxLayout.getChildAt(i);
            String keyStr=(String)item.getTag()+nowSelectFavID;
            if(!skuInfo.getAllSkuMap().containsKey(keyStr)){
                item.setEnabled(false);
            }else {
                SKUInfoBean.SkuBean childSkuBean = skuInfo.getAllSkuMap().get(keyStr);
                if (childSkuBean.getStatus().equals("2")) {
                    item.setEnabled(true);
                } else if (childSkuBean.getStatus().equals("1")) {
                    item.setEnabled(false);
                }
            }
        }
    }

    /**
     * Filters the fav row against the current zav ID, using zavID+favKey as the key. setSKUData
     * calls it when only fav specs exist, so the key reduces to the fav key.
     */
    private void updateZavItemsOnFavUnselect() {
        for (int i = 0; i < favFlexboxLayout.getChildCount(); i++) {
            SKUItemView item= (SKUItemView) favFlexboxLayout.getChildAt(i);
            String keyStr=nowSelectZavID+(String)item.getTag();
            if(!skuInfo.getAllSkuMap().containsKey(keyStr)){
                item.setEnabled(false);
            }else {
                SKUInfoBean.SkuBean childSkuBean = skuInfo.getAllSkuMap().get(keyStr);
                if (childSkuBean.getStatus().equals("2")) {
                    item.setEnabled(true);
                } else if (childSkuBean.getStatus().equals("1")) {
                    item.setEnabled(false);
                }
            }
        }
    }

    /**
     * 刷新界面选择规格的数据
     */
    private void refreshSelectionText() {
        //如果AvZID 或者AvFID 都至少有一个被选中了则提示已选择规格
        boolean isSelectZAV=!TextUtils.isEmpty(nowSelectZavID);
        // The display names come from the skuSetting tag on the selected items. The separator is
        // added only when both rows have a selection.
        boolean isSelectFAV=!TextUtils.isEmpty(nowSelectFavID);
        if (isSelectZAV|| isSelectFAV) {
            String zavName="";
            String favName="";
            if (isSelectZAV){
                SKUItemView zavItem=(SKUItemView) zavFlexboxLayout.findViewWithTag( nowSelectZavID);
                zavName= (String) zavItem.getTag(R.id.skuSetting);
                if (isSelectFAV)
                    zavName=zavName+"、";
            }
            if(isSelectFAV){
                SKUItemView favItem=(SKUItemView) favFlexboxLayout.findViewWithTag(nowSelectFavID);
                favName= (String) favItem.getTag(R.id.skuSetting);

            }
            selectInfoView.setText("已选择 ：" +(!isSelectZAV?"":zavName)+(!isSelectFAV?"":favName));
        }else {
            selectInfoView.setText("请选择 ："
                    + skuInfo.getInfo().getZav_name()
                    + " 、 "
                    + skuInfo.getInfo().getFav_name());
        }
        // Selection is complete when each row is either chosen or absent. The SKU is then looked
        // up by the joined IDs, e.g. "12"+"34" gives "1234"; a missing combination leaves
        // nowSelectSku null, and updateBaseInfo then draws nothing.
        if((isSelectZAV||!hasZavSpec)&&(isSelectFAV||!hasFavSpec)){//表示已选择全部规格
            nowSelectSku = skuInfo.getAllSkuMap().get(nowSelectZavID + nowSelectFavID);
            setBaseGoodsInfo(false);
        }else {
            // The product-level redraw runs before the empty bean is stored, so it sees the
            // previous nowSelectSku. getNowSelectSku callers then get a bean without data until
            // selection is complete.
            setBaseGoodsInfo(true);
            nowSelectSku=new SKUInfoBean.SkuBean();
        }
    }

    /**
     * 设置基础商品信息 包括
     * 库存 价格 佣金 提示语句
     *
     */
    private void setBaseGoodsInfo(boolean isOnlyBase) {
        updateBaseInfo(isOnlyBase,true);
    }
    private int limitNum;
    //限时抢购产品数量
    private int flashsale_stock;
    private int buttonMode;
    private boolean hideBrokerage;
    private OnSKUActionListener listener;
    private FlexboxLayout favFlexboxLayout;
    private FlexboxLayout zavFlexboxLayout;
    private Drawable addDrawable;
    private Drawable addDisabledDrawable;

    /**
     * Redraws the info block; it does nothing when nowSelectSku is null. isOnlyBase true uses
     * product-level values. Otherwise it picks one of three SKU cases: new-user exclusive, active
     * flash sale, or normal price. needSelectCount true also resets the counter to 1 with that
     * case's stock.
     */
    private void updateBaseInfo(boolean isOnlyBase,boolean needSelectCount) {
        if (nowSelectSku != null) {
            if (isOnlyBase) {
                stockInfoView.setText("库存："+skuInfo.getInfo().getSale_stock());
                //新人限制购买
                if(skuInfo.getInfo().is_newuserexclusive == 1||  skuInfo.getInfo().is_newuserexclusive == 2){
                    if(skuInfo.getInfo().continueBuy==1){
                        priceView.setTextColor(getContext().getResources().getColor(R.color.common_grey_33));
                        priceView.setText("¥" + skuInfo.getInfo().price);
                    }else{
                        priceView.setTextColor(getContext().getResources().getColor(R.color.price_color));
                        priceView.setText("专享价:¥" + skuInfo.getInfo().getCprice());
                    }
                }else {
                    priceView.setTextColor(getContext().getResources().getColor(R.color.common_grey_33));
                    priceView.setText("¥" + skuInfo.getInfo().getCprice());
                }

                if (!TextUtils.isEmpty(skuInfo.getInfo().getBrokerage())&&!hideBrokerage) {
                    brokerageView.setText(GoodsListUtils.createSizedTagSpan(skuInfo.getInfo().getBrokerage(), 12));
                    spacePriceView.setVisibility(View.VISIBLE);
                }else {
                    brokerageView.setText("");
                    spacePriceView.setVisibility(View.GONE);
                }
                // Tips are cleared and hidden at product level, since they come only from a chosen
                // SKU.
                tipsView.setText("");
                tipsView.setVisibility(View.GONE);
                if (needSelectCount){
                    stock=skuInfo.getInfo().getStock();
                    flashsale_stock=0;
                    nowSelectNum=1;
                    countView.setText(nowSelectNum+"");
                    down.setEnabled(false);
                    // With a stock of exactly 1 the counter already sits at the limit, so the plus
                    // button shows its disabled icon.
                    if (nowSelectNum == stock) {
                        setUPButtonState(false);
                    } else {
                        setUPButtonState(true);
                    }
                }
            } else {
                //限时抢购或者新人专享
                if(nowSelectSku.is_newuserexclusive==1){
                    stockInfoView.setText("库存："+nowSelectSku.getSale_stock());
                    if (!TextUtils.isEmpty(nowSelectSku.getBrokerage())&&!hideBrokerage) {
                        brokerageView.setText(GoodsListUtils.createSizedTagSpan(nowSelectSku.getBrokerage(), 12));
                        spacePriceView.setVisibility(View.VISIBLE);
                    }else {
                        brokerageView.setText("");
                        spacePriceView.setVisibility(View.GONE);
                    }

                    //新人限制购买
                    if(skuInfo.getInfo().continueBuy==1){
                        priceView.setTextColor(getContext().getResources().getColor(R.color.common_grey_33));
                        priceView.setText("¥" + nowSelectSku.getPrice());
                    }else{
                        priceView.setTextColor(getContext().getResources().getColor(R.color.price_color));
                        priceView.setText("专享价:¥" + nowSelectSku.getCprice());
                    }
                    //描述文字
                    tipsView.setText(nowSelectSku.getDesc_bottom());

                    if (needSelectCount) {
                        stock = nowSelectSku.getStock();
                        nowSelectNum = 1;
                        countView.setText(nowSelectNum + "");
                        down.setEnabled(false);
                        if (nowSelectNum == stock) {
                            setUPButtonState(false);
                        } else {
                            setUPButtonState(true);
                        }
                    }

                }else {
                    // The flash price applies only when the SKU has a flash price and the count
                    // fits the flash stock. The count is taken as 1 when the counter is about to
                    // reset. Example: flash stock 5 with count 6 and no reset gives 6 > 5, so the
                    // normal branch runs.
                    if (TextUtils.isEmpty(nowSelectSku.getFlashsale_cprice())
                            || (needSelectCount ? 1 : nowSelectNum) > nowSelectSku.getFlashsale_stock()) {
                        stockInfoView.setText("库存："+nowSelectSku.getSale_stock());
                        if (!TextUtils.isEmpty(nowSelectSku.getBrokerage())&&!hideBrokerage) {
                            brokerageView.setText(GoodsListUtils.createSizedTagSpan(nowSelectSku.getBrokerage(), 12));
                            spacePriceView.setVisibility(View.VISIBLE);
                        }else {
                            brokerageView.setText("");
                            spacePriceView.setVisibility(View.GONE);
                        }
                        priceView.setTextColor(getContext().getResources().getColor(R.color.common_grey_33));
                        priceView.setText("¥" + nowSelectSku.getCprice());
                        tipsView.setText(nowSelectSku.getDesc_bottom());
                        if (needSelectCount) {
                            stock = nowSelectSku.getStock();
                            nowSelectNum = 1;
                            countView.setText(nowSelectNum + "");
                            down.setEnabled(false);
                            if (nowSelectNum == stock) {
                                setUPButtonState(false);
                            } else {
                                setUPButtonState(true);
                            }
                        }
                    } else {
                        // In the flash-sale state the stock, price and brokerage shown are the
                        // flash-sale values. Tips are shown only when non-empty.
                        stockInfoView.setText("库存："+nowSelectSku.getFlashsale_stock());
                        priceView.setTextColor(getContext().getResources().getColor(R.color.common_grey_33));
                        priceView.setText("¥" + nowSelectSku.getFlashsale_cprice());

                        if (!TextUtils.isEmpty(nowSelectSku.getFlashsale_brokerage())&&!hideBrokerage) {
                            brokerageView.setText(GoodsListUtils.createSizedTagSpan(nowSelectSku.getFlashsale_brokerage(), 12));
                            spacePriceView.setVisibility(View.VISIBLE);
                        }else {
                            brokerageView.setText("");
                            spacePriceView.setVisibility(View.GONE);
                        }
                        if(!TextUtils.isEmpty(nowSelectSku.getDesc_bottom())){
                            tipsView.setVisibility(View.VISIBLE);
                            tipsView.setText(nowSelectSku.getDesc_bottom());
                        }else{
                            tipsView.setVisibility(View.GONE);
                        }
                        if (needSelectCount) {
                            stock = nowSelectSku.getStock();
                            // Only this branch sets flashsale_stock, which arms the over-limit
                            // checks in the plus handler and in setNowSelectData.
                            flashsale_stock = nowSelectSku.getFlashsale_stock();
                            nowSelectNum = 1;
                            countView.setText(nowSelectNum + "");
                            down.setEnabled(false);
                            if (nowSelectNum == stock) {
                                setUPButtonState(false);
                            } else {
                                setUPButtonState(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 打开图片画廊
     * @param id 起始图片下标
     * @param list 图片地址列表
     */
    public void openGallery(int id, List<String> list) {
        if (list.size() == 1 && TextUtils.isEmpty(list.get(0))) {
            return;
        }
        JSONArray jsonArray = new JSONArray();

        try {
            for (String url : list) {
                if (!TextUtils.isEmpty(url)) {
                    JSONObject pjson = new JSONObject();

                    try {
                        pjson.put("pic_url", url);
                        jsonArray.put(pjson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        DravozaController
                .startActivity(
                        "net.dravoza.app.goodDetail.gui.DetailGalleryActivity",
                        "index", id + "", "path", "", "appid", "",
                        "share_webpager_url", "", "goods_id", "", "goodsTitle",
                        "", "data", jsonArray.toString(), "couponUrl", "",
                        "couponDesc", "", "commentInfo", "");
    }

    /**
     * The context is cast to Activity, so the view must be created with an Activity context or
     * this throws ClassCastException. The gallery list keeps the large URL when given, otherwise
     * the display URL.
     */
    private void loadImage(String url,String hdUrl) {
        ImageLoader.getInstance().display(
                (Activity) getContext(), url, 0, productImageView);
        images.clear();
        images.add(TextUtils.isEmpty(hdUrl)?url:hdUrl);
    }

    /**
     * true enables the plus button and shows the enabled icon; false only swaps in the disabled
     * icon.
     */
    private void setUPButtonState(boolean isEnbled){
        if (isEnbled){
            up.setEnabled(true);
            up.setImageDrawable(addDrawable);
        }else {
            up.setImageDrawable(addDisabledDrawable);
        }
    }


    // 付款 购买 确定按钮 点击事件
    private OnClickListener clickListener=new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (hasZavSpec && TextUtils.isEmpty(nowSelectZavID) ){

                ToastUtil.showToast("请选择"+skuInfo.getInfo().getZav_name());
                return;
            }
            if (hasFavSpec && TextUtils.isEmpty(nowSelectFavID)){
                ToastUtil.showToast("请选择"+skuInfo.getInfo().getFav_name());
                return;
            }
            // Action codes sent to the listener: 2 for pay, 1 for add to cart, 0 for confirm.
            if (v.getId() == R.id.pay){//立即付款
                if(listener!=null)
                    listener.onButtonClicked(2);
            }else if (v.getId() == R.id.addToCar){//加入购物车
                if (listener!=null)
                    listener.onButtonClicked(1);
            }else if (v.getId() == R.id.okButton){//确定
                if (listener!=null)
                    listener.onButtonClicked(0);
            }
            // Called after any of the three buttons passes the checks. It receives false only when
            // buttonMode is -1.
            if (listener!=null)
                listener.onSelectChanged(buttonMode != -1);
        }
    };


    /**
     * Implemented by the host to receive the button action codes 0, 1 and 2, plus a flag that is
     * false only in button mode -1.
     */
    public interface OnSKUActionListener{
        void onSelectChanged(boolean show);
        void onButtonClicked(int actionType);
    }
}
