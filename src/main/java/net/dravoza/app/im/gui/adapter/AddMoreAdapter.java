/*
 * List adapter for the "add more" panel. Each AddMoreBean supplies a name and an icon resource,
 * and getView shows them in a recycled add_more_item row whose title and icon views are cached in
 * a tag holder.
 */
package net.dravoza.app.im.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.im.model.bean.AddMoreBean;

public class AddMoreAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list reference, so later changes
     * to that list appear after the next refresh.
     */
    private List<AddMoreBean> items = new ArrayList<>();

    public AddMoreAdapter(List<AddMoreBean> data, Context context) {
        this.items = data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids are not stable when the data changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AddMoreHolder moreHolder = null;
        // A new row is inflated with no parent and its child views are cached in the tag. A
        // recycled row reuses that holder and skips findViewById.
        if(view == null){
            moreHolder = new AddMoreHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.add_more_item,null);
            moreHolder.titleView = (TextView) view.findViewById(R.id.add_more_item_title);
            moreHolder.iconView = (ImageView) view.findViewById(R.id.add_more_item_icon);
            view.setTag(moreHolder);
        }else{
            moreHolder = (AddMoreHolder) view.getTag();
        }

        String name = items.get(i).getName();
        int icon = items.get(i).getIcon();
        moreHolder.titleView.setText(name);
        // The icon value must be a drawable resource id, because it goes straight to
        // setImageResource.
        moreHolder.iconView.setImageResource(icon);

        return view;
    }

    static class AddMoreHolder{
        TextView titleView;
        ImageView iconView;
    }
}
