/*
 * Drives the shopping-cart screen by fetching the cart, a recommendation feed and the coupon
 * status through Rx streams and pushing each result into ShoppingCartView. Item actions (change
 * quantity, select, delete, move to favorites, re-pick a SKU and add it) each send one request;
 * when the response code is "1000" they rerun loadCartData without the loading state, so the view
 * redraws from a fresh cart. State shared across calls is the last loaded bag, the coupon bean,
 * the recommendations-loaded flag and the handle of the current cart request. Selection is read
 * from goodsSource rather than from the stored bag. Becoming visible, a login post and cart bus
 * messages all lead into loadCartData, and onCreate must have registered the presenter before the
 * bus handlers can receive posts.
 */
package net.dravoza.app.shoppingcart.presenter;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.EventCenter;
import com.base.ib.LogUtil;
import com.base.ib.MapBean;
import com.base.ib.PrefUtil;
import com.base.ib.rxHelper.BaseRxPresenter;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.DialogHelper;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.favorites.presenter.FavorCache;
import net.dravoza.app.goodDetail.helper.RemindManager;
import net.dravoza.app.goodDetail.helper.SkuSelectHelper;
import net.dravoza.app.goodDetail.model.SkuFetcher;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;
import net.dravoza.app.goodDetail.model.bean.SelectSkuDataBean;
import net.dravoza.app.login.account.LoginGate;
import net.dravoza.app.login.bean.UserBean;
import net.dravoza.app.ordercomfirm.presenter.OrderConfirmPresenter;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.util.ShareLauncher;
import net.dravoza.app.shoppingcart.model.CartMoveRepo;
import net.dravoza.app.shoppingcart.model.RecommendFlowRepo;
import net.dravoza.app.shoppingcart.model.ShoppingCartListData;
import net.dravoza.app.shoppingcart.model.bean.ShoppingBagBean;
import net.dravoza.app.shoppingcart.model.bean.ShoppingCartGeCouponBean;
import net.dravoza.app.shoppingcart.model.bean.ShoppingGoodsListBean;
import net.dravoza.app.shoppingcart.view.ShoppingCartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.Subscription;
import rx.functions.Action1;

public class ShoppingCartPresenter extends BaseRxPresenter {
    private ShoppingCartView view;
    /**
     * Handle of the in-flight cart-list request; loadCartData cancels it before starting another,
     * so a late response from an older request cannot overwrite the view.
     */
    private Subscription subscription;
    /**
     * Copied from the "is_new_user" preference (default 0) on every cart response with code
     * "1000"; isNewUser() reports true only when the stored value is exactly 1.
     */
    private int isNewUser;
    /**
     * Last cart payload stored by loadCartData; it stays null until the first "1000" cart
     * response, and checkout then only shows "未选中商品".
     */
    private ShoppingBagBean shoppingBag;
    /**
     * Guards loadGoodsList: reloadCart clears it and only a "1000" recommendation response sets
     * it, so the feed is requested on each cart load until such a response arrives, then not again
     * until the next reloadCart.
     */
    private boolean goodsListLoaded;
    /**
     * Latest coupon-status bean from loadCartCoupon; null before the first "1000" coupon response.
     */
    private ShoppingCartGeCouponBean cartCoupon;
    private CartManager repository;
    /**
     * Reused list refilled by collectSelectedIds; getSelectedCartIds returns this same instance,
     * so a holder of it sees later refills.
     */
    private List<String> selectedCartIds;
    /**
     * Supplies the item list that collectSelectedIds and checkout scan for selected == 1, instead
     * of reading shoppingBag.
     */
    private CartListData goodsSource;

    public boolean isNewUser() {
        return isNewUser == 1 ? true : false;
    }

    public ShoppingBagBean getShoppingBag() {
        return shoppingBag;
    }

    public ShoppingCartPresenter(RxFragment fragment, ShoppingCartView view, CartListData goodsSource) {
        super(fragment);
        this.view = view;
        this.goodsSource = goodsSource;
        this.repository = CartManager.getInstance();
        this.selectedCartIds = new ArrayList<>();
    }

    public List<String> getSelectedCartIds() {
        return this.selectedCartIds;
    }

    @Override
    public boolean isPageCacheable() {
        return false;
    }

    @Override
    public String getPageTag() {
        return "";
    }

    /**
     * Each time the page becomes visible, another bus subscription is added (each lives until the
     * fragment's DESTROY event) and the cart is reloaded with the recommendation flag reset.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        bindRefreshEvents();
        reloadCart();
    }

    public ShoppingCartView getView() {
        return this.view;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering with both buses lets loginSuccess and refreshShoppingCartCoupon receive
        // posts; onDestroy removes both registrations, so posts after destruction no longer reach
        // this presenter.
        EventCenter.getInstance().register(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any UserBean posted on the default EventBus triggers a full reload, so the cart and feed
     * reflect the account that just logged in.
     */
    @Subscriber
    public void loginSuccess(UserBean userBean) {
        reloadCart();
    }

    /**
     * Posts with this tag refresh only the coupon status; the cart list and recommendation feed
     * are not requested.
     */
    @Subscriber(tag = "refresh_shopping_cart_coupon")
    public void refreshShoppingCartCoupon(String text) {
        loadCartCoupon();
    }

    /**
     * Listens for String events on CartManager's own bus; the compose step ends the subscription
     * at the fragment's DESTROY event, and view.getFragment() must be an RxFragment or the cast
     * throws.
     */
    private void bindRefreshEvents() {
        CartManager.getInstance().getEventBus()
                .toObservable(String.class)
                .compose(((RxFragment) view.getFragment()).bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String event) {
                        // Both recognised events run the same reload with the loading state shown
                        // and isRefresh false; any other string is ignored.
                        if (event.equals("refresh_shopping_cart_not_scroll_top")) {
                            loadCartData(true, false);
                        } else if (event.equals("refresh_shopping_cart_scroll_top")) {
                            loadCartData(true, false);
                        }
                    }
                });
    }

    /**
     * Clearing goodsListLoaded first is what makes the next "1000" cart response fetch the
     * recommendation feed again; calling loadCartData directly keeps the feed as it is.
     */
    public void reloadCart() {
        goodsListLoaded = false;
        loadCartData(true, false);
    }

    /**
     * showLoading decides whether view type 0 is set before the request, and isRefresh is handed
     * unchanged to showCart; item actions call this with (false, false) so the list redraws
     * without that step.
     */
    public void loadCartData(boolean showLoading, final boolean isRefresh) {
        // When calls overlap, for example onVisible followed by loginSuccess, cancelling here
        // leaves only the newest request able to reach the callback.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (showLoading) {
            view.setViewType(0);
        }
        this.subscription = repository.requestCartList()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getFragment()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // An HTTP failure sets view type 3, a server code other than "1000" goes
                        // to handleServerError, and only "1000" updates isNewUser, shoppingBag and
                        // the view.
                        if (!RxResultHelper.isHttpError(view.getContentLayout(), mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                isNewUser = PrefUtil.getInt("is_new_user", 0);
                                shoppingBag = mapBean.getOfType("data");
                                view.setViewType(1);
                                // For an empty bag the server message is shown, select-all is
                                // unticked, and neither showCart nor the coupon request runs; the
                                // feed is still fetched if it has not been loaded yet.
                                if (DisplayUtils.isEmpty(shoppingBag.getGoods_list())) {
                                    view.showErrorMessage(mapBean.getMsg());
                                    view.setSelectAll(false);
                                    if (!goodsListLoaded) {
                                        loadGoodsList();
                                    }
                                } else {
                                    view.setViewType(1);
                                    view.showNotice(shoppingBag.getNotice());
                                    view.showCart(shoppingBag, isRefresh);
                                    if (!goodsListLoaded) {
                                        loadGoodsList();
                                    }
                                    // Coupon status is requested only when the bag holds items;
                                    // otherwise it changes only through the tagged refresh post.
                                    loadCartCoupon();
                                }
                            } else {
                                RxResultHelper.handleServerError(view.getContentLayout(), mapBean);
                            }
                        } else {
                            view.setViewType(3);
                        }

                    }
                });
    }

    /**
     * Shows the feed only when the code is "1000" and both the bean and its list are non-null; any
     * other code leaves goodsListLoaded false so the next cart load retries, while a "1000" with
     * no list still sets the flag and shows nothing.
     */
    public void loadGoodsList() {
        LogUtil.i("ShoppingCartPresenter", "getShoppingCartGoodsListData");
        RecommendFlowRepo.fetchRecommendFlow()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getFragment()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if ("1000".equals(mapBean.getCode())) {
                            goodsListLoaded = true;
                            ShoppingGoodsListBean shoppingGoodsListBean = mapBean.getOfType("data");
                            if (shoppingGoodsListBean != null && shoppingGoodsListBean.getGoods_list() != null) {
                                view.showGoodsList(shoppingGoodsListBean.getUser_type(), shoppingGoodsListBean.getGoods_list());
                            }
                        }
                    }
                });
    }

    public void loadCartCoupon() {
        ShoppingCartListData.getCanGetCouponData()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getFragment()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if ("1000".equals(mapBean.getCode())) {
                            cartCoupon = mapBean.getOfType("data");
                            // is_have drives two controls: 0 gives not editable with the bottom
                            // bar shown, 1 gives editable and shown, and 2 or more gives not
                            // editable and hidden.
                            view.setEditable(cartCoupon.is_have == 1);
                            view.setBottomVisible(cartCoupon.is_have < 2);
                        }
                    }
                });
    }

    public ShoppingCartGeCouponBean getCartCoupon() {
        return cartCoupon;
    }


    /**
     * Rebuilds from scratch: clears the list, then adds the cart id of each goodsSource item whose
     * selected is 1, in list order; an empty bag leaves it empty.
     */
    public void collectSelectedIds() {
        selectedCartIds.clear();
        List<ShoppingBagBean.GoodsListBean> goods = goodsSource.getBagGoods();
        int size = goods.size();
        for (int i = 0; i < size; i++) {
            if (goods.get(i).getSelected() == 1) {
                selectedCartIds.add(goods.get(i).getCart_id());
            }
        }
    }

    /**
     * Only ends the pull-to-refresh indicator; no request is sent and the cart is not reloaded.
     */
    public void onRefreshRequested() {
        view.onRefreshComplete();
    }

    /**
     * Sets view type 0 and sends the new quantity. On "1000" the cart reloads without the loading
     * state and without refetching the feed; another code shows the server message and restores
     * view type 1; on an HTTP error the helper shows the network toast and view type 1 is
     * restored.
     */
    public void updateGoodsNum(String cartId, String num) {
        view.setViewType(0);
        repository.requestUpdateCart(cartId, num)
                .compose(HGRxDataHelper.applyBaseMapBeanData(view.getFragment()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (!RxResultHelper.isHttpErrorWithToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                loadCartData(false, false);
                            } else {
                                ToastUtil.showShort(mapBean.getMsg());
                                view.setViewType(1);
                            }
                        } else {
                            view.setViewType(1);
                        }
                    }
                });
    }

    /**
     * Sends requestSelectCart for the given cart id and handles the response exactly as
     * updateGoodsNum does.
     */
    public void removeGoods(String cartId) {
        view.setViewType(0);
        repository.requestSelectCart(cartId)
                .compose(HGRxDataHelper.applyBaseMapBeanData(view.getFragment()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (!RxResultHelper.isHttpErrorWithToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                loadCartData(false, false);
                            } else {
                                ToastUtil.showShort(mapBean.getMsg());
                                view.setViewType(1);
                            }
                        } else {
                            view.setViewType(1);
                        }

                    }
                });
    }

    /**
     * start_time 0 means there is no reminder to cancel; any other value cancels the reminder for
     * that time and goodsId, but only after a "1000" delete.
     */
    public void removeCartItem(String cartId, final long start_time, final String goodsId) {
        view.setViewType(0);
        repository.requestDeleteCart(cartId)
                .compose(HGRxDataHelper.applyBaseMapBeanData(view.getFragment()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (!RxResultHelper.isHttpErrorWithToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                loadCartData(false, false);
                                if (start_time != 0) {
                                    RemindManager.cancelRemind(start_time, goodsId);
                                }
                            } else {
                                ToastUtil.showShort(mapBean.getMsg());
                                view.setViewType(1);
                            }
                        } else {
                            view.setViewType(1);
                        }
                    }
                });
    }

    public void confirmRemove(final String cartIds, final long start_time, final String goodsId) {
        // A finishing activity gets no toast or dialog, so nothing is attached to a window that is
        // closing.
        if (view.getFragment().getActivity().isFinishing()) {
            return;
        }
        // cartIds is a JSON array string, such as the one-element array built in showItemMenu;
        // null, empty or "[]" all give the same "未选中商品" toast.
        if (TextUtils.isEmpty(cartIds)) {
            ToastUtil.showShort("未选中商品");
        } else if (cartIds.equals("[]")) {
            ToastUtil.showShort("未选中商品");
        } else {
            DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(view.getFragment().getActivity());
            // The back key cannot dismiss this dialog (setCancelable false), but a touch outside
            // can; only the positive button runs removeCartItem, forwarding the same start_time
            // and goodsId.
            builder.setCancelable(false).setMessage("商品库存有限，确认要删除吗？")
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            removeCartItem(cartIds, start_time, goodsId);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            DialogHelper dialogHelper = builder.create();
            dialogHelper.setCanceledOnTouchOutside(true);
            dialogHelper.show();
        }
    }

    /**
     * siId is kept so that a later add-to-cart can pass it on as the original item id alongside
     * the newly chosen one.
     */
    public void loadSkuInfo(final String goodsId, final String siId, final String goodsName) {
        view.setViewType(0);
        SkuFetcher.fetchSkuInfo(goodsId, siId, "")
                .compose(HGRxDataHelper.applyBaseMapBeanData(view.getFragment()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // View type 1 is restored as soon as any response arrives, before the HTTP
                        // and code checks, so the loading state also ends when the request fails.
                        view.setViewType(1);
                        if (!RxResultHelper.isHttpErrorWithToast("商品SKU请求失败，请稍后再试code" + mapBean.getHttpCode(), mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                final SKUInfoBean skuInfoBean = mapBean.getOfType("data");
                                showSkuDialog(skuInfoBean, siId, goodsName);
                            } else {
                                ToastUtil.showLong(mapBean.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Waits for LoginGate; a false result shows "用户未登录". When logged in, the SKU dialog opens with
     * no preset selection and index 0; only a confirmed choice calls addToCart with the chosen sku
     * id, si id and quantity, an empty price and the originating siId, then records a tracking
     * event. Errors from either stream are only printed.
     */
    private void showSkuDialog(final SKUInfoBean skuInfoBean, final String siId, final String goodsName) {
        LoginGate.getInstance().waitForLogin()
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean isLoggedIn) throws Exception {
                        if (isLoggedIn) {
                            SkuSelectHelper.getInstance().showSkuDialogWithIndex(((RxFragment) view.getFragment()).getActivity(), skuInfoBean, null, 0)
                                    .subscribe(new Consumer<SelectSkuDataBean>() {
                                        @Override
                                        public void accept(@NonNull SelectSkuDataBean selectSkuDataBean) throws Exception {
                                            if (selectSkuDataBean.isClickOkButton) {
                                                addToCart(selectSkuDataBean.getSelectSKUBean().getSku_id(), selectSkuDataBean.getSelectSKUBean().getSi_id(), selectSkuDataBean.getNowSelectNum(), "", siId);
                                                ZhugeTracker.trackEventWithProps("购物车SKU弹窗-确定点击", ZhugeTracker.pairsToJson(new String[]{"商品ID", selectSkuDataBean.getSelectSKUBean().getSi_id(),
                                                        "SKU ID", selectSkuDataBean.getSelectSKUBean().getSku_id(), "商品名称", goodsName}));
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            throwable.printStackTrace();
                                        }
                                    });
                        } else {
                            ToastUtil.showShort("用户未登录");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Follows the same response pattern as updateGoodsNum, except that a non-"1000" code shows the
     * server message together with the code, and a stream error is only printed.
     */
    private void addToCart(String skuId, String siId, String selectedNum, String price, String originSiId) {
        view.setViewType(0);
        CartManager.getInstance().requestAddCart(skuId, siId, selectedNum, price, originSiId)
                .compose(HGRxDataHelper.applyBaseMapBeanData(view.getFragment()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (!RxResultHelper.isHttpErrorWithToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                loadCartData(false, false);
                            } else {
                                ToastUtil.showShort("加入购物车失败，错误原因：" + mapBean.getMsg() + "\n code =" + mapBean.getCode());
                                view.setViewType(1);
                            }
                        } else {
                            view.setViewType(1);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    public void checkout(String cartIdsJson) {
        // A loaded bag with a non-empty warehouse tip title shows that tip and stops checkout at
        // this point; otherwise the tip is cleared by passing "" before selection is checked.
        if (shoppingBag != null && !TextUtils.isEmpty(shoppingBag.getWareHouseTips().getTitle())) {
            showTip(shoppingBag.getWareHouseTips().getTitle());
        } else {
            showTip("");
            if (shoppingBag != null) {
                // Selection comes from goodsSource, not from the cartIdsJson argument. For
                // example, if the items have selected values 0 and 1, the scan stops at the second
                // item and the order-confirm screen opens; if all values are 0, "未选中商品" is shown.
                List<ShoppingBagBean.GoodsListBean> goods = goodsSource.getBagGoods();
                boolean isHaveSelected = false;
                int size = goods.size();
                for (int i = 0; i < size; i++) {
                    if (goods.get(i).getSelected() == 1) {
                        isHaveSelected = true;
                        break;
                    }
                }
                if (isHaveSelected) {
                    OrderConfirmPresenter.launch(view.getFragment().getActivity(), "");
                } else {
                    ToastUtil.showShort("未选中商品");
                }
            } else {
                ToastUtil.showShort("未选中商品");
            }
        }
    }

    public void moveToFavorites(final String cartIds) {
        view.setViewType(0);
        // Sends the cart ids as a JSON array string and shows view type 0 while the move runs.
        CartMoveRepo.moveCartItems(cartIds)
                .compose(HGRxDataHelper.applyBaseMapBeanData(view.getFragment()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (!RxResultHelper.isHttpErrorWithToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                // On "1000", a missing body or a missing "data" array is treated
                                // as an empty array. Each element is cast to String and added to
                                // FavorCache, so favourite state updates before the cart reloads.
                                JSONObject json = mapBean.popJson();
                                if (json == null) {
                                    json = new JSONObject();
                                }
                                JSONArray jsonArray = json.optJSONArray("data");
                                if (jsonArray == null) {
                                    jsonArray = new JSONArray();
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        FavorCache.getInstance().addGoodsId((String) jsonArray.get(i));
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                loadCartData(false, false);
                            } else {
                                view.setViewType(1);
                            }
                            // The server message is toasted after both "1000" and any other code,
                            // but not after an HTTP error, where the helper shows its own network
                            // toast.
                            ToastUtil.showShort(mapBean.getMsg());
                        } else {
                            view.setViewType(1);
                        }
                    }
                });
    }

    /**
     * Does nothing if the activity is null or finishing. The dialog is shown first with an empty
     * vertical layout, and the two 44dp full-width rows are added to that layout afterwards. With
     * hasStartTime false, 0 is passed as start_time so no reminder is cancelled.
     */
    public void showItemMenu(final ShoppingBagBean.GoodsListBean goodsItem, final boolean hasStartTime) {
        if (view.getFragment().getActivity() == null || view.getFragment().getActivity().isFinishing()) {
            return;
        }
        final DialogHelper dialog;
        final String[] menuItems = {"移入收藏", "删除"};
        LinearLayout layout = new LinearLayout(view.getFragment().getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(44));
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(view.getFragment().getActivity());
        builder.setCancelable(false);
        builder.setView(layout);
        builder.setContentOnly(true);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        for (int i = 0; i < menuItems.length; i++) {
            TextView itemView = new TextView(view.getFragment().getActivity());
            itemView.setTextColor(view.getFragment().getActivity().getResources().getColor(R.color.black_des));
            itemView.setTextSize(15);
            itemView.setPadding(DisplayUtils.dp2px(18), 0, 0, 0);
            itemView.setBackgroundResource(R.drawable.common_white_btn);
            itemView.setText(menuItems[i]);
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            // A final copy of the loop index lets each row's listener tell which row was tapped: 0
            // moves the item to favourites and 1 asks to delete it.
            final int position = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (position == 0) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Wrapping the single cart id gives a one-element array string, for
                        // example cart id c1 becomes ["c1"], the same shape confirmRemove and
                        // moveToFavorites take for several ids.
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(goodsItem.getCart_id());
                        moveToFavorites(jsonArray.toString());
                    } else if (1 == position) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(goodsItem.getCart_id());
                        confirmRemove(jsonArray.toString(), hasStartTime ? goodsItem.getStart_time() : 0, goodsItem.getGoods_id());
                    }
                }
            });
            layout.addView(itemView, params);
        }
    }

    /**
     * Routes every warehouse tip to view.showMessage; checkout passes "" here to clear a tip shown
     * earlier.
     */
    private void showTip(String title) {
        view.showMessage(title);
    }

    /**
     * Forwards all arguments to ShareLauncher.shareCoupon and also reads the QR-code icon and
     * subtitle from shareBean, so shareBean must be non-null.
     */
    public void shareGoods(String activity_id, String user_id, String goods_id, ShareBean shareBean,
                           String is_full_png, String goods_name, String goods_type) {
        ShareLauncher.shareCoupon(shareBean, activity_id, user_id, goods_id, shareBean.getQrcode_icon(),
                shareBean.getQrcode_sub_title(), is_full_png, goods_name, goods_type);
    }


}
