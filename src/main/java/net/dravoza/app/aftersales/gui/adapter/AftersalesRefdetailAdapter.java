/*
 * Shows a list of title and content pairs, one row per detail bean. Rows use a recycled layout
 * with a holder kept in each row's tag. getView fetches or builds the holder, then bindView copies
 * the bean's texts into it.
 */
package net.dravoza.app.aftersales.gui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesRefdetailBean;

public class AftersalesRefdetailAdapter extends BaseAdapter {

    List<AftersalesRefdetailBean> details;
    LayoutInflater mInflater;

    public AftersalesRefdetailAdapter(Context context, List<AftersalesRefdetailBean> list) {
        mInflater = LayoutInflater.from(context);
        details = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so bindView never indexes a null list.
        return details == null ? 0 : details.size();
    }

    @Override
    public Object getItem(int position) {
        return details == null ? null : details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RefdetailViewHolder refdetailViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.aftersales_refdetail_pop_item, null);
            refdetailViewHolder = new RefdetailViewHolder();
            refdetailViewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
            refdetailViewHolder.contentView = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(refdetailViewHolder);
        } else {
            refdetailViewHolder = (RefdetailViewHolder) convertView.getTag();
        }
        // Runs for both fresh and recycled rows, so each row shows the bean at its own position.
        bindView(position, refdetailViewHolder);
        return convertView;
    }

    /**
     * Null beans and empty texts are skipped. On a recycled view the row then keeps the text it
     * showed before.
     */
    private void bindView(int position, RefdetailViewHolder refdetailViewHolder) {
        AftersalesRefdetailBean refud = details.get(position);
        if (null != refud) {
            if (!TextUtils.isEmpty(refud.getTitle())) {
                refdetailViewHolder.titleView.setText(refud.getTitle());
            }
            if (!TextUtils.isEmpty(refud.getContent())) {
                refdetailViewHolder.contentView.setText(refud.getContent());
            }
        }
    }

    class RefdetailViewHolder {
        TextView titleView;
        TextView contentView;
    }
}
