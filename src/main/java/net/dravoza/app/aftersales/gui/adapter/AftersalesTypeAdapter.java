/*
 * Presents refund type options, each row with an icon, a title, a message and a badge that is
 * always hidden. getView inflates a row and its holder once per recycled view. bindView then fills
 * the row from the type at that position, loading the icon through the image loader.
 */
package net.dravoza.app.aftersales.gui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import com.base.ib.imageLoader.ImageLoader;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesReasonBean;

public class AftersalesTypeAdapter extends BaseAdapter {

    private Context mContext;
    private List<AftersalesReasonBean.RefundTypeBean> types;

    public AftersalesTypeAdapter(Context context,List<AftersalesReasonBean.RefundTypeBean> typeBeenList){
        this.mContext=context;
        types=typeBeenList;
    }

    @Override
    public int getCount() {
        return types==null?0:types.size();
    }

    @Override
    public Object getItem(int position) {
        return types==null?null:types.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TypeViewHolder main_order_ViewHolder;
        if (convertView == null) {
            main_order_ViewHolder=new TypeViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.aftersales_type_view,null);
            main_order_ViewHolder.typeImage=(ImageView) convertView.findViewById(R.id.type_img);
            main_order_ViewHolder.titleView=(TextView) convertView.findViewById(R.id.type_title);
            main_order_ViewHolder.badgeView=(TextView) convertView.findViewById(R.id.type_new);
            main_order_ViewHolder.msgView=(TextView) convertView.findViewById(R.id.type_msg);
            convertView.setTag(main_order_ViewHolder);
        } else {
            main_order_ViewHolder = (TypeViewHolder) convertView.getTag();
        }
        // Indexes the list directly; getCount returns 0 for a null list, so this line is reached
        // only when the list exists.
        bindView(main_order_ViewHolder, types.get(position));
        return convertView;
    }

    private void bindView(TypeViewHolder typeViewHolder, AftersalesReasonBean.RefundTypeBean typeBean){
        // The icon is loaded on every bind, so a recycled row gets the new type's image.
        ImageLoader.getInstance().loadImage(mContext,typeBean.getIcon(),0,typeViewHolder.typeImage);
        if(!TextUtils.isEmpty(typeBean.getTitle())) {
            typeViewHolder.titleView.setText(typeBean.getTitle());
        }
        // INVISIBLE rather than GONE, so the badge still keeps its space in the row layout.
        typeViewHolder.badgeView.setVisibility(View.INVISIBLE);
        // An empty title or message leaves the recycled row's earlier text in place.
        if(!TextUtils.isEmpty(typeBean.getMsg())) {
            typeViewHolder.msgView.setText(typeBean.getMsg());
        }
    }

    private class TypeViewHolder{
        ImageView typeImage;
        TextView titleView;
        TextView badgeView;
        TextView msgView;
    }
}
