package net.dravoza.app.order.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;

import java.util.ArrayList;

import net.dravoza.app.R;
import net.dravoza.app.order.bean.OrderItemBean;
import net.dravoza.app.order.listener.OrderSelectListener;
import net.dravoza.app.order.presenter.OrderCountdownManager;
import net.dravoza.app.order.view.OrderListGoodsItemView;
import net.dravoza.app.order.view.TabOrderStateTextView;

public class OrderSelectAdapter extends BaseAdapter implements View.OnClickListener {

	private ArrayList<OrderItemBean> orderItems;
	/**
	 * Gets every bound order through startCountdown in getView and is reset by getCount when no
	 * orders remain; getHelper exposes it to the owner.
	 */
	private OrderCountdownManager helper;
	private OrderSelectListener listener;

	public OrderSelectAdapter(OrderSelectListener listener) {
		this.helper = new OrderCountdownManager();
		this.listener = listener;
		setOrderItems(new ArrayList<OrderItemBean>());
	}

	public OrderCountdownManager getHelper(){
		return helper;
	}

	/**
	 * Keeps the given list itself as the backing data; rows refresh only after
	 * notifyDataSetChanged.
	 */
	public void setOrderItems(ArrayList<OrderItemBean> orderItems) {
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
			convertView = View.inflate(parent.getContext(), R.layout.order_select_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		OrderItemBean orderItemBean = orderItems.get(position);

		// Casting the context means this adapter only works inside an RxActivity; recycled rows
		// hand their new order to the manager as well.
		helper.startCountdown((RxActivity) parent.getContext(), orderItemBean);

		holder.statusView.setStateInfo(orderItemBean.getInfo());
		holder.mainLayout.setTag(R.id.mMainLayout, orderItemBean);
		// The image's selected state follows the order's own flag, so selection survives scrolling
		// as long as the beans keep it.
		holder.selectView.setSelected(orderItemBean.isSelected());
		holder.selectView.setTag(orderItemBean);

		// bind goods
		int goodsSize = orderItemBean.getGoods().size();
		// The goods layout must hold at least three OrderListGoodsItemView children. Hiding each
		// one first clears goods left from a recycled row: with two goods, children 0 and 1 show
		// and child 2 stays gone.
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
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		// Only the main layout has this listener and carries the order under the R.id.mMainLayout
		// key; a view without that tag is ignored.
		OrderItemBean orderItemBean = (OrderItemBean) v.getTag(R.id.mMainLayout);
		if(orderItemBean != null) this.listener.onOrderSelected(orderItemBean);
	}

	private class ViewHolder {
		public TabOrderStateTextView statusView;
		public LinearLayout goodsLayout;
		public TextView totalText;
		public TextView rebateText;
		public View rebateLine;
		public ImageView selectView;
		public RelativeLayout mainLayout;

		public ViewHolder(View parent) {
			statusView = (TabOrderStateTextView) parent.findViewById(R.id.orders_status);
			goodsLayout = (LinearLayout) parent.findViewById(R.id.mGoodsItemLayout);
			totalText = (TextView) parent.findViewById(R.id.total);
			rebateText = (TextView) parent.findViewById(R.id.order_list_item_rebate);
			rebateLine = parent.findViewById(R.id.order_list_item_rebateLine);
			mainLayout = (RelativeLayout) parent.findViewById(R.id.mMainLayout);
			selectView = (ImageView) parent.findViewById(R.id.item_select);

			// The listener is attached once per inflated row; later binds only replace the tag it
			// reads.
			mainLayout.setOnClickListener(OrderSelectAdapter.this);
		}
	}
}
