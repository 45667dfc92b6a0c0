/*
 * Shows a RecyclerView list of daily material posts, each row with a time, a collapsible comment
 * text, an image strip and save/share buttons whose counts update on the spot when clicked. The
 * adapter inflates one row layout and passes each MaterialListBean to DailyBurstViewHolder through
 * setData, which calls bindBean. Click handlers are wired once per holder in its constructor. They
 * find the current bean through view tags that bindBean refreshes on every bind, so a row must be
 * bound before its clicks can act. Every action goes to one presenter held in a static field that
 * all holders share.
 */
package net.dravoza.app.activity.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.utils.ToastUtil;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.activity.model.bean.DailyBurstBean;
import net.dravoza.app.activity.presenter.DailyBurstListPresenter;
import net.dravoza.app.comment.view.CommentImageLayout;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.login.account.UserPrefs;

public class DailyBurstAdapter extends NormalRecyclerViewAdapter {

    /**
     * Static so that the static nested view holder's handlers can reach it; each new adapter
     * replaces the value for every existing holder as well.
     */
    private static DailyBurstListPresenter listener;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Storing the presenter here is what makes it available to holders, so an adapter must be
     * constructed before any holder is bound.
     */
    public DailyBurstAdapter(Context context, DailyBurstListPresenter _listener, List<DailyBurstBean.MaterialListBean> arrayList) {
        super(context,arrayList);
        listener = _listener;
    }

    @Override
    public int getViewType(int position) {
        // A single row type, so every row is inflated from daily_burst_item_view.
        return 0;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.daily_burst_item_view, null);
        return new DailyBurstViewHolder(view);
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        // Stores the presenter in the row view's plain tag and the row position under the
        // R.id.mainLayout key.
        holder.itemView.setTag(listener);
        holder.itemView.setTag(R.id.mainLayout,position);
        // mData comes from the base adapter; setData casts each element to MaterialListBean, so
        // the list must hold only that type.
        holder.setData(mData.get(position),position);
    }

    public static class DailyBurstViewHolder extends BaseViewHolder {
        private TextView timeView,commentView,shareText,saveText,expandView;
        private View savePicView,shareView;
        private CommentImageLayout commentImageView;
        private Drawable expandDownDrawable, expandUpDrawable;
        private int user_level;
        private LinearLayout shareAndSaveLayout;
        public DailyBurstViewHolder(View view) {
            super(view);
            // The user level is read once, when the holder is created, and bindBean reuses it on
            // every later bind of this holder.
            user_level = UserPrefs.getInstance(view.getContext().getApplicationContext()).getUser_level();
            timeView = (TextView) view.findViewById(R.id.time);
            commentView = (TextView) view.findViewById(R.id.commentInfo);
            expandView = (TextView) view.findViewById(R.id.expandText);
            shareView = view.findViewById(R.id.shareGoods);
            shareText = (TextView) view.findViewById(R.id.share_text);
            saveText = (TextView) view.findViewById(R.id.save_text);
            savePicView = view.findViewById(R.id.savePic);
            shareAndSaveLayout = (LinearLayout) view.findViewById(R.id.shareAndSaveLayout);
            commentImageView = (CommentImageLayout) view.findViewById(R.id.commentImageView);
            commentImageView.setDividerResource(R.drawable.space_shape_5);
            commentImageView.setMargin(46);

            // Both arrow drawables are loaded once per holder and swapped onto the toggle as its
            // state flips.
            expandUpDrawable = ContextCompat.getDrawable(timeView.getContext(), R.mipmap.expand_up);
            expandDownDrawable = ContextCompat.getDrawable(timeView.getContext(),R.mipmap.expand_down);

            commentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Copies the full content string that bindBean stored as the view's tag, not
                    // the on-screen text. Returning true consumes the long press, so no click
                    // follows it.
                    ClipboardManager cm = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText((String)v.getTag());
                    ToastUtil.showToast("点评文案已复制");
                    return true;
                }
            });

            savePicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves through the presenter, reports action code 1 for this bean id, then
                    // raises save_num on the bean itself so the new count survives rebinding; for
                    // example, save_num 4 becomes 5 and the label shows 5 in parentheses.
                    DailyBurstBean.MaterialListBean tag = (DailyBurstBean.MaterialListBean) v.getTag();
                    listener.saveAndShareMaterial(tag);
                    listener.submitComment(tag.id, 1);
                    tag.save_num += 1;
                    int saveCount = tag.save_num;
                    saveText.setText("保存(" + saveCount + ")");
                }
            });
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same flow as saving, with action code 2 and share_num.
                    DailyBurstBean.MaterialListBean tag = (DailyBurstBean.MaterialListBean) v.getTag();
                    listener.shareMaterial(tag);
                    listener.submitComment(tag.id, 2);
                    tag.share_num += 1;
                    int shareCount = tag.share_num;
                    shareText.setText("分享(" + shareCount + ")");
                }
            });
            expandView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isExpand still holds the old state here. If it is false, the text gets 100
                    // lines and the toggle gets the collapse label and up arrow; if true, 3 lines
                    // with the expand label and down arrow. The flag flips last so that bindBean
                    // restores the same state after recycling.
                    DailyBurstBean.MaterialListBean tag = (DailyBurstBean.MaterialListBean) v.getTag();
                    commentView.setMaxLines(tag.isExpand ? 3 : 100);
                    if (!tag.isExpand) {
                        expandView.setCompoundDrawablesWithIntrinsicBounds(null, null, expandUpDrawable, null);
                        expandView.setText("收起");
                    } else {
                        expandView.setCompoundDrawablesWithIntrinsicBounds(null, null, expandDownDrawable, null);
                        expandView.setText("展开");
                    }
                    tag.isExpand = !tag.isExpand;
                }
            });
        }

        /**
         * Applies one bean to this holder's views, resetting every piece of per-row state because
         * a recycled holder still shows the previous bean.
         */
        public void bindBean(final DailyBurstBean.MaterialListBean materialBean, int position) {
            timeView.setText(materialBean.time_txt);
            // Hidden first so that a recycled row shows no stale toggle before the deferred line
            // check below runs.
            expandView.setVisibility(View.GONE);
            commentView.setMaxLines(materialBean.isExpand ? 100 : 3);
            commentView.setText(materialBean.content);
            commentView.setTag(materialBean.content);
            // Posting defers the check until the text has been laid out, since getLineCount is
            // only meaningful after layout.
            commentView.post(new Runnable() {
                @Override
                public void run() {
                    // The toggle appears when at least 3 lines are laid out. Fewer lines hide
                    // it.
                    if (commentView.getLineCount() >= 3) {
                        expandView.setVisibility(View.VISIBLE);
                    } else {
                        expandView.setVisibility(View.GONE);
                    }
                }
            });
            // Mirrors the state the expand click handler leaves, so a rebound row looks the same
            // as it did before it scrolled away.
            if (materialBean.isExpand) {
                expandView.setCompoundDrawablesWithIntrinsicBounds(null, null, expandUpDrawable, null);
                expandView.setText("收起");
            } else {
                expandView.setCompoundDrawablesWithIntrinsicBounds(null, null, expandDownDrawable, null);
                expandView.setText("展开");
            }
            // Refreshed on every bind so that the constructor's handlers act on this row's bean
            // and not on one from an earlier bind.
            savePicView.setTag(materialBean);
            shareView.setTag(materialBean);
            expandView.setTag(materialBean);
            commentImageView.bindDailyBurstImages(listener, materialBean.images, materialBean);

            // A user level of 0 always hides save/share; any other level shows it only when the
            // bean has at least one image.
            if (user_level != 0) {
                shareAndSaveLayout.setVisibility(View.VISIBLE);
                if (materialBean.images.size() == 0) {
                    shareAndSaveLayout.setVisibility(View.GONE);
                }
            } else {
                shareAndSaveLayout.setVisibility(View.GONE);
            }
            // The count suffix appears only when the count is positive: 0 shows the bare label, 3
            // shows the label followed by (3).
            if (materialBean.share_num > 0) {
                shareText.setText("分享(" + materialBean.share_num + ")");
            } else {
                shareText.setText("分享");
            }
            if (materialBean.save_num > 0) {
                saveText.setText("保存(" + materialBean.save_num + ")");
            } else {
                saveText.setText("保存");
            }
        }

        @Override
        public void setData(Object data, int position) {
            bindBean((DailyBurstBean.MaterialListBean)data,position);
        }
    }
}
