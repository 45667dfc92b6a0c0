/*
 * RecyclerView adapter for orders a user can send in a chat. Each row shows one OrderBean. Tapping
 * a row reads the bean back from the row's tag, builds an "order" card message from its fields,
 * sends it through SocketManager and then asks the presenter to close. The type field only decides
 * whether the buyer line is shown.
 */
package net.dravoza.app.im.gui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.im.chat.CommandRegistry;
import net.dravoza.app.im.chat.IMOrderListActivityPresenter;
import net.dravoza.app.im.chat.SocketManager;
import net.dravoza.app.im.chat.command.CardCommand;
import net.dravoza.app.im.model.bean.IMOrderListBean;

public class OrderAdapter extends NormalRecyclerViewAdapter<IMOrderListBean.OrderBean> implements View.OnClickListener {
    private IMOrderListActivityPresenter callback;
    private Context mContext;
    /**
     * Read during bind, so a value set with setType affects rows bound after that. Rows already on
     * screen keep their old visibility until they are rebound.
     */
    private int type;

    public OrderAdapter(Context context, List<IMOrderListBean.OrderBean> mData, IMOrderListActivityPresenter callback) {
        super(context, mData);
        this.mContext = context;
        this.callback = callback;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getViewType(int position) {
        // Every row uses view type 0 and the same layout.
        return 0;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((OrderViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public OrderViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout's root layout params are not applied against the
        // list.
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_otherorder_list_item, null);
        return new OrderViewHolder(contentView);
    }

    public void bindHolder(OrderViewHolder holder, int position) {
        holder.bind(mData.get(position));
        // Storing the bean as the tag lets this single adapter-wide listener find which order was
        // tapped. The tag is refreshed on each bind, so a recycled row always reports its current
        // order.
        holder.orderItemView.setTag(mData.get(position));
        holder.orderItemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        IMOrderListBean.OrderBean bean = (IMOrderListBean.OrderBean)v.getTag();
        // A row without a bean tag does nothing. Otherwise the registry's "order" command turns
        // twelve bean fields into a message: title, goods id, image, order number, price, count,
        // sku id, the two spec values, create time, owner and status.
        if (bean!=null){
            CardCommand card = (CardCommand) CommandRegistry.getInstance().getCallbackMap().get("order");
            SocketManager.getInstance().sendMessage(card.buildMessage(bean.getSg_goods_title(),bean.getSg_goods_id(),bean.getSg_img(),bean.getSg_order_no(),
                    bean.getSg_goods_price(),bean.getSg_goods_nums(), bean.getSg_sku_id(),bean.getSg_goods_zvalue()
                    ,bean.getSg_goods_fvalue(),bean.getSoi_create_time(),bean.getSg_goods_owner(),
                    bean.getSg_goods_status()));
            // close is called only after sendMessage has returned.
            callback.close();
        }
    }

    class OrderViewHolder extends RecyclerView.ViewHolder {
        private TextView ownerView;
        private TextView titleView;
        private TextView skuView;
        private TextView priceView;
        private ImageView goodsImage;
        private TextView statusView;
        public RelativeLayout orderItemView;

        public OrderViewHolder(View itemView) {
            super(itemView);
            orderItemView = itemView.findViewById(R.id.order_item);
            goodsImage = itemView.findViewById(R.id.order_goods_img);
            ownerView = itemView.findViewById(R.id.order_goods_owner);
            titleView = itemView.findViewById(R.id.order_goods_title);
            skuView = itemView.findViewById(R.id.order_goods_sku);
            priceView = itemView.findViewById(R.id.order_goods_price);
            statusView = itemView.findViewById(R.id.order_goods_states);
        }

        public void bind(IMOrderListBean.OrderBean bean) {
            // A null bean returns early, so the row keeps whatever text it had from its previous
            // bind.
            if (bean == null) {
                return;
            }
            ownerView.setText("购买人: " + bean.getSg_goods_owner());
            titleView.setText(bean.getSg_goods_title());
            // The two spec values are joined with one space, for example "Red" and "XL" become
            // "Red XL".
            skuView.setText(bean.getSg_goods_zvalue() + " " + bean.getSg_goods_fvalue());
            priceView.setText("实付款: ¥" + bean.getSg_goods_price());
            statusView.setText(bean.getSg_goods_status());
            // Only type 1 shows the buyer line. The default 0, or any other value, hides it.
            if (type == 1) {
                ownerView.setVisibility(View.VISIBLE);
            } else {
                ownerView.setVisibility(View.GONE);
            }
            // The thumbnail is loaded from the bean's image value into goodsImage on every bind.
            ImageLoader.getInstance().displayImage(mContext,bean.getSg_img(), 0, goodsImage);
        }
    }
}
