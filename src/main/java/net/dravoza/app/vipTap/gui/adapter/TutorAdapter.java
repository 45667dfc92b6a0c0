/*
 * Shows the user's tutors as clickable cards, each with a name, avatar, explanation text, tag
 * chips and a red dot. The dot compares each tutor's fav_count with a count stored in PrefUtil,
 * under a key built from the tutor type and the logged-in user's uid. bindData shows the dot when
 * the current count is higher. A click writes the current count back, hides the dot and opens the
 * tutor's jump URL. 300 ms later it asks the optional ItemActionListener to refresh. Every row
 * uses the same holder and layout.
 */
package net.dravoza.app.vipTap.gui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.ib.AppEngine;
import com.base.ib.PrefUtil;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.view.RoundAngleImageView;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.bean.Tag;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.vipTap.view.ItemActionListener;
import net.dravoza.app.vipTap.presenter.MyTutorPresenter;
import net.dravoza.app.vipTap.model.bean.MyTutorBean;

public class TutorAdapter extends NormalRecyclerViewAdapter {
    /**
     * Optional; when it is null, clicks still save the count and open the URL but trigger no
     * refresh.
     */
    private ItemActionListener tutorListener;
    private MyTutorPresenter host;

    public TutorAdapter(Context mContext, MyTutorPresenter host, List<MyTutorBean.TutorInfo> mData) {
        super(mContext, mData);
        this.host = host;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new TutorHolder(View.inflate(parent.getContext(), R.layout.tutor_list_item_view, null));
    }

    public void setTutorListener(ItemActionListener listener) {
        this.tutorListener = listener;
    }

    public void bindHolder(BaseViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        holder.setData(mData.get(position), position);
    }

    @Override
    public int getViewType(int position) {
        // A single view type, so createHolder never needs to branch.
        return 0;
    }

    private class TutorHolder extends BaseViewHolder {
        private View redPoint;
        public TextView nameView;
        private RoundAngleImageView avatarView;
        public TextView explainView;
        private FlexboxLayout flagsView;
        private View flagsLayout;

        public TutorHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            avatarView = (RoundAngleImageView) itemView.findViewById(R.id.image);
            redPoint = itemView.findViewById(R.id.redPoint);
            explainView = (TextView) itemView.findViewById(R.id.fanslist_income_tips);
            flagsView = (FlexboxLayout) itemView.findViewById(R.id.flags);
            flagsLayout = itemView.findViewById(R.id.flagsLayout);
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tutor comes from the tag set in bindData, so a recycled holder acts on
                    // the row it currently shows.
                    MyTutorBean.TutorInfo info = (MyTutorBean.TutorInfo) nameView.getTag();
                    redPoint.setVisibility(View.GONE);
                    ZhugeTracker.trackEventWithProps("导师列表点击", ZhugeTracker.pairsToJson(new String[]{
                        "导师类型", getRoleName(info.type)
                    }));

                    // Saving fav_count as the last seen value makes later binds hide the dot until
                    // the count grows again; this key must match the one read in bindData exactly.
                    PrefUtil.putInt("tutor_" + info.type + "_"
                            + UserPrefs.getInstance(AppEngine.getApplication()).getUid(), info.fav_count);
                    if (!TextUtils.isEmpty(info.jump_url)) {
                        DravozaController.start(info.jump_url);
                    }
                    // View.postDelayed runs the refresh on the UI thread 300 ms after the click,
                    // by which point navigation has already been started.
                    redPoint.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (tutorListener != null) {
                                tutorListener.onRefresh();
                            }
                        }
                    }, 300);
                }
            });
        }

        @Override
        public void setData(Object data, int position) {
            bindData((MyTutorBean.TutorInfo) data, position);
        }

        public void bindData(MyTutorBean.TutorInfo data, int position) {
            nameView.setText("微信名：" + data.username);
            nameView.setTag(data);
            explainView.setText(data.explain);
            ImageLoader.getInstance().display(avatarView.getContext(), data.avatar, 0, avatarView);
            List<Tag> flags = data.operate;

            // Chips are rebuilt on every bind after the old ones are cleared, and entries with
            // empty text are skipped, so a list whose texts are all empty leaves the layout
            // visible but with no chips.
            if (!DisplayUtils.isEmpty(flags)) {
                flagsLayout.setVisibility(View.VISIBLE);
                flagsView.removeAllViews();
                // The 7 dp horizontal padding is converted to pixels once and reused for every
                // chip.
                int padding = DisplayUtils.dpToPx(7);

                for (int i = 0;i < flags.size();i++) {
                    Tag info = flags.get(i);
                    if (!TextUtils.isEmpty(info.getText())) {
                        TextView flagView = new TextView(mContext);
                        flagView.setText(info.getText());
                        flagView.setTextSize(10);
                        flagView.setMinHeight(DisplayUtils.dpToPx(15));
                        flagView.setGravity(Gravity.CENTER);
                        flagView.setPadding(padding, 0, padding, 0);
                        flagView.setTextColor(Color.parseColor("#D64040"));
                        flagView.setBackground(mContext.getResources().getDrawable(R.drawable.fans_flag_icon));
                        flagsView.addView(flagView);
                    }
                }
            } else {
                flagsLayout.setVisibility(View.GONE);
            }

            // A missing key reads as 0, so any tutor with a positive fav_count shows the dot until
            // first clicked. For example, stored 3 and fav_count 5 shows it; after a click stores
            // 5, it stays hidden while fav_count remains 5.
            int lastCount = PrefUtil.getInt("tutor_" + data.type + "_"
                    + UserPrefs.getInstance(AppEngine.getApplication()).getUid(), 0);
            if (data.fav_count > lastCount) {
                redPoint.setVisibility(View.VISIBLE);
            } else {
                redPoint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps tutor types 1, 2 and 3 to fixed role labels for the click tracking event; any other
     * type gives an empty string.
     */
    public static String getRoleName(int type) {
        if (type == 1) {
            return "推荐人";
        } else if (type == 2) {
            return "上级";
        } else if (type == 3) {
            return "官方培训导师";
        }

        return "";
    }
}
