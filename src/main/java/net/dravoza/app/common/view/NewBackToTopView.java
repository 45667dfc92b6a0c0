/*
 * Floating overlay bound to a LoadableListView. While the list scrolls, it shows how many data
 * rows have been reached against a total. When scrolling stops, it shows a back-to-top button.
 * bindListView registers it as the list's scroll listener and must come first, because both scroll
 * callbacks read mListView. setCountAndListData supplies the data list and the total. onScroll
 * keeps the browsed count, and onScrollStateChanged picks which widgets show and fades the whole
 * view in or out. Visibility is driven purely by alpha, and clicks are ignored while alpha is 0.
 */
package net.dravoza.app.common.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.ib.statist.PageDurationStats;
import com.base.ib.view.LoadableListView;

import java.util.List;

import net.dravoza.app.R;

public class NewBackToTopView extends FrameLayout implements View.OnClickListener, LoadableListView.ScrollListener {
    private static final String TAG = "newbacktotopview";

    public static final int MODE_DYNAMIC = 1;// 动态模式
    public static final int MODE_STATIC = 2;// 静态模式

    public static final int MIN_SHOW_POSITION = 10;// 最小显示位置

    private TextView mBrowseCountView;// 已浏览数view
    private TextView mAllCountView;// 总商品view
    private TextView mBackView;// 返回顶部按钮
    private View mLineView;
    private LoadableListView mListView;// 绑定的ListView
    private List<?> mAdapterData;

    private int mCurrentBrowseCount;// 当前已浏览数

    /**
     * -1 means the browsed count has not been computed since the list last returned to its first
     * item.
     */
    private int mCurrentLastPos = -1;
    private int mLastPos;
    private int mAllCount;// 商品总个数

    private ProxyClickListener mProxyClick;

    private int mode = MODE_DYNAMIC;// 默认是动态模式

    public NewBackToTopView(Context context) {
        super(context);
        init();
    }

    public NewBackToTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewBackToTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = inflate(getContext(), R.layout.jp_view_back_to_top, null);
        mBrowseCountView = (TextView) view.findViewById(R.id.browseCountView);
        mLineView = view.findViewById(R.id.lineView);
        mAllCountView = (TextView) view.findViewById(R.id.allCountTextView);
        mBackView = (TextView) view.findViewById(R.id.backToTopBuuton);
        addView(view);
        setOnClickListener(this);
        // The view starts fully transparent, so it is hidden and onClick does nothing until
        // animationIn runs.
        ViewCompat.setAlpha(this, 0);
    }

    private int getCurrentPosNumber(int position) {
        // Returns 1 for any index inside the data list. Summing this over 0..n therefore counts
        // how many of those positions have data.
        if (mAdapterData != null && position < mAdapterData.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    private int checkAllCount(int pAllCount) {
        if (mAdapterData != null) {
            int result = 0;
            // The loop adds up to the data list's size. Example: with 25 items, pCount 100 yields
            // 100, while pCount 0 yields 25.
            for (int i = 0; i < mAdapterData.size(); i++) {
                result += getCurrentPosNumber(i);
            }
            return Math.max(result, pAllCount);
        } else {
            return pAllCount;
        }
    }

    private void animationIn() {
        ViewCompat.animate(this).alpha(1).setDuration(1000).start();
    }

    private void animationOut() {
        ViewCompat.animate(this).alpha(0).setDuration(1000).start();
    }

    private void setStateMode(int mode) {
        switch (mode) {
            case MODE_DYNAMIC:
                mBrowseCountView.setVisibility(View.VISIBLE);
                mAllCountView.setVisibility(View.VISIBLE);
                mLineView.setVisibility(View.VISIBLE);
                mBackView.setVisibility(View.GONE);
                break;
            case MODE_STATIC:
                mBrowseCountView.setVisibility(View.GONE);
                mAllCountView.setVisibility(View.GONE);
                mLineView.setVisibility(View.GONE);
                mBackView.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void bindListView(LoadableListView pListView) {
        mListView = pListView;
        mListView.addCustomScrollListener(this);
    }

    public void setProxyClick(ProxyClickListener pProxy) {
        mProxyClick = pProxy;
    }

    /**
     * 设置总个数
     */
    public void setCountAndListData(int pCount, List<?> pData) {
        mAdapterData = pData;
        mAllCount = checkAllCount(pCount);
    }

    public interface ProxyClickListener {
        void backToTopProxyClick(View pReturnView);
    }

    @Override
    public void onClick(View arg0) {
        // A click while the view is invisible (alpha 0) is dropped. A proxy listener, when set,
        // replaces the default scroll to position 0.
        if (ViewCompat.getAlpha(this) != 0) {
            PageDurationStats.trackClick("click_rightcorner", "");
            if (mProxyClick != null) {
                mProxyClick.backToTopProxyClick(arg0);
            } else if (mListView != null) {
                mListView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onScroll(LoadableListView pListView, int pFirstVisibleItem, int pVisibleItemCount, int pTotalItemCount) {
        // Reaching the top resets the count and hides the view. The sentinel -1 forces the next
        // branch to recount from scratch.
        if (pFirstVisibleItem == 0) {
            mCurrentLastPos = -1;
            mCurrentBrowseCount = 0;
            animationOut();
        }
        // Subtracting header views turns the list position into a data index. Example: with 2
        // headers and last visible position 11, mLastPos is 9, which counts 10 rows if the data
        // has at least 10.
        mLastPos = mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount();
        if (mCurrentLastPos == -1 && mListView.getLastVisiblePosition() > 0) {
            for (int i = 0; i <= mLastPos; i++) {
                mCurrentBrowseCount += getCurrentPosNumber(i);
            }
            mCurrentLastPos = mLastPos;
            mBrowseCountView.setText("" + mCurrentBrowseCount);
            mAllCountView.setText("" + mAllCount);
        } else {
            // Recounts only when the last visible data index has changed. The result is capped at
            // mAllCount, so the browsed figure never shows more than the total.
            if (mCurrentLastPos != -1 && mCurrentLastPos != mLastPos) {
                mCurrentBrowseCount = 0;
                for (int i = 0; i <= mLastPos; i++) {
                    mCurrentBrowseCount += getCurrentPosNumber(i);
                }
                mCurrentLastPos = mLastPos;

                if (mCurrentBrowseCount > mAllCount) {
                    mCurrentBrowseCount = mAllCount;
                }
                mBrowseCountView.setText("" + mCurrentBrowseCount);
                mAllCountView.setText("" + mAllCount);
            }
        }

    }

    @Override
    public void onScrollStateChanged(LoadableListView pListView, int scrollState) {
        if (mode == MODE_DYNAMIC) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // A data index of 9 or more means at least MIN_SHOW_POSITION rows have been
                    // reached. Only then does the button fade in once the list settles.
                    if (mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount() >= (MIN_SHOW_POSITION - 1)) {
                        animationIn();
                    } else {
                        animationOut();
                    }
                    // When idle, the counters give way to the back button. During any scroll they
                    // come back, as set in the default branch. In static mode, the back button is
                    // the only widget shown.
                    setStateMode(MODE_STATIC);
                    break;
                default:
                    setStateMode(MODE_DYNAMIC);
                    break;
            }
        } else {
            setStateMode(MODE_STATIC);
        }
    }
}
