/*
 * Grid adapter for choosing share images, with at most nine paths selected. The first and last
 * items are fixed: when their status is 1, the constructor pre-selects them, they ignore taps, and
 * they always draw as selected. A tap on a middle item adds or removes its path in selectedPaths,
 * reports the new count to the SelectCountListener, and rebinds every item. Each ImageSelectHolder
 * reads selectedPaths to show a 1-based order number. It also stores a Boolean selected tag that
 * the click handler reads. Item size is worked out from the screen width so that four fit in a
 * row.
 */
package net.dravoza.app.share.gui.picker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.share.bean.ShareCodeBean;
import net.dravoza.app.share.view.ShareSelectImageItemView;

public class ImageSelectAdapter extends NormalRecyclerViewAdapter<ShareCodeBean.ImgsBean> {

    private SelectCountListener selectListener;
    /**
     * Order matters here: a path's index plus one is the number shown on its item, and a selected
     * last item is kept at the end.
     */
    private List<String> selectedPaths = new ArrayList<>();
    private int width;
    private int height;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder baseViewHolder, int i) {
        bindHolder((BaseViewHolder<ShareCodeBean.ImgsBean>) baseViewHolder, i);

    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public void setOnSelectCountListener(SelectCountListener listener) {
        selectListener = listener;
    }

    public ImageSelectAdapter(Context context, List data) {
        super(context, data);
        // Example: five items where the first and last have status 1 give [path0, path4]. The
        // size>1 check stops a single item from being added twice.
        if(data!=null&&data.size()>0){
            if(((ShareCodeBean.ImgsBean) data.get(0)).getStatus()==1){
                selectedPaths.add(((ShareCodeBean.ImgsBean) data.get(0)).getPath());
            }
            if(data.size()>1&&((ShareCodeBean.ImgsBean) data.get(data.size()-1)).getStatus()==1){
                selectedPaths.add(((ShareCodeBean.ImgsBean) data.get(data.size()-1)).getPath());
            }
        }
        // Four columns fit across the screen width minus 22dp, and the height adds 18dp for the
        // description strip. If the screen is 1080px and dp2px(22) gives 66, the width is
        // (1080-66)/4 = 253.
        width = (DisplayUtils.getWidth() - DisplayUtils.dp2px(22)) / 4;
        height = width + DisplayUtils.dp2px(18);
    }

    public BaseViewHolder<ShareCodeBean.ImgsBean> createHolder(ViewGroup viewGroup, int i) {
        // Every holder wraps a new ShareSelectImageItemView, built from the shared column width.
        return new ImageSelectHolder(new ShareSelectImageItemView(mContext, width));
    }


    public void bindHolder(final BaseViewHolder<ShareCodeBean.ImgsBean> holder, final int position) {
        holder.setData(mData.get(position), position);

        // The handler captures position at bind time. Each change calls notifyDataSetChanged, and
        // the rebind sets a fresh handler with the current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the first and last positions do nothing, so pre-selected edge items stay
                // selected.
                if(position!=0&&position!=mData.size()-1){
                    // ImageSelectHolder.bind sets this tag for the positions that reach this
                    // branch.
                    boolean selected = (boolean) holder.itemView.getTag();
                    if (selected) {
                        selectedPaths.remove(((ShareCodeBean.ImgsBean) mData.get(position)).getPath());
                        if (selectListener != null) {
                            selectListener.onSelectCountChanged(false, selectedPaths.size());
                        }
                        notifyDataSetChanged();
                    } else {
                        // The limit of nine counts the pre-selected edge items too. Reaching it
                        // shows a toast instead of selecting.
                        if (selectedPaths.size() < 9) {
                            //选中图片插入到最后一张已选图片之前
                            if(mData.size()>1&&selectedPaths.contains(((ShareCodeBean.ImgsBean) mData.get(mData.size()-1)).getPath())){
                                // Example: [first, last] plus a tap on item 2 gives [first, item2,
                                // last]. The last item keeps the highest number, because it is
                                // drawn with the full count.
                                selectedPaths.add(selectedPaths.size()-1,((ShareCodeBean.ImgsBean) mData.get(position)).getPath());
                            }else{
                                selectedPaths.add(((ShareCodeBean.ImgsBean) mData.get(position)).getPath());
                            }
                            if (selectListener != null) {
                                selectListener.onSelectCountChanged(true, selectedPaths.size());
                            }
                            notifyDataSetChanged();
                        } else {
                            ToastUtil.show("最多只能选择9张照片");
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getViewType(int i) {
        return 0;
    }

    public interface SelectCountListener {

        /**
         * 有选中或者取消选中过
         *
         * @param flag  是否选中了该项目
         * @param count 当前选择了多少项
         */
        void onSelectCountChanged(boolean flag, int count);
    }

    /**
     * 获取已经选中的条目
     *
     * @return 图片路径
     */
    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * 设置已经选中的条目
     *
     * @param selectedPaths 图片路径
     */
    public void setSelectedPaths(List<String> selectedPaths) {
        // Replaces the list reference itself, so later taps add to and remove from the caller's
        // list.
        this.selectedPaths = selectedPaths;
    }

    private class ImageSelectHolder extends BaseViewHolder {

        ShareSelectImageItemView imageItemView;

        @Override
        public void setData(Object data, int position) {
            bind((ShareCodeBean.ImgsBean) data, position);
        }

        public ImageSelectHolder(ShareSelectImageItemView imageItemView) {
            super(imageItemView);
            this.imageItemView = imageItemView;
            //设置固定的宽高
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            this.imageItemView.setLayoutParams(layoutParams);
        }

        public void bind(ShareCodeBean.ImgsBean data, int position) {
            // A first item with status 1 always shows 1, and a last item with status 1 shows the
            // total count. Edge items with any other status fall through to the general branch.
            if (position == 0&&data.getStatus()==1) {
                imageItemView.bind(data, true, 1);
            } else if (position == mData.size() - 1&&data.getStatus()==1) {
                imageItemView.bind(data, true, selectedPaths.size());
            } else {
                boolean selected = selectedPaths.contains(data.getPath());
                if (selected) {
                    // indexOf gives the path's place in selection order, so the third path chosen
                    // shows 3.
                    int count = selectedPaths.indexOf(data.getPath());
                    imageItemView.bind(data, true, count + 1);
                } else {
                    imageItemView.bind(data, false, 0);
                }
                // The tag is set only in this branch. The click handler reads it only for middle
                // positions, and for those this branch is always taken.
                itemView.setTag(Boolean.valueOf(selected));
            }
        }
    }
}
