/*
 * Shows a feed of MaterialCircleItemBean entries, each with its copy text, images, goods or
 * activity card, and share and save counters. It follows the same tagging scheme as the other list
 * adapters. bindItemHolder puts the callback on the row root tag, and bindData puts the bean and
 * its position (under R.id.position_tag) on each clickable view. The listeners are built once per
 * holder and forward through MaterialCircleCallback. On every action they also send analytics, and
 * on share or save they bump a counter on the bean, update its TextView and report the item id to
 * the callback. Rows with type 1 show goods pricing and commission. Every other type shows the
 * tips text, and the price label and commission are hidden.
 */
package net.dravoza.app.comment.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.ZhugeTracker;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.comment.model.bean.MaterialCircleBean;
import net.dravoza.app.comment.presenter.MaterialCircleCallback;
import net.dravoza.app.comment.view.CommentImageLayout;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.login.account.UserPrefs;

/**
 * 素材圈
 */
public class MaterialCircleAdapter extends NormalRecyclerViewAdapter {
    /**
     * The holder does not read this field. bindItemHolder stores it on each row root, and the
     * listeners and CommentImageLayout fetch it from that tag.
     */
    private MaterialCircleCallback presenter;
    private int user_level;


    public MaterialCircleAdapter(Context context, MaterialCircleCallback presenter, List<MaterialCircleBean.MaterialCircleItemBean> dataList) {
        super(context,dataList);
        this.presenter=presenter;
        // Read once at construction, so this adapter does not see a later level change.
        user_level=UserPrefs.getInstance(context.getApplicationContext()).getUser_level();
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // With a null parent, the root layout_ attributes of the item XML are not applied when the
        // view is inflated.
        return  new MaterialCircleViewHolder(View.inflate(parent.getContext(),R.layout.meterial_circle_comment_item_view,null));
    }

    public void bindItemHolder(BaseViewHolder holder, int position) {
        // This must happen before setData, because bindData reads the callback back from
        // itemView's tag for the image layout.
        holder.itemView.setTag(presenter);
        // Stored under a keyed tag so the plain tag keeps holding the callback.
        holder.itemView.setTag(R.id.mainLayout,position);
        holder.setData(mData.get(position),position);
    }

    @Override
    public int getViewType(int position) {
        return 1;
    }


    private class MaterialCircleViewHolder extends BaseViewHolder {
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
        private TextView priceLabel;
        private TextView returnAmount;
        private TextView shareNum;
        private TextView saveNum;
        private ImageView img;

        @Override
        public void setData(Object data, int position) {
            bindData((MaterialCircleBean.MaterialCircleItemBean) data,position);
        }

        /**
         * The listeners are built once here and take the current item from view tags that bindData
         * refreshes, so a recycled holder acts on the row it now shows.
         */
        public MaterialCircleViewHolder(final View rootView) {
            super(rootView);

            commentInfo=(TextView)rootView.findViewById(R.id.commentInfo);
            expandText=(TextView)rootView.findViewById(R.id.expandText);
            shareGoods=(TextView) rootView.findViewById(R.id.shareGoods);
            commentImageLayout=(CommentImageLayout) rootView.findViewById(R.id.commentImageView);
            deleteView=(TextView)rootView.findViewById(R.id.delete);

            title=(TextView)rootView.findViewById(R.id.title);
            price=(TextView)rootView.findViewById(R.id.cprice);
            priceLabel=(TextView)rootView.findViewById(R.id.cprice_label);
            returnAmount=(TextView)rootView.findViewById(R.id.returnAmount);
            saveNum=(TextView)rootView.findViewById(R.id.saveNum);
            shareNum=(TextView)rootView.findViewById(R.id.shareNum);
            img=(ImageView)rootView.findViewById(R.id.img);
            goodsInfoLayout=(RelativeLayout)rootView.findViewById(R.id.goodsInfoLayout);
            goodsInfoLayout.setVisibility(View.VISIBLE);

            goodsInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MaterialCircleCallback presenter=(MaterialCircleCallback)rootView.getTag();
                    presenter.onItemShare((MaterialCircleBean.MaterialCircleItemBean) v.getTag());
                }
            });

            // A long press copies the full content to the clipboard and shows a toast. It then
            // logs the item id, price, commission, text length, material type and the row position
            // read from R.id.position_tag.
            commentInfo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MaterialCircleBean.MaterialCircleItemBean item= (MaterialCircleBean.MaterialCircleItemBean) v.getTag();
                    // bindData stores this tag on commentInfo, along with the bean, every time the
                    // row is bound.
                    int position = (int) v.getTag(R.id.position_tag);
                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(item.content);
                    ToastUtil.showToast("复制成功");

                    ZhugeTracker.trackEventWithProps("素材圈-文案复制", ZhugeTracker.pairsToJson(new String[]{
                            "id", item.gid,
                            "售卖价格", item.price,
                            "返佣金额", item.brokerage,
                            "文案字数", String.valueOf(item.content.length()),
                            "素材类型", item.type == 1 ?"商品" : "活动",
                            "坑位号", String.valueOf(position)}));
                    // Type 1 items are identified by gid and every other type by name. The share
                    // and save handlers use the same rule.
                    PageDurationStats.trackClick("click_copy_text",item.type == 1 ? item.gid : item.name);
                    // Returning false leaves the long press unconsumed, so the system does not
                    // treat it as handled.
                    return false;
                }
            });

            expandUpIcon= ContextCompat.getDrawable(price.getContext(),R.mipmap.expand_up);
            expandDownIcon= ContextCompat.getDrawable(price.getContext(),R.mipmap.expand_down);

            // A tap on shareGoods calls onItemDelete on the callback, then tracks the share with
            // the JSON from buildShareJson. It raises share_num on the bean and the label, and
            // passes the item id with 2 to setItemText.
            shareGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MaterialCircleCallback presenter=(MaterialCircleCallback)rootView.getTag();
                    MaterialCircleBean.MaterialCircleItemBean item= (MaterialCircleBean.MaterialCircleItemBean) v.getTag();
                    int position = (int) v.getTag(R.id.position_tag);
                    presenter.onItemDelete(item);
                    ZhugeTracker.trackEventWithProps("素材圈-分享", presenter.buildShareJson(item, position));
                    PageDurationStats.trackClick("click_share",item.type == 1 ? item.gid : item.name);
                    // The count is raised on the bean itself, so a later bind shows the new value
                    // without reloading. A share_num of 7 becomes 8 here and on screen.
                    ++item.share_num;
                    shareNum.setText(String.valueOf(item.share_num));
                    presenter.setItemText(String.valueOf(item.id), 2);
                }
            });

            // A tap on deleteView logs a save event and calls onItemClick only when item.images is
            // not empty. Either way, it raises save_num and passes the item id with 1 to
            // setItemText.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MaterialCircleCallback presenter=(MaterialCircleCallback)rootView.getTag();
                    MaterialCircleBean.MaterialCircleItemBean item= (MaterialCircleBean.MaterialCircleItemBean) v.getTag();
                    int position = (int) v.getTag(R.id.position_tag);
                    ZhugeTracker.trackEventWithProps("素材圈-保存图文", presenter.buildShareJson(item, position));
                    PageDurationStats.trackClick("click_save_image",item.type == 1 ? item.gid : item.name);
                    if(DisplayUtils.isEmpty(item.images)){
                    }else{
                        presenter.onItemClick(item);
                    }
                    ++item.save_num;
                    saveNum.setText(String.valueOf(item.save_num));
                    presenter.setItemText(String.valueOf(item.id),1);
                }
            });

            expandText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MaterialCircleBean.MaterialCircleItemBean comment = (MaterialCircleBean.MaterialCircleItemBean) v.getTag();
                    // The state before the click picks the new cap: collapsed becomes 100 lines
                    // with the up icon, and expanded returns to 3 lines with the down icon.
                    commentInfo.setMaxLines(comment.isExpand() ? 3 : 100);
                    if (!comment.isExpand()) {
                        expandText.setCompoundDrawablesWithIntrinsicBounds(null, null, expandUpIcon, null);
                        expandText.setText("收起");
                    } else {
                        expandText.setCompoundDrawablesWithIntrinsicBounds(null, null, expandDownIcon, null);
                        expandText.setText("展开");
                    }
                    // Flipped last because both branches above read the state as it was before the
                    // click.
                    comment.setExpand(!comment.isExpand());
                }
            });

        }

        public void bindData(final MaterialCircleBean.MaterialCircleItemBean data,final int position) {
            expandText.setTag(data);
            saveNum.setText(String.valueOf(data.save_num));
            shareNum.setText(String.valueOf(data.share_num));
            // Hidden until the posted line count check runs, so a reused row does not show a
            // toggle left over from the previous item.
            expandText.setVisibility(View.GONE);
            commentInfo.setTag(data);
            // The long-click handler reads this position as the slot number it logs.
            commentInfo.setTag(R.id.position_tag, position);
            commentInfo.setText(data.content);
            // getLineCount is only meaningful after layout, so the check is posted to run after
            // the text has been laid out.
            commentInfo.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = commentInfo.getLineCount();
                    // More than 3 lines shows the toggle and caps the text at 3 unless the item
                    // is expanded. Exactly 3 lines or fewer needs no toggle.
                    if (lineCount > 3) {
                        expandText.setVisibility(View.VISIBLE);
                        commentInfo.setMaxLines(data.isExpand() ? 100 : 3);
                    } else {
                        expandText.setVisibility(View.GONE);
                    }
                }
            });
            // The label and icon come straight from the bean, so an expanded item shows the
            // collapse arrow as soon as the toggle appears.
            if (data.isExpand()) {
                expandText.setCompoundDrawablesWithIntrinsicBounds(null, null, expandUpIcon, null);
                expandText.setText("收起");
            } else {
                expandText.setCompoundDrawablesWithIntrinsicBounds(null, null, expandDownIcon, null);
                expandText.setText("展开");
            }
            title.setText(data.name);
            // Type 1 is laid out as goods: a 14sp title, the price in the darker grey with its
            // label, and the commission. Any other type gets a 16sp title and the tips text in the
            // lighter grey, with the price label and commission hidden. Both branches set every
            // one of these views, so nothing carries over from a recycled row.
            if(data.type==1){
                title.setTextSize(14);
                price.setTextColor(mContext.getResources().getColor(R.color.common_grey_33));
                price.setText(data.price);
                priceLabel.setVisibility(View.VISIBLE);
                returnAmount.setVisibility(View.VISIBLE);
                returnAmount.setText(data.brokerage);
            }else{
                title.setTextSize(16);
                price.setTextColor(mContext.getResources().getColor(R.color.common_grey_66));
                price.setText(data.tips);
                priceLabel.setVisibility(View.GONE);
                returnAmount.setVisibility(View.GONE);
            }
            shareGoods.setTag(data);
            // The share and save handlers unbox this tag as an int for their analytics, so it has
            // to be set on every bind.
            shareGoods.setTag(R.id.position_tag, position);
            deleteView.setTag(data);
            deleteView.setTag(R.id.position_tag, position);
            goodsInfoLayout.setTag(data);
            // The cast requires the row's context, which comes from the RecyclerView, to be an
            // Activity.
            ImageLoader.getInstance().loadImage((Activity) img.getContext(), data.main_pic, 3, img);
            // The position is passed along so the image layout's callbacks can report which slot
            // the images belong to.
            commentImageLayout.bindMaterialImages((MaterialCircleCallback) itemView.getTag(), data.images, data, position);
        }
    }

}
