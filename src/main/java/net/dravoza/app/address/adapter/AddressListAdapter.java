/*
 * Lists delivery addresses, each row showing a name, a formatted phone number, an address joined
 * from province, city, town and street, a select box and a default mark. Tapping a row opens
 * AddressDetailOrAddActivity for that address. Tapping the select box records the address as
 * selectedAddress, tells the optional listener and redraws the list. The redraw marks as selected
 * the rows whose id matches, so the selection still matches when the list holds fresh objects.
 */
package net.dravoza.app.address.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.utils.DisplayUtils;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.address.bean.AddressInfo;
import net.dravoza.app.address.gui.AddressDetailOrAddActivity;

public class AddressListAdapter extends BaseAdapter {
    private List<AddressInfo> list;
    private Activity activity;
    /**
     * 选择收货地址时使用
     */
    private AddressInfo selectedAddress;
    /**
     * Optional; while it is null, select taps only update the selection and redraw.
     */
    private OnAddressSelectListener selectListener;
    /**
     * When true, the default mark is hidden on every row.
     */
    private boolean hideDefault;

    public AddressListAdapter(Activity activity, List<AddressInfo> list, AddressInfo selAddr){
        this.activity = activity;
        this.list = list;
        this.selectedAddress = selAddr;
    }

    /**
     * Delegates to the three-argument constructor, then sets hideDefault.
     */
    public AddressListAdapter(Activity activity, List<AddressInfo> list, AddressInfo selAddr, boolean hideDefault){
        this(activity, list, selAddr);
        this.hideDefault = hideDefault;
    }

    /** In select mode a row is picked with the confirm button of the list page. */
    private boolean selectMode;

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Only replaces the selection; rows show it after the next notifyDataSetChanged.
     */
    public void setSelectedInfo(AddressInfo selectedInfo) {
        this.selectedAddress = selectedInfo;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not check for a null list.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AddressViewHolder holder;
        if(convertView==null){
            holder = new AddressViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.address_list_item, null);
            holder.selectBox = (ImageView) convertView.findViewById(R.id.address_select);
            holder.nameView = (TextView) convertView.findViewById(R.id.address_name);
            holder.telView = (TextView) convertView.findViewById(R.id.address_tel);
            holder.addressDetail = (TextView) convertView.findViewById(R.id.address_detail);
            holder.defaultView = (TextView) convertView.findViewById(R.id.address_default);
            holder.topLine = convertView.findViewById(R.id.address_top_line);
            convertView.setTag(holder);
        }else{
            holder = (AddressViewHolder) convertView.getTag();
        }
        if(position == 0){
            holder.topLine.setVisibility(View.GONE);
        }
        String userName = list.get(position).getUsername();
        String mobile = list.get(position).getMobile();
        // Listeners are set again on every bind because a recycled row may now stand for a
        // different position, which each new closure captures.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressDetailOrAddActivity.start(activity, 0, true, list.get(position),-1);
            }
        });
        holder.selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged rebinds every visible row, so the old row loses its check
                // mark and the tapped one gains it.
                selectedAddress = list.get(position);
                if(selectListener != null) {
                    selectListener.onAddressSelected(selectedAddress);
                }
                notifyDataSetChanged();
            }
        });
        holder.nameView.setText(userName);
        holder.telView.setText(DisplayUtils.formatMobile(mobile));
        // Parts are joined with no separator, and empty or null parts are skipped; for example,
        // province "North", city "Lake", empty town and addr "1 Main St" give "NorthLake1 Main
        // St".
        String address = "";
        if (!TextUtils.isEmpty(list.get(position).getProvince())) {
            address += list.get(position).getProvince();
        }
        if (!TextUtils.isEmpty(list.get(position).getCity())) {
            address += list.get(position).getCity();
        }
        if (!TextUtils.isEmpty(list.get(position).getTown())) {
            address += list.get(position).getTown();
        }
        if (!TextUtils.isEmpty(list.get(position).getAddr())) {
            address += list.get(position).getAddr();
        }
        holder.addressDetail.setText(DisplayUtils.formatAddress(address));
        // A null selection or one with an empty id selects nothing. Otherwise ids are compared as
        // strings, and the state is set explicitly either way because a recycled view keeps its
        // old selected state.
        if(selectedAddress != null && !TextUtils.isEmpty(selectedAddress.getId())){
            if(selectedAddress.getId().equals(list.get(position).getId())){
                holder.selectBox.setSelected(true);
            }else{
                holder.selectBox.setSelected(false);
            }
        }else{
            holder.selectBox.setSelected(false);
        }
        // The default mark shows on the address the data marks default (is_default 1), unless hidden.
        if(hideDefault || list.get(position).getIs_default() != 1){
            holder.defaultView.setVisibility(View.GONE);
        }else{
            holder.defaultView.setVisibility(View.VISIBLE);
        }
        // The select box is shown on every row, whatever the mode.
        holder.selectBox.setVisibility(View.VISIBLE);
        return convertView;
    }

    public class AddressViewHolder {
        public ImageView selectBox;
        public TextView nameView, telView, addressDetail,defaultView;
        public View topLine;
    }

    /**
     * The last address picked with a select box, or the one the constructor or setSelectedInfo
     * set; may be null.
     */
    public AddressInfo getSelectedAddress() {
        return selectedAddress;
    }

    public void setSelectListener(OnAddressSelectListener listener){
        selectListener = listener;
    }

    /**
     * Called once per select-box tap, after the selection is stored and before the list is
     * redrawn.
     */
    public interface OnAddressSelectListener{
        void onAddressSelected(AddressInfo selectedAddress);
    }
}
