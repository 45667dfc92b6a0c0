/*
 * List adapter for the chat's order picker. Each row shows one OrderItemBean: create time, status,
 * up to four square goods thumbnails, the amount tip and a bottom control view wired to the
 * presenter. Tapping the main area passes that order to the presenter's onOrderClick. Whenever
 * getCount sees an empty list, it resets the countdown manager.
 */
package net.dravoza.app.im.gui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.utils.DisplayUtils;

import java.util.ArrayList;

import net.dravoza.app.R;
import net.dravoza.app.im.chat.IMOrderListFragmentPresenter;
import net.dravoza.app.im.view.IMOrderBottomControlView;
import net.dravoza.app.im.view.IMOrderListGoodsItemView;
import net.dravoza.app.order.bean.OrderItemBean;
import net.dravoza.app.order.presenter.OrderCountdownManager;

public class OrderListAdapter extends BaseAdapter implements View.OnClickListener {
	private ArrayList<OrderItemBean> orders;
	private OrderCountdownManager pagingState;

	private IMOrderListFragmentPresenter listener;

	private int columnWidth;

	public OrderListAdapter(IMOrderListFragmentPresenter listener) {
		this.listener = listener;
		this.pagingState = new OrderCountdownManager();
		setOrders(new ArrayList<OrderItemBean>());
		// Four equal square columns share the screen width minus 79dp. For example, on a 1080px
		// screen where 79dp is 237px, (1080 − 237) / 4 gives about 210px per thumbnail side.
		columnWidth = (int) ((DisplayUtils.getWidth() - DisplayUtils.dp2px(79.0F)) / 4);
	}

	public OrderCountdownManager getPagingState() {
		return pagingState;
	}

	/**
	 * The list is replaced without notifying, so callers must call notifyDataSetChanged for the
	 * view to redraw.
	 */
	public void setOrders(ArrayList<OrderItemBean> orders) {
		this.orders = orders;
	}

	@Override
	public int getCount() {
		// getCount runs on every layout pass, so the reset happens each time the list is measured
		// while empty, not just once.
		if (orders.size() == 0)
			pagingState.reset();
		return orders.size();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the OrderItemBean. Read orders.get(position) to get the
		// order.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderItemHolder orderItemHolder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.im_order_list_item, null);
			orderItemHolder = new OrderItemHolder(convertView);
			convertView.setTag(orderItemHolder);
		} else {
			orderItemHolder = (OrderItemHolder) convertView.getTag();
		}


		OrderItemBean orderItemBean = orders.get(position);
		orderItemHolder.createTimeView.setText("下单时间 : " + orderItemBean.getInfo().getCreate_time());
		orderItemHolder.statusView.setText(orderItemBean.getInfo().getStatus_msg());
		orderItemHolder.mainLayout.setTag(R.id.mMainLayout, orderItemBean);

		//填充商品项
		int goodsCount = orderItemBean.getGoods().size();
		// Clearing first matters because a recycled row still holds the thumbnails of the order it
		// showed before.
		orderItemHolder.goodsLayout.removeAllViews();

		// A new item view is created for each goods entry on every bind. The break after index 3
		// caps a row at four thumbnails, so an order with six goods shows entries 0 to 3.
		for (int i = 0; i < goodsCount; i++) {
			OrderItemBean.OrderGoods orderGoods = (OrderItemBean.OrderGoods) orderItemBean.getGoods().get(i);
			IMOrderListGoodsItemView itemView = new IMOrderListGoodsItemView(parent.getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth, columnWidth);
			// Every thumbnail, including the last, gets a 10dp right margin.
			params.rightMargin = DisplayUtils.dp2px(10.0F);
			orderItemHolder.goodsLayout.addView(itemView, params);
			itemView.setDataInfo(orderGoods);
			if (i == 3) {
				break;
			}
		}

		orderItemHolder.amountView.setText(orderItemBean.getInfo().getAmountTips());

		// The bottom control view receives the presenter and this row's current order on every
		// bind.
		orderItemHolder.controlView.setOrderData(listener, orderItemBean);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Only the main layout has a handler. The order comes from the tag stored under the
		// mMainLayout key, and a missing tag is ignored.
		if (v.getId() == R.id.mMainLayout) {
			Object tag = v.getTag(R.id.mMainLayout);
			if (tag == null) {
				return;
			}
			OrderItemBean bean = (OrderItemBean) tag;
			listener.onOrderClick(bean);
		}else if (v.getId() == R.id.right_btn){

		}
	}

	private class OrderItemHolder {
		public TextView createTimeView;
		public TextView statusView;
		public LinearLayout goodsLayout;
		public TextView amountView;
		public IMOrderBottomControlView controlView;
		public RelativeLayout mainLayout;
		public TextView rightButton;

		public OrderItemHolder(View view){
			createTimeView = view.findViewById(R.id.order_create_time);
			statusView = view.findViewById(R.id.orders_status);
			goodsLayout = view.findViewById(R.id.mGoodsItemLayout);
			amountView = view.findViewById(R.id.total);
			controlView = view.findViewById(R.id.mOrderBottomControlView);
			mainLayout = view.findViewById(R.id.mMainLayout);
			rightButton = view.findViewById(R.id.right_btn);

			// Listeners are attached once, when the holder is created. Binding only updates the
			// tag, so clicks always see the order bound last.
			mainLayout.setOnClickListener(OrderListAdapter.this);
			rightButton.setOnClickListener(OrderListAdapter.this);
		}
	}

}
