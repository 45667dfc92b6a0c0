/*
 * Binds credited-income rows into a RecyclerView with a single row type. The base adapter's create
 * and bind hooks forward to `createHolder` and `bindHolder`. The holder casts each item to
 * `CreditedBean.ListBean` and fills the amount, the title with an optional icon, and an optional
 * status label. Tapping a row opens its detail screen and logs a tracking event, except for income
 * type 3.
 */
package net.dravoza.app.vipTap.gui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.ib.utils.ZhugeTracker;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.iconview.bean.IconBean;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.order.view.GoodsTitleWithTagsView;
import net.dravoza.app.vipTap.gui.CreditedDetailActivity;
import net.dravoza.app.vipTap.model.bean.CreditedBean;

public class CreditedAdapter extends NormalRecyclerViewAdapter {

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The raw list is passed to the base class; every element must be a `CreditedBean.ListBean`,
     * or the cast in `setData` fails.
     */
    public CreditedAdapter(Context context, List list) {
        super(context, list);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new CreditedViewHolder(View.inflate(parent.getContext(), R.layout.credied_item, null));
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        // The row position is kept as the item view's tag for code that reads it back from the
        // view.
        holder.itemView.setTag(position);
        holder.setData(mData.get(position), position);
    }

    @Override
    public int getViewType(int position) {
        // Every row uses the same layout, so a single view type is returned.
        return 0;
    }

    private class CreditedViewHolder extends BaseViewHolder {
        private ConstraintLayout itemContent;
        private TextView priceText;
        private GoodsTitleWithTagsView titleView;
        private TextView stateText;

        public CreditedViewHolder(View itemView) {
            super(itemView);

            itemContent = (ConstraintLayout) itemView.findViewById(R.id.content);
            priceText = (TextView) itemView.findViewById(R.id.price);
            titleView = (GoodsTitleWithTagsView) itemView.findViewById(R.id.title);
            stateText = (TextView) itemView.findViewById(R.id.state);
        }

        @Override
        public void setData(Object object, int position) {
            bindData((CreditedBean.ListBean) object, position);
        }

        public void bindData(final CreditedBean.ListBean bean, int position) {
            // The amount is shown exactly as the bean's string, with a yen sign in front; no
            // formatting is applied.
            priceText.setText("\u00a5" + bean.getMoney());
            // Without an income icon the remark is shown as plain text. Otherwise the icon is
            // drawn with white text on a gold background at size 11, ahead of the remark.
            if (TextUtils.isEmpty(bean.getIncome_icon())) {
                titleView.setText(bean.getRemark());
            } else {
                IconBean iconBean = new IconBean(bean.getIncome_icon(), "#FFFFFF", "", "#E0BE75", 11);
                titleView.setTitleWithIcon(iconBean, bean.getRemark());
            }
            // The status label is hidden when there is no account text, so recycled rows do not
            // keep an old label.
            if (TextUtils.isEmpty(bean.getAccount_text())) {
                stateText.setVisibility(View.GONE);
            } else {
                stateText.setVisibility(View.VISIBLE);
                stateText.setText(bean.getAccount_text());
                // `getIncome_info` is dereferenced whenever account text is present, so the bean
                // must carry income info in that case.
                if (bean.getIncome_info().getHaspop() == 1) {
                    stateText.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.credied_money_arrow_red), null);//设置图片
                    stateText.setTextColor(Color.parseColor("#D64040"));
                } else {
                    stateText.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.credied_money_arrow_red), null);//设置图片
                    stateText.setTextColor(Color.parseColor("#D64040"));
                }
            }

            itemContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows with income type 3 ignore taps; every other type opens the detail
                    // screen and records the event.
                    if (bean.getIncome_type() != 3) {
                        CreditedDetailActivity.start(bean);
                        // The property array alternates keys and values. The last pair uses the
                        // bean's `send_type_text` as a key with an empty value.
                        ZhugeTracker.track("待入账-明细", ZhugeTracker.buildProperties(new String[]{"订单编号", bean.getOrder_no(),
                                "返佣金额", bean.getMoney(),
                                "购买人", bean.getBuy_uid(),
                                bean.send_type_text, ""}));
                    }
                }
            });
        }
    }

}
