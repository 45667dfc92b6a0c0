/*
 * Builds a horizontally scrolling strip of TimeScrollItemView tabs and tracks the selected index
 * in mCurrentPos. bindTabs rebuilds the tabs and reports the initially selected tab id to the
 * presenter. Taps move the highlight, center the tab and call the OnTabSelectListener. A second
 * strip can be linked so that selection and scroll offset are mirrored into it, and an optional
 * line view follows this view's visibility.
 */
package net.dravoza.app.goodlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.SwipeBackHorizontalScrollView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.goodlist.presenter.GoodsListPresenter;
import net.dravoza.app.goodlist.model.bean.GoodsExtraBean;

/**
 * 时间轴
 *
 */

public class TimeScrollView extends SwipeBackHorizontalScrollView implements View.OnClickListener {
    private LinearLayout tabContainer;
    private int timeScrollViewHeightPx;
    private List<GoodsExtraBean.TimeTabBean> tabList;
    private OnTabSelectListener selectListener;
    private int mCurrentPos;
    /**
     * Receives selection changes and scroll offsets from this strip. The link goes one way, so
     * mirroring back requires the other strip to link to this one as well.
     */
    private TimeScrollView linkedScrollView;
    private View lineView;

    public void setLineView(View lineView) {
        this.lineView = lineView;
    }

    public int getCurrentPos() {
        return mCurrentPos;
    }

    public void setOnSelectListener(OnTabSelectListener selectListener) {
        this.selectListener = selectListener;
    }


    public TimeScrollView(Context context) {
        super(context);
        init();
    }

    public TimeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public int getTimeScrollViewHeight() {
        return timeScrollViewHeightPx;
    }

    private void init() {
        // Read once from a dimension resource and exposed through getTimeScrollViewHeight, without
        // being applied to this view.
        timeScrollViewHeightPx = (int) getResources().getDimension(R.dimen.time_Scroll_view_height);
        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        setHorizontalScrollBarEnabled(false);
        addView(tabContainer);
    }

    /**
     * 绑定数据
     *
     * @param tabs
     */
    public void bindTabs(List<GoodsExtraBean.TimeTabBean> tabs,GoodsListPresenter presenter) {
        this.tabList = tabs;
        tabContainer.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            TimeScrollItemView timeScrollItemView = new TimeScrollItemView(getContext());
            timeScrollItemView.setTimeInfo(tabs.get(i));
            timeScrollItemView.setTag(tabs.get(i));
            // The index is stored under a separate key, because the plain tag already holds the
            // bean; onClick reads it back from this key.
            timeScrollItemView.setTag(R.id.select, i);
            timeScrollItemView.setOnClickListener(this);
            tabContainer.addView(timeScrollItemView);
            if (tabs.get(i).getIs_select() == 1) {
                mCurrentPos = i;
                // The presenter receives the tab id of the flagged tab; if several tabs are
                // flagged, the last one wins.
                presenter.setTab_id(tabs.get(i).getTab_id());
            }
        }
        // force redraws and centers the selection even when mCurrentPos did not change, for
        // example after a rebind.
        selectPosition(mCurrentPos, true);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (lineView!=null){
            lineView.setVisibility(visibility);
        }
    }

    /**
     * 同步视图位置
     *
     * @param position
     */
    public void syncPosition(int position) {
        selectPosition(position, false);
    }

    public void selectPosition(final int position, boolean force) {
        // The guard runs when the call is made, but the runnable later reads mCurrentPos as it is
        // at that time.
        if ((position != mCurrentPos || force) && position>=0) {
            // Posting delays the work until the tabs have been laid out, so getLeft and
            // getMeasuredWidth hold real values.
            tabContainer.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        tabContainer.getChildAt(mCurrentPos).setSelected(false);
                        tabContainer.getChildAt(position).setSelected(true);
                        View child = tabContainer.getChildAt(position);
                        // Centers the tab on the screen. Example: with left 600, width 200 and a
                        // 1080px screen, x = 600 - 540 + 100 = 160.
                        int x = child.getLeft() - DisplayUtils.getWidth() / 2 + child.getMeasuredWidth() / 2;
                        smoothScrollTo(x, 0);
                        // mCurrentPos is updated before the linked strip is notified, so if that
                        // strip links back, its syncPosition finds the same position and stops.
                        mCurrentPos = position;

                        if (linkedScrollView!=null){
                            linkedScrollView.syncPosition(position);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 设置选中位置
     *
     * @param position
     */
    public void setSelectPosition(int position) {
        // Changes the highlight right away, with no scrolling and no listener call. An index
        // without a child leaves mCurrentPos unchanged.
        View child = tabContainer.getChildAt(mCurrentPos);
        if (child!=null){
            child.setSelected(false);
        }
        View child1 = tabContainer.getChildAt(position);
        if (child1!=null){
            child1.setSelected(true);
            mCurrentPos = position;
        }
    }

    @Override
    public void onClick(View v) {
        // The index comes from the R.id.select tag that bindTabs set, not from the child's order.
        int position = (int) v.getTag(R.id.select);
        if (position != mCurrentPos) {
            if (linkedScrollView!=null){
                // The linked strip is moved first and immediately, so its own mCurrentPos already
                // equals position when it is synced later.
                linkedScrollView.setSelectPosition(position);
            }
            View current = tabContainer.getChildAt(mCurrentPos);
            if (current!=null){
                current.setSelected(false);
            }
            v.setSelected(true);
            // This runs while mCurrentPos still holds the old index, so the guard passes and the
            // posted work centers the tapped tab. By the time that work runs, mCurrentPos has been
            // set below.
            syncPosition(position);
            if (selectListener != null) {
                selectListener.onTabSelected(position);
            }
            mCurrentPos = position;
        }
    }

    public interface OnTabSelectListener {
        public void onTabSelected(int position);
    }

    public void setLinkedScrollView(TimeScrollView scrollView){
        if (linkedScrollView!=null){
            linkedScrollView = null;
        }
        // Replaces any earlier link; only one linked strip is kept.
        linkedScrollView = scrollView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (linkedScrollView!=null){
            // scrollTo reports a change only when the offset moves, so two strips linked to each
            // other stop mirroring once their offsets match.
            linkedScrollView.scrollTo(l,t);
        }
    }
}
