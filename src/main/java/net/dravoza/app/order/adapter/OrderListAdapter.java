/*
 * Shows a list of orders as selectable rows, each with its status, up to three goods, a total and
 * an optional rebate line. The row views for each inflated item are cached in a ViewHolder stored
 * as the row's tag, so recycled rows skip the findViewById lookups. Each bind also passes the
 * order to a shared OrderCountdownManager, which getCount resets once the list becomes empty. A
 * tap on the main area of a row reads the order stored on that view and passes it to
 * OrderSelectListener.onOrderSelected.
 */
package net.dravoza.app.order.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;

import java.util.ArrayList;

import net.dravoza.app.R;
import net.dravoza.app.order.bean.OrderItemBean;
import net.dravoza.app.order.presenter.OrderCountdownManager;
import net.dravoza.app.order.presenter.OrderListPresenter;
import net.dravoza.app.order.view.OrderListGoodsItemView;
import net.dravoza.app.order.view.TabOrderBottomControlView;
import net.dravoza.app.order.view.TabOrderStateTextView;
import net.dravoza.app.order.view.TabOrderTimeTextView;

public class OrderListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Starts as an empty list, so getCount and getView can run before any data arrives.
	 */
	private ArrayList<OrderItemBean> orderItems;
	private OrderListPresenter listener;
	/**
	 * Gets every bound order through startCountdown in getView and is reset by getCount when no
	 * orders remain.
	 */
	private OrderCountdownManager helper;

	public OrderListAdapter(OrderListPresenter listener) {
		this.listener = listener;

		this.helper = new OrderCountdownManager();

		setOrderItems(new ArrayList<OrderItemBean>());
	}

	public OrderCountdownManager getHelper(){
		return helper;
	}

	/**
	 * Keeps the given list itself as the backing data; rows refresh only after
	 * notifyDataSetChanged.
	 */
	public void setOrderItems(ArrayList<OrderItemBean> orderItems){
		this.orderItems = orderItems;
	}

	@Override
	public int getCount() {
		// This runs each time the list view asks for the count, so an emptied list resets the
		// countdowns on its next layout pass.
		if(orderItems.size()==0){
			helper.reset();
		}
		return orderItems.size();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null){
			convertView = View.inflate(parent.getContext(), R.layout.order_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		OrderItemBean orderItemBean = orderItems.get(position);

		// Casting the context means this adapter only works inside an RxActivity; recycled rows
		// hand their new order to the manager as well.
		helper.startCountdown((RxActivity) parent.getContext(), orderItemBean);

		holder.createTimeView.bindData(orderItemBean.getInfo().getOrder_no(), orderItemBean.getInfo());
		holder.statusView.setStateInfo(orderItemBean.getInfo());
		holder.mainLayout.setTag(R.id.mMainLayout, orderItemBean);
		holder.moreGoodsText.setTag(R.id.mMainLayout, orderItemBean);

		// bind goods
		int goodsSize = orderItemBean.getGoods().size();
		// The goods layout must hold at least three OrderListGoodsItemView children. Hiding each
		// one first clears goods left from a recycled row: with five goods, the first three show;
		// with one good, only child 0 shows.
		for (int i = 0; i < 3; i++) {
			OrderListGoodsItemView itemView = (OrderListGoodsItemView) holder.goodsLayout.getChildAt(i);
			itemView.setVisibility(View.GONE);
			if (goodsSize > i){
				itemView.setVisibility(View.VISIBLE);
				itemView.bindGoods((Activity) parent.getContext(), orderItemBean.getGoods().get(i));
			}
		}

		holder.totalText.setText(orderItemBean.getInfo().getAmountTips());

		String rebateContent = orderItemBean.getInfo().getReturn_amount();

		// An empty or null rebate hides both the text and its divider line, so no blank rebate row
		// is left.
		if(TextUtils.isEmpty(rebateContent)){
			holder.rebateText.setVisibility(View.GONE);
			holder.rebateLine.setVisibility(View.GONE);
		}else{
			holder.rebateText.setVisibility(View.VISIBLE);
			holder.rebateLine.setVisibility(View.VISIBLE);
			holder.rebateText.setText(rebateContent);
		}
		// The goods-count note shows only when the order supplies one, and its text is set only
		// when it is visible.
		holder.moreGoodsText.setVisibility(!TextUtils.isEmpty(orderItemBean.getInfo().getGoods_num_info()) ? View.VISIBLE : View.GONE);
		if(holder.moreGoodsText.getVisibility() == View.VISIBLE)
			holder.moreGoodsText.setText(orderItemBean.getInfo().getGoods_num_info());

		holder.bottomControl.bind(listener, orderItemBean);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Both the main layout and the goods-count text carry the order under the R.id.mMainLayout
		// key, so either tap opens the same order; a view without that tag is ignored.
		OrderItemBean orderItemBean = (OrderItemBean) v.getTag(R.id.mMainLayout);
		if(orderItemBean != null) this.listener.onClickJump(orderItemBean);
	}

	private class ViewHolder {
		public TabOrderTimeTextView createTimeView;
		public TabOrderStateTextView statusView;
		public LinearLayout goodsLayout;
		public TextView totalText;
		public TextView rebateText;
		public View rebateLine;
		public TextView moreGoodsText;
		public TabOrderBottomControlView bottomControl;
		public RelativeLayout mainLayout;

		public ViewHolder(View parent) {
			createTimeView = (TabOrderTimeTextView) parent.findViewById(R.id.order_create_time);
			statusView = (TabOrderStateTextView) parent.findViewById(R.id.orders_status);
			goodsLayout = (LinearLayout) parent.findViewById(R.id.mGoodsItemLayout);
			totalText = (TextView) parent.findViewById(R.id.total);
			rebateText = (TextView) parent.findViewById(R.id.order_list_item_rebate);
			rebateLine = parent.findViewById(R.id.order_list_item_rebateLine);
			moreGoodsText = (TextView) parent.findViewById(R.id.more_goods);
			bottomControl = (TabOrderBottomControlView) parent.findViewById(R.id.mOrderBottomControlView);
			mainLayout = (RelativeLayout) parent.findViewById(R.id.mMainLayout);

			// Listeners are attached once per inflated row; getView only refreshes the tags they
			// read.
			mainLayout.setOnClickListener(OrderListAdapter.this);
			moreGoodsText.setOnClickListener(OrderListAdapter.this);
		}
	}
}
