/*
 * A bottom navigation bar made of a thin divider view and a horizontal row of equally wide
 * BottomItemView cells, one per TabItem. Each time it is attached to a window, it rebuilds five
 * fixed tabs and selects currentPosition, so a position set earlier survives re-attachment. Each
 * cell carries its TabItem as its tag. On a click, the tag decides between re-selecting the
 * current tab (which replays its animation and calls the select listener), a change the
 * interceptor cancels, and a real switch. A real switch stops the old tab's animation, plays the
 * new one's, updates currentPosition and notifies every change listener.
 */
package net.dravoza.app.mainTab.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.base.ib.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.mainTab.model.TabItem;

public class BottomTabView extends RelativeLayout implements View.OnClickListener {

    /**
     * tabItems is kept in the same order as the row's children, so one index addresses both in
     * setSelectPosition, setTabTitle and onClick.
     */
    private List<TabItem> tabItems;
    private LinearLayout linearLayout;
    /**
     * These listeners are called in registration order after each real tab switch.
     */
    private List<OnBottomBarChangeListener> bottomBarChangeListeners;
    /**
     * currentPosition is an index into tabItems. onClick also compares it with
     * TabItem.getPosition, which works because populateTabs gives each item its list index as its
     * position.
     */
    private int currentPosition = 0;
    /**
     * When set, this can veto a switch to a different tab before anything is restyled.
     */
    private OnStopChangeListener stopChangeListener;
    /**
     * Called only when the already selected tab is clicked again.
     */
    private OnSelectTabListener selectListener;
    private View divider;

    public BottomTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    public void setStopChangeTab(OnStopChangeListener listener) {
        this.stopChangeListener = listener;
    }

    public void setOnSelectTabClickListener(OnSelectTabListener listener) {
        this.selectListener = listener;
    }

    /**
     * The lists are created here, before onAttachedToWindow can fill them.
     */
    private void init() {
        tabItems = new ArrayList<>();
        bottomBarChangeListeners = new ArrayList<>();
        linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        divider = new View(getContext());
        divider.setBackgroundColor(getResources().getColor(R.color.common_grey_eb));
        // The divider's height comes from DisplayUtils.dip2px(0.67f), and it is added before the
        // row, so the row is drawn above it.
        addView(divider, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(0.67f)));
        addView(linearLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }


    /**
     * 设置底部tab的选中
     *
     * @param postion 选中索引
     */
    public void setSelectPosition(int postion) {
        // The position is stored before the check, so a call made before attach is applied when
        // populateTabs builds the row.
        currentPosition = postion;
        // Before attach the row has no children, so a positive position returns here and is only
        // remembered.
        if (linearLayout == null || linearLayout.getChildCount() < postion) {
            return;
        }
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            if (i == postion) {
                BottomItemView childAt = (BottomItemView) linearLayout.getChildAt(i);
                // The selected cell's icon becomes the TabItem's selected animation. One-shot
                // means it plays once and holds its last frame.
                childAt.setIconImageViewBg(((TabItem) childAt.getTag()).getSelectedAnim());
                Drawable background = childAt.getIconImageView().getBackground();
                if (background instanceof AnimationDrawable) {
                    ((AnimationDrawable) background).setOneShot(true);
                    ((AnimationDrawable) background).start();
                }
                childAt.setSelected(true);
            } else {
                BottomItemView childAt = (BottomItemView) linearLayout.getChildAt(i);
                //停止动画
                Drawable background = childAt.getIconImageView().getBackground();
                // Any running animation is stopped before the background is swapped back to the
                // normal icon.
                if (background instanceof AnimationDrawable) {
                    ((AnimationDrawable) background).stop();
                }
                // The list entry at i is the same TabItem stored as this cell's tag, because
                // addTabItemViews fills both from one list.
                childAt.setIconImageViewBg(tabItems.get(i).getNormalIcon());
                childAt.setSelected(false);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The tabs are rebuilt on every attach. The clearing in populateTabs keeps a repeated
        // attach from duplicating cells.
        populateTabs();
    }

    /**
     * 新添tab
     */
    private void populateTabs() {
        // The row and the list are emptied together so their indexes stay aligned.
        linearLayout.removeAllViews();
        tabItems.clear();
        TabItem fragmentTabHost0 = new TabItem();
        TabItem fragmentTabHost1 = new TabItem();
        TabItem fragmentTabHost2 = new TabItem();
        TabItem fragmentTabHost3 = new TabItem();
        TabItem fragmentTabHost4 = new TabItem();
        fragmentTabHost0.setTitle("精选");
        // Positions 0 to 4 equal the list indexes, which onClick relies on when it uses
        // currentPosition to index tabItems.
        fragmentTabHost0.setPosition(0);
        fragmentTabHost0.setNormalIcon(R.drawable.tab0_btn);
        fragmentTabHost0.setSelectedAnim(R.drawable.main_tab1_anim);
        fragmentTabHost1.setTitle("分类");
        fragmentTabHost1.setPosition(1);
        fragmentTabHost1.setNormalIcon(R.drawable.tab_category_btn);
        fragmentTabHost1.setSelectedAnim(R.drawable.main_tab2_anim);
        fragmentTabHost2.setTitle("VIP会员");
        fragmentTabHost2.setPosition(2);
        fragmentTabHost2.setNormalIcon(R.drawable.tab_vip_btn);
        fragmentTabHost2.setSelectedAnim(R.drawable.main_tab3_anim);
        fragmentTabHost3.setTitle("购物车");
        fragmentTabHost3.setPosition(3);
        fragmentTabHost3.setNormalIcon(R.drawable.tab1_btn);
        fragmentTabHost3.setSelectedAnim(R.drawable.main_tab4_anim);
        fragmentTabHost4.setTitle("我的");
        fragmentTabHost4.setPosition(4);
        fragmentTabHost4.setNormalIcon(R.drawable.tab2_btn);
        fragmentTabHost4.setSelectedAnim(R.drawable.main_tab5_anim);
        tabItems.add(fragmentTabHost0);
        tabItems.add(fragmentTabHost1);
        tabItems.add(fragmentTabHost2);
        tabItems.add(fragmentTabHost3);
        tabItems.add(fragmentTabHost4);
        // All cells, including the selected one, start with their normal icon. The selected cell
        // differs only by its selected state until setSelectPosition or a click loads its
        // animation.
        addTabItemViews(tabItems, currentPosition);
    }


    /**
     * 设置tab的title
     */
    public void setTabTitle(int index, String title) {
        // Indexes at or beyond the list size are ignored, so calls made before attach do nothing.
        // Otherwise the stored title and the cell at the same index are both updated.
        if (index < tabItems.size()) {
            tabItems.get(index).setTitle(title);
            BottomItemView view = (BottomItemView) linearLayout.getChildAt(index);
            view.setTitleViewData(title);
        }
    }


    /**
     * 将tab添加到tabView中
     *
     * @param tabItems 将要添加的tab集合
     */
    public void addTabItemViews(List<TabItem> tabItems, int defaultPostion) {
        // Cells are appended without clearing the row first. With an empty list, currentPosition
        // stays unchanged because it is only set inside the loop.
        for (int i = 0; i < tabItems.size(); i++) {
            BottomItemView itemView = new BottomItemView(getContext());
            // A zero width with weight 1 gives every cell an equal share of the row, so five cells
            // each take a fifth.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            itemView.setTitleViewData(tabItems.get(i).getTitle());
            itemView.setIconImageViewBg(tabItems.get(i).getNormalIcon());
            linearLayout.addView(itemView, layoutParams);
            itemView.setSelected(defaultPostion == i);
            // The tag is how onClick reads a cell's TabItem and how findViewWithTag finds the
            // previously selected cell.
            itemView.setTag(tabItems.get(i));
            itemView.setOnClickListener(this);
            currentPosition = defaultPostion;
        }
    }


    @Override
    public void onClick(View v) {
        // A disabled bar ignores every click.
        if (!isEnabled()) {
            return;
        }
        TabItem tag = (TabItem) v.getTag();
        // A click on the tab that is already selected replays its animation and notifies
        // selectListener, but the change listeners are not called.
        if (currentPosition == tag.getPosition()) {
            BottomItemView itemView = (BottomItemView) v;
            itemView.setIconImageViewBg(tag.getSelectedAnim());
            Drawable background = itemView.getIconImageView().getBackground();
            if (background instanceof AnimationDrawable) {
                ((AnimationDrawable) background).setOneShot(true);
                ((AnimationDrawable) background).stop();
                ((AnimationDrawable) background).start();
            }
            if (selectListener != null) {
                selectListener.onSelect(currentPosition);
            }
            return;
        }
        if (stopChangeListener != null) {
            // Returning true leaves every cell and currentPosition unchanged.
            if (stopChangeListener.intercept(tag.getPosition(), v)) {
                return;
            }
        }
        // The previously selected cell is found through its TabItem tag rather than by index.
        BottomItemView findViewWithTag = (BottomItemView) this.findViewWithTag(tabItems.get(currentPosition));
        //停止动画
        Drawable background = findViewWithTag.getIconImageView().getBackground();
        if (background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).stop();
        }
        findViewWithTag.setIconImageViewBg(tabItems.get(currentPosition).getNormalIcon());
        findViewWithTag.setSelected(false);
        BottomItemView itemView = (BottomItemView) v;
        itemView.setIconImageViewBg(tag.getSelectedAnim());
        Drawable itemViewBackground = itemView.getIconImageView().getBackground();
        if (itemViewBackground instanceof AnimationDrawable) {
            ((AnimationDrawable) itemViewBackground).setOneShot(true);
            ((AnimationDrawable) itemViewBackground).start();
        }
        itemView.setSelected(true);
        // The position is updated before the listeners run, so each of them receives the new
        // index.
        currentPosition = tag.getPosition();
        for (OnBottomBarChangeListener listener : bottomBarChangeListeners) {
            listener.onPositionChanged(currentPosition);
        }
    }

    /**
     * 添加tab切换时执行的回调函数
     *
     * @param listener 回调函数
     */
    public void setOnBottomBarChangeListener(OnBottomBarChangeListener listener) {
        // A listener that is already in the list is not added twice, so it is notified once per
        // switch.
        if (!bottomBarChangeListeners.contains(listener)) {
            bottomBarChangeListeners.add(listener);
        }
    }


    /**
     * tab切换时会执行该函数
     */
    public interface OnBottomBarChangeListener {
        /**
         * Receives the new position after both cells have been restyled.
         */
        void onPositionChanged(int position);
    }

    /**
     * tab切换时会执行该函数,拦截了以后已有的逻辑就不会执行
     *
     * @return true表示拦截  false表示正常
     */
    public interface OnStopChangeListener {
        /**
         * Called only for a click on a tab other than the current one. Returning true cancels the
         * switch.
         */
        boolean intercept(int position, View targetView);
    }

    /**
     * 点击当前已选中的tab时会执行该函数
     */
    public interface OnSelectTabListener {
        /**
         * Receives the position of the tab that was already selected.
         */
        void onSelect(int position);
    }

}
