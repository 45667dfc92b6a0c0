/*
 * Lists cancel reasons as rows with a text, a divider and a selection icon. The public pos field
 * picks the one selected row, and each getView compares its position against it to choose the
 * icon.
 */
package net.dravoza.app.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.order.bean.OrderDetailBean;

public class OrderReasonAdapter extends BaseAdapter {

	LayoutInflater mInflater;
	List<OrderDetailBean.CancelReasonsBean> reasons;
	/**
	 * Index of the selected reason; -1 matches no row, so every icon shows as unselected until the
	 * caller sets it and refreshes.
	 */
	public int pos = -1;

	public OrderReasonAdapter(Context context, List<OrderDetailBean.CancelReasonsBean> reasons) {
		this.reasons = reasons;
		this.mInflater = LayoutInflater.from(context.getApplicationContext());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so convertView is never reused.
		convertView = mInflater.inflate(R.layout.sell_reason_item, null);
		TextView txt = (TextView) convertView.findViewById(R.id.txt);
		txt.setText(reasons.get(position).getValue());
		View bottom_line = convertView.findViewById(R.id.bottom_line);
		// The last row hides its divider: with three reasons, only row 2 loses it.
		if (position == reasons.size() -1){
			bottom_line.setVisibility(View.GONE);
		}else{
			bottom_line.setVisibility(View.VISIBLE);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		// Both branches keep the icon visible and only swap the drawable, so each row shows either
		// the selected or the unselected mark.
		if (pos == position) {
			img.setImageResource(R.drawable.common_selected_icon);
			img.setVisibility(View.VISIBLE);
		}else
		{
			img.setImageResource(R.drawable.common_unselect_icon);
			img.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public int getCount() {

		// A null list counts as zero rows, so getView is never called for it.
		return reasons == null ? 0:reasons.size();
	}

	@Override
	public Object getItem(int position) {
		return  reasons==null? null:reasons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
