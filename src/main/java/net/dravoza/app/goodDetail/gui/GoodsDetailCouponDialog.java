/*
 * Bottom dialog that lists the coupons of a goods item and lets the user claim them. onCreate
 * reads the coupon info from the "data" argument, and createView inflates the layout and builds
 * one row per coupon, styled by its receive status. A claim tap swaps the button for a spinner and
 * sends the request on an io thread. On the main thread the result updates the coupon bean and
 * rebuilds every row through populateCoupons. The single subscription field both blocks a second
 * claim while one is running and is cancelled in onDestroy.
 */
package net.dravoza.app.goodDetail.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.ZhugeTracker;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.BaseBottomDialog;
import net.dravoza.app.goodDetail.model.CouponReceiver;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailExtraBean;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 包名：net.dravoza.app.goodDetail.gui
 * 说明：商品详情优惠券
 */
public class GoodsDetailCouponDialog extends BaseBottomDialog implements View.OnClickListener {
    private ImageView closeButton;
    private LinearLayout couponContainer;
    private RelativeLayout dialogLayout;
    private GoodsDetailExtraBean.CouponInfoBean couponInfo;
    /**
     * Holds the current claim request; onClick ignores taps while it is still subscribed, and
     * onDestroy unsubscribes it so no result is handled after the dialog is destroyed.
     */
    private Subscription subscription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry a Parcelable under "data"; without arguments getArguments()
        // returns null and this line throws.
        couponInfo = getArguments().getParcelable("data");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(subscription!=null){
            subscription.unsubscribe();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, final ViewGroup container) {
        View view = View.inflate(getActivity(), R.layout.goods_detail_coupon_dialog, null);
        bindViews(view);
        populateCoupons();
        return view;
    }

    private void bindViews(View view) {
        closeButton = (ImageView) view.findViewById(R.id.close);
        couponContainer = (LinearLayout) view.findViewById(R.id.mainLayout);
        dialogLayout = (RelativeLayout) view.findViewById(R.id.dialogLayout);
        // The layout's complete control is hidden.
        view.findViewById(R.id.complete).setVisibility(View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void populateCoupons() {
        // Does nothing when the dialog is detached from its activity or has no coupon info.
        if (getActivity() != null && couponInfo != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialogLayout.getLayoutParams();
            // Integer math divides before multiplying: on a 1920px screen, 1920 / 10 = 192, times
            // 7 gives 1344px, about 70% of the height.
            params.height = DisplayUtils.getHeight() / 10 * 7;
            dialogLayout.setLayoutParams(params);
            // Rows are rebuilt from scratch on every call, so calling this again after a claim
            // redraws each coupon from its updated bean.
            couponContainer.removeAllViews();
            for (int i = 0; i < couponInfo.getList().size(); i++) {
                View view = View.inflate(getActivity(), R.layout.goods_detail_coupon_list_item, null);
                bindCouponItem(couponInfo.getList().get(i), view);
                couponContainer.addView(view);
            }
        }
    }

    private void bindCouponItem(final GoodsDetailExtraBean.CouponInfoBean.ListBean listBean, View view) {
        TextView couponMoney = (TextView) view.findViewById(R.id.coupon_money);
        TextView couponCondition = (TextView) view.findViewById(R.id.useConditions);
        TextView endTime = (TextView) view.findViewById(R.id.end_time);
        TextView getCoupon = (TextView) view.findViewById(R.id.getCouponTextView);
        TextView addOnItem = (TextView) view.findViewById(R.id.addOnItem);
        TextView couponTitle = (TextView) view.findViewById(R.id.coupon_title);
        ImageView used = (ImageView) view.findViewById(R.id.coupon_used_flag);
        ProgressBar Loading = (ProgressBar) view.findViewById(R.id.Loading);
        LinearLayout leftLayout = (LinearLayout) view.findViewById(R.id.leftLayout);
        couponMoney.setText(listBean.getAmount());
        couponCondition.setText(listBean.getThreshold_tips());
        endTime.setText(listBean.getEffect_time());
        couponTitle.setText(listBean.getC_name());
        // Status "1" is claimable, "2" shows a disabled claimed button, and "3" shows the over
        // icon with grey colours; any other value keeps the item layout's defaults, and a null
        // status throws here.
        if (listBean.getReceive_status().equals("1")) {
            //当优惠券没有被领取时候
            used.setVisibility(View.INVISIBLE);
            leftLayout.setBackgroundColor(getResources().getColor(R.color.price_color));
            couponTitle.setTextColor(getResources().getColor(R.color.black_des));
            endTime.setTextColor(getResources().getColor(R.color.common_grey));
            getCoupon.setVisibility(View.VISIBLE);
            // The bean rides on the button as its tag; onClick casts it back and passes it to
            // receiveCoupon.
            getCoupon.setTag(listBean);
            getCoupon.setEnabled(true);
            getCoupon.setText("立即领取");
            getCoupon.setTextColor(getResources().getColor(R.color.price_color));
            getCoupon.setOnClickListener(this);
        } else if (listBean.getReceive_status().equals("2")) {
            //当优惠券被领取的时候
            used.setVisibility(View.INVISIBLE);
            getCoupon.setVisibility(View.VISIBLE);
            getCoupon.setEnabled(false);
            getCoupon.setText("已领取");
            getCoupon.setTextColor(Color.parseColor("#ADADAD"));
            getCoupon.setOnClickListener(null);
            leftLayout.setBackgroundColor(getResources().getColor(R.color.price_color));
            couponTitle.setTextColor(getResources().getColor(R.color.black_des));
            endTime.setTextColor(getResources().getColor(R.color.common_grey));
        } else if (listBean.getReceive_status().equals("3")) {
            used.setVisibility(View.VISIBLE);
            getCoupon.setVisibility(View.GONE);
            getCoupon.setOnClickListener(null);
            used.setBackgroundResource(R.mipmap.coupon_over_icon);
            leftLayout.setBackgroundColor(getResources().getColor(R.color.common_grey_db));
            couponTitle.setTextColor(getResources().getColor(R.color.common_grey_bb));
            endTime.setTextColor(getResources().getColor(R.color.common_grey_bb));
        }
        if (TextUtils.isEmpty(listBean.coudan_url)) {
            //当字段没有值时隐藏凑单
            addOnItem.setVisibility(View.GONE);
        } else {
            addOnItem.setVisibility(View.VISIBLE);
        }
        // The listener is set whatever the URL, but a GONE view gets no clicks, so it only acts
        // when the URL is non-empty.
        addOnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DravozaController.start(listBean.coudan_url);
                String param[] = {
                        "优惠券名称", listBean.getC_name(),
                        "优惠券ID", listBean.getC_id(),
                        "优惠券适用范围", listBean.goods_range_desc
                };
                ZhugeTracker.track("点击商详-优惠券-去凑单", ZhugeTracker.buildParams(param));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A new claim starts only when no request has been made yet or the last one is already
        // unsubscribed.
        if (subscription == null || subscription.isUnsubscribed()) {
            Object tag = v.getTag();
            // The spinner is looked up in the button's grandparent, so the item layout must keep
            // the button two levels below a group that contains R.id.Loading.
            View Loading = ((ViewGroup) v.getParent().getParent()).findViewById(R.id.Loading);
            receiveCoupon((GoodsDetailExtraBean.CouponInfoBean.ListBean) tag, v, Loading);
        }
    }

    public void receiveCoupon(final GoodsDetailExtraBean.CouponInfoBean.ListBean tag, final View view, final View Loading) {
        String param[] = {
                "优惠券名称", tag.getC_name(),
                "优惠券ID", tag.getC_id(),
                "优惠券适用范围", tag.goods_range_desc
        };
        ZhugeTracker.track("点击商详-优惠券-立即领取", ZhugeTracker.buildParams(param));
        // Button and spinner swap places for the duration of the request; the result handler swaps
        // them back before anything else.
        view.setVisibility(View.GONE);
        Loading.setVisibility(View.VISIBLE);
        String cId = tag.getC_id();
        // onErrorReturn turns a failure into an empty MapBean, so the subscriber still runs and
        // restores the button; that bean's http code is then checked by isHttpError.
        subscription = CouponReceiver.receiveCoupon(cId).onErrorReturn(new Func1<Throwable, MapBean>() {
            @Override
            public MapBean call(Throwable throwable) {
                throwable.printStackTrace();
                return new MapBean();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean bean) {
                view.setVisibility(View.VISIBLE);
                Loading.setVisibility(View.GONE);
                // Result codes are examined only when isHttpError reports no HTTP failure.
                if (!RxResultHelper.isHttpError("你的网络好像不太给力\n请稍后再试", bean.getHttpCode())) {
                    // Code 1000 means success: the new status and add-on URL come from the
                    // response's data object; if receive_status is missing, optInt gives 0 and the
                    // status becomes "0", which none of the row branches matches.
                    if ("1000".equals(bean.getCode())) {
                        ToastUtil.show("领取成功");
                        // Posted under the refresh_shopping_cart_coupon tag for EventBus
                        // subscribers that listen for it.
                        EventBus.getDefault().post("refresh_shopping_cart_coupon", "refresh_shopping_cart_coupon");
                        JSONObject dataObj = bean.popJson();
                        if (dataObj != null) {
                            JSONObject data = dataObj.optJSONObject("data");
                            if (data != null) {
                                tag.setReceive_status("" + data.optInt("receive_status"));
                                tag.coudan_url = data.optString("coudan_url");
                                populateCoupons();
                            }
                        }
                    } else if ("8076".equals(bean.getCode())) {//判定为已领取
                        // Code 8076: the coupon is marked as status 2 and redrawn, and the
                        // server's message is shown.
                        EventBus.getDefault().post("refresh_shopping_cart_coupon","refresh_shopping_cart_coupon");
                        tag.setReceive_status("2");
                        populateCoupons();
                        ToastUtil.show(bean.getMsg());
                    } else if ("8011".equals(bean.getCode())) {
                        // Code 8011: the coupon is marked as status 3, so its row turns grey and
                        // shows the over icon.
                        tag.setReceive_status("3");
                        populateCoupons();
                        ToastUtil.show(bean.getMsg());
                    } else {
                        ToastUtil.show(bean.getMsg());
                    }
                }
            }
        });
    }
}
