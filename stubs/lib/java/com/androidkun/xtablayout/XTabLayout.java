// Stand-in for XTabLayout (com.androidkun.xtablayout): a tab strip bound to a ViewPager, with its own text size,
// bold and colours for the selected and the other tabs (app:xTab* attributes). Built on the design library's TabLayout,
// which it holds inside: tabs come from the pager adapter's page titles and follow the pager; each tab shows a
// TextView of this class unless the code gives the tab its own custom view.
package com.androidkun.xtablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.dravoza.app.R;

public class XTabLayout extends FrameLayout {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    /** Told when a tab becomes selected, stops being selected, or is tapped again while selected. */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** One tab of the strip. */
    public static final class Tab {
        private final TabLayout.Tab mTab;

        Tab(TabLayout.Tab tab) {
            mTab = tab;
        }

        /** Shows view in the tab in place of its title. */
        public Tab setCustomView(@Nullable View view) {
            // TabLayout's tab keeps a replaced custom view (e.g. the title view of this class) beside the new one.
            View old = mTab.getCustomView();
            if (old != null && old != view && old.getParent() instanceof ViewGroup) {
                ((ViewGroup) old.getParent()).removeView(old);
            }
            mTab.setCustomView(view);
            return this;
        }

        @Nullable
        public View getCustomView() {
            return mTab.getCustomView();
        }
    }

    /** The text view this class puts in a tab (a custom view set by the code is some other view). */
    private static final class TabTextView extends TextView {
        TabTextView(Context context) {
            super(context);
        }
    }

    private final TabLayout mTabLayout;
    private final Map<TabLayout.Tab, Tab> mTabs = new WeakHashMap<>();
    private final List<OnTabSelectedListener> mListeners = new ArrayList<>();

    private int mTextColor = 0xff888888;
    private int mSelectedTextColor = 0xff222222;
    private float mTextSize;
    private float mSelectedTextSize;
    private boolean mTextBold;
    private boolean mSelectedTextBold;
    private boolean mTextAllCaps;
    private int mPaddingStart;
    private int mPaddingEnd;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTabLayout = new TabLayout(context);
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mPaddingStart = mPaddingEnd = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        int indicatorHeight = -1;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XTabLayout, defStyleAttr, 0);
            if (ta.hasValue(R.styleable.XTabLayout_xTabIndicatorColor)) {
                mTabLayout.setSelectedTabIndicatorColor(ta.getColor(R.styleable.XTabLayout_xTabIndicatorColor, 0));
            }
            indicatorHeight = ta.getDimensionPixelSize(R.styleable.XTabLayout_xTabIndicatorHeight, -1);
            // Only whether xTabIndicatorWidth is set is read, not its value, whereas XTabLayout
            // draws the indicator at that given width.
            if (ta.hasValue(R.styleable.XTabLayout_xTabIndicatorWidth)) {
                // The indicator then spans the tab's text, not the whole tab.
                mTabLayout.setTabIndicatorFullWidth(false);
            }
            mTextColor = ta.getColor(R.styleable.XTabLayout_xTabTextColor, mTextColor);
            mSelectedTextColor = ta.getColor(R.styleable.XTabLayout_xTabSelectedTextColor, mSelectedTextColor);
            mTextSize = ta.getDimension(R.styleable.XTabLayout_xTabTextSize, mTextSize);
            mSelectedTextSize = ta.getDimension(R.styleable.XTabLayout_xTabSelectedTextSize, 0);
            mTextBold = ta.getBoolean(R.styleable.XTabLayout_xTabTextBold, false);
            mSelectedTextBold = ta.getBoolean(R.styleable.XTabLayout_xTabSelectedTextBold, mTextBold);
            mTextAllCaps = ta.getBoolean(R.styleable.XTabLayout_xTabTextAllCaps, false);
            mPaddingStart = ta.getDimensionPixelSize(R.styleable.XTabLayout_xTabPaddingStart, mPaddingStart);
            mPaddingEnd = ta.getDimensionPixelSize(R.styleable.XTabLayout_xTabPaddingEnd, mPaddingEnd);
            if (ta.hasValue(R.styleable.XTabLayout_xTabBackgroundColor)) {
                mTabLayout.setBackgroundColor(ta.getColor(R.styleable.XTabLayout_xTabBackgroundColor, 0));
            }
            mTabLayout.setTabMode(ta.getInt(R.styleable.XTabLayout_xTabMode, MODE_FIXED));
            mTabLayout.setTabGravity(ta.getInt(R.styleable.XTabLayout_xTabGravity, TabLayout.GRAVITY_FILL));
            ta.recycle();
        } else {
            mTabLayout.setTabMode(MODE_FIXED);
        }
        if (mSelectedTextSize <= 0) {
            mSelectedTextSize = mTextSize;
        }
        if (indicatorHeight >= 0) {
            mTabLayout.setSelectedTabIndicatorHeight(indicatorHeight);
        }
        mTabLayout.setTabTextColors(mTextColor, mSelectedTextColor);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                styleTab(tab);
                for (OnTabSelectedListener l : new ArrayList<>(mListeners)) {
                    l.onTabSelected(wrap(tab));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                styleTab(tab);
                for (OnTabSelectedListener l : new ArrayList<>(mListeners)) {
                    l.onTabUnselected(wrap(tab));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                for (OnTabSelectedListener l : new ArrayList<>(mListeners)) {
                    l.onTabReselected(wrap(tab));
                }
            }
        });
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private Tab wrap(TabLayout.Tab tab) {
        Tab wrapper = mTabs.get(tab);
        if (wrapper == null) {
            wrapper = new Tab(tab);
            mTabs.put(tab, wrapper);
        }
        return wrapper;
    }

    /** Builds one tab per page of the pager's adapter, titled with its page title, and keeps tab and page in step. */
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        mTabLayout.setupWithViewPager(viewPager);
        ensureTabViews();
    }

    /** MODE_FIXED: tabs share the width; MODE_SCROLLABLE: tabs keep their own width and the strip scrolls. */
    public void setTabMode(int mode) {
        mTabLayout.setTabMode(mode);
    }

    @Nullable
    public Tab getTabAt(int index) {
        TabLayout.Tab tab = mTabLayout.getTabAt(index);
        return tab == null ? null : wrap(tab);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tabs are rebuilt whenever the pager's adapter changes; give the new ones their text views before measuring.
        ensureTabViews();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void ensureTabViews() {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab == null) {
                continue;
            }
            if (tab.getCustomView() == null) {
                TextView text = new TabTextView(getContext());
                // android.R.id.text1 lets TabLayout put the tab's title into it.
                text.setId(android.R.id.text1);
                text.setGravity(Gravity.CENTER);
                text.setSingleLine(true);
                text.setAllCaps(mTextAllCaps);
                text.setPadding(mPaddingStart, 0, mPaddingEnd, 0);
                text.setTextColor(new ColorStateList(
                        new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                        new int[]{mSelectedTextColor, mTextColor}));
                text.setText(tab.getText());
                tab.setCustomView(text);
            }
            styleTab(tab);
        }
    }

    /** Size and weight of a tab's own text view by its selection; custom views given by the code are left as they are. */
    private void styleTab(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        if (!(view instanceof TabTextView)) {
            return;
        }
        TextView text = (TextView) view;
        boolean selected = tab.isSelected();
        float size = selected ? mSelectedTextSize : mTextSize;
        if (text.getTextSize() != size) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        boolean bold = selected ? mSelectedTextBold : mTextBold;
        if (text.getPaint().isFakeBoldText() != bold) {
            text.getPaint().setFakeBoldText(bold);
            text.invalidate();
        }
        text.setSelected(selected);
    }
}
