/*
 * Shows three income tabs in a ViewPager inside a MyScrollView, with a TabLayout in the title bar
 * that appears only after the page scrolls down. TabPagerAdapter builds the three fragments up
 * front. The tab strip is bound to the pager and given custom views, and the selection listeners
 * recolor the tab texts. onScroll swaps the title text and the tab strip around a 60dp threshold,
 * and onPageSelected turns swipe-back on or off for each page. currentTab is shared by the page
 * listener and createTabView.
 */
package net.dravoza.app.vip.gui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.MyScrollView;

import net.dravoza.app.R;
import net.dravoza.app.vipTap.gui.ShareOrderListFragment;
import net.dravoza.app.vipTap.gui.ShareRewardIncomeFragment;
import net.dravoza.app.vip_1700.gui.VipIncomeOrderFragment;

public class IncomeActivity extends RxActivity implements MyScrollView.OnScrollListener {
    private MyScrollView scrollView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Index of the selected page; createTabView reads it to pick the highlight color, and
     * onPageSelected updates it.
     */
    private int currentTab = 0;
    /**
     * Titles indexed by page position; both getPageTitle and the custom tab views read them, so
     * the order must match the three fragments.
     */
    private String[] tabTitles = new String[]{"分享订单", "自购订单", "其他收益"};
    private TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_income_activity);
        initView();
    }

    private void initView() {
        ((ImageView)findViewById(R.id.title_back)).setOnClickListener(this);
        titleText = (TextView)findViewById(R.id.title_text);
        scrollView = (MyScrollView) findViewById(R.id.mScrollView);
        scrollView.setOnScrollListener(this);
        tabLayout = (TabLayout) findViewById(R.id.title_tab);
        // Hidden until onScroll passes the threshold; the title text is shown in its place.
        tabLayout.setVisibility(View.GONE);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The pager lies in mScrollView: a screen and 60dp high, the page always scrolls far enough for onScroll's tabs.
        viewPager.getLayoutParams().height = DisplayUtils.getHeight() + DisplayUtils.dip2px(60.0f);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        // A limit of 3 with three pages keeps every fragment alive while switching tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(currentTab);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                // Swipe-back is on only for the first page and only when push_noti is 0 or less;
                // on the other pages a horizontal swipe is left to the pager.
                if(push_noti<=0 && position==0){
                    setSwipeBackEnable(true);
                }else{
                    setSwipeBackEnable(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Must follow setAdapter: the tabs come from the adapter's count and titles, and getTabAt
        // below would return null without them.
        tabLayout.setupWithViewPager(viewPager);
        //添加tab
        tabLayout.getTabAt(0).setCustomView(createTabView(tabTitles[0], false,0));
        tabLayout.getTabAt(1).setCustomView(createTabView(tabTitles[1], false,1));
        tabLayout.getTabAt(2).setCustomView(createTabView(tabTitles[2], false,2));
        // Only the text color changes on selection; createTabView set the starting colors from
        // currentTab, and these listeners keep them in step.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                highlightTab(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                dimTab(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private View createTabView(String title, boolean showPoint,int position) {
        View tabView = LayoutInflater.from(this).inflate(R.layout.tab_item_redpoint, null);
        TextView textView = (TextView) tabView.findViewById(R.id.item_text);
        if (position == currentTab) {
            textView.setTextColor(getResources().getColor(R.color.common_app_text));
        }else {
            textView.setTextColor(getResources().getColor(R.color.black_des));
        }
        textView.setText(title);
        ImageView redPoint = (ImageView) tabView.findViewById(R.id.item_point);
        // All three calls in this class pass false, so the red point stays hidden.
        if (showPoint) {
            redPoint.setVisibility(View.VISIBLE);
        } else {
            redPoint.setVisibility(View.GONE);
        }
        return tabView;
    }

    private void highlightTab(TabLayout.Tab tab){
        View tabItemView = tab.getCustomView();
        if (tabItemView != null) {
            TextView textView = (TextView)tabItemView.findViewById(R.id.item_text);
            textView.setTextColor(getResources().getColor(R.color.common_app_text));
        }
    }

    private void dimTab(TabLayout.Tab tab){
        View tabItemView = tab.getCustomView();
        if (tabItemView != null) {
            TextView textView = (TextView)tabItemView.findViewById(R.id.item_text);
            textView.setTextColor(getResources().getColor(R.color.black_des));
        }
    }

    class TabPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * getItem returns these same instances every time rather than new ones; the int given to
         * each newInstance belongs to that fragment class.
         */
        private SparseArray<Fragment> fragments = new SparseArray<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            //分享订单
            fragments.put(0, ShareOrderListFragment.newInstance(0));
            //自购订单
            fragments.put(1, VipIncomeOrderFragment.newInstance(2));
            //其他收益
            fragments.put(2, ShareRewardIncomeFragment.newInstance(1));
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            // Always 3 here, which also sets the number of tabs setupWithViewPager creates.
            return this.fragments.size();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is registered to this handler in initView.
        if(view.getId() == R.id.title_back){
            onBackPressed();
        }
    }

    @Override
    public void onScroll(int t) {
        // t is the scroll offset in pixels. At density 3, 60dp is 180px, so scrolling down to
        // t=200 shows the tabs and scrolling up to t=150 brings the title back, while scrolling up
        // at t=200 leaves the tabs in place. The isShown checks stop the views from toggling again
        // while scrolling on in the same direction.
        if (t >= DisplayUtils.dip2px(60.0f) && scrollView.isScrollingDown() && !tabLayout.isShown()) {
            titleText.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
        } else if (t < DisplayUtils.dip2px(60.0f) && scrollView.isScrollingUp() && tabLayout.isShown()) {
            titleText.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
        }
    }
}
