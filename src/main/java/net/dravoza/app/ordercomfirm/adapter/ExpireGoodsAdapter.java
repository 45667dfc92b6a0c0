/*
 * Backs a list view with goods beans, one row each showing an image, a title and an "x"-prefixed
 * count. getView reuses recycled rows through a ViewHolder kept in the row's tag, then bindItem
 * fills that holder from the list entry at the row's position.
 */
package net.dravoza.app.ordercomfirm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.ordercomfirm.bean.ConfirmCheckBean;

/**
 * 待清商品
 *
 */
public class ExpireGoodsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Kept by reference, not copied, so getCount and getItem read the caller's list directly, and
     * a null list fails in getCount.
     */
    private List<ConfirmCheckBean.GoodsBean> list;

    private Activity activity;


    public ExpireGoodsAdapter(Activity activity, List<ConfirmCheckBean.GoodsBean> list) {
        this.activity = activity;
        this.list = list;
        inflater = LayoutInflater.from(activity);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so an id is not tied to one item once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //holder得以实现的主要依靠于第一次inflate的时候所维护的tag
        ViewHolder holder;
        //inflate第一次绘制,holder是一个新建的holder
        if (convertView == null) {
            holder = new ViewHolder();
            //获取相应布局
            convertView = inflater.inflate(R.layout.order_confirm_expiregoods_item, null);
            //各个控件
            holder.goodsImage = (ImageView) convertView.findViewById(R.id.order_confirm_expiregoods_img);
            holder.titleText = (TextView) convertView.findViewById(R.id.order_confirm_expiregoods_title);
            holder.countText = (TextView) convertView.findViewById(R.id.order_confirm_expiregoods_count);
            //维护tag,存入holder
            convertView.setTag(holder);//将Holder存储到convertView中

        } else {//inflate第N次绘制,holder得用第一次维护的tag
            holder = (ViewHolder) convertView.getTag();

        }
        //每次绑定数据，都需要重新设置一次
        bindItem(position, holder);
        return convertView;
    }

    private void bindItem(int position, ViewHolder holder) {
        ConfirmCheckBean.GoodsBean goodsBean = list.get(position);
        // A null entry skips binding entirely, so a recycled row keeps showing the previous item's
        // image and text.
        if (goodsBean!=null){
            //对控件进一步处理
            ImageLoader.getInstance().loadImage(activity, goodsBean.getImages(), 0, holder.goodsImage);
            holder.titleText.setText(goodsBean.getTitle());
            // For example, a num of 3 shows as "x3".
            holder.countText.setText("x" + goodsBean.getNum());
        }
    }


    /**
     * Filled once per inflated row, so findViewById runs only when a row is first created.
     */
    private final class ViewHolder {
        private ImageView goodsImage;
        private TextView titleText;
        private TextView countText;
    }

}
