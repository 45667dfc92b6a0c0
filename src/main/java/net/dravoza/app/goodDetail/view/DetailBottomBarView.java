/*
 * Renders the purchase bar at the bottom of the goods detail page and routes its taps to a
 * GoodDetailPresenter. bindData picks which of the buy, add-to-cart, orders and share buttons
 * show, based on the buy button type and the share info. It fills their labels from the SKU's
 * button texts, or from a built-in fallback that adds a rebate line. bindStatus then applies the
 * sale status, and for any status other than "2" it hides those buttons behind a single state
 * button. The cart badge is refreshed by bindStatus and whenever the cart event bus emits
 * "refresh_red_dot", and every click goes through one shared listener that dispatches on view id.
 */
package net.dravoza.app.goodDetail.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.utils.listener.ViewClickListener;
import com.base.ib.utils.ZhugeTracker;

import net.dravoza.app.R;
import net.dravoza.app.common.manager.CustomHtmlTagHandler;
import net.dravoza.app.goodDetail.helper.GoodDetailPresenter;
import net.dravoza.app.goodDetail.helper.RemindManager;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailExtraBean;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;
import net.dravoza.app.shoppingcart.presenter.CartManager;
import net.dravoza.app.start.manager.StartManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DetailBottomBarView extends FrameLayout {
    /**
     * Presenter that receives every button action; it stays null until bindData runs, so the IM
     * entry, wired in init, must not be tapped before then.
     */
    private GoodDetailPresenter actionCallback;
    private TextView cartCountText, addCartText, payText, shareText, ordersText, stateText;
    private RelativeLayout imLayout;
    private ConstraintLayout cartLayout;
    private String goods_id;
    /**
     * Status event copied from the SKU info by bindStatus, and only in the status-"3" branch. The
     * state button's click handler reads it to choose between toggling a reminder (0), showing the
     * flash-sale reminder (1) and adding to cart (2).
     */
    private int buttonState = 0;
    /**
     * Sale start time kept together with goods_id, so that a later tap can ask RemindManager
     * whether a reminder is already stored for this item.
     */
    private long start_time;

    public DetailBottomBarView(@NonNull Context context) {
        super(context);
        init();
    }

    public DetailBottomBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailBottomBarView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated without a parent and added as this frame's child, so the findViewById lookups
        // below search that inflated tree.
        addView(View.inflate(getContext(), R.layout.goodsdetail_bottombar_layout, null));
        cartCountText = findViewById(R.id.number);
        addCartText = findViewById(R.id.addShoppingCart);
        payText = findViewById(R.id.pay);
        shareText = findViewById(R.id.share);
        ordersText = findViewById(R.id.ordersBtn);
        cartLayout = findViewById(R.id.shoppingCartLayout);
        imLayout = findViewById(R.id.imLayout);
        stateText = findViewById(R.id.state);
        imLayout.setOnClickListener(clickListener);
        // Subscribes at construction, so the context must already be an RxActivity; the cast
        // inside the subscription throws otherwise.
        subscribeCartEvents();
    }

    public void bindData(GoodDetailPresenter actionCallback, GoodsDetailBean goodsDetailBean, GoodsDetailExtraBean extraInfoBean, SKUInfoBean skuInfo) {
        this.setVisibility(VISIBLE);
        this.actionCallback = actionCallback;
        // The IM entry shows only when the start config switch equals 1; any other value hides it.
        if (StartManager.getInstance().getInitBean().getConfig().goods_detail_im_switch == 1) {
            imLayout.setVisibility(VISIBLE);
        } else {
            imLayout.setVisibility(GONE);
        }
        if (extraInfoBean.getShare_info() != null && !TextUtils.isEmpty(extraInfoBean.getShare_info().getShare_platform())) {
            shareText.setVisibility(VISIBLE);
        } else {
            shareText.setVisibility(GONE);
        }
        // Buy button type 0 shows both buy and add-to-cart and hides share even when share info is
        // present. Type 1 keeps only buy, type 2 keeps only add-to-cart, and types 3 and 4 replace
        // both with the orders button. Any other value leaves the visibilities as they were.
        if (goodsDetailBean.getInfo().getBuy_button_type() == 0) {
            payText.setVisibility(VISIBLE);
            addCartText.setVisibility(VISIBLE);
            shareText.setVisibility(GONE);
        } else if (goodsDetailBean.getInfo().getBuy_button_type() == 1) {
            payText.setVisibility(VISIBLE);
            addCartText.setVisibility(GONE);
            // The buy button's colour depends on whether share, decided just above from the share
            // info, sits next to it.
            if (shareText.getVisibility() == VISIBLE) {
                payText.setBackgroundColor(Color.parseColor("#2E2921"));
            } else {
                payText.setBackgroundColor(Color.parseColor("#E0BE75"));
            }
        } else if (goodsDetailBean.getInfo().getBuy_button_type() == 2) {
            payText.setVisibility(GONE);
            addCartText.setVisibility(VISIBLE);
        } else if (goodsDetailBean.getInfo().getBuy_button_type() == 3 || goodsDetailBean.getInfo().getBuy_button_type() == 4) {
            payText.setVisibility(GONE);
            addCartText.setVisibility(GONE);
            ordersText.setVisibility(VISIBLE);
            // The button type is stored in the view tag so the click handler can hand 3 or 4 back
            // to buyNowSku.
            ordersText.setTag(R.id.tag, goodsDetailBean.getInfo().getBuy_button_type());
        }

        //设置按钮文字
        String make_brokerage = skuInfo.getInfo().getMake_brokerage();
        // A label from the server wins. Without one, the fallback label gains a small second line
        // with the rebate when make_brokerage is not empty; for example "5" yields a second line
        // reading 返5.
        String buyText = skuInfo.getButton_text().getBuy_text();
        if (TextUtils.isEmpty(buyText)) {
            if (TextUtils.isEmpty(make_brokerage)) {
                ordersText.setText("下单");
                payText.setText("立即购买");
            } else {
                ordersText.setText(Html.fromHtml("下单<br><hgfont size=\"12\">返" + make_brokerage + "</hgfont>", null, new CustomHtmlTagHandler()));
                payText.setText(Html.fromHtml("直接购买<br><hgfont size=\"12\">返" + make_brokerage + "</hgfont>", null, new CustomHtmlTagHandler()));
            }
        } else {
            // Renaming font to hgfont makes Html treat the tag as unknown, so it is passed to
            // CustomHtmlTagHandler instead of getting the built-in font handling.
            String show_buy_text = buyText.replaceAll("font", "hgfont");
            ordersText.setText(Html.fromHtml(show_buy_text, null, new CustomHtmlTagHandler()));
            payText.setText(Html.fromHtml(show_buy_text, null, new CustomHtmlTagHandler()));
        }
        String cartText = skuInfo.getButton_text().getCart_text();
        if (TextUtils.isEmpty(cartText)) {
            if (TextUtils.isEmpty(make_brokerage)) {
                addCartText.setText("加购物车");
            } else {
                addCartText.setText(Html.fromHtml("加购物车<br><hgfont size=\"12\">返" + make_brokerage + "</hgfont>", null, new CustomHtmlTagHandler()));
            }
        } else {
            String show_cart_text = cartText.replaceAll("font", "hgfont");
            addCartText.setText(Html.fromHtml(show_cart_text, null, new CustomHtmlTagHandler()));
        }
        String shareButtonText = skuInfo.getButton_text().getShare_text();
        if (TextUtils.isEmpty(shareButtonText)) {
            if (TextUtils.isEmpty(make_brokerage)) {
                shareText.setText("分享");
            } else {
                shareText.setText(Html.fromHtml("分享<br><hgfont size=\"12\">赚" + make_brokerage + "</hgfont>", null, new CustomHtmlTagHandler()));
            }
        } else {
            String share_text = shareButtonText.replaceAll("font", "hgfont");
            shareText.setText(Html.fromHtml(share_text, null, new CustomHtmlTagHandler()));
        }

        // Attached on every bind, but setOnClickListener replaces the previous listener, so
        // rebinding does not stack them.
        addCartText.setOnClickListener(clickListener);
        cartLayout.setOnClickListener(clickListener);
        payText.setOnClickListener(clickListener);
        shareText.setOnClickListener(clickListener);
        ordersText.setOnClickListener(clickListener);
    }

    /**
     * Overrides the button visibilities chosen by bindData. Status "3" turns the bar into a
     * reminder button, "2" leaves the purchase buttons, and any other status hides them behind a
     * grey label showing the status text. A null status throws.
     */
    public void bindStatus(SKUInfoBean.InfoBean infoBean, String goodsId) {
        this.goods_id = goodsId;
        this.start_time = infoBean.getStart_time();
        if (infoBean.getStatus().equals("3")) {
            stateText.setTextSize(15f);
            addCartText.setVisibility(GONE);
            payText.setVisibility(GONE);
            shareText.setVisibility(GONE);
            ordersText.setVisibility(GONE);
            stateText.setVisibility(VISIBLE);
            cartLayout.setVisibility(VISIBLE);
            buttonState = infoBean.getStatus_event();
            stateText.setOnClickListener(clickListener);
            // The check uses the same start time and goods id that the click handler later passes
            // to RemindManager, so the label and the tap behaviour agree.
            if (RemindManager.isRemind(infoBean.getStart_time(), goodsId)) {//显示取消提醒
                setStateButton(1, infoBean.getCancel_remind_txt());
            } else {
                setStateButton(0, infoBean.getStatus_text());
            }
        } else if (!infoBean.getStatus().equals("2")) {
            stateText.setBackgroundColor(Color.parseColor("#DBDBDB"));
            addCartText.setVisibility(GONE);
            payText.setVisibility(GONE);
            shareText.setVisibility(GONE);
            ordersText.setVisibility(GONE);
            stateText.setVisibility(VISIBLE);
            stateText.setText(infoBean.getStatus_text());
            stateText.setTextSize(18f);
            cartLayout.setVisibility(VISIBLE);
        } else {
            // Status "2" hides the state label and keeps whatever buttons bindData made visible.
            stateText.setVisibility(GONE);
            cartLayout.setVisibility(VISIBLE);
        }
        // Refreshed on every status bind, not only on cart events, so the badge is current when
        // the page first shows.
        refreshCartCount();
    }

    /**
     * 订阅购物车事件总线
     */
    private void subscribeCartEvents() {
        // Listens for string events on the cart bus until the hosting activity is destroyed.
        // Events are delivered on the main thread because the handler touches views. Only
        // "refresh_red_dot" triggers a recount; an error is printed and, as with any Rx error,
        // ends the subscription.
        CartManager.getInstance().getEventBus()
            .toObservable(String.class)
            .compose(((RxActivity) getContext()).bindUntilEvent(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    handleCartEvent((String) o);
                }

                public void handleCartEvent(String event) {
                    if (event.equals("refresh_red_dot")) {
                        refreshCartCount();
                    }
                }
            }, new rx.functions.Action1() {
                @Override
                public void call(Object e) {
                    handleError((Throwable) e);
                }

                public void handleError(Throwable e) {
                    e.printStackTrace();
                }
            });
    }

    /**
     * 刷新购物车产品个数
     */
    private void refreshCartCount() {
        // Zero or a negative count hides the badge instead of showing 0.
        int mCartSkuNum = CartManager.getInstance().getCartSkuNum();
        if (mCartSkuNum > 0) {
            cartCountText.setVisibility(VISIBLE);
            cartCountText.setText(String.valueOf(mCartSkuNum));
        } else {
            cartCountText.setVisibility(GONE);
        }
    }

    //设置UI按钮文字与颜色
    public void setStateButton(int type, String text) {
        // Type 1 paints the button grey and any other type paints it green. An empty text keeps
        // the previous label but still changes the colour.
        if (type == 1) {
            stateText.setBackgroundColor(Color.parseColor("#DBDBDB"));
        } else {
            stateText.setBackgroundColor(Color.parseColor("#49B85C"));
        }
        if(!TextUtils.isEmpty(text)){
            String content = text.replaceAll("font", "hgfont");
            stateText.setText(Html.fromHtml(content, null, new CustomHtmlTagHandler()));
        }
    }

    /**
     * Single dispatcher for every button in the bar, keyed on view id; each branch dereferences
     * actionCallback.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.addShoppingCart) {
                //添加到购物车操作 0
                actionCallback.addToCartWithStat(0);
            } else if (view.getId() == R.id.shoppingCartLayout) {
                //打开购物车页面
                actionCallback.openShoppingCart();
            } else if (view.getId() == R.id.pay) {
                actionCallback.settleGoods();
            } else if (view.getId() == R.id.imLayout) {//咨询客服
                actionCallback.openCustomerService();
            } else if (view.getId() == R.id.share) {//分享
                actionCallback.share(true, true);
            } else if (view.getId() == R.id.state) {//状态按钮
                if (buttonState == 0) {//设置提醒
                    // With event 0 the same button toggles. An existing reminder opens the cancel
                    // dialog; otherwise the item is added to the cart with stat 1. Each tap is
                    // tracked before acting.
                    if (RemindManager.isRemind(start_time, goods_id)) {
                        ZhugeTracker.trackEventWithProps("点击商详-取消提醒", actionCallback.buildGoodsJson());
                        actionCallback.showCancelRemindDialog(start_time, goods_id);
                    } else {
                        ZhugeTracker.trackEventWithProps("点击商详-加入购物车并提醒我", actionCallback.buildGoodsJson());
                        actionCallback.addToCartWithStat(1);
                    }
                } else if (buttonState == 2) {
                    actionCallback.addToCartWithStat(1);
                } else if (buttonState == 1) {//提前三分钟提醒
                    actionCallback.checkFlashSaleRemind("宝贝开抢前3分钟会提醒您");
                }
            } else if (view.getId() == R.id.ordersBtn) {
                // Relies on the tag set in bindData for buy button types 3 and 4.
                int buyButtonType = (int) (view.getTag(R.id.tag));
                actionCallback.buyNowSku(buyButtonType);
            }
        }
    };
}
