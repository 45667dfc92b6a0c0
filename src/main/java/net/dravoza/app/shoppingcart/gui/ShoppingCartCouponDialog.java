/*
 * Bottom dialog listing cart coupons from a ShoppingCartGeCouponBean passed in its arguments under
 * "data", split into a group of unclaimed coupons and a group of claimed ones. createView inflates
 * the layout, sets up the views and builds the list. A tap on a coupon comes back through
 * onCouponClick, which sends one claim request at a time and updates that coupon and the adapter
 * from the response. The request's Subscription is kept in a field so onDestroy can cancel it.
 */
package net.dravoza.app.shoppingcart.gui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.BaseBottomDialog;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.goodDetail.model.CouponReceiver;
import net.dravoza.app.shoppingcart.model.bean.ShoppingCartGeCouponBean;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class ShoppingCartCouponDialog extends BaseBottomDialog implements CouponAdapter.CouponClickListener {

    private LoadRecyclerView listView;
    private CouponAdapter adapter;
    private ContentLayout contentLayout;
    private ShoppingCartGeCouponBean couponBean;
    private RelativeLayout dialogLayout;
    private ImageView closeButton;
    /**
     * Holds the claim request; null until the first tap, and checked in onCouponClick to drop taps
     * while a request is still running.
     */
    private Subscription subscription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null; the bean itself may be null, which loadCoupons shows as
        // layer 2.
        couponBean = (ShoppingCartGeCouponBean) getArguments().getSerializable("data");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null != subscription) {
            // Cancelling keeps the claim callback from touching the adapter and views after the
            // dialog is gone.
            subscription.unsubscribe();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = View.inflate(getActivity(),R.layout.shopping_cart_coupon_dialog,null);
        initViews(view);
        loadCoupons();
        return view;
    }

    private void initViews(View view) {
        closeButton = (ImageView) view.findViewById(R.id.close);
        listView = (LoadRecyclerView) view.findViewById(R.id.mainLayout);
        listView.isEnd();
        // The footer is hidden because every coupon comes at once from the arguments.
        listView.hideFooter();
        contentLayout = (ContentLayout) view.findViewById(R.id.contentLayout);
        dialogLayout = (RelativeLayout) view.findViewById(R.id.dialogLayout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialogLayout.getLayoutParams();
        // Sets the dialog to seven tenths of the screen height; the integer division runs first,
        // so a height of 1925 gives 192 * 7 = 1344.
        params.height = DisplayUtils.getHeight()/10*7;
        dialogLayout.setLayoutParams(params);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initEmptyView();
    }

    private void initEmptyView() {
        // Reuses ContentLayout's own empty view, giving it a transparent background, the coupon
        // icon and its text, and hiding its tips line and retry button.
        View emptyView = contentLayout.getEmptyView();
        emptyView.setBackgroundColor(getResources().getColor(R.color.transparent_bg));
        TextView emptyTipTextView = (TextView) emptyView.findViewById(R.id.tv_main);
        emptyTipTextView.setText("暂无可领取的优惠券");
        emptyTipTextView.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.coupon_empty_icon,0,0);
        emptyView.findViewById(R.id.tv_tips).setVisibility(View.GONE);
        emptyView.findViewById(R.id.refresh_try_again).setVisibility(View.GONE);
    }

    private void loadCoupons() {
        // A missing bean, or one with both coupon lists empty, shows layer 2 and returns before
        // any adapter is built, so adapter stays null.
        if(couponBean == null || (DisplayUtils.isEmpty(couponBean.coupon_received) && DisplayUtils.isEmpty(couponBean.coupon_unreceived))) {
            contentLayout.setViewLayer(2);
            return;
        }
        adapter = new CouponAdapter(getActivity(),null);
        adapter.setClickListener(this);
        listView.setAdapter(adapter);
        // Flattens both groups into one list where a CouponInfo holding only groupName marks each
        // group start; with two unclaimed and one claimed coupon the list is header, u1, u2,
        // header, r1, five entries.
        List<ShoppingCartGeCouponBean.CouponInfo> couponList = new ArrayList<>();
        if(!DisplayUtils.isEmpty(couponBean.coupon_unreceived)) {
            ShoppingCartGeCouponBean.CouponInfo groupInfo = new ShoppingCartGeCouponBean.CouponInfo();
            groupInfo.groupName = "可领取的优惠券";
            couponList.add(groupInfo);
            couponList.addAll(couponBean.coupon_unreceived);
        } else {
            // With no unclaimed coupons the first group is replaced by an adapter header view
            // holding centred grey text, 57dp below its top and 40dp above its bottom, and the
            // claimed group still follows it.
            LinearLayout layout = new LinearLayout(getActivity());
            TextView emptyView = new TextView(getActivity());
            emptyView.setText("暂无可领取的优惠券");
            emptyView.setTextSize(14);
            emptyView.setTextColor(getActivity().getResources().getColor(R.color.common_grey));
            emptyView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = DisplayUtils.dip2px(57);
            params.bottomMargin = DisplayUtils.dip2px(40);
            layout.addView(emptyView,params);
            adapter.addHeaderView(layout);
        }
        if(!DisplayUtils.isEmpty(couponBean.coupon_received)) {
            ShoppingCartGeCouponBean.CouponInfo groupInfo = new ShoppingCartGeCouponBean.CouponInfo();
            groupInfo.groupName = "已领取的优惠券";
            couponList.add(groupInfo);
            couponList.addAll(couponBean.coupon_received);
        }
        adapter.addMore(couponList);
    }

    @Override
    public void onCouponClick(final ShoppingCartGeCouponBean.CouponInfo couponInfo) {
        // The tracking event is sent on every tap, even when the request below is skipped.
        ZhugeTracker.trackEventWithProps(
                "点击购物车-优惠券-立即领取",
                ZhugeTracker.pairsToJson(
                        new String[]{
                                "优惠券名称", couponInfo.c_name,
                                "优惠券ID", couponInfo.c_id,
                                "优惠券适用范围", couponInfo.goods_range_desc
                        }
                )
        );
        // A claim starts only when no earlier request is still subscribed; taps during a request
        // are ignored.
        if(null == subscription || subscription.isUnsubscribed()) {
            // Layer 0 is overlaid while the request runs and hidden again in the result callback.
            contentLayout.showLayerOnTop(0);
            // Errors become an empty MapBean so the subscriber still runs and removes the overlay;
            // that empty bean then goes through the HTTP check like any other result. The request
            // runs on the io scheduler and the result is handled on the main thread, where views
            // and adapter can be changed.
            subscription = CouponReceiver.receiveCoupon(couponInfo.getC_id()).onErrorReturn(new Func1<Throwable, MapBean>() {
                @Override
                public MapBean call(Throwable throwable) {
                    throwable.printStackTrace();
                    return new MapBean();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<MapBean>() {
                @Override
                public void call(MapBean data) {
                    contentLayout.hideLayerOnTop(0);
                    // When handleHttpError reports a failed HTTP code, nothing else in this
                    // callback runs.
                    if(RxResultHelper.handleHttpError("你的网络好像不太给力\n请稍后再试", data.getHttpCode()))
                        return;
                    if ("1000".equals(data.getCode())) {//领取成功
                        // Posted under the tag refresh_shopping_cart_coupon; the response's data
                        // object, when present, supplies the coupon's new receive_status and
                        // coudan_url before the list redraws.
                        EventBus.getDefault().post("refresh_shopping_cart_coupon","refresh_shopping_cart_coupon");
                        ToastUtil.show("领取成功");
                        JSONObject obj = data.popJson();
                        if (obj != null) {
                            JSONObject jsonObject = obj.optJSONObject("data");
                            if (jsonObject != null) {
                                couponInfo.setReceive_status(jsonObject.optInt("receive_status") + "");
                                couponInfo.coudan_url = jsonObject.optString("coudan_url");
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else if ("8076".equals(data.getCode())) {
                        // Code 8076 marks the coupon with status "2", shows the server message and
                        // posts the same refresh event as a success.
                        couponInfo.setReceive_status("2");
                        adapter.notifyDataSetChanged();
                        ToastUtil.show(data.getMsg());
                        EventBus.getDefault().post("refresh_shopping_cart_coupon","refresh_shopping_cart_coupon");
                    } else if ("8011".equals(data.getCode())) {
                        // Code 8011 sets status "3" and shows the message but posts no refresh
                        // event; any other code only shows the message.
                        couponInfo.setReceive_status("3");
                        adapter.notifyDataSetChanged();
                        ToastUtil.show(data.getMsg());
                    } else {
                        ToastUtil.show(data.getMsg());
                    }
                }
            });
        }
    }
}
