/*
 * Binds invite records into a RecyclerView with a single row type, showing each invitee's
 * nickname, phone, VIP time and rebate amount, plus a VIP status badge. The three badge
 * backgrounds are loaded once in the constructor and reused by every row. The holder picks the
 * badge text and background from `vip_type`.
 */
package net.dravoza.app.vipTap.gui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.vipTap.model.bean.InviteRecordBean;
import net.dravoza.app.vipTap.presenter.InviteRecordPresenter;

public class InviteRecordAdapter extends NormalRecyclerViewAdapter {

    private InviteRecordPresenter presenter;
    /**
     * Badge backgrounds are read from resources once here rather than on every bind; each row that
     * needs a badge uses one of these shared instances.
     */
    private Drawable flagDrawable;
    private Drawable tasteVipDrawable;
    private Drawable pastVipDrawable;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * `context` is dereferenced to load the drawables, so it must be non-null when the adapter is
     * constructed.
     */
    public InviteRecordAdapter(Context context, InviteRecordPresenter presenter, List<InviteRecordBean.ListBean> list) {
        super(context, list);
        this.presenter = presenter;
        flagDrawable = context.getResources().getDrawable(R.drawable.personal_center_flag_shape);
        tasteVipDrawable = context.getResources().getDrawable(R.drawable.invite_taste_vip);
        pastVipDrawable = context.getResources().getDrawable(R.drawable.invite_past_vip);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new InviteRecordViewHolder(View.inflate(parent.getContext(), R.layout.inviter_record_item, null));
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        holder.itemView.setTag(position);
        // The item is handed to the holder untyped and cast to `InviteRecordBean.ListBean` in
        // `setData`.
        holder.setData(mData.get(position), position);
    }

    @Override
    public int getViewType(int position) {
        // All rows share one layout, so a single view type is returned.
        return 0;
    }

    private class InviteRecordViewHolder extends BaseViewHolder {
        private TextView nameText;
        private TextView telText;
        private TextView vipStateText;
        private TextView timeText;
        private TextView rebateMoneyText;

        public InviteRecordViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.name);
            telText = (TextView) itemView.findViewById(R.id.tel);
            vipStateText = (TextView) itemView.findViewById(R.id.vip_state);
            timeText = (TextView) itemView.findViewById(R.id.time);
            rebateMoneyText = (TextView) itemView.findViewById(R.id.rebate_money);
        }

        @Override
        public void setData(Object object, int position) {
            bindData((InviteRecordBean.ListBean) object, position);
        }

        public void bindData(InviteRecordBean.ListBean bean, int position) {
            nameText.setText(bean.getNickname());
            telText.setText(bean.getTel());
            timeText.setText(bean.getVip_time());
            // The rebate amount is shown as the bean's string, with no currency sign added.
            rebateMoneyText.setText(bean.getMoney());//返佣

            // Type 1 is full VIP, 2 is trial VIP and 3 is expired. Any other value matches no case
            // and leaves the badge as it is.
            switch (bean.getVip_type()) {
                case 1:
                    vipStateText.setText("VIP");
                    vipStateText.setBackground(flagDrawable);
                    break;
                case 2://试用VIP
                    vipStateText.setText("试用VIP");
                    vipStateText.setBackground(tasteVipDrawable);
                    break;
                case 3://已过期
                    vipStateText.setText("已过期");
                    vipStateText.setBackground(pastVipDrawable);
                    break;
            }
        }
    }

}
