/*
 * Bottom sheet for cancelling an order with a chosen reason. newInstance packs the order extras,
 * order number and payment number into the arguments; onCreate reads them back; createView
 * inflates the layout, binds the views and fills them from those extras. Tapping a reason enables
 * the confirm button, records the reason's key and value, and logs a click event. Confirming
 * dismisses the dialog and hands order_no, the chosen key and pay_no to the OrderDetailPresenter
 * set through setCancelListener.
 */
package net.dravoza.app.order.gui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.RoundAngleImageView;

import net.dravoza.app.R;
import net.dravoza.app.common.view.BaseBottomDialog;
import net.dravoza.app.order.adapter.OrderReasonAdapter;
import net.dravoza.app.order.bean.OrderDetailBean;
import net.dravoza.app.order.presenter.OrderDetailPresenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:取消订单时选择取消理由的底部弹框
 */

public class CancelOrderDialog extends BaseBottomDialog {

    private TextView cancelTipsView;//取消提示
    private ListView reasonList;//取消原因
    private Button cancelButton;
    private Button confirmButton;
    private HorizontalScrollView goodsScrollView;//取消商品滚动视图
    private LinearLayout goodsLayout;
    private View goodsLine;
    /**
     * Source of the tip text, the reason list and the goods thumbnails; it is read from the
     * arguments in onCreate, so setupViews depends on onCreate having run first.
     */
    private OrderDetailBean.ExtraBean orderExtra;
    /**
     * Both stay null until a reason is tapped; selectedKey is what the presenter receives, while
     * selectedValue is used only in the analytics event.
     */
    private String selectedKey, selectedValue;
    private String order_no;
    private String pay_no;
    /**
     * Held only in this field, not in the arguments; if it is null when confirm is pressed, the
     * dialog just closes without cancelling anything.
     */
    private OrderDetailPresenter cancelListener;

    public static CancelOrderDialog newInstance(OrderDetailBean.ExtraBean orderExtra, String order_no, String pay_no) {
        CancelOrderDialog cancelOrderDialog = new CancelOrderDialog();
        Bundle bundle = new Bundle();
        // Storing the values as fragment arguments lets onCreate read them again when the
        // framework recreates the dialog.
        bundle.putSerializable("data", orderExtra);
        bundle.putString("order_no", order_no);
        bundle.putString("pay_no", pay_no);
        cancelOrderDialog.setArguments(bundle);
        return cancelOrderDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderExtra = (OrderDetailBean.ExtraBean) getArguments().getSerializable("data");
        order_no = getArguments().getString("order_no");
        pay_no = getArguments().getString("pay_no");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.order_detail_cancel_order_reason_layout, null);
        // bindViews must run before setupViews, which dereferences every bound view.
        bindViews(contentView);
        setupViews();
        return contentView;
    }

    public void setCancelListener(OrderDetailPresenter cancelListener) {
        this.cancelListener = cancelListener;
    }

    private void bindViews(View contentView) {
        cancelTipsView = (TextView) contentView.findViewById(R.id.cancelTips);
        reasonList = (ListView) contentView.findViewById(R.id.list);
        confirmButton = (Button) contentView.findViewById(R.id.positiveButton);
        cancelButton = (Button) contentView.findViewById(R.id.negativeButton);
        goodsScrollView = (HorizontalScrollView) contentView.findViewById(R.id.goodsHsLayout);
        goodsLayout = (LinearLayout) contentView.findViewById(R.id.goodsLayout);
        goodsLine = contentView.findViewById(R.id.goodsLine);
    }

    private void setupViews() {
        cancelTipsView.setText(Html.fromHtml(orderExtra.getCancelTips()));
        // Confirm starts disabled so no cancellation can be sent before a reason has been picked.
        confirmButton.setEnabled(false);
        final OrderReasonAdapter adapter = new OrderReasonAdapter(getActivity(), orderExtra.getCancel_reasons());
        reasonList.setAdapter(adapter);
        // With no goods to show, both the horizontal strip and its divider line are hidden.
        if (DisplayUtils.isEmpty(orderExtra.cancelGoodsList)) {
            goodsScrollView.setVisibility(View.GONE);
            goodsLine.setVisibility(View.GONE);
        } else {
            goodsScrollView.setVisibility(View.VISIBLE);
            goodsLine.setVisibility(View.VISIBLE);
            // Each item gets a framed 62dp square, 8dp apart, holding a 61.3dp rounded image
            // stretched with FIT_XY; for example, three goods produce three containers in
            // goodsLayout.
            for (int i = 0; i < orderExtra.cancelGoodsList.size(); i++) {
                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setBackgroundResource(R.drawable.common_grey_eb_stroke_bg);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dip2px(62.0f), DisplayUtils.dip2px(62.0f));
                params.rightMargin = DisplayUtils.dip2px(8.0f);
                params.gravity = Gravity.CENTER;
                RoundAngleImageView iconView = new RoundAngleImageView(getActivity());
                iconView.setRoundRadius(DisplayUtils.dip2px(2.0f), DisplayUtils.dip2px(2.0f));
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(DisplayUtils.dip2px(61.3f), DisplayUtils.dip2px(61.3f));
                params1.gravity = Gravity.CENTER;
                linearLayout.setGravity(Gravity.CENTER);
                linearLayout.addView(iconView, params1);
                goodsLayout.addView(linearLayout, params);
                ImageLoader.getInstance().loadImage(getActivity(), orderExtra.cancelGoodsList.get(i).images, 0, iconView);
            }
        }
        reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is stored on the adapter, and the list is refreshed so the
                // adapter can redraw its rows.
                adapter.pos = position;
                adapter.notifyDataSetChanged();
                if (adapter.pos == -1) {
                    ToastUtil.showToast("请选择取消理由");
                } else {
                    confirmButton.setEnabled(true);
                    confirmButton.setTextColor(getActivity().getResources().getColor(R.color.common_app_text_style));
                    // The reason at the clicked position is looked up only when the list exists
                    // and is non-empty; a null entry leaves the previous key and value in place.
                    if (orderExtra.getCancel_reasons() != null && !orderExtra.getCancel_reasons().isEmpty()) {
                        OrderDetailBean.CancelReasonsBean c = orderExtra.getCancel_reasons().get(adapter.pos);
                        if (c != null) {
                            selectedKey = c.getKey();
                            selectedValue = c.getValue();
                        }
                    }
                    JSONObject json = new JSONObject();
                    try {
                        json.put("orderid", order_no);
                        json.put("reason", selectedValue);
                        json.put("key", selectedKey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The event payload carries orderid, reason and key. A JSONException only
                    // prints a stack trace, so the event is still sent with whatever fields were
                    // added before it.
                    PageDurationStats.onEvent("click_temai_orderdetails_cancel_reason", json.toString());
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, allowing state loss so the call does not fail
                // after onSaveInstanceState, and then the cancellation is delegated to the
                // presenter.
                dismissAllowingStateLoss();
                if (cancelListener != null) {
                    cancelListener.cancelOrder(order_no, selectedKey, pay_no);
                }
            }
        });
    }

}
