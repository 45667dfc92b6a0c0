/*
 * Item decoration that reserves mDividerHeight pixels below every item and paints the divider with
 * a Drawable, a solid color Paint, or both. The drawable is the theme's listDivider or a given
 * resource. With VERTICAL, onDraw calls drawVertical, which paints a full-height strip to the
 * right of each child. With HORIZONTAL, drawHorizontal paints a line under each child, inset by
 * leftRightM. The offsets are always at the bottom, whichever orientation is set.
 */
package net.dravoza.app.common.view.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    /**
     * Theme attribute read by the first constructor to get the default divider drawable.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Paint mPaint;
    private Drawable mDivider;
    private int mDividerHeight = 2;    // 分割线高度，默认为2px
    private int mOrientation;        // 列表的方向：LinearLayoutManager.VERTICAL或LinearLayoutManager.HORIZONTAL
    private int leftRightM = 0;
    private boolean isShowDrawHorizontalLast = false;
    private boolean isShowDrawVerticalFirst = true;//为false时，HORIZONTAL方向的第一项不留分割线空间
    /**
     * When false, drawHorizontal skips the last attached child, which is not necessarily the last
     * adapter item.
     */
    public void setShowDrawHorizontalLast(boolean showDrawHorizontalLast) {
        isShowDrawHorizontalLast = showDrawHorizontalLast;
    }

    /**
     * 默认分割线：使用系统listDivider
     * @param context
     * @param orientation 列表方向
     */
    public RecycleViewDivider(Context context, int orientation) {
        // Only the two LinearLayoutManager orientation constants are accepted; any other value
        // throws.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException( "请输入正确的参数！");
        }
        mOrientation = orientation;
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * 自定义分割线
     * @param context
     * @param orientation 列表方向
     * @param drawableId  分割线图片
     */
    public RecycleViewDivider(Context context, int orientation, int drawableId) {
        this(context, orientation);
        mDivider = ContextCompat.getDrawable(context, drawableId);
        // Drawables without an intrinsic size report -1 here, and that value becomes the offset
        // and line thickness.
        mDividerHeight = mDivider.getIntrinsicHeight();
    }


    /**
     * 自定义分割线
     * @param context
     * @param orientation 列表方向
     * @param dividerHeight 分割线高度 (单位px)
     * @param dividerColor 分割线颜色
     */
    public RecycleViewDivider(Context context, int orientation, int dividerHeight , int dividerColor) {
        // The theme divider loaded by the chained constructor stays set, so both it and the color
        // rectangle are drawn, the rectangle on top.
        this(context, orientation);
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 自定义分割线
     * @param context
     * @param orientation 列表方向
     * @param dividerHeight 分割线高度 (单位px)
     * @param dividerColor 分割线颜色
     * @param lrM 左右边距
     */
    public RecycleViewDivider(Context context, int orientation, int dividerHeight , int dividerColor,int lrM) {
        this(context, orientation);
        mDividerHeight = dividerHeight;
        leftRightM = lrM;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int itemPosition = parent.getChildAdapterPosition(view);
        // Only adapter position 0 in HORIZONTAL mode, with isShowDrawVerticalFirst false, gets no
        // offset. Every other item reserves mDividerHeight at its bottom.
        if((!isShowDrawVerticalFirst&&(itemPosition==0&&mOrientation==LinearLayoutManager.HORIZONTAL))){
            outRect.set(0,0,0,0);
        }else{
            outRect.set(0, 0, 0, mDividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft()+ leftRightM;
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight() - leftRightM;
        int childCount = parent.getChildCount();
        // Dropping the last index means the bottom-most attached child gets no line.
        if (!isShowDrawHorizontalLast) {
            childCount -= 1;
        }
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line sits just under the child's bottom margin. For a bottom of 200, no margin
            // and a height of 2, it covers 200 to 202, inside the space getItemOffsets reserved.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDividerHeight;
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public RecycleViewDivider setShowDrawVerticalFirst(boolean showDrawVerticalFirst) {
        isShowDrawVerticalFirst = showDrawVerticalFirst;
        return this;
    }

    /**
     * Spans the parent's full height between its paddings. leftRightM and the last-item flag do
     * not apply in this mode.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            // The strip's width reuses mDividerHeight, so one value sets the thickness in both
            // modes.
            final int right = left + mDividerHeight;
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

}
