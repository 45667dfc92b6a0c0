/*
 * Shows a list of comments, one row per CommentBean.ListBean, with the comment text, its images
 * and a card for the linked goods. bindItemHolder tags each row's root view with the presenter,
 * and bindData tags each clickable child with its bean. The listeners are built once in the holder
 * constructor and read both tags at click time, so a recycled row always acts on the item it
 * currently shows. Goods-card, share and delete taps go to CommentListPresenter2. Whether a long
 * comment is expanded is stored on the bean, so the state survives recycling and bindData can
 * restore the label and the line cap.
 */
package net.dravoza.app.comment.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ZhugeTracker;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.comment.model.bean.CommentBean;
import net.dravoza.app.comment.presenter.CommentListPresenter2;
import net.dravoza.app.comment.view.CommentImageLayout;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.login.account.UserPrefs;

/**
 * 我的点评
 */
public class CommentListAdapter extends NormalRecyclerViewAdapter {
    /**
     * The holder does not read this field. bindItemHolder copies it onto each row's root tag, and
     * the listeners and CommentImageLayout read it from there.
     */
    private CommentListPresenter2 presenter;
    private int user_level;


    public CommentListAdapter(Context context, CommentListPresenter2 presenter, List<CommentBean.ListBean> dataList) {
        super(context,dataList);
        this.presenter=presenter;
        // Read once when the adapter is built, so a later level change in UserPrefs is not seen by
        // this adapter instance.
        user_level=UserPrefs.getInstance(context.getApplicationContext()).getUser_level();
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateHolder only ever returns a CommentViewHolder.
        bindItemHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout_ attributes of the item layout's root,
        // which a parent is needed to resolve.
        return  new CommentViewHolder(View.inflate(parent.getContext(),R.layout.p_my_comment_item_view,null));
    }

    public void bindItemHolder(BaseViewHolder holder, int position) {
        // Each holder listener resolves the presenter through this tag on the row root, and so
        // does the CommentImageLayout binding in bindData. It must be set before setData runs.
        holder.itemView.setTag(presenter);
        // The position goes under a keyed tag so that it leaves the plain tag, which holds the
        // presenter, untouched.
        holder.itemView.setTag(R.id.mainLayout,position);
        holder.setData(mData.get(position),position);
    }

    @Override
    public int getViewType(int position) {
        // Every row uses the same layout, so a single constant view type is enough.
        return 1;
    }


    private class CommentViewHolder extends BaseViewHolder {
        private TextView time;
        private TextView commentInfo;
        private TextView expandText;
        private TextView shareGoods;
        private CommentImageLayout commentImageLayout;
        private TextView deleteView;
        private Drawable expandUpIcon;
        private Drawable expandDownIcon;

        private RelativeLayout goodsInfoLayout;
        private TextView title;
        private TextView price;
        private TextView returnAmount;
        private ImageView img;

        @Override
        public void setData(Object data, int position) {
            bindData((CommentBean.ListBean) data,position);
        }

        /**
         * The listeners are created once per holder, not on every bind. Each one reads its bean
         * from the clicked view's tag, and bindData refreshes that tag each time the row is
         * reused.
         */
        public CommentViewHolder(final View rootView) {
            super(rootView);

            time=(TextView)rootView.findViewById(R.id.time);
            commentInfo=(TextView)rootView.findViewById(R.id.commentInfo);
            expandText=(TextView)rootView.findViewById(R.id.expandText);
            shareGoods=(TextView) rootView.findViewById(R.id.shareGoods);
            commentImageLayout=(CommentImageLayout) rootView.findViewById(R.id.commentImageView);
            deleteView=(TextView)rootView.findViewById(R.id.delete);
            title=(TextView)rootView.findViewById(R.id.title);
            price=(TextView)rootView.findViewById(R.id.cprice);
            returnAmount=(TextView)rootView.findViewById(R.id.returnAmount);
            img=(ImageView)rootView.findViewById(R.id.img);
            goodsInfoLayout=(RelativeLayout)rootView.findViewById(R.id.goodsInfoLayout);
            // The goods card is forced visible here and never hidden again in this holder.
            goodsInfoLayout.setVisibility(View.VISIBLE);

            goodsInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentListPresenter2 presenter=(CommentListPresenter2)rootView.getTag();
                    presenter.openGoodsDetail((CommentBean.ListBean) v.getTag());
                }
            });

            // Both arrow icons are loaded once and swapped on expandText, which avoids fetching
            // drawables on each bind or click.
            expandUpIcon= ContextCompat.getDrawable(price.getContext(),R.mipmap.expand_up);
            expandDownIcon= ContextCompat.getDrawable(price.getContext(),R.mipmap.expand_down);

            Drawable save= ContextCompat.getDrawable(shareGoods.getContext(),R.mipmap.comment_save);
            // setCompoundDrawables draws nothing unless bounds are set. These bounds keep the
            // icon's minimum size and shift it right by 5dp. For example, a 40px-wide icon where
            // 5dp is 15px spans 15 to 55 horizontally.
            save.setBounds(DisplayUtils.dp2px(5.0F),0,save.getMinimumWidth()+DisplayUtils.dp2px(5.0F),save.getMinimumHeight());
            shareGoods.setCompoundDrawables(save,null,null,null);
            Drawable delete= ContextCompat.getDrawable(deleteView.getContext(),R.mipmap.delete);
            delete.setBounds(DisplayUtils.dp2px(5.0F),0,delete.getMinimumWidth()+DisplayUtils.dp2px(5.0F),delete.getMinimumHeight());
            deleteView.setCompoundDrawables(delete,null,null,null);

            shareGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentListPresenter2 presenter=(CommentListPresenter2)rootView.getTag();
                    presenter.shareComment((CommentBean.ListBean) v.getTag());

                    // The analytics event fires after the share request has been handed to the
                    // presenter.
                    ZhugeTracker.trackEvent("vip频道-我的点评-保存二维码");
                }
            });

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentListPresenter2 presenter=(CommentListPresenter2)rootView.getTag();
                    presenter.confirmDelete((CommentBean.ListBean) v.getTag());
                    ZhugeTracker.trackEvent("vip频道-我的点评-删除");
                }
            });
            expandText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentBean.ListBean comment = (CommentBean.ListBean) v.getTag();
                    // The bean's state before the click picks the new cap. A collapsed item
                    // (isExpand false) gets 100 lines and the up icon with the collapse label. An
                    // expanded item goes back to 3 lines and the down icon.
                    commentInfo.setMaxLines(comment.isExpand() ? 3 : 100);
                    if (!comment.isExpand()) {
                        expandText.setCompoundDrawablesWithIntrinsicBounds(null, null, expandUpIcon, null);
                        expandText.setText("收起");
                    } else {
                        expandText.setCompoundDrawablesWithIntrinsicBounds(null, null, expandDownIcon, null);
                        expandText.setText("展开");
                    }
                    // The flip comes last because both branches above read the state as it was
                    // before the click.
                    comment.setExpand(!comment.isExpand());
                }
            });

        }

        public void bindData(final CommentBean.ListBean data,final int position) {
            time.setText(data.getTime());
            expandText.setTag(data);
            // The toggle is hidden until the posted check below measures the new text. Otherwise a
            // reused row could keep the previous item's toggle showing.
            expandText.setVisibility(View.GONE);
            commentInfo.setText(data.getInfo());
            // getLineCount only has a value after the TextView has laid out the new text. Posting
            // defers the check until after the current layout pass.
            commentInfo.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = commentInfo.getLineCount();
                    // More than 3 lines shows the toggle and caps the text at 3 unless the item is expanded.
                    if (lineCount > 3) {
                        expandText.setVisibility(View.VISIBLE);
                        commentInfo.setMaxLines(data.isExpand() ? 100 : 3);
                    } else {
                        expandText.setVisibility(View.GONE);
                    }
                }
            });
            // The label and icon are set right away from the bean, even while the toggle is still
            // hidden, so they are correct once the posted check reveals it.
            if (data.isExpand()) {
                expandText.setCompoundDrawablesWithIntrinsicBounds(null, null, expandUpIcon, null);
                expandText.setText("收起");
            } else {
                expandText.setCompoundDrawablesWithIntrinsicBounds(null, null, expandDownIcon, null);
                expandText.setText("展开");
            }
            title.setText(data.getGoods_info().getTitle());
            price.setText(data.getGoods_info().getPrice());
            returnAmount.setText(data.getGoods_info().getBack_money());
            shareGoods.setTag(data);
            deleteView.setTag(data);
            goodsInfoLayout.setTag(data);
            // The cast needs the row's context to be an Activity. That context comes from the
            // RecyclerView the row was inflated into.
            ImageLoader.getInstance().loadImage((Activity) img.getContext(), data.getGoods_info().getPic(), 3, img);
            // The presenter is read from the row root tag, which bindItemHolder sets just before
            // calling setData.
            commentImageLayout.bindCommentImages((CommentListPresenter2) itemView.getTag(), data.getImg(), data);
            // The share button appears only when the comment has at least one image. An empty list
            // hides it, so a reused row does not keep the previous item's button.
            if(data.getImg().size()==0){
                shareGoods.setVisibility(View.GONE);
            }else{
                shareGoods.setVisibility(View.VISIBLE);
            }
        }
    }

}
