/*
 * Shows the chosen image URLs as a preview grid with three columns. Each item is a
 * PreviewImageItemView sized from itemSize. The holder loads the URL, hides the delete icon on the
 * first and last positions, and shows it on all others. getItemSize lets callers size the layout
 * around the grid from the same value.
 */
package net.dravoza.app.share.gui.picker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.base.ib.utils.DisplayUtils;

import java.util.List;

import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.share.view.PreviewImageItemView;

public class PreviewImageAdapter extends NormalRecyclerViewAdapter<String> {

    /**
     * Three columns fit across the screen width minus 40dp; this is worked out once, when the
     * adapter is created.
     */
    private int itemSize = (DisplayUtils.getWidth() - DisplayUtils.dp2px(40)) / 3;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder baseViewHolder, int i) {
        bindHolder((BaseViewHolder<String>) baseViewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public int getItemSize() {
        return itemSize;
    }

    public PreviewImageAdapter(Context context, List data) {
        super(context, data);
    }

    public BaseViewHolder<String> createHolder(ViewGroup viewGroup, int i) {
        return new PreviewViewHolder(new PreviewImageItemView(mContext, itemSize));
    }

    public void bindHolder(BaseViewHolder<String> baseViewHolder, int i) {
        // Binding is passed on to the holder's setData, which needs the position to choose whether
        // the delete icon is shown.
        baseViewHolder.setData(mData.get(i), i);
    }

    @Override
    public int getViewType(int i) {
        return 0;
    }

    private class PreviewViewHolder extends BaseViewHolder {

        PreviewImageItemView imageView;

        @Override
        public void setData(Object data, int position) {
            showImage(((String) data), position);
        }

        public PreviewViewHolder(PreviewImageItemView view) {
            super(view);
            imageView = view;
            //设置固定的高度
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemSize, itemSize + DisplayUtils.dp2px(6));
            imageView.setLayoutParams(layoutParams);
        }

        public void showImage(String url, int position) {
            // Only the edge positions hide the delete icon; a list of one or two items therefore
            // shows no delete icons.
            if (position == 0 || position == mData.size() - 1) {
                imageView.loadImage(url, View.GONE);
            } else {
                imageView.loadImage(url, View.VISIBLE);

            }
        }
    }
}
