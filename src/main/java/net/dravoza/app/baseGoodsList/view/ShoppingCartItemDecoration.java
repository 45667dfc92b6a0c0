/*
 * Pairs shopping cart items whose level_type is 10 with half of a 2dp gap between them, skipping
 * header and footer rows. Each item's right offset is stored by list index so the next item knows
 * whether it closes a pair.
 */
package net.dravoza.app.baseGoodsList.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.base.ib.utils.DisplayUtils;

import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.shoppingcart.model.bean.LevelTypeBean;

/**
 * intro: 购物车Item 分割器
 */
public class ShoppingCartItemDecoration extends RecyclerView.ItemDecoration {

    private int space = DisplayUtils.dip2px(2);
    private SparseIntArray offsetByPosition;

    public ShoppingCartItemDecoration( ) {
        offsetByPosition = new SparseIntArray();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);

        NormalRecyclerViewAdapter adapter = (NormalRecyclerViewAdapter) parent.getAdapter();

        if ((position != 0 || !adapter.hasHeader()) && (position != adapter.getItemCount() - 1 || !adapter.hasFooter())) {
            // The header row shifts adapter positions by one relative to getList() indices.
            int realPosition = adapter.hasHeader() ? position - 1 : position;

            int levelType = ((LevelTypeBean)adapter.getList().get(realPosition)).getLevel_type();
            // Three consecutive type-10 items at 0, 1 and 2 get right, left and right offsets, so
            // items pair up in twos.
            if (realPosition > 0 && levelType == 10 && this.offsetByPosition.get(realPosition - 1) == space / 2) {
                outRect.left = space / 2;
            } else if (levelType == 10) {
                outRect.right = space / 2;
            }
            this.offsetByPosition.put(realPosition, outRect.right);
        }
    }
}
