/*
 * Fills a ListView with address results, each row showing a name parsed as HTML and a plain
 * address line. Rows are recycled through an AddressDetailHolder kept in the row's tag, so
 * findViewById runs only when a row is first inflated.
 */
package net.dravoza.app.address.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.address.bean.AddressItem;

public class AddressDetailAdapter extends BaseAdapter {
    private List<AddressItem> list;
    private Context mContext;

    public AddressDetailAdapter(Context mContext, List<AddressItem> list) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end gives null.
        return list != null && position<list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressDetailHolder holder;
        if (convertView == null) {
            holder = new AddressDetailHolder();
            // Passing the parent with false applies its layout params without attaching the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.address_detail_item, parent,false);
            holder.titleView = (TextView) convertView.findViewById(R.id.location_address_title);
            holder.detailView = (TextView) convertView.findViewById(R.id.location_address_title_detail);
            convertView.setTag(holder);
        } else {
            holder = (AddressDetailHolder) convertView.getTag();
        }
        // Any markup in the name becomes styling, while the address line below is shown as raw
        // text.
        holder.titleView.setText(Html.fromHtml(list.get(position).getName()));
        holder.detailView.setText(list.get(position).getAddress());
        return convertView;
    }

    public final class AddressDetailHolder{
        public TextView titleView,detailView;
    }
}
