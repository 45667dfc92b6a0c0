/*
 * Adapts a list of ChildBean entries to a three-column grid: entries whose show_type is 1 become
 * full-width label rows and every other entry becomes an image tile. The show type drives both the
 * view type and the span size, so a label takes all three columns while a tile takes one. Binding
 * stores the bean as the item view's tag, and each holder's click handler reads it back to open
 * the bean's jump URL with a page_from extra.
 */
package net.dravoza.app.category.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.DisplayUtils;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.category.model.bean.CategoryBean.CategoryDetailBean.ChildBean;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;

/**
 * 类目列表内容适配器
 */
public class CategoryAdapter extends NormalRecyclerViewAdapter<ChildBean> {

    public CategoryAdapter(Context context, List mData) {
        super(context, mData);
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
        // viewType comes from getViewType, that is the bean's show_type; 1 gets a label row and
        // any other value gets an image tile.
        if (viewType == 1) {
            return new LabelViewHolder(View.inflate(parent.getContext(), R.layout
                    .category_recycleview_item_label, null));
        } else {
            return new ItemViewHolder(View.inflate(parent.getContext(), R.layout
                    .category_recycleview_item_view, null));
        }
    }

    @Override
    public int getViewType(int position) {
        return mData.get(position).getShow_type();
    }

    @Override
    protected int getViewSpanSize(int pos) {
        // With the three-column grid that CategoryFragment sets up, a label (span 3) fills a whole
        // row and a tile (span 1) takes one column.
        return getViewType(pos) == 1 ? 3 : 1;
    }

    public void bindItemHolder(BaseViewHolder holder, int position) {
        // The tag is reset on every bind so that a recycled view's click handler reads the bean it
        // now shows, not the one it was first built for.
        holder.itemView.setTag(mData.get(position));
        holder.setData(mData.get(position), position);
    }

    private static class ItemViewHolder extends BaseViewHolder implements OnClickListener {
        private TextView titleText;
        private ImageView imageView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.title);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            itemView.setClickable(true);
            itemView.setOnClickListener(this);
            // 适配分辨率
            int width = (DisplayUtils.getWidth() - DisplayUtils.dp2px(110.0F)) / 3 - DisplayUtils.dp2px(1.0F);
            // Tile width is a third of the screen width less 110dp, minus 1dp; e.g. a 1080px
            // screen at 3x density gives (1080 - 330) / 3 - 3 = 247px. The 110dp matches the ad
            // width in CategoryFragment.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void setData(Object data, int pos) {
            bindData((ChildBean) data, pos);
        }

        public void bindData(ChildBean bean, int pos) {
            titleText.setText(bean.getText());
            // The view's context is cast to Activity, so these holders require the list to live in
            // an Activity.
            ImageLoader.getInstance().displayImage((Activity) titleText.getContext(), bean.getPic(), 0, imageView);
        }

        @Override
        public void onClick(View v) {
            ChildBean bean = (ChildBean) v.getTag();
            // Views without a tag, and items without a jump URL, ignore the click.
            if (bean != null && !TextUtils.isEmpty(bean.getJump_url())) {
                Intent intent = DravozaController.createIntentForUri(bean.getJump_url());
                // 页面来源
                intent.putExtra("page_from", "分类页");
                DravozaController.startActivity(intent);
            }
        }
    }

    /**
     * Full-width label row; it shows only the text but opens the jump URL the same way an image
     * tile does.
     */
    private static class LabelViewHolder extends BaseViewHolder implements OnClickListener {
        private TextView labelText;

        public LabelViewHolder(View itemView) {
            super(itemView);
            labelText = (TextView) itemView.findViewById(R.id.label_text);
            itemView.setClickable(true);
            itemView.setOnClickListener(this);
        }

        @Override
        public void setData(Object data, int pos) {
            bindData((ChildBean) data, pos);
        }

        public void bindData(ChildBean bean, int pos) {
            labelText.setText(bean.getText());
        }

        @Override
        public void onClick(View v) {
            ChildBean bean = (ChildBean) v.getTag();
            if (bean != null && !TextUtils.isEmpty(bean.getJump_url())) {
                Intent intent = DravozaController.createIntentForUri(bean.getJump_url());
                // 页面来源
                intent.putExtra("page_from", "分类页");
                DravozaController.startActivity(intent);
            }
        }
    }

}
