/*
 * Lists the reasons held in a reason bean, one row per entry. Each row shows the reason's
 * description and an optional right-hand text. Rows are inflated once and reused through a view
 * holder stored as the row's tag.
 */
package net.dravoza.app.aftersales.gui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesReasonBean;

public class AftersalesReasonAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private AftersalesReasonBean reasonBean;

    public AftersalesReasonAdapter(Context mContext,AftersalesReasonBean reasonBean) {
        this.mContext = mContext;
        this.reasonBean=reasonBean;
        mInflater=LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null bean or a null reason list yields zero rows, so getView is not reached in that
        // case.
        return reasonBean==null||reasonBean.getReasons()==null?0:reasonBean.getReasons().size();
    }

    @Override
    public Object getItem(int position) {
        return getReason(position);
    }

    public AftersalesReasonBean.ReasonsBean getReason(int position){
        // Returns null when the reason list is null or empty; otherwise it indexes the list
        // directly, so the position must be in range.
        return reasonBean.getReasons()!=null&&!reasonBean.getReasons().isEmpty()?reasonBean.getReasons().get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReasonViewHolder viewHolder;
        // Inflation and view lookups run only for a fresh row; a recycled row carries its holder
        // in its tag.
        if (convertView==null){
            convertView = mInflater.inflate(R.layout.aftersales_customer_service_reason_item, null);
            viewHolder = new ReasonViewHolder();
            viewHolder.reasonView = (TextView) convertView.findViewById(R.id.reason);
            viewHolder.rightTextView=(TextView) convertView.findViewById(R.id.rightText);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ReasonViewHolder) convertView.getTag();
        }

        AftersalesReasonBean.ReasonsBean reasonsBean= reasonBean.getReasons().get(position);
        if(reasonsBean!=null){
            // An empty description leaves the text view unchanged, which on a recycled row is the
            // previous row's text.
            if(!TextUtils.isEmpty(reasonsBean.getDesc())) {
                viewHolder.reasonView.setText(reasonsBean.getDesc());
            }
        }

        // The right text is shown when present and set to GONE otherwise, so it takes no space
        // when absent.
        if(!TextUtils.isEmpty(reasonsBean.getRightText())){
            viewHolder.rightTextView.setText(reasonsBean.getRightText());
            viewHolder.rightTextView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.rightTextView.setVisibility(View.GONE);
        }

        return convertView;
    }



    class ReasonViewHolder {
        private TextView reasonView;
        private TextView rightTextView;
    }
}
