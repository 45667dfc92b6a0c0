/*
 * Feeds a list with one header row followed by one row per entry in the negotiation bean's list.
 * Position 0 maps to a header built from the bean's available map and the two stored listeners.
 * Positions 1 onward map to list entry position minus one. The listeners reach the header only
 * when createHeaderView runs, so they must be set before the header is rendered.
 */
package net.dravoza.app.aftersales.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.base.ib.utils.listener.ClickListener;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesLotterInfo;
import net.dravoza.app.aftersales.bean.AftersalesNegotiationBean;
import net.dravoza.app.aftersales.view.AftersalesLotterInfoView;
import net.dravoza.app.aftersales.view.AftersalesLotterItemInfoView;

public class AftersalesLotterAdapter extends BaseAdapter {
    private Context mContext;

    AftersalesNegotiationBean negotiation;

    private ClickListener clickListener;

    private AdapterView.OnItemClickListener itemClickListener;

    private LayoutInflater inflater;

    /**
     * Holds the most recently built header; each header render replaces it with a new instance.
     */
    public AftersalesLotterInfoView lotterInfoView;

    public AftersalesLotterAdapter(Context context, AftersalesNegotiationBean negotiationBean){
        this.mContext = context;
        this.negotiation = negotiationBean;
        inflater = LayoutInflater.from(context);
    }

    public void setNegotiation(AftersalesNegotiationBean negotiation){
        this.negotiation = negotiation;
        this.notifyDataSetChanged();
    }

    /**
     * Appends to the bean's own list, which getCount reads, so the new row appears at the next
     * refresh; negotiation and its list must be non-null here.
     */
    public void addLotterInfo(AftersalesLotterInfo lotterInfo) {
        negotiation.getLists().add(lotterInfo);
    }

    @Override
    public int getCount() {
        // Adds one row for the header: with three entries the count is 4, and with a null bean or
        // null list it is 1, the header alone.
        return negotiation==null||negotiation.getLists()==null?1:1+negotiation.getLists().size();
    }

    @Override
    public int getItemViewType(int position) {
        return position==0?0:1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // Position 2 returns list entry 1; the header position returns null.
        return negotiation==null||negotiation.getLists()==null||position==0?null:negotiation.getLists().get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a new view on every call without using convertView, so both row types are
        // inflated afresh each time.
        return getItemViewType(position)==0? createHeaderView() : createItemView(position);
    }

    private View createItemView(int position) {
        View itemView = inflater.inflate(R.layout.aftersales_lotterinfo_item,null);
        AftersalesLotterItemInfoView itemInfoView = (AftersalesLotterItemInfoView) itemView.findViewById(R.id.aliiv);
        // position 0 is the header, list entries start at position 1
        itemInfoView.setData(negotiation.getLists().get(position - 1));
        return itemView;
    }

    public void setClickListener(ClickListener listener){
        this.clickListener=listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private View createHeaderView() {
        lotterInfoView = new AftersalesLotterInfoView(mContext);
        if (negotiation != null) {
            lotterInfoView.setData(negotiation.getAvailableMap(),clickListener, itemClickListener);
        }
        return lotterInfoView;
    }
}
