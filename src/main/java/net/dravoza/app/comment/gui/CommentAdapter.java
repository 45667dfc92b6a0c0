/*
 * Feeds comment beans into a RecyclerView and picks a row layout per item from the bean's type:
 * type 1 gets the buyer row, and any other type gets the JxCommentViewHolder row. On bind, the
 * adapter tags each row's root view with its presenter and its position, then hands the bean to
 * the holder. Each holder's click handlers read that presenter back to save images, share a
 * comment and report the share. Each holder fills in the nickname, avatar, text, images and share
 * count, and keeps the expand state on the bean so a recycled row redraws correctly. A third
 * holder serves rows built elsewhere and reports shares through a static presenter that the
 * constructor sets.
 */
package net.dravoza.app.comment.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.RoundAngleImageView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.comment.model.bean.CommentBean;
import net.dravoza.app.comment.presenter.CommentActions;
import net.dravoza.app.comment.presenter.CommentListPresenter;
import net.dravoza.app.comment.view.CommentImageLayout;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.login.account.UserPrefs;

/**
 * 点评列表的适配器
 *
 */

public class CommentAdapter extends NormalRecyclerViewAdapter<CommentBean.ListBean> {

    /**
     * Static so CommentItemViewHolder can call submitComment: the goods detail builds its rows
     * without an adapter and tags them with its own presenter. Each new CommentAdapter replaces
     * it. The adapter's own holders read their presenter from the row's untyped tag instead.
     */
    private static CommentListPresenter presenter;
    /**
     * Given to this adapter and stored by bindItemHolder as each row's untyped tag. The holders'
     * click handlers cast that tag to both CommentActions and CommentListPresenter, so this object
     * must be both.
     */
    private final CommentListPresenter listPresenter;
    /**
     * Starts as the presenter's type, and setType replaces it.
     */
    private int type;

    /**
     * This cast holds because every holder that createItemHolder returns extends BaseViewHolder.
     */
    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((BaseViewHolder) holder, position);
    }

    /**
     * viewType comes from getViewType, so it is the bound bean's own type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }


    /**
     * Row for items of type 1, inflated from comment_item_view. Beyond the text, images and
     * share/save controls shared by all rows, it shows a buyer info block.
     */
    public static class BuyerCommentViewHolder extends BaseViewHolder{

        private RoundAngleImageView imageView;
        private View shareGoodsView, savePicView;
        private TextView titleView,expandView;
        private TextView shareTextView;
        private TextView infoView, buyerInfoView;
        private TextView praiseTipsView;
        private View buyerInfoLayout;
        private ImageView buyerFlagView;
        private LinearLayout shareAndSaveLayout;
        private CommentImageLayout imageLayout;
        private Drawable expandUpDrawable, expandDownDrawable;
        /**
         * Read once in the constructor, so a holder keeps the level it was built with. A level of
         * 0 hides the share and save controls on every bind.
         */
        private int user_level;


        /**
         * Entry point that bindItemHolder calls. The item must be a CommentBean.ListBean or the
         * cast fails.
         */
        @Override
        public void setData(Object item, int position) {
            bindData((CommentBean.ListBean) item, position);
        }

        public BuyerCommentViewHolder(final View root) {
            super(root);
            user_level = UserPrefs.getInstance(root.getContext().getApplicationContext()).getUser_level();
            imageView =  root.findViewById(R.id.image);
            buyerInfoView = root.findViewById(R.id.buyerInfo);
            buyerInfoLayout = root.findViewById(R.id.buyerInfoLayout);
            buyerFlagView = root.findViewById(R.id.buyerFlag);
            titleView = root.findViewById(R.id.title);
            infoView =  root.findViewById(R.id.commentInfo);
            expandView = root.findViewById(R.id.expandText);
            praiseTipsView = root.findViewById(R.id.praiseTips);

            shareGoodsView = root.findViewById(R.id.shareGoods);
            shareTextView = root.findViewById(R.id.share_text);
            savePicView = root.findViewById(R.id.savePic);
            shareAndSaveLayout = root.findViewById(R.id.shareAndSaveLayout);
            imageLayout =  root.findViewById(R.id.commentImageView);
            imageLayout.setMargin(24);
            // Both arrows are loaded once here and reused by bindData and the toggle, so a bind
            // only swaps drawable references.
            expandUpDrawable = ContextCompat.getDrawable(praiseTipsView.getContext(), R.mipmap.expand_up);
            expandDownDrawable = ContextCompat.getDrawable(praiseTipsView.getContext(), R.mipmap.expand_down);
            // A long press copies the full comment text, which bindData stores as this view's tag.
            // Returning true consumes the event, so no click follows the long press.
            infoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager clipboardManager = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText((String) v.getTag());
                    ToastUtil.showToast("点评文案已复制");
                    return true;
                }
            });
            // The root's tag is the presenter that bindItemHolder set, and the clicked view's tag
            // is the bean that bindData set, so this handler works only after a bind.
            savePicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CommentActions)root.getTag()).saveImages((CommentBean.ListBean) v.getTag());
                    ZhugeTracker.trackEventWithProps("精选点评-保存图片点击", ZhugeTracker.pairsToJson(new String[]{"页面说明", "点评列表"}));
                }
            });

            shareGoodsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters here. shareComment runs first, then submitComment reports the
                    // share with the string "1" and the position kept in titleView's tag, and only
                    // then is the count bumped.
                    CommentActions actions=(CommentActions)root.getTag();
                    CommentBean.ListBean dataBean=(CommentBean.ListBean) v.getTag();
                    actions.shareComment(dataBean);
                    ((CommentListPresenter) root.getTag()).submitComment(dataBean.getGc_id(),"1",(Integer) titleView.getTag());
                    // The new count is written back to the bean so a later rebind shows the same
                    // number. Example: share_times 4 becomes 5, and the label reads 分享(5).
                    int num = dataBean.getShare_times()+1;
                    dataBean.setShare_times(num);
                    shareTextView.setText("分享("+num+")");
                    ZhugeTracker.trackEventWithProps("精选点评-保存二维码点击", ZhugeTracker.pairsToJson(new String[]{"页面说明", "点评列表"}));
                }
            });

            // The toggle reads the current flag before flipping it. An expanded bean is cut to 3
            // lines and shows the down arrow with 展开, and a collapsed one opens to 100 lines and
            // shows the up arrow with 收起. The flip comes last so the checks above still see the
            // old state.
            expandView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentBean.ListBean itemBean=(CommentBean.ListBean)v.getTag();
                    infoView.setMaxLines(itemBean.isExpand() ? 3 : 100);
                    if (!itemBean.isExpand()) {
                        expandView.setCompoundDrawablesWithIntrinsicBounds(null, null, expandUpDrawable, null);
                        expandView.setText("收起");
                    } else {
                        expandView.setCompoundDrawablesWithIntrinsicBounds(null, null, expandDownDrawable, null);
                        expandView.setText("展开");
                    }
                    itemBean.setExpand(!itemBean.isExpand());
                }
            });
        }

        /**
         * Holders are recycled, so every view a previous item may have changed is set again here:
         * visibility, line cap, icons, tags and texts.
         */
        public void bindData(final CommentBean.ListBean mData, final int position) {
            titleView.setText(mData.getNick_name());
            // Stays hidden unless the posted check below finds more than 3 lines.
            expandView.setVisibility(View.GONE);
            infoView.setText(mData.getInfo());
            // Lifting the cap first lets the posted check count the text's full lines, not the 3
            // lines a recycled row may still be cut to.
            infoView.setMaxLines(100);
            infoView.setTag(mData.getInfo());

            // Line count is only known after layout; before that getLineCount() returns 0. So the
            // check is posted to run after the text is measured. Comments longer than 3 lines are
            // then cut to 3 unless expanded, and the toggle is shown. With useExpand false the toggle stays GONE
            // from the reset above.
            if (mData.useExpand){
                infoView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (infoView.getLineCount() > 3) {
                            expandView.setVisibility(View.VISIBLE);
                            infoView.setMaxLines(mData.isExpand() ? 100 : 3);
                        } else {
                            expandView.setVisibility(View.GONE);
                        }
                    }
                });
            }

            // The label follows the bean's saved state even while the toggle is hidden, so it is
            // already correct when the posted check shows it.
            if (mData.isExpand()) {
                expandView.setCompoundDrawablesWithIntrinsicBounds(null, null, expandUpDrawable, null);
                expandView.setText("收起");
            }else{
                expandView.setCompoundDrawablesWithIntrinsicBounds(null, null, expandDownDrawable, null);
                expandView.setText("展开");
            }

            // The share handler passes this position to submitComment.
            titleView.setTag(position);
            // These three views carry the bean that their click handlers act on.
            savePicView.setTag(mData);
            shareGoodsView.setTag(mData);
            expandView.setTag(mData);
            // The cast requires the row's context to be an Activity.
            ImageLoader.getInstance().loadImage((Activity) imageView.getContext(), mData.getUser_img(),3,imageView);
            // The images receive the row's tag as their CommentActions. This works because
            // bindItemHolder sets that tag before it calls setData.
            imageLayout.bindImages((CommentActions) itemView.getTag(),mData.getImg(),mData);
            // Share and save show only when the user level is not 0 and the comment has at least
            // one image. For example, level 2 with an empty image list hides them.
            if (user_level!=0){
                shareAndSaveLayout.setVisibility(View.VISIBLE);
                if(mData.getImg().size()==0){
                    shareAndSaveLayout.setVisibility(View.GONE);
                }
            }else
                shareAndSaveLayout.setVisibility(View.GONE);
            // The buyer block appears only when buyer_info has text; null or empty hides it.
            if (TextUtils.isEmpty(mData.buyer_info)){
                buyerInfoLayout.setVisibility(View.GONE);
            }else{
                buyerInfoLayout.setVisibility(View.VISIBLE);
                buyerInfoView.setText(mData.buyer_info);
            }
            // A count of zero or less shows the bare label, and a count of 3 shows 分享(3).
            if (mData.getShare_times()>0){
                shareTextView.setText("分享("+mData.getShare_times()+")");
            }else{
                shareTextView.setText("分享");
            }
        }
    }


    /**
     * Same row as the others but without buyer info, and createItemHolder never creates it. Its
     * root tag must still act as CommentActions for saving, sharing and images, while the share
     * report goes through the static presenter.
     */
    public static class CommentItemViewHolder extends BaseViewHolder{

        private RoundAngleImageView imageView;
        private View shareGoodsView, savePicView;
        private TextView titleView,expandView;
        private TextView shareTextView;
        private TextView infoView;

        private LinearLayout shareAndSaveLayout;
        private CommentImageLayout imageLayout;
        private Drawable expandUpDrawable, expandDownDrawable;
        private int user_level;


        @Override
        public void setData(Object item, int position) {
            bindData((CommentBean.ListBean) item, position);
        }

        public CommentItemViewHolder(final View root) {
            super(root);
            imageView =  root.findViewById(R.id.image);
            titleView = (TextView) root.findViewById(R.id.title);
            user_level = UserPrefs.getInstance(root.getContext().getApplicationContext()).getUser_level();
            infoView =  root.findViewById(R.id.commentInfo);
            expandView = root.findViewById(R.id.expandText);
            shareGoodsView = root.findViewById(R.id.shareGoods);
            savePicView = root.findViewById(R.id.savePic);
            imageLayout =  root.findViewById(R.id.commentImageView);
            shareAndSaveLayout = root.findViewById(R.id.shareAndSaveLayout);
            shareTextView = (TextView)root.findViewById(R.id.share_text);
            expandUpDrawable = ContextCompat.getDrawable(expandView.getContext(), R.mipmap.expand_up);
            expandDownDrawable = ContextCompat.getDrawable(expandView.getContext(), R.mipmap.expand_down);
            infoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager clipboardManager = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText((String) v.getTag());
                    ToastUtil.showToast("点评文案已复制");
                    return true;
                }
            });
            savePicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CommentActions)root.getTag()).saveImages((CommentBean.ListBean) v.getTag());
                    ZhugeTracker.trackEventWithProps("精选点评-保存图片点击", ZhugeTracker.pairsToJson(new String[]{"页面说明", "我的点评tab"}));
                }
            });

            shareGoodsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentActions actions=(CommentActions)root.getTag();
                    CommentBean.ListBean dataBean=(CommentBean.ListBean) v.getTag();
                    actions.shareComment(dataBean);
                    // Reads the static field, so the report goes to the presenter of the most
                    // recently constructed CommentAdapter, using the string "2" and this row's
                    // position.
                    presenter.submitComment(dataBean.getGc_id(),"2",(Integer) titleView.getTag());
                    int num = dataBean.getShare_times()+1;
                    dataBean.setShare_times(num);
                    shareTextView.setText("分享("+num+")");
                    ZhugeTracker.trackEventWithProps("精选点评-保存二维码点击", ZhugeTracker.pairsToJson(new String[]{"页面说明", "我的点评tab"}));
                }
            });

            expandView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentBean.ListBean itemBean=(CommentBean.ListBean)v.getTag();
                    infoView.setMaxLines(itemBean.isExpand() ? 3 : 100);
                    if (!itemBean.isExpand()) {
                        expandView.setCompoundDrawablesWithIntrinsicBounds(null, null, expandUpDrawable, null);
                        expandView.setText("收起");
                    } else {
                        expandView.setCompoundDrawablesWithIntrinsicBounds(null, null, expandDownDrawable, null);
                        expandView.setText("展开");
                    }
                    itemBean.setExpand(!itemBean.isExpand());
                }
            });
        }

        /**
         * Sets every view again for a recycled row. The nickname icon is first chosen from
         * nick_desc and later set again from the bean's type.
         */
        public void bindData(final CommentBean.ListBean mData, final int position) {
            titleView.setText(mData.getNick_name());
            // A null or empty nick_desc clears the icon, and any text adds the buyer icon.
            if(TextUtils.isEmpty(mData.getNick_desc())){
                titleView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }else{
                titleView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.comment_goodsdetail_buyer_icon,0);
            }
            // Stays hidden unless the posted check finds more than 3 lines.
            expandView.setVisibility(View.GONE);
            infoView.setText(mData.getInfo());
            infoView.setTag(mData.getInfo());

            // After layout, text longer than 3 lines is cut to 3 and the toggle is shown. Shorter
            // text leaves the toggle hidden.
            if (mData.useExpand){
                infoView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (infoView.getLineCount() > 3) {
                            expandView.setVisibility(View.VISIBLE);
                            infoView.setMaxLines(3);
                        } else {
                            expandView.setVisibility(View.GONE);
                        }
                    }
                });
            }

            ImageLoader.getInstance().loadImage((Activity) imageView.getContext(), mData.getUser_img(),3,imageView);
            // The label follows the bean's saved expand flag so it is correct whenever the toggle
            // appears.
            if (mData.isExpand()) {
                expandView.setCompoundDrawablesWithIntrinsicBounds(null, null, expandUpDrawable, null);
                expandView.setText("收起");
            }else{
                expandView.setCompoundDrawablesWithIntrinsicBounds(null, null, expandDownDrawable, null);
                expandView.setText("展开");
            }


            savePicView.setTag(mData);
            shareGoodsView.setTag(mData);
            expandView.setTag(mData);
            // The share handler reads this position for submitComment.
            titleView.setTag(position);
            imageLayout.bindImages((CommentActions) itemView.getTag(),mData.getImg(),mData);
            // As in the other rows, the controls need a non-zero level and at least one image.
            if (user_level!=0){
                shareAndSaveLayout.setVisibility(View.VISIBLE);
                if(mData.getImg().size()==0){
                    shareAndSaveLayout.setVisibility(View.GONE);
                }
            }else
                shareAndSaveLayout.setVisibility(View.GONE);
            // Runs after the nick_desc branch and replaces its icon, so type 1 alone decides
            // whether the buyer icon is finally shown.
            if (mData.getType()==1){
                titleView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.comment_goodsdetail_buyer_icon,0);
            }else{
                titleView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }
            // A count of zero or less shows the bare label, and a positive count is shown in
            // brackets.
            if (mData.getShare_times()>0){
                shareTextView.setText("分享("+mData.getShare_times()+")");
            }else{
                shareTextView.setText("分享");
            }
        }
    }


    /**
     * Row for every type other than 1, inflated from jx_comment_item_view. It adds a buy_info line
     * and a flag driven by status.
     */
    public static class JxCommentViewHolder extends BaseViewHolder{

        private RoundAngleImageView imageView;
        private View shareGoodsView, savePicView;
        private TextView titleView,expandView;
        private TextView infoView;
        private TextView skuInfoView;
        private TextView shareTextView;
        private ImageView jxFlagView;

        private LinearLayout shareAndSaveLayout;
        private CommentImageLayout imageLayout;
        private Drawable expandUpDrawable, expandDownDrawable;
        private int user_level;


        @Override
        public void setData(Object item, int position) {
            bindData((CommentBean.ListBean) item, position);
        }

        public JxCommentViewHolder(final View root) {
            super(root);
            imageView =  root.findViewById(R.id.image);
            skuInfoView =  root.findViewById(R.id.skuInfoTv);
            jxFlagView=root.findViewById(R.id.jxCommentFlag);
            titleView = (TextView) root.findViewById(R.id.title);
            user_level = UserPrefs.getInstance(root.getContext().getApplicationContext()).getUser_level();
            infoView =  root.findViewById(R.id.commentInfo);
            expandView = root.findViewById(R.id.expandText);
            shareGoodsView = root.findViewById(R.id.shareGoods);
            shareTextView = root.findViewById(R.id.share_text);
            savePicView = root.findViewById(R.id.savePic);
            imageLayout =  root.findViewById(R.id.commentImageView);
            shareAndSaveLayout = root.findViewById(R.id.shareAndSaveLayout);
            expandUpDrawable = ContextCompat.getDrawable(expandView.getContext(), R.mipmap.expand_up);
            expandDownDrawable = ContextCompat.getDrawable(expandView.getContext(), R.mipmap.expand_down);
            infoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager clipboardManager = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText((String) v.getTag());
                    ToastUtil.showToast("点评文案已复制");
                    return true;
                }
            });
            savePicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CommentActions)root.getTag()).saveImages((CommentBean.ListBean) v.getTag());
                    ZhugeTracker.trackEventWithProps("精选点评-保存图片点击", ZhugeTracker.pairsToJson(new String[]{"页面说明", "我的点评tab"}));

                }
            });

            // Same order as the buyer row's share: share first, then report with the string "2"
            // through the presenter in the row's tag, then bump and show the count.
            shareGoodsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentActions actions=(CommentActions)root.getTag();
                    CommentBean.ListBean dataBean=(CommentBean.ListBean) v.getTag();
                    actions.shareComment(dataBean);
                    ((CommentListPresenter) root.getTag()).submitComment(dataBean.getGc_id(),"2",(Integer) titleView.getTag());
                    int num = dataBean.getShare_times()+1;
                    dataBean.setShare_times(num);
                    shareTextView.setText("分享("+num+")");
                    ZhugeTracker.trackEventWithProps("精选点评-保存二维码点击", ZhugeTracker.pairsToJson(new String[]{"页面说明", "我的点评tab"}));

                }
            });

            // Reads the flag before flipping it: expanded text is cut to 3 lines and collapsed
            // text opens to 100, with the arrow and label swapped to match.
            expandView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentBean.ListBean itemBean=(CommentBean.ListBean)v.getTag();
                    infoView.setMaxLines(itemBean.isExpand() ? 3 : 100);
                    if (!itemBean.isExpand()) {
                        expandView.setCompoundDrawablesWithIntrinsicBounds(null, null, expandUpDrawable, null);
                        expandView.setText("收起");
                    } else {
                        expandView.setCompoundDrawablesWithIntrinsicBounds(null, null, expandDownDrawable, null);
                        expandView.setText("展开");
                    }
                    itemBean.setExpand(!itemBean.isExpand());

                }
            });
        }

        /**
         * Same reset and posted expand check as BuyerCommentViewHolder.bindData, with buy_info and
         * status added.
         */
        public void bindData(final CommentBean.ListBean mData, final int position) {
            titleView.setText(mData.getNick_name());
            expandView.setVisibility(View.GONE);
            infoView.setText(mData.getInfo());
            // Removes any 3-line cap left over from a recycled row so the posted check measures
            // the full text.
            infoView.setMaxLines(100);
            infoView.setTag(mData.getInfo());
            if (mData.useExpand){
                infoView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (infoView.getLineCount() > 3) {
                            expandView.setVisibility(View.VISIBLE);
                            infoView.setMaxLines(mData.isExpand() ? 100 : 3);
                        } else {
                            expandView.setVisibility(View.GONE);
                        }
                    }
                });
            }


            ImageLoader.getInstance().loadImage((Activity) imageView.getContext(), mData.getUser_img(),3,imageView);
            if (mData.isExpand()) {
                expandView.setCompoundDrawablesWithIntrinsicBounds(null, null, expandUpDrawable, null);
                expandView.setText("收起");
            }else{
                expandView.setCompoundDrawablesWithIntrinsicBounds(null, null, expandDownDrawable, null);
                expandView.setText("展开");
            }
            // The position kept here is the one the share handler reports, and the bean on the
            // three views below is what their handlers act on.
            titleView.setTag(position);
            savePicView.setTag(mData);
            shareGoodsView.setTag(mData);
            expandView.setTag(mData);
            // The buy_info line is removed when null or empty and shows its text otherwise.
            if(TextUtils.isEmpty(mData.buy_info)){
                skuInfoView.setVisibility(View.GONE);
            }else{
                skuInfoView.setVisibility(View.VISIBLE);
                skuInfoView.setText(mData.buy_info);
            }
            imageLayout.bindImages((CommentActions) itemView.getTag(),mData.getImg(),mData);
            // Share and save need a non-zero user level and at least one image.
            if (user_level!=0){
                shareAndSaveLayout.setVisibility(View.VISIBLE);
                if(mData.getImg().size()==0){
                    shareAndSaveLayout.setVisibility(View.GONE);
                }
            }else
                shareAndSaveLayout.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the flag's space, so rows with status 1 and rows
            // with other values lay out alike.
            if (mData.status==1){
                jxFlagView.setVisibility(View.VISIBLE);
            }else{
                jxFlagView.setVisibility(View.INVISIBLE);
            }
            if (mData.getShare_times()>0){
                shareTextView.setText("分享("+mData.getShare_times()+")");
            }else{
                shareTextView.setText("分享");
            }
        }
    }


    /**
     * Replaces the type taken from the presenter at construction.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 适配器构造方法
     * @param context
     * @param presenter
     * @param list
     */
    public CommentAdapter(Context context, CommentListPresenter presenter,List<CommentBean.ListBean> list) {
        super(context, list);
        CommentAdapter.presenter=presenter;
        this.listPresenter=presenter;
        // The initial type comes from the presenter, so presenter must be non-null here.
        type = listPresenter.getType();
    }

    /**
     * viewType 1 maps to the buyer row, and any other value falls through to the
     * JxCommentViewHolder row. Both are inflated without a parent view.
     */
    public  BaseViewHolder createItemHolder(ViewGroup parent, int viewType){

        if (viewType == 1)
            return new BuyerCommentViewHolder(View.inflate(parent.getContext(), R.layout.comment_item_view, null));
        else
            return new JxCommentViewHolder(View.inflate(parent.getContext(), R.layout.jx_comment_item_view, null));
    }




    /**
     * Both tags are set before setData because bindData and the click handlers read the presenter
     * from the root's untyped tag. The position goes under the R.id.mainLayout key so that the two
     * tags coexist.
     */
    public void bindItemHolder(BaseViewHolder holder, int position) {
        holder.itemView.setTag(listPresenter);
        holder.itemView.setTag(R.id.mainLayout,position);
        holder.setData(mData.get(position),position);
    }

    /**
     * Layout choice follows each bean's own type. For example, type 1 sends createItemHolder to
     * the buyer row.
     */
    @Override
    public int getViewType(int position) {
        return mData.get(position).getType();
    }


}
