/*
 * Drives a product detail screen: it loads the product's detail, extra and SKU data in one
 * combined request, hands the merged result to GoodDetailView, and then turns user actions into
 * login-gated SKU dialogs, cart additions, order launches, favorites, sharing, coupon and discount
 * dialogs, customer-service chat and analytics events. The three beans from that load, plus the
 * last result returned by SkuSelectHelper, are fields that later actions read directly, so many of
 * them dereference data that exists only after a successful load or a reported SKU dialog. The
 * purchase actions share one path: wait for login, optionally show the new-user notice, show the
 * SKU dialog, store its result, refresh the selection prompt, then call addToCart or placeOrder.
 * The bubble helper follows onStart, onStop and onDestroy, and the view reference is cleared in
 * onDestroy.
 */
package net.dravoza.app.goodDetail.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.BasePresenter;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.TimeUtil;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.DialogHelper;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.dravoza.app.R;
import net.dravoza.app.comment.model.bean.CommentBean;
import net.dravoza.app.comment.model.bean.CommentTagInfo;
import net.dravoza.app.comment.presenter.CommentActions;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.util.ImageUtil;
import net.dravoza.app.favorites.presenter.FavorCache;
import net.dravoza.app.goodDetail.gui.FullReductionDiscountDialog;
import net.dravoza.app.goodDetail.gui.GoodsDetailCouponDialog;
import net.dravoza.app.goodDetail.gui.ServicePromiseActivity;
import net.dravoza.app.goodDetail.gui.TaxInfoDialog;
import net.dravoza.app.goodDetail.model.GoodsDetailExtraFetcher;
import net.dravoza.app.goodDetail.model.GoodsDetailFetcher;
import net.dravoza.app.goodDetail.model.SkuFetcher;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailExtraBean;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;
import net.dravoza.app.goodDetail.model.bean.SelectSkuDataBean;
import net.dravoza.app.goodDetail.view.GoodDetailView;
import net.dravoza.app.goodlist.model.bean.BubbleInfo;
import net.dravoza.app.goodlist.presenter.BubbleManager;
import net.dravoza.app.im.gui.IMActivity;
import net.dravoza.app.im.model.bean.messagebean.GoodsInfo;
import net.dravoza.app.login.account.LoginGate;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.ordercomfirm.presenter.OrderConfirmPresenter;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.util.ShareLauncher;
import net.dravoza.app.shoppingcart.model.ShoppingCartDeleteData;
import net.dravoza.app.shoppingcart.presenter.CartManager;
import net.dravoza.app.start.modle.AdsInfoData;
import net.dravoza.app.start.modle.bean.AdsInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;

/**
 * Presenter for the detail screen; it also receives comment callbacks as CommentActions, and
 * bubble results from its own BubbleManager arrive through onBubble, which passes each one
 * straight to the view.
 */
public class GoodDetailPresenter extends BasePresenter implements CommentActions, BubbleManager.BubbleListener {

    /**
     * Screen this presenter drives; assigned in the constructor and set to null in onDestroy.
     */
    private GoodDetailView view;
    /**
     * Last result emitted by the SKU dialog, stored whether or not the user confirmed it. It is
     * passed back into the next dialog call, and placeOrder and the analytics maps read the chosen
     * SKU, its attribute values and quantity from it. It stays null until a dialog has emitted
     * once.
     */
    private SelectSkuDataBean selectSkuData;
    /**
     * SKU data from the first load; the purchase actions read its toast text, new-user flag,
     * status, start time, prices and attribute names.
     */
    private SKUInfoBean skuInfo;
    /**
     * Both read once from the launching Intent extras goods_id and activity_id; activityId also
     * goes into every fetch, the cart request, sharing and the detail bean.
     */
    private String goodsId, activityId;
    /**
     * Detail bean from the first load, with activityId copied into it before it reaches the view.
     */
    private GoodsDetailBean goodsDetail;
    /**
     * Extra data from the first load; it supplies the share info, coupon info and full-reduction
     * data used by later actions.
     */
    private GoodsDetailExtraBean goodsDetailExtra;
    /**
     * Created with this goods id; its start, stop and destroy follow the screen lifecycle, and
     * requestBubbles runs only after a successful detail load.
     */
    private BubbleManager relatedHelper;
    /**
     * Inviter from the Intent, normalised to an empty string by the constructor so placeOrder
     * writes a non-null value.
     */
    private String inviter = "";
    /**
     * True when the detail's is_vip equals "1"; set only by setVip after a successful load.
     */
    private boolean vip;
    /**
     * Entry source from the Intent, defaulting to "0"; it is sent with each of the three fetches
     * and passed on to sharing and order confirmation.
     */
    private String jump_from;

    /**
     * The Intent is read through view.getRxActivity(), so the view must already return its
     * activity here; the activity argument itself goes only to BasePresenter.
     */
    public GoodDetailPresenter(RxActivity activity, GoodDetailView view) {
        super(activity);
        this.view = view;
        goodsId = view.getRxActivity().getIntent().getStringExtra("goods_id");
        activityId = view.getRxActivity().getIntent().getStringExtra("activity_id");
        inviter = view.getRxActivity().getIntent().getStringExtra("inviter");
        jump_from = view.getRxActivity().getIntent().getStringExtra("jump_from");

        // TextUtils.isEmpty treats null and "" alike, so an absent extra and an empty one both get
        // the default.
        if (TextUtils.isEmpty(inviter))
            inviter = "";
        if (TextUtils.isEmpty(jump_from))
            jump_from = "0";

        // The listener is set right after construction and before any bubble request, so every
        // result reaches onBubble.
        relatedHelper = new BubbleManager(2, goodsId);
        relatedHelper.setListener(this);
    }

    private void setVip(boolean vip) {
        this.vip = vip;
    }


    @Override
    public String getPageName() {
        return "page_temai_goods";
    }

    @Override
    public boolean isTitleHidden() {
        return false;
    }

    @Override
    public void onCreate() {
        // super.onCreate runs first, then the combined detail request starts immediately.
        super.onCreate();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is cleared before the bubble helper is destroyed; relatedHelper itself stays
        // set and is only destroyed.
        view = null;
        relatedHelper.destroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bubbles run only while the screen is started; onStop stops the helper again and onStart
        // restarts it.
        relatedHelper.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        relatedHelper.stop();
    }


    /**
     * Public entry for reloading; it reuses the goods id and jump_from read from the Intent, so a
     * reload always asks for the same product and source.
     */
    public void loadData() {
        requestGoodsDetail(goodsId,jump_from);
    }

    /**
     * 请求商品详情，商品详情额外数据，商品Sku数据
     *
     * @param goodsId 商品ID
     */
    ///////////////////////网络请求///////////////////////////////////////
    private void requestGoodsDetail(String goodsId, String from) {
        // State 0 is set before the requests; the subscriber moves it to 1 after a successful
        // display or to 3 when the HTTP check reports an error.
        view.setViewState(0);
        // Observable.zip waits for all three requests and emits one combined value, calling the
        // merge function with the results in the order detail, extra, SKU.
        Observable.zip(
                GoodsDetailFetcher.fetchGoodsDetail(goodsId, activityId, from).onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        // A failed request becomes an empty MapBean instead of an error, so zip
                        // still emits and the merge function decides what the screen shows;
                        // without this one failed request would send the whole chain to the error
                        // consumer, which only prints.
                        return new MapBean();
                    }
                }).compose(HGRxDataHelper.applyBaseData(view.getRxActivity())),
                GoodsDetailExtraFetcher.fetchExtraData(goodsId, activityId, from).onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        // Same recovery for the extra-data request, so its failure is judged by
                        // code in the merge step rather than ending the chain.
                        return new MapBean();
                    }
                }).compose(HGRxDataHelper.applyBaseData(view.getRxActivity())),
                SkuFetcher.fetchSkuInfo(goodsId, activityId, from).onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        return new MapBean();
                    }
                }).compose(HGRxDataHelper.applyBaseData(view.getRxActivity())),
                new Func3<MapBean, MapBean, MapBean, MapBean>() {
                    // 任一请求失败时返回该失败结果，否则把额外数据和Sku数据并入商品详情结果
                    @Override
                    public MapBean call(MapBean goodsDetailResultBean, MapBean goodsDetailExtraResultBean,
                                     MapBean skuResultBean) {
                        // Precedence runs detail, then extra, then SKU. If the detail code is not
                        // "1000", the detail result is returned as is, even when the others failed
                        // too. With detail "1000", extra "1000" and SKU carrying another code, the
                        // SKU result is returned and its code and message reach the subscriber as
                        // the failure.
                        MapBean result = goodsDetailResultBean;
                        if (goodsDetailResultBean.getCode().equals("1000")) {
                            if (!goodsDetailExtraResultBean.getCode().equals("1000")) {
                                result = goodsDetailExtraResultBean;
                            } else if (!skuResultBean.getCode().equals("1000")) {
                                result = skuResultBean;
                            } else {
                                // These two keys are exactly the ones the subscriber reads back
                                // with getOfType, alongside the detail's own data key.
                                result.put("goodsDetailExtraBean", (GoodsDetailExtraBean) goodsDetailExtraResultBean.getOfType("data"));
                                result.put("skuData", (SKUInfoBean) skuResultBean.getOfType("data"));
                            }
                        }
                        return result;
                    }
                }).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getRxActivity())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                // When handleHttpError returns true the branch ends with state 3 and nothing is
                // displayed; otherwise the business code decides between display and
                // handleCodeError.
                if (!RxResultHelper.handleHttpError(view.getContentLayout(), mapBean.getHttpCode())) {
                    if ("1000".equals(mapBean.getCode())) {
                        // All three beans are stored before the empty check, so the fields are set
                        // even when handleEmptyData stops the display.
                        goodsDetail = (GoodsDetailBean) mapBean.getOfType("data");
                        skuInfo = (SKUInfoBean) mapBean.getOfType("skuData");
                        goodsDetailExtra = (GoodsDetailExtraBean) mapBean.getOfType("goodsDetailExtraBean");
                        // handleEmptyData receives the response message and the detail bean; when
                        // it returns true nothing in this block runs, so no bubbles, ads, prompt
                        // or share button update happen.
                        if (!RxResultHelper.handleEmptyData(view.getContentLayout(), mapBean.getMsg(), goodsDetail)) {
                            // Only the exact string "1" counts as VIP; this needs getInfo() and
                            // getIs_vip() to be non-null.
                            setVip(goodsDetail.getInfo().getIs_vip().equals("1"));
                            view.setViewState(1);
                            // activityId from the Intent overwrites the bean's field before the
                            // view sees it.
                            goodsDetail.setActivity_id(activityId);
                            view.showGoodsDetailWithSku(goodsDetail, skuInfo, goodsDetailExtra);
                            // Bubbles and ads are requested only after a successful display, never
                            // on a failed or empty load.
                            relatedHelper.requestBubbles();
                            loadAds();

                            //选择数据
                            if (!TextUtils.isEmpty(skuInfo.getInfo().getZav_name())&&!TextUtils.isEmpty(skuInfo.getInfo().getFav_name()))
                                view.showMessage("请选择 "+ skuInfo.getInfo().getZav_name()+"、"+ skuInfo.getInfo().getFav_name());
                            else
                                view.showMessage("请选择 "+ skuInfo.getInfo().getZav_name()+ skuInfo.getInfo().getFav_name());//"请选择 颜色、尺码"

                            //设置分享数据
                            view.setButtonEnabled(goodsDetailExtra.getShare_info() != null && !TextUtils.isEmpty(goodsDetailExtra.getShare_info().getShare_platform()));

                            //为你推荐
                            if (goodsDetail.getInfo().getLike_list().size() != 0) {
                                // A second display call is made only when like_list has at least
                                // one entry; an empty list skips it.
                                view.showGoodsDetail(goodsDetail);
                            }
                        }
                    } else {
                        // Any code other than "1000", including a failure chosen by the merge
                        // function, goes to handleCodeError with the whole MapBean.
                        RxResultHelper.handleCodeError(view.getContentLayout(), mapBean);
                    }
                } else {
                    view.setViewState(3);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable mapBean) {
                // Errors reaching this consumer are only printed, so the view stays in state 0 as
                // set at the start.
                mapBean.printStackTrace();
            }
        });
    }



    //请求广告
    public void loadAds() {
        // Ads for the goodsdetail slot; only a "1000" response reaches view.showAds, and any other
        // code or an error makes no view call at all.
        AdsInfoData.getAdsInfoDataNet("goodsdetail")
                .compose(HGRxDataHelper.applyBaseMapBeanData(view.getRxActivity()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if ("1000".equals(mapBean.getCode())) {
                            AdsInfoBean adsInfoBean = (AdsInfoBean) mapBean.getOfType("data");
                            view.showAds(adsInfoBean);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }


    //分享
    public void share(boolean tag, boolean result) {
        // Only goodsDetailExtra is checked; the else branch also reads share_info and goodsDetail,
        // and skuInfo when result is true, so it relies on a completed load.
        if (goodsDetailExtra == null)
            ToastUtil.showToast("分享内容为空");
        else {
            // result only controls the extra friend-share analytics event; the share itself is
            // launched in both cases.
            if (result)
                ZhugeTracker.trackEventWithProps("分享好友",
                        ZhugeTracker.pairsToJson(new String[]{
                                "用户类型", String.valueOf(UserPrefs.getInstance(AppEngine.getApplication()).getUser_level()),
                                "商品id", goodsId,
                                "售卖价", skuInfo.getInfo().getCprice(),
                                "返现金额", skuInfo.getInfo().getBrokerage(),
                                "用户id", String.valueOf(UserPrefs.getInstance(AppEngine.getApplication()).getUid())}));

            // When tag is false, share_direct is set to "1" on this share bean before launching; a
            // true tag leaves whatever value the bean already had.
            ShareBean bean = goodsDetailExtra.getShare_info();
            if (!tag)
                bean.setShare_direct("1");
            // The VIP argument is the raw is_vip string from the detail, not the vip field derived
            // from it.
            ShareLauncher.shareGoodsWithVip(bean, goodsDetail.getInfo().getGoods_id(),
                    goodsDetail.getInfo().getTitle_long(), goodsDetail.getInfo().getCprice(),
                    false, jump_from, activityId, goodsDetail.getInfo().getIs_vip());

            // One JSON object serves twice: it is attached to the share launcher and sent as the
            // share analytics event, with a fixed share type and scene.
            JSONObject object = ZhugeTracker.pairsToJson(new String[]{
                    "分享类型", "商品",
                    "分享场景", "商详页",
                    "商品ID", goodsId,
                    "商品名称", goodsDetail.getInfo().getTitle()});
            ShareLauncher.setExtraJson(object);
            ZhugeTracker.trackEventWithProps("分享", object);
        }
    }


    /**
     * Opens the SKU dialog at the given index for a buy action. A non-empty toast_info blocks the
     * flow with an info toast before login is even checked. After login, a new-user-exclusive
     * value of 2 first shows a notice that the new-user price does not apply; only its continue
     * button sets continueBuy to 1 and opens the dialog, while its other button does nothing. A
     * confirmed result goes to addToCart for clickType 1 or placeOrder for clickType 2.
     */
    public void selectSkuForBuy(int index) {
        if (!TextUtils.isEmpty(skuInfo.getToast_info()))
            ToastUtil.showInfoToast(skuInfo.getToast_info());
        else {
            // waitForLogin delivers whether the user ended up logged in; false ends with a
            // not-logged-in toast and no dialog.
            LoginGate.getInstance().waitForLogin()
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(@NonNull Boolean isLogin) throws Exception {
                            if (isLogin) {
                                // Any value of is_newuserexclusive other than 2 skips the notice
                                // and opens the dialog directly in the else branch.
                                if (skuInfo.getInfo().is_newuserexclusive == 2) {
                                    new DialogHelper.DialogBuilder((Context) view.getRxActivity()).setCancelable(false).setMessage("您无法参加新人专享活动，您只能以正常价格购买商品").setMessageGravity(3).setPositiveButton("继续购买", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // continueBuy is written into the SKU info before that
                                            // same object is handed to the dialog, so the dialog
                                            // receives the user's acceptance of the regular price.
                                            skuInfo.getInfo().continueBuy = 1;
                                            SkuSelectHelper.getInstance().showSkuDialogWithIndex((Activity) view.getRxActivity(), skuInfo, selectSkuData, index).subscribe(new Consumer() {
                                                @Override
                                                public void accept(@NonNull Object universalType) throws Exception {
                                                    SelectSkuDataBean data = (SelectSkuDataBean) universalType;
                                                    // Every emission is stored, confirmed or not, and
                                                    // the selection prompt is refreshed from it before
                                                    // anything else happens.
                                                    selectSkuData = data;
                                                    updateSkuSelectionText();
                                                    // Only a confirmed dialog acts: clickType 1 adds the
                                                    // chosen SKU and quantity to the cart with an empty
                                                    // back_url, clickType 2 opens order confirmation
                                                    // from selectSkuData, and any other type only
                                                    // updates the stored selection.
                                                    if (data.isClickOkButton) {
                                                        if (data.clickType == 1) {

                                                            addToCart(data.getSelectSKUBean().getSku_id(), data.getSelectSKUBean().getSi_id(), data.getNowSelectNum(), "");
                                                        } else if (data.clickType == 2) {
                                                            placeOrder(jump_from);
                                                        }
                                                    }
                                                }
                                            }, new Consumer() {
                                                @Override
                                                public void accept(Object throwable) throws Exception {
                                                    ((Throwable) throwable).printStackTrace();
                                                }
                                            });
                                        }
                                    }).setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).setCanceledOnTouchOutside(true).create().show();

                                } else {
                                    // Same dialog handling as the continue branch of the notice,
                                    // without setting continueBuy.
                                    SkuSelectHelper.getInstance().showSkuDialogWithIndex((Activity) view.getRxActivity(), skuInfo, selectSkuData, index).subscribe(new Consumer() {
                                        @Override
                                        public void accept(@NonNull Object universalType) throws Exception {
                                            SelectSkuDataBean data = (SelectSkuDataBean) universalType;
                                            selectSkuData = data;
                                            updateSkuSelectionText();
                                            if (data.isClickOkButton) {
                                                if (data.clickType == 1) {
                                                    addToCart(data.getSelectSKUBean().getSku_id(), data.getSelectSKUBean().getSi_id(), data.getNowSelectNum(), "");
                                                } else if (data.clickType == 2) {
                                                    placeOrder(jump_from);
                                                }
                                            }
                                        }
                                    }, new Consumer() {
                                        @Override
                                        public void accept(Object throwable) throws Exception {
                                            ((Throwable) throwable).printStackTrace();
                                        }
                                    });
                                }
                            } else
                                ToastUtil.showToast("用户未登录");
                        }
                    }, new Consumer() {
                        @Override
                        public void accept(Object throwable) throws Exception {
                            ((Throwable) throwable).printStackTrace();
                        }
                    });
        }
    }



    //收藏
    public void toggleFavor(final boolean favored) {
        // favored is the state being requested: true adds the favorite and sends an analytics
        // event with id and title, false removes it without an event; a logged-out user only gets
        // a toast.
        LoginGate.getInstance().waitForLogin().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean isLogin) throws Exception {
                if (isLogin) {
                    if (favored) {
                        ZhugeTracker.trackEventWithProps("收藏", ZhugeTracker.pairsToJson(new String[]{
                                "商品ID", goodsId,
                                "商品名称", goodsDetail.getInfo().getTitle()
                        }));
                        addFavor();
                    }
                    else
                        removeFavor();
                } else
                    ToastUtil.showToast("用户未登录");
            }
        });
    }

    /**
     * Puts the favorite control in state 0 while the request runs. The response first sets state 2
     * and only a code of "1000" or "3902" moves it to 1, so any failed add ends at 2, the same
     * state a successful removal sets. Success also toasts the server message and posts "0" on
     * FavorCache's event bus for its listeners.
     */
    private void addFavor() {
        view.setFavorState(0);
        FavorCache.getInstance().favorite(goodsId).compose(HGRxDataHelper.applyBaseMapBeanData(view.getRxActivity())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                view.setFavorState(2);
                if (!RxResultHelper.toastHttpError("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
                    if ("1000".equals(mapBean.getCode()) || "3902".equals(mapBean.getCode())) {
                        view.setFavorState(1);
                        ToastUtil.showToast(mapBean.getMsg());
                        FavorCache.getInstance().getEventBus().post(String.class, "0");
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Mirror of addFavor with the states swapped: the response sets 1 first and only "1000" moves
     * it to 2 with a fixed success toast; "3902" gets no special case here.
     */
    private void removeFavor() {
        view.setFavorState(0);
        FavorCache.getInstance().unfavorite(goodsId).compose(HGRxDataHelper.applyBaseMapBeanData(view.getRxActivity())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                view.setFavorState(1);
                if (!RxResultHelper.toastHttpError("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
                    if ("1000".equals(mapBean.getCode())) {
                        view.setFavorState(2);
                        ToastUtil.showToast("取消收藏成功");
                        FavorCache.getInstance().getEventBus().post(String.class, "0");
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    //添加购物车
    public void addToCart(String skuId, String si_id, String nowSelectNum, String back_url) {
        // State 0 covers the request, and each response branch below sets state 1 again; an error
        // thrown in the chain is only printed.
        view.setViewState(0);
        CartManager.getInstance().requestAddCart(skuId, si_id, nowSelectNum, back_url, activityId).compose(HGRxDataHelper.applyBaseMapBeanData(view.getRxActivity())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                if (!RxResultHelper.toastHttpError("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
                    if ("1000".equals(mapBean.getCode())) {
                        view.setViewState(1);
                        // Posts a refresh message on the cart event bus for cart listeners, before
                        // the reminder logic runs.
                        CartManager.getInstance().getEventBus().post(String.class, "refresh_shopping_cart_scroll_top");
                        // Status "3" with status_event 0 tries to add a sale reminder: if
                        // checkFlashSaleRemind adds one, its tip is shown and the view gets error
                        // code 1 with the cancel-reminder text; otherwise a plain success toast
                        // appears. Any other status ends with view.showLoading().
                        if ("3".equals(skuInfo.getInfo().getStatus()) && skuInfo.getInfo().getStatus_event() == 0) {
                            if (!checkFlashSaleRemind("添加购物车成功，宝贝开抢前3分钟会提醒您"))
                                ToastUtil.showSuccessToast("添加购物车成功");
                            else {
                                view.showErrorCode(1, skuInfo.getInfo().getCancel_remind_txt());
                            }
                        } else
                            view.showLoading();
                    } else {
                        // The failure toast shows the server message followed by the code on a new
                        // line.
                        ToastUtil.showToast("加入购物车失败，错误原因：" + mapBean.getMsg() + "\n code =" + mapBean.getCode());
                        view.setViewState(1);
                    }
                } else
                    view.setViewState(1);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });

    }

    /**
     * Payload for the cancel-reminder dialog events. LinkedHashMap keeps insertion order, so
     * mapToJson sees the keys in the order of the put calls; it reads goodsDetail, so the detail
     * must be loaded.
     */
    public JSONObject buildGoodsJson() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("商品id", goodsId);
        params.put("商品名称", goodsDetail.getInfo().getTitle());
        params.put("商品价格", goodsDetail.getInfo().getCprice());
        params.put("商品一级类目id", goodsDetail.getInfo().cat_topid);
        params.put("商品一级类目名称", goodsDetail.getInfo().cat_top_name);
        return ZhugeTracker.mapToJson(params);
    }

    /**
     * Sends the add-to-cart click event before login is known: from 0 names the plain event and
     * any other value the pre-sale one. SKU fields join the map only when a selection already
     * exists, so a first click carries product fields alone. After login the dialog opens without
     * an index, and any confirmed result goes to addToCart whatever its clickType.
     */
    public void addToCartWithStat(int from) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("用户类型", String.valueOf(UserPrefs.getInstance(AppEngine.getApplication()).getUser_level()));
        params.put("商品id", goodsId);
        params.put("商品名称", goodsDetail.getInfo().getTitle());
        params.put("商品单价", goodsDetail.getInfo().getCprice());
        params.put("返佣", goodsDetail.getInfo().getBrokerage());
        params.put("商家id", goodsDetail.getInfo().getSeller_id());
        params.put("商家名称", goodsDetail.getInfo().seller_name);
        params.put("一级类目id", goodsDetail.getInfo().cat_topid);
        params.put("二级类目id", goodsDetail.getInfo().cat_twoid);
        params.put("三级类目id", goodsDetail.getInfo().cat_threeid);
        if (selectSkuData != null) {
            params.put("sku_id", selectSkuData.getSelectSKUBean().getSku_id());
            params.put("主属性名称", selectSkuData.getSelectSKUBean().getAv_zvalue());
            params.put("副主属性名称", selectSkuData.getSelectSKUBean().getAv_fvalue());
            params.put("售卖价", selectSkuData.getSelectSKUBean().getCprice());
            params.put("加购数量", selectSkuData.getNowSelectNum());
        }
        // This flag is set to the same value on every call, whether or not a selection existed
        // yet.
        params.put("是否sku弹窗", "是");
        ZhugeTracker.trackEventWithProps(from == 0 ? "加入购物车" : "即将开抢商详页-加入购物车 点击", ZhugeTracker.mapToJson(params));
        LoginGate.getInstance().waitForLogin()
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean isLogin) throws Exception {
                        if (isLogin) {
                            SkuSelectHelper.getInstance().showSkuDialog((Activity) view.getRxActivity(), skuInfo, selectSkuData).subscribe(new Consumer() {
                                @Override
                                public void accept(@NonNull Object universalType) throws Exception {
                                    SelectSkuDataBean data = (SelectSkuDataBean) universalType;
                                    selectSkuData = data;
                                    updateSkuSelectionText();
                                    if (data.isClickOkButton) {

                                        // Page-duration and counter events are recorded with the
                                        // confirmed SKU id before the cart request is made.
                                        PageDurationStats.recordEvent("click_temai_joinbag", selectSkuData.getSelectSKUBean().getSku_id());
                                        MobclickAgent.onEvent(view.getRxActivity(), "click_temai_joinbag");

                                        if (from == 1) {
                                            // This map shadows the outer params, is filled from
                                            // the just-confirmed selection, and leaves out the
                                            // seller name the outer map has.
                                            Map<String, String> params = new LinkedHashMap<>();
                                            params.put("用户类型", String.valueOf(UserPrefs.getInstance(AppEngine.getApplication()).getUser_level()));
                                            params.put("商品id", goodsId);
                                            params.put("商品名称", goodsDetail.getInfo().getTitle());
                                            params.put("商品单价", goodsDetail.getInfo().getCprice());
                                            params.put("返佣", goodsDetail.getInfo().getBrokerage());
                                            params.put("商家id", goodsDetail.getInfo().getSeller_id());
                                            params.put("一级类目id", goodsDetail.getInfo().cat_topid);
                                            params.put("二级类目id", goodsDetail.getInfo().cat_twoid);
                                            params.put("三级类目id", goodsDetail.getInfo().cat_threeid);
                                            params.put("sku_id", selectSkuData.getSelectSKUBean().getSku_id());
                                            params.put("主属性名称", selectSkuData.getSelectSKUBean().getAv_zvalue());
                                            params.put("副主属性名称", selectSkuData.getSelectSKUBean().getAv_fvalue());
                                            params.put("售卖价", selectSkuData.getSelectSKUBean().getCprice());
                                            params.put("加购数量", selectSkuData.getNowSelectNum());
                                            params.put("是否sku弹窗", "是");
                                            ZhugeTracker.trackEventWithProps("即将开抢商详sku弹窗-加入购物车 点击", ZhugeTracker.mapToJson(params));
                                        }
                                        addToCart(data.getSelectSKUBean().getSku_id(), data.getSelectSKUBean().getSi_id(), data.getNowSelectNum(), "");
                                    }
                                }
                            }, new Consumer() {
                                @Override
                                public void accept(Object throwable) throws Exception {
                                    ((Throwable) throwable).printStackTrace();
                                }
                            });
                        } else
                            ToastUtil.showToast("用户未登录");
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        ((Throwable) throwable).printStackTrace();
                    }
                });
    }

    /**
     * startTime is compared in the same unit as TimeUtil.getCurrentTimeMillis() / 1000, and the 180
     * margin is in that unit. With now at 1,000,000, a start of 1,000,200 leaves 200 and sets a
     * reminder, while 1,000,180 leaves exactly 180 and does not. Returns true only when a reminder
     * was added and the tip shown.
     */
    public boolean checkFlashSaleRemind(String tip) {
        long startTime = skuInfo.getInfo().getStart_time();
        // 距开抢超过3分钟才设置提醒
        if (startTime - TimeUtil.getCurrentTimeMillis() / 1000 > 180) {
            // The reminder is registered with the start time, title and goods id;
            // showCancelRemindDialog later cancels it by start time and goods id.
            RemindManager.addRemind(startTime, goodsDetail.getInfo().getTitle(), goodsDetail.getInfo().getGoods_id());
            ToastUtil.showSuccessToast(tip);
            return true;
        }
        return false;
    }

    /**
     * Unlike selectSkuForBuy and settleGoods, there is no toast_info check before login. A
     * confirmed dialog records the joinbag events and an order analytics event carrying the full
     * product and SKU map, then clickType 1 sends a cart event and calls addToCart while clickType
     * 2 sends a buy-now event and calls placeOrder.
     */
    public void buyNowSku(int index) {
        LoginGate.getInstance().waitForLogin().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean isLogin) throws Exception {
                if (isLogin) {
                    if (skuInfo.getInfo().is_newuserexclusive == 2) {
                        new DialogHelper.DialogBuilder((Context) view.getRxActivity()).setCancelable(false).setMessage("您无法参加新人专享活动，您只能以正常价格购买商品").setMessageGravity(3).setPositiveButton("继续购买", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // continueBuy is set only after the user accepts the regular price
                                // in the notice.
                                skuInfo.getInfo().continueBuy = 1;
                                SkuSelectHelper.getInstance().showSkuDialogWithIndex((Activity) view.getRxActivity(), skuInfo, selectSkuData, index).subscribe(new Consumer() {
                                    @Override
                                    public void accept(@NonNull Object universalType) throws Exception {
                                        SelectSkuDataBean data = (SelectSkuDataBean) universalType;
                                        selectSkuData = data;
                                        updateSkuSelectionText();
                                        if (data.isClickOkButton) {
                                            PageDurationStats.recordEvent("click_temai_joinbag", selectSkuData.getSelectSKUBean().getSku_id());
                                            MobclickAgent.onEvent(view.getRxActivity(), "click_temai_joinbag");

                                            // The map is built from selectSkuData, which was just
                                            // assigned from this result, so it describes the
                                            // confirmed SKU and quantity.
                                            Map<String, String> params = new LinkedHashMap<>();
                                            params.put("用户类型", String.valueOf(UserPrefs.getInstance(AppEngine.getApplication()).getUser_level()));
                                            params.put("商品id", goodsId);
                                            params.put("商品名称", goodsDetail.getInfo().getTitle());
                                            params.put("商品单价", goodsDetail.getInfo().getCprice());
                                            params.put("返佣", goodsDetail.getInfo().getBrokerage());
                                            params.put("商家id", goodsDetail.getInfo().getSeller_id());
                                            params.put("商家名称", goodsDetail.getInfo().seller_name);
                                            params.put("一级类目id", goodsDetail.getInfo().cat_topid);
                                            params.put("二级类目id", goodsDetail.getInfo().cat_twoid);
                                            params.put("三级类目id", goodsDetail.getInfo().cat_threeid);
                                            params.put("sku_id", selectSkuData.getSelectSKUBean().getSku_id());
                                            params.put("主属性名称", selectSkuData.getSelectSKUBean().getAv_zvalue());
                                            params.put("副主属性名称", selectSkuData.getSelectSKUBean().getAv_fvalue());
                                            params.put("售卖价", selectSkuData.getSelectSKUBean().getCprice());
                                            params.put("加购数量", selectSkuData.getNowSelectNum());
                                            params.put("是否sku弹窗", "是");
                                            ZhugeTracker.trackEventWithProps("下单", ZhugeTracker.mapToJson(params));
                                            if (data.clickType == 1) {
                                                ZhugeTracker.trackEventWithProps("加入购物车", ZhugeTracker.mapToJson(params));
                                                addToCart(data.getSelectSKUBean().getSku_id(), data.getSelectSKUBean().getSi_id(), data.getNowSelectNum(), "");
                                            } else if (data.clickType == 2) {
                                                ZhugeTracker.trackEventWithProps("立即购买", ZhugeTracker.mapToJson(params));
                                                placeOrder(jump_from);
                                            }
                                        }
                                    }
                                }, new Consumer() {
                                    @Override
                                    public void accept(Object throwable) throws Exception {
                                        ((Throwable) throwable).printStackTrace();
                                    }
                                });
                            }
                        }).setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setCanceledOnTouchOutside(true).create().show();

                    } else {
                        // No notice when the new-user flag is not 2; the handling matches the
                        // continue branch above.
                        SkuSelectHelper.getInstance().showSkuDialogWithIndex((Activity) view.getRxActivity(), skuInfo, selectSkuData, index).subscribe(new Consumer() {
                            @Override
                            public void accept(@NonNull Object universalType) throws Exception {
                                SelectSkuDataBean data = (SelectSkuDataBean) universalType;
                                selectSkuData = data;
                                updateSkuSelectionText();
                                if (data.isClickOkButton) {
                                    PageDurationStats.recordEvent("click_temai_joinbag", selectSkuData.getSelectSKUBean().getSku_id());
                                    MobclickAgent.onEvent(view.getRxActivity(), "click_temai_joinbag");

                                    Map<String, String> params = new LinkedHashMap<>();
                                    params.put("用户类型", String.valueOf(UserPrefs.getInstance(AppEngine.getApplication()).getUser_level()));
                                    params.put("商品id", goodsId);
                                    params.put("商品名称", goodsDetail.getInfo().getTitle());
                                    params.put("商品单价", goodsDetail.getInfo().getCprice());
                                    params.put("返佣", goodsDetail.getInfo().getBrokerage());
                                    params.put("商家id", goodsDetail.getInfo().getSeller_id());
                                    params.put("商家名称", goodsDetail.getInfo().seller_name);
                                    params.put("一级类目id", goodsDetail.getInfo().cat_topid);
                                    params.put("二级类目id", goodsDetail.getInfo().cat_twoid);
                                    params.put("三级类目id", goodsDetail.getInfo().cat_threeid);
                                    params.put("sku_id", selectSkuData.getSelectSKUBean().getSku_id());
                                    params.put("主属性名称", selectSkuData.getSelectSKUBean().getAv_zvalue());
                                    params.put("副主属性名称", selectSkuData.getSelectSKUBean().getAv_fvalue());
                                    params.put("售卖价", selectSkuData.getSelectSKUBean().getCprice());
                                    params.put("加购数量", selectSkuData.getNowSelectNum());
                                    params.put("是否sku弹窗", "是");
                                    ZhugeTracker.trackEventWithProps("下单", ZhugeTracker.mapToJson(params));
                                    if (data.clickType == 1) {
                                        ZhugeTracker.trackEventWithProps("加入购物车", ZhugeTracker.mapToJson(params));
                                        addToCart(data.getSelectSKUBean().getSku_id(), data.getSelectSKUBean().getSi_id(), data.getNowSelectNum(), "");
                                    } else if (data.clickType == 2) {
                                        ZhugeTracker.trackEventWithProps("立即购买", ZhugeTracker.mapToJson(params));
                                        placeOrder(jump_from);
                                    }
                                }
                            }
                        }, new Consumer() {
                            @Override
                            public void accept(Object throwable) throws Exception {
                                ((Throwable) throwable).printStackTrace();
                            }
                        });
                    }
                } else
                    ToastUtil.showToast("用户未登录");
            }
        }, new Consumer() {
            @Override
            public void accept(Object throwable) throws Exception {
                ((Throwable) throwable).printStackTrace();
            }
        });
    }

    /**
     * When at least one chosen attribute value is non-empty it shows them, joined with 、 when both
     * are set and concatenated otherwise, so a main value with an empty secondary shows just the
     * main value after the prefix. With nothing chosen it falls back to the attribute-name prompt
     * the load also shows.
     */
    private void updateSkuSelectionText() {
        try {
            if (!TextUtils.isEmpty(selectSkuData.getNowSelectZavName()) || !TextUtils.isEmpty(selectSkuData.getNowSelectFavName())) {
                if (!TextUtils.isEmpty(selectSkuData.getNowSelectZavName()) && !TextUtils.isEmpty(selectSkuData.getNowSelectFavName())) {
                    view.showMessage("已选择 " + selectSkuData.getNowSelectZavName() + "、" + selectSkuData.getNowSelectFavName());
                } else {
                    view.showMessage("已选择 " + (selectSkuData.getNowSelectZavName() + selectSkuData.getNowSelectFavName()));
                }
            } else if (!TextUtils.isEmpty(skuInfo.getInfo().getZav_name()) && !TextUtils.isEmpty(skuInfo.getInfo().getFav_name()))
                view.showMessage("请选择 " + skuInfo.getInfo().getZav_name() + "、" + skuInfo.getInfo().getFav_name());
            else
                view.showMessage("请选择 " + skuInfo.getInfo().getZav_name() + skuInfo.getInfo().getFav_name());
        }
        catch (Exception e){
            // Any exception, such as from a null selectSkuData or skuInfo, is printed and
            // swallowed here, so the dialog callback that called this still goes on to its cart or
            // order step.
            e.printStackTrace();
        }
    }

    //跳转到购物车
    public void openShoppingCart() {
        // The cart activity is named by a class-name string, which the compiler does not check.
        DravozaController.startActivity("net.dravoza.app.shoppingcart.gui.ShoppingCartActivity");
    }

    //结算
    public void settleGoods() {
        // Same gates as selectSkuForBuy: toast_info, login, then the new-user notice. The dialog
        // opens without an index, and any confirmed result records the settle events and a buy-now
        // event, then goes to placeOrder and never to the cart.
        if (!TextUtils.isEmpty(skuInfo.getToast_info()))
            ToastUtil.showInfoToast(skuInfo.getToast_info());
        else {
            LoginGate.getInstance().waitForLogin().subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(@NonNull Boolean isLogin) throws Exception {
                    if (isLogin) {
                        if (skuInfo.getInfo().is_newuserexclusive == 2) {
                            new DialogHelper.DialogBuilder((Context) view.getRxActivity()).setCancelable(false).setMessage("您无法参加新人专享活动，您只能以正常价格购买商品").setMessageGravity(3).setPositiveButton("继续购买", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Set only through the notice's continue button, as in the
                                    // other purchase actions.
                                    skuInfo.getInfo().continueBuy = 1;
                                    SkuSelectHelper.getInstance().showSkuDialog((Activity) view.getRxActivity(), skuInfo, selectSkuData).subscribe(new Consumer() {
                                        @Override
                                        public void accept(@NonNull Object universalType) throws Exception {
                                            SelectSkuDataBean data = (SelectSkuDataBean) universalType;
                                            selectSkuData = data;
                                            updateSkuSelectionText();
                                            if (data.isClickOkButton) {
                                                PageDurationStats.recordEvent("click_temai_settle", selectSkuData.getSelectSKUBean().getSku_id());
                                                MobclickAgent.onEvent(view.getRxActivity(), "click_temai_settle");

                                                Map<String, String> params = new LinkedHashMap<>();
                                                params.put("用户类型", String.valueOf(UserPrefs.getInstance(AppEngine.getApplication()).getUser_level()));
                                                params.put("商品id", goodsId);
                                                params.put("商品名称", goodsDetail.getInfo().getTitle());
                                                params.put("商品单价", goodsDetail.getInfo().getCprice());
                                                params.put("返佣", goodsDetail.getInfo().getBrokerage());
                                                params.put("商家id", goodsDetail.getInfo().getSeller_id());
                                                params.put("商家名称", goodsDetail.getInfo().seller_name);
                                                params.put("一级类目id", goodsDetail.getInfo().cat_topid);
                                                params.put("二级类目id", goodsDetail.getInfo().cat_twoid);
                                                params.put("三级类目id", goodsDetail.getInfo().cat_threeid);
                                                params.put("sku_id", selectSkuData.getSelectSKUBean().getSku_id());
                                                params.put("主属性名称", selectSkuData.getSelectSKUBean().getAv_zvalue());
                                                params.put("副主属性名称", selectSkuData.getSelectSKUBean().getAv_fvalue());
                                                params.put("售卖价", selectSkuData.getSelectSKUBean().getCprice());
                                                params.put("加购数量", selectSkuData.getNowSelectNum());
                                                params.put("是否sku弹窗", "是");
                                                ZhugeTracker.trackEventWithProps("立即购买", ZhugeTracker.mapToJson(params));

                                                placeOrder(jump_from);
                                            }
                                        }
                                    }, new Consumer() {
                                        @Override
                                        public void accept(Object throwable) throws Exception {
                                            ((Throwable) throwable).printStackTrace();
                                        }
                                    });
                                }
                            }).setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).setCanceledOnTouchOutside(true).create().show();

                        } else {
                            SkuSelectHelper.getInstance().showSkuDialog((Activity) view.getRxActivity(), skuInfo, selectSkuData).subscribe(new Consumer() {
                                @Override
                                public void accept(@NonNull Object universalType) throws Exception {
                                    SelectSkuDataBean data = (SelectSkuDataBean) universalType;
                                    selectSkuData = data;
                                    updateSkuSelectionText();
                                    if (data.isClickOkButton) {
                                        PageDurationStats.recordEvent("click_temai_settle", selectSkuData.getSelectSKUBean().getSku_id());
                                        MobclickAgent.onEvent(view.getRxActivity(), "click_temai_settle");

                                        Map<String, String> params = new LinkedHashMap<>();
                                        params.put("用户类型", String.valueOf(UserPrefs.getInstance(AppEngine.getApplication()).getUser_level()));
                                        params.put("商品id", goodsId);
                                        params.put("商品名称", goodsDetail.getInfo().getTitle());
                                        params.put("商品单价", goodsDetail.getInfo().getCprice());
                                        params.put("返佣", goodsDetail.getInfo().getBrokerage());
                                        params.put("商家id", goodsDetail.getInfo().getSeller_id());
                                        params.put("商家名称", goodsDetail.getInfo().seller_name);
                                        params.put("一级类目id", goodsDetail.getInfo().cat_topid);
                                        params.put("二级类目id", goodsDetail.getInfo().cat_twoid);
                                        params.put("三级类目id", goodsDetail.getInfo().cat_threeid);
                                        params.put("sku_id", selectSkuData.getSelectSKUBean().getSku_id());
                                        params.put("主属性名称", selectSkuData.getSelectSKUBean().getAv_zvalue());
                                        params.put("副主属性名称", selectSkuData.getSelectSKUBean().getAv_fvalue());
                                        params.put("售卖价", selectSkuData.getSelectSKUBean().getCprice());
                                        params.put("加购数量", selectSkuData.getNowSelectNum());
                                        params.put("是否sku弹窗", "是");
                                        ZhugeTracker.trackEventWithProps("立即购买", ZhugeTracker.mapToJson(params));

                                        placeOrder(jump_from);
                                    }
                                }
                            }, new Consumer() {
                                @Override
                                public void accept(Object throwable) throws Exception {
                                    ((Throwable) throwable).printStackTrace();
                                }
                            });
                        }

                    } else
                        ToastUtil.showToast("用户未登录");
                }
            });
        }
    }

    //客服
    public void openCustomerService() {
        // Needs goodsDetail and skuInfo loaded and at least one product image, since the first
        // image is taken with get(0).
        GoodsInfo info = new GoodsInfo();
        info.merch = goodsDetail.getInfo().getTitle();
        info.merchId = goodsId;
        info.linkqimi = goodsDetail.getInfo().app_url;
        info.merchImg = goodsDetail.getInfo().getImages().get(0);
        // The chat card price is the SKU price with a ¥ prefix, so 59.00 becomes ¥59.00.
        info.price = "¥" + skuInfo.getInfo().getCprice();

        // The chat screen is opened before the analytics event is sent.
        IMActivity.startWithGoodsInfo(view.getRxActivity(), info, "351");
        ZhugeTracker.trackEventWithProps("商详页-客服", ZhugeTracker.pairsToJson(new String[]{
                "用户类型", String.valueOf(UserPrefs.getInstance(AppEngine.getApplication()).getUser_level()),
                "商品id", goodsId,
                "售卖价", skuInfo.getInfo().getCprice(),
                "返现金额", skuInfo.getInfo().getBrokerage()
        }));
    }

    /**
     * Builds the order-confirmation parameters from the stored selection, so a SKU dialog must
     * have emitted before this runs. The goods_id key carries the selected SKU's si_id, not the
     * screen's goodsId. The JSON goes on as a string together with from; a JSONException skips the
     * launch after printing.
     */
    public void placeOrder(String from) {
        JSONObject object = new JSONObject();
        try {
            object.put("goods_id", selectSkuData.getSelectSKUBean().getSi_id());
            object.put("num", selectSkuData.getNowSelectNum());
            object.put("sku_id", selectSkuData.getSelectSKUBean().getSku_id());
            // inviter cannot be null here because the constructor replaced a missing value with
            // "".
            object.put("inviter", inviter);
            OrderConfirmPresenter.launchWithParams(view.getRxActivity(), object.toString(), from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开服务承诺界面
     */
    public void openServicePromise() {
        // The whole detail bean is passed to the service-promise screen.
        ServicePromiseActivity.start(goodsDetail);
    }

    /**
     * 打开链接
     *
     * @param url 完整网址链接
     */
    public void openUrl(String url) {
        // Null or empty URLs are ignored; anything else is handed to DravozaController unchanged.
        if (!TextUtils.isEmpty(url))
            DravozaController.start(url);
    }

    public String getGoodsId() {
        return goodsId;
    }

    //评论

    /**
     * 刷新评论
     */
    public void refreshComments() {
        // Refreshing comments only hides the view's loading indicator; no request is made.
        view.hideLoading();
    }

    /**
     * 评论分类信息
     *
     * @param commentTagInfo 评论分类信息
     */
    public void showCommentTags(CommentTagInfo commentTagInfo) {
        view.showCommentTags(commentTagInfo);
    }

    @Override
    public void saveImages(CommentBean.ListBean bean) {

    }

    @Override
    public void shareComment(CommentBean.ListBean bean) {

    }

    @Override
    public void openGallery(int position, List<String> urls, CommentBean.ListBean bean) {

    }

    /**
     * 领券
     */
    public void receiveCoupon() {
        // Only a logged-in user gets the event and the dialog; a false login result does nothing.
        // The coupon info is passed as a Parcelable under the data key, and the dialog is shown
        // only while the activity is not finishing, avoiding a fragment transaction on a closing
        // activity.
        LoginGate.getInstance().waitForLogin().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    ZhugeTracker.trackEventWithProps("点击商详-领券", ZhugeTracker.pairsToJson(new String[]{
                            "商品id", goodsId,
                            "商品编码", goodsDetail.getInfo().goodsno,
                            "商品名称", goodsDetail.getInfo().getTitle(),
                            " 商品价格", goodsDetail.getInfo().getCprice(),
                            "商品一级类目id", goodsDetail.getInfo().cat_topid,
                            "商品一级类目名称", goodsDetail.getInfo().cat_top_name,}));
                    GoodsDetailCouponDialog detailCouponDialog = new GoodsDetailCouponDialog();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data", goodsDetailExtra.getCoupon_info());
                    detailCouponDialog.setArguments(bundle);
                    if (!((RxActivity) view.getRxActivity()).isFinishing())
                        detailCouponDialog.show(((RxActivity) view.getRxActivity()).getFragmentManager(), "fragment_bottom_dialog");
                }
            }
        });
    }


    //减免信息
    public void showFullReductionDialog() {
        // Same login gate and finishing check as receiveCoupon, with the full-reduction data under
        // data, the bottom_dialog tag and no analytics event.
        LoginGate.getInstance().waitForLogin().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    FullReductionDiscountDialog fullReductionDiscountDialog = new FullReductionDiscountDialog();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data", goodsDetailExtra.getFull_reduction_discount());
                    fullReductionDiscountDialog.setArguments(bundle);
                    if (!((RxActivity) view.getRxActivity()).isFinishing())
                        fullReductionDiscountDialog.show(((RxActivity) view.getRxActivity()).getFragmentManager(), "bottom_dialog");
                }

            }
        });
    }

    /**
     * 打开链接
     *
     * @param url 完整网址链接
     */
    public void openLink(String url) {
        // Same rule as openUrl: null or empty links are ignored.
        if (!TextUtils.isEmpty(url))
            DravozaController.start(url);
    }

    /**
     * 税费信息
     */
    public void showTaxInfo() {
        // No login gate here, unlike the coupon and discount dialogs; the tax info comes from the
        // detail bean rather than the extra data.
        TaxInfoDialog taxInfoDialog = new TaxInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", goodsDetail.getInfo().getTax_info());
        taxInfoDialog.setArguments(bundle);
        if (!view.getRxActivity().isFinishing())
            taxInfoDialog.show(view.getRxActivity().getFragmentManager(), "taxInfoDialog");
    }

    /**
     * 保存详情图
     */
    private Paint paint = new Paint();
    /**
     * Running total of bitmap heights for saveDetailImage; reset at its start, increased per image
     * and read when the merged bitmap is created.
     */
    private int top = 0;

    /**
     * Downloads every description image, stacks them vertically into one bitmap and saves it under
     * a name made of detailImage, the goods id and .jpg. State 0 is set for the whole job and
     * state 1 on success, on error, or at once when the list is empty.
     */
    public void saveDetailImage() {
        view.setViewState(0);
        if (goodsDetail.getInfo().getDesc_pic_info().size() != 0) {
            // Reset so a second save does not add onto the heights from the first.
            top = 0;
            // concatMap subscribes to one inner load at a time and keeps the URL order, which the
            // stacking order below depends on.
            Flowable.fromIterable(goodsDetail.getInfo().getDesc_pic_info()).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).concatMap(new Function() {
                @Override
                public Object apply(Object s) throws Exception {
                    final String imageUrl = (String) s;
                    return Flowable.create(new FlowableOnSubscribe<Bitmap>() {
                        @Override
                        public void subscribe(final FlowableEmitter<Bitmap> emitter) throws Exception {
                            // The image loader delivers through a Glide SimpleTarget; each inner
                            // Flowable emits one bitmap and completes from whichever callback
                            // fires.
                            ImageLoader.getInstance().loadImage((Activity) view.getRxActivity(), imageUrl, new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                                    emitter.onNext(resource);
                                    emitter.onComplete();
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    // A failed image becomes a 1x1 placeholder so every URL still
                                    // yields exactly one bitmap, keeping the count the buffer step
                                    // waits for.
                                    emitter.onNext(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444));
                                    emitter.onComplete();
                                }
                            });

                        }
                    }, BackpressureStrategy.BUFFER);
                }
            }).observeOn(Schedulers.io()).map(new Function() {
                @Override
                public Object apply(Object o) throws Exception {
                    final Bitmap bitmap = (Bitmap) o;
                    // Heights are summed on the io thread before buffering, so top holds the full
                    // height by the time the merge step runs.
                    top = top + bitmap.getHeight();
                    return bitmap;
                }
            }).buffer(goodsDetail.getInfo().getDesc_pic_info().size()).map(new Function() {
                @Override
                public Object apply(Object o) throws Exception {

                    // buffer with the URL count gathers all bitmaps into one list, so this merge
                    // runs once per save.
                    List<Bitmap> bitmapList = (List<Bitmap>) o;
                    // The merged bitmap takes the width of the widest bitmap and the summed height
                    // kept in top. For heights 800 and 1200 plus a 1-pixel placeholder it is 2001
                    // pixels tall, and the pieces are drawn at y 0, 800 and 2000 in list order.
                    int width = 0;
                    for (Bitmap b : bitmapList) width = Math.max(width, b.getWidth());
                    // ARGB_4444 uses two bytes per pixel, so a 1080 by 2001 result takes 1080 ×
                    // 2001 × 2 = 4,322,160 bytes, about 4.3 MB.
                    Bitmap mergeBitmap = Bitmap.createBitmap(width, top, Bitmap.Config.ARGB_4444);
                    Canvas mCanvas = new Canvas(mergeBitmap);
                    int tempHeight = 0;
                    for (int i = 0; i < bitmapList.size(); i++) {
                        // Every piece is drawn at x 0, so a piece narrower than the widest leaves
                        // the rest of its band transparent.
                        mCanvas.drawBitmap(bitmapList.get(i), 0, tempHeight, paint);
                        tempHeight += bitmapList.get(i).getHeight();
                    }
                    String fileName = "detailImage" + goodsId + ".jpg";
                    // The file name depends only on the goods id, so saving the same product again
                    // reuses the same name; the false argument is passed to ImageUtil unchanged.
                    ImageUtil.saveBitmapToSD(view.getRxActivity(), mergeBitmap, fileName, false);
                    bitmapList.clear();
                    return true;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    // Back on the main thread for the view state and the success toast.
                    view.setViewState(1);
                    ToastUtil.showToast("保存图片成功");
                }
            }, new Consumer() {
                @Override
                public void accept(Object throwable) throws Exception {
                    ((Throwable) throwable).printStackTrace();
                    // On error the view state is restored to 1 but no toast is shown.
                    view.setViewState(1);
                }
            });
        } else
            view.setViewState(1);
    }


    public void showCancelRemindDialog(final long startTime, final String remindGoodsId) {
        // Null or empty goods ids skip the dialog entirely.
        if (TextUtils.isEmpty(remindGoodsId))
            return;

        // This local view shadows the presenter's field, which is why the field is reached as
        // this.view here and as GoodDetailPresenter.this.view inside the listeners.
        View view = LayoutInflater.from(this.view.getRxActivity()).inflate(R.layout.cancel_remind_tip_dialogview, null);
        final TextView tvOnlyDelete = (TextView) view.findViewById(R.id.remove_goods);
        // The remove-from-cart option starts unselected and each tap toggles it; its selected flag
        // alone decides later whether removeFromCart runs.
        tvOnlyDelete.setSelected(false);
        tvOnlyDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhugeTracker.trackEventWithProps("点击商详-同时从购物车移除该商品", buildGoodsJson());
                tvOnlyDelete.setSelected(!tvOnlyDelete.isSelected());
            }
        });

        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this.view.getRxActivity());
        builder.setContentView(view).setCancelable(false).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ZhugeTracker.trackEventWithProps("点击商详-放弃提醒弹窗-取消", buildGoodsJson());
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ZhugeTracker.trackEventWithProps("点击商详-放弃提醒弹窗-确认", buildGoodsJson());
                // When chosen, cart removal is requested before the reminder is cancelled; the
                // reminder itself is cancelled by start time and goods id on every confirm.
                if (tvOnlyDelete.isSelected())
                    removeFromCart(remindGoodsId);
                RemindManager.cancelRemind(startTime, remindGoodsId);
                // The view then gets error code 0 with the SKU's status text, in place of the code
                // 1 that addToCart sets after adding a reminder.
                GoodDetailPresenter.this.view.showErrorCode(0, skuInfo.getInfo().getStatus_text());
                dialog.dismiss();
            }
        });
        DialogHelper dialogHelper = builder.create();
        dialogHelper.setCanceledOnTouchOutside(true);
        dialogHelper.show();
    }

    private void removeFromCart(String goodsId) {
        // State 0 covers the request and state 1 is set as soon as any response arrives, before
        // the HTTP check.
        view.setViewState(0);
        ShoppingCartDeleteData.deleteRemindGoods(goodsId).compose(HGRxDataHelper.applyBaseMapBeanData(view.getRxActivity())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                view.setViewState(1);
                if (!RxResultHelper.toastHttpError("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
                    // Only "1000" posts the cart refresh, but any non-empty server message is
                    // toasted whatever the code.
                    if ("1000".equals(mapBean.getCode())) {
                        CartManager.getInstance().getEventBus().post(String.class, "refresh_shopping_cart_scroll_top");
                    }
                    if (!TextUtils.isEmpty(mapBean.getMsg()))
                        ToastUtil.showToast(mapBean.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    public void refreshView() {
        view.showEmptyState();
    }

    //气泡
    @Override
    public void onBubble(BubbleInfo bubble) {
        view.showBubble(bubble);
    }

}
