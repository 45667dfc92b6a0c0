/*
 * A ListView adapter over one LogisticsBean. Position 0 is a head row built from the title,
 * carrier, number, state and the order number given to the constructor, and each later position p
 * shows trace p - 1. Two view types keep the head and step layouts from being recycled into each
 * other.
 */
package net.dravoza.app.logistics.gui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.logistics.bean.LogisticsBean;
import net.dravoza.app.logistics.bean.MultexpressBean;

/**
 * The single-shipment page: a head row (message, carrier, number, state), then one row per step.
 */
public class LogisticsAdapter extends BaseAdapter {
    private final Context context;
    private final LogisticsBean bean;
    private final String title;
    private final String orderNo;

    public LogisticsAdapter(Context context, LogisticsBean bean, String title, String orderNo) {
        this.context = context;
        this.bean = bean;
        this.title = title;
        this.orderNo = orderNo;
    }

    @Override
    public int getCount() {
        // One head plus the steps, so an empty traces list still gives a count of 1 and shows the
        // head alone.
        return 1 + bean.getTraces().size();
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? bean : bean.getTraces().get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getViewTypeCount: type 0 is the head and type 1 is every step, so a
        // convertView always comes from the matching layout.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // Inflated with no parent, so the layout's root layout parameters are not applied.
            View head = convertView != null ? convertView : View.inflate(context, R.layout.logistics_head_item, null);
            ((TextView) head.findViewById(R.id.logistics_title)).setText(title);
            ((TextView) head.findViewById(R.id.logistics_company)).setText(bean.getCompany() + "  " + bean.getExpressNo());
            ((TextView) head.findViewById(R.id.logistics_status)).setText(bean.getStatus() + "  订单号：" + orderNo);
            return head;
        }
        View row = convertView != null ? convertView : View.inflate(context, R.layout.logistics_trace_item, null);
        // position - 1 because the head takes position 0; with three steps, positions 1 to 3 map
        // to indices 0 to 2.
        MultexpressBean.TraceBean trace = bean.getTraces().get(position - 1);
        ((TextView) row.findViewById(R.id.trace_context)).setText(trace.getContext());
        ((TextView) row.findViewById(R.id.trace_time)).setText(trace.getTime());
        return row;
    }
}
