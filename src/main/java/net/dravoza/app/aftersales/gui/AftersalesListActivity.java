/*
 * Hosts two after-sales list pages in a ViewPager linked to a tab strip: position 0 holds a
 * fragment of type "2" and position 1 one of type "1", titled from tabTitles in the same order.
 * The "ordertype" extra picks the opening tab. Swipe-back depends on the selected page, and a
 * returning result for request code 3 posts an EventBus tag that makes the type "2" page refresh.
 */
package net.dravoza.app.aftersales.gui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.PageTrackManager;
import com.base.ib.view.JPBaseTitle;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;

import org.simple.eventbus.EventBus;

public class AftersalesListActivity extends RxActivity {

    private JPBaseTitle titleBar;
    private ViewPager viewPager;
    private XTabLayout tabLayout;
    private String[] tabTitles = {"售后记录", "申请售后"};
    private String orderType;
    private String pageName = "page_temai_orderlist_wdsh";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_list);
        orderType = getIntent().getStringExtra("ordertype");
        initViews();
    }

    private void initViews() {
        titleBar = (JPBaseTitle) findViewById(R.id.title);
        titleBar.setTitle("退款/售后");
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (XTabLayout) findViewById(R.id.mTabLayout);
        tabLayout.setTabMode(XTabLayout.MODE_FIXED);
        // Only "1" opens the second tab; any other value, null included, opens the first.
        int position = "1".equals(orderType) ? 1 : 0;
        setupViewPager(position);
    }

    private void setupViewPager(int position) {
        viewPager.setAdapter(new AftersalesPagerAdapter(getSupportFragmentManager()));
        // A limit of 2 covers both pages, so switching tabs keeps each fragment's view alive and
        // does not rebuild it.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipe-back is turned on only for page 0 and only when push_noti is zero or less;
                // any other page, or a positive push_noti, turns it off.
                if (push_noti <= 0 && position == 0) {
                    setSwipeBackEnable(true);
                } else {
                    setSwipeBackEnable(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        viewPager.setCurrentItem(position);
        tabLayout.setupWithViewPager(viewPager);
    }

    class AftersalesPagerAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> fragments;
        /**
         * Entry order must match tabTitles: "2" sits under the first title and "1" under the
         * second, each built with the empty-state button shown.
         */
        private String[] pageTypes = {"2", "1"};


        public AftersalesPagerAdapter(FragmentManager fm) {
            super(fm);
            // Both fragments are created up front in the constructor, and getItem returns these
            // instances by position instead of making new ones.
            fragments = new ArrayList<>();
            for (String pageType : pageTypes) {
                fragments.add(AftersalesListFragment.newInstance(pageType, true));
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, pageName, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageDurationStats.record(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, pageName, "");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 3 triggers the post, whatever the result code; fragments of type "2"
        // listen for "updateAftersalesList" and refresh.
        if(requestCode == 3){
            EventBus.getDefault().post("updateAftersalesList",
                    "updateAftersalesList");
        }
    }
}
