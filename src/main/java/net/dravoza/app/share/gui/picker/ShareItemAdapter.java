/*
 * Supplies share target cells for an AdapterView from a list of ShareItemBean, each showing an
 * icon, a label and a tip icon. getView uses the view-holder pattern: views are found once when a
 * cell is inflated, kept in a ShareItemHolder tag, and reused when the cell is recycled.
 */
package net.dravoza.app.share.gui.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.share.bean.ShareItemBean;

/**
 * 分享模块，分享条目的适配器
 */

public class ShareItemAdapter extends BaseAdapter {

    private List<ShareItemBean> items;
    private Context context;

    public ShareItemAdapter(Context context, List<ShareItemBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer rather than the bean, so callers must index
        // items themselves.
        return  position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareItemHolder itemHolder;
        // A new cell inflates share_item against the parent without attaching it, then caches its
        // child views in the tag. Recycled cells read the cache back.
        if(convertView==null){
            itemHolder = new ShareItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.share_item, parent, false);
            itemHolder.itemIcon = (ImageView) convertView.findViewById(R.id.share_item_img);
            itemHolder.tipsIcon = (ImageView) convertView.findViewById(R.id.share_tips_icon);
            itemHolder.labelText = (TextView) convertView.findViewById(R.id.share_item_text);
            convertView.setTag(itemHolder);
        }else{
            itemHolder = (ShareItemHolder) convertView.getTag();
        }
        // An index out of range leaves the cell with whatever it showed before.
        if(position>=0&&position<items.size()){
            ShareItemBean itemBean = items.get(position);
            itemHolder.itemIcon.setBackgroundResource(itemBean.getIcon());
            itemHolder.labelText.setText(itemBean.getItemLabel());
            // Only platform 4 shows the tip icon. INVISIBLE keeps the icon's space, so cells stay
            // the same size either way.
            if(itemBean.getPlatform() == 4){
                itemHolder.tipsIcon.setVisibility(View.VISIBLE);
            }else{
                itemHolder.tipsIcon.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    public final class ShareItemHolder{
        ImageView itemIcon;
        TextView labelText;
        ImageView tipsIcon;
    }
}
