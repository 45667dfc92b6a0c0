/*
 * Shows coupons in a list and, when built with selection enabled, lets the user pick at most one
 * coupon by tapping it. The selection is kept as coupon codes in selectedCodes. The outer adapter
 * changes it on clicks, and every ViewHolder reads it while binding to draw the checked or
 * unchecked icon. Callers seed the selection with setSelectedCodes from a comma-separated string
 * and read it back with joinSelectedCodes in the same format.
 */
package net.dravoza.app.coupon.gui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.coupon.bean.NewCouponListBean;

public class CouponListAdapter2 extends NormalRecyclerViewAdapter<NewCouponListBean.CouponBean> implements View.OnClickListener{
    private  Context mContext;
    /**
     * Coupon codes currently chosen. The click handler keeps this to zero or one entry, but
     * setSelectedCodes may load several.
     */
    private List<String> selectedCodes=new ArrayList<>();
    /**
     * Copied from the constructor's signleSelect flag. When false, icons are hidden and clicks
     * change nothing.
     */
    private boolean selectable=false;
    public CouponListAdapter2(Context context, List<NewCouponListBean.CouponBean> list,boolean signleSelect) {
        super(context, list);
        this.mContext=context;
        this.selectable=signleSelect;
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_use_list_item, null);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.bind(mData.get(position),selectable);
        // The bean is stored as the row's tag so the shared click listener can tell which coupon
        // was tapped without knowing its position.
        holder.itemLayout.setTag(mData.get(position));
        holder.itemLayout.setOnClickListener(this);
    }

    @Override
    public int getViewType(int i) {
        return 0;
    }
    class ViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout itemLayout;
        private TextView moneyView,timeView,titleView,conditionsView;
        private ImageView selectedIcon;
        public ViewHolder(View view) {
            super(view);
            itemLayout= (RelativeLayout) view.findViewById(R.id.coupon_item);
            moneyView= (TextView) view.findViewById(R.id.coupon_money);
            conditionsView= (TextView) view.findViewById(R.id.useConditions);
            titleView= (TextView) view.findViewById(R.id.coupon_title);
            timeView= (TextView) view.findViewById(R.id.end_time);
            selectedIcon= (ImageView) view.findViewById(R.id.coupon_selected);
        }
        public void bind(NewCouponListBean.CouponBean bean,boolean selectable){
            if(bean!=null){
                if(selectable){
                    selectedIcon.setVisibility(View.VISIBLE);
                    // Matching is by coupon code, so the icon follows the selection even after
                    // rows are recycled.
                    if(selectedCodes!=null&&selectedCodes.contains(bean.getCoupon_code())){
                        selectedIcon.setImageResource(R.mipmap.coupon_select_icon);
                    }else {
                        selectedIcon.setImageResource(R.mipmap.coupon_unselect_icon);
                    }
                }else {
                    selectedIcon.setVisibility(View.GONE);
                }
                moneyView.setText(bean.getMoney());
                conditionsView.setText(bean.getMin());
                titleView.setText(bean.getName());
                timeView.setText(bean.getExpire());
            }
        }
    }

    @Override
    public void onClick(View view) {
        NewCouponListBean.CouponBean  mNewCouponListBean= (NewCouponListBean.CouponBean)view.getTag();
        // Only beans whose status equals 2 react to taps. Other coupons still show an unselected
        // icon but cannot be chosen.
        if(mNewCouponListBean!=null&&selectable&&2==mNewCouponListBean.getStatus()){
            // Tapping the selected coupon deselects it. Tapping another clears the list first and
            // then adds it, which keeps the selection single.
            if(selectedCodes.contains(mNewCouponListBean.getCoupon_code())){
                selectedCodes.remove(mNewCouponListBean.getCoupon_code());
            }else {
                selectedCodes.clear();
                selectedCodes.add(mNewCouponListBean.getCoupon_code());
            }
            // Every row is rebound because the previously checked row, wherever it is, must switch
            // its icon too.
            notifyDataSetChanged();
        }

    }

    /**
     * Clears first, so a null or empty argument leaves nothing selected. Empty pieces are dropped:
     * "A,,B" gives [A, B], and "," splits to an empty array and returns early.
     */
    public void setSelectedCodes(String selectedIDs){
        selectedCodes.clear();
        if(!TextUtils.isEmpty(selectedIDs)){
            String [] codes=selectedIDs.split(",");
            if(codes.length==0){
                return;
            }
            for(int i=0;i<codes.length;i++){
                if(!TextUtils.isEmpty(codes[i])){
                    selectedCodes.add(codes[i]);
                }
            }
        }


    }
    /**
     * Inverse of setSelectedCodes: [A, B] gives "A,B", and an empty selection gives "".
     */
    public String joinSelectedCodes(){
        StringBuilder builder=new StringBuilder();
        for(int i=0;i<selectedCodes.size();i++){
            builder.append(selectedCodes.get(i));
            if(i!=selectedCodes.size()-1){
                builder.append(",");
            }
        }
        return builder.toString();
    }
}
