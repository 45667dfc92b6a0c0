/*
 * Adds half of a 2dp gap between neighbouring goods items whose level_type is 5 or 7, skipping the
 * adapter's header and footer rows. offsetByPosition records each item's right offset by data
 * position, so the next item can see whether it is the second of a pair.
 */
package net.dravoza.app.baseGoodsList.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.base.ib.utils.DisplayUtils;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;

/**
 * intro: 商品列表分割器
 */
public class GoodsListItemDecoration extends RecyclerView.ItemDecoration {

    private int space = DisplayUtils.dip2px(2);
    private SparseIntArray offsetByPosition;

    public GoodsListItemDecoration() {
        offsetByPosition = new SparseIntArray();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);

        NormalRecyclerViewAdapter adapter = (NormalRecyclerViewAdapter) parent.getAdapter();

        if ((position != 0 || !adapter.hasHeader()) && (position != adapter.getItemCount() - 1 || !adapter.hasFooter())) {
            // With a header the adapter position is one ahead of the list index, so it is shifted
            // back before reading getList().
            int realPosition = adapter.hasHeader() ? position - 1 : position;

            BaseGoodsListBean.GoodsBean goods = (BaseGoodsListBean.GoodsBean) adapter.getList().get(realPosition);
            int levelType = goods.level_type;
            // If three type-5 items sit at 0, 1 and 2: item 0 gets a right offset, item 1 sees it
            // and gets a left offset with right 0 recorded, and item 2 sees 0 and starts a new
            // pair.
            if (realPosition > 0 && (levelType == 5 || levelType == 7) && this.offsetByPosition.get(realPosition - 1) == space / 2) {
                outRect.left = space / 2;
            } else if (levelType == 5 || levelType == 7) {
                outRect.right = space / 2;
            }
            this.offsetByPosition.put(realPosition, outRect.right);
        }
    }
}
