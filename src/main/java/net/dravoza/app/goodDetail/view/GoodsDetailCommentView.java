/*
 * Builds the comment section of the goods detail page: optional tag chips, a total-count heading
 * and one inflated comment row per comment, with thin divider lines between rows. Tag taps go to
 * presenter.showCommentTags. The more button and the whole section layout both call
 * presenter.refreshComments.
 */
package net.dravoza.app.goodDetail.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.utils.DisplayUtils;

import net.dravoza.app.R;
import net.dravoza.app.comment.gui.CommentAdapter;
import net.dravoza.app.comment.model.bean.CommentBean;
import net.dravoza.app.comment.model.bean.CommentTagInfo;
import net.dravoza.app.comment.view.CommentTagView;
import net.dravoza.app.goodDetail.helper.GoodDetailPresenter;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;

public class GoodsDetailCommentView extends FrameLayout {
    private TextView commentCountText;
    private TextView moreButton;
    private LinearLayout commentsContainer;
    private CommentTagView commentTagView;
    private View commentLayout;

    public GoodsDetailCommentView(Context context) {
        super(context);
        init();
    }

    public GoodsDetailCommentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.goods_detail_comment_layout, null);
        this.addView(view);

        commentCountText = findViewById(R.id.more);
        moreButton = findViewById(R.id.moreBtn);
        commentsContainer = findViewById(R.id.comments);
        commentTagView = findViewById(R.id.commentTags);
        commentLayout = findViewById(R.id.commentLayout);
    }

    /**
     * Rows are appended to commentsContainer, and nothing here removes rows added by an earlier
     * call. An empty tag list hides the tag view; an empty comment list hides the container.
     */
    public void setCommentInfo(final GoodDetailPresenter presenter,GoodsDetailBean.GoodsDetailCommentInfo comment) {
        if (DisplayUtils.isEmpty(comment.labels)) {
            commentTagView.setVisibility(GONE);
        } else {
            commentTagView.setVisibility(VISIBLE);
            commentTagView.bindTags(comment.labels, false);
            commentTagView.setOnTagClickListener(new CommentTagView.OnTagClickListener() {
                @Override public boolean onTagClick(CommentTagInfo commentTag) {
                    presenter.showCommentTags(commentTag);
                    return false;
                }
            });
        }

        // For example, comments_total 12 gives the heading "商品评价(12)".
        commentCountText.setText("商品评价(" + comment.comments_total + ')');

        if (DisplayUtils.isEmpty(comment.comments)) {
            commentsContainer.setVisibility(View.GONE);
        } else {
            commentsContainer.setVisibility(VISIBLE);
            int count = comment.comments.size();
            for (int i = 0; i < count; i++) {
                CommentAdapter.CommentItemViewHolder holder = new CommentAdapter.CommentItemViewHolder(View.inflate(getContext(), R.layout.comment_item_view2, null));
                // Each row keeps the presenter as its plain tag and its position under the
                // mainLayout key, so click handling for the row can reach both.
                holder.itemView.setTag(presenter);
                holder.itemView.setTag(net.dravoza.app.R.id.mainLayout,i);
                CommentBean.ListBean listBean = comment.comments.get(i);
                // Expansion is turned off before binding, so every comment row here is bound with
                // useExpand false.
                listBean.useExpand = false;
                holder.bindData(listBean,i);
                commentsContainer.addView(holder.itemView);
                // Dividers go only between rows: three comments get two lines, and a single
                // comment gets none.
                if(i<count-1){
                    View lineView = new View(getContext());
                    lineView.setBackgroundColor(getContext().getResources().getColor(R.color.common_line_eb));
                    LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)getResources().getDimension(R.dimen.line_1px));
                    lineLayoutParams.leftMargin = DisplayUtils.dip2px(14);
                    lineLayoutParams.rightMargin = DisplayUtils.dip2px(14);
                    commentsContainer.addView(lineView,lineLayoutParams);
                }
            }
        }

        moreButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                presenter.refreshComments();
            }
        });
        commentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.refreshComments();
            }
        });
    }
}
