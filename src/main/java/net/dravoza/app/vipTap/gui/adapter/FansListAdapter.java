/*
 * Binds fan-list rows with a nickname, avatar, money and suggestion text, a wrap-around row of tag
 * labels, and an optional share button. Each holder attaches its click listeners once, in its
 * constructor. On every bind it stores the current `FansDataBean` as the tag of `nameText`, and
 * both listeners read the bean back from that tag. This way a recycled holder always acts on the
 * row it currently shows. Item clicks go to the presenter, and share clicks jump to the bean's
 * share URL directly.
 */
package net.dravoza.app.vipTap.gui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.RoundAngleImageView;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.vip.model.bean.FansListBean;
import net.dravoza.app.vipTap.presenter.FansListPresenter;

public class FansListAdapter extends NormalRecyclerViewAdapter {

    /**
     * The presenter receives every row tap through `onItemClick`.
     */
    private FansListPresenter presenter;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public FansListAdapter(Context context, FansListPresenter presenter, List<FansListBean.FansDataBean> list) {
        super(context, list);
        this.presenter = presenter;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new FansListViewHolder(View.inflate(parent.getContext(), R.layout.vip_new_fanslist_item_view, null));
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        holder.itemView.setTag(position);
        // The item is handed to the holder untyped; `setData` casts it to `FansDataBean`.
        holder.setData(mData.get(position), position);
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    private class FansListViewHolder extends BaseViewHolder {
        public TextView nameText;
        private RoundAngleImageView avatarImage;
        public TextView moneyText;
        public TextView incomeTipsText;

        private FlexboxLayout flagsLayout;

        private View flagsContainer;

        public TextView shareButton;

        public FansListViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.name);
            avatarImage = (RoundAngleImageView) itemView.findViewById(R.id.image);

            moneyText = (TextView) itemView.findViewById(R.id.money);
            incomeTipsText = (TextView) itemView.findViewById(R.id.fanslist_income_tips);

            flagsLayout = (FlexboxLayout) itemView.findViewById(R.id.flags);

            flagsContainer = itemView.findViewById(R.id.flagsLayout);

            shareButton = (TextView) itemView.findViewById(R.id.shareBtn);

            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean comes from the tag set in `bindData`, not from a captured variable,
                    // because this listener lives as long as the holder.
                    FansListBean.FansDataBean bean = (FansListBean.FansDataBean) nameText.getTag();
                    presenter.onItemClick(bean);
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FansListBean.FansDataBean bean = (FansListBean.FansDataBean) nameText.getTag();
                    // The jump happens only when a share button and a non-empty URL are both
                    // present; otherwise the tap does nothing.
                    if (bean.share_btn != null && !TextUtils.isEmpty(bean.share_btn.jump_url)) {
                        DravozaController.start(bean.share_btn.jump_url);
                    }
                }
            });
        }

        @Override
        public void setData(Object object, int position) {
            bindData((FansListBean.FansDataBean) object, position);
        }

        public void bindData(FansListBean.FansDataBean dataBean, int position) {
            nameText.setText(dataBean.getNickname());
            // The tag must be set on every bind, because both click listeners rely on it to find
            // the current row's data.
            nameText.setTag(dataBean);

            moneyText.setText(dataBean.getMoney_text());
            incomeTipsText.setText(dataBean.getSuggest());
            ImageLoader.getInstance().loadImage(avatarImage.getContext(), dataBean.getAvatar(), 0, avatarImage);

            //用户标签
            List<FansListBean.IconListBean> iconList = dataBean.getIcon_list();
            // When the tag list is reported empty, the whole flag container is hidden rather than
            // left showing an empty box.
            if (!DisplayUtils.isEmpty(iconList)) {
                flagsContainer.setVisibility(View.VISIBLE);
                // Labels from the previous bind are removed first, because the holder is reused
                // for other rows.
                flagsLayout.removeAllViews();
                //设置标签
                int padding = DisplayUtils.dp2px(6.0F);
                for (int i = 0; i < iconList.size(); i++) {
                    FansListBean.IconListBean iconListBean = iconList.get(i);
                    // Entries with empty text are skipped. If every entry is empty, the container
                    // stays visible but holds no labels.
                    if (!TextUtils.isEmpty(iconListBean.getText())) {
                        TextView flagTextView = new TextView(mContext);
                        flagTextView.setText(iconListBean.getText());
                        flagTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
                        flagTextView.setMinHeight(DisplayUtils.dp2px(15.0F));
                        flagTextView.setGravity(Gravity.CENTER);
                        flagTextView.setPadding(padding, 0, padding, 0);
                        // `disable` equal to 1 gives a grey label on the disabled background; any
                        // other value gives the red style.
                        if (iconListBean.disable == 1) {
                            flagTextView.setTextColor(Color.parseColor("#999999"));
                            flagTextView.setBackground(mContext.getResources().getDrawable(R.drawable.fans_flag_disable_icon));
                        } else {
                            flagTextView.setTextColor(Color.parseColor("#D64040"));
                            flagTextView.setBackground(mContext.getResources().getDrawable(R.drawable.fans_flag_icon));
                        }
                        flagsLayout.addView(flagTextView);
                    }
                }
            } else {
                flagsContainer.setVisibility(View.GONE);
            }

            // The button is hidden or shown on every bind, so a recycled holder never keeps a
            // previous row's share state.
            if (dataBean.share_btn == null) {
                shareButton.setVisibility(View.GONE);
            } else {
                shareButton.setVisibility(View.VISIBLE);
                shareButton.setText(dataBean.share_btn.text);
            }
        }
    }
}
