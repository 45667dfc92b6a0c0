/*
 * Hosts the withdrawal-record list as ViewPager pages, one WithdrawalsListFragment per entry of
 * types, titled from titles. With the single "支出" entry, the tab strip is hidden. The "show_type"
 * Intent extra picks the starting page, and the page listener keeps position current.
 * onActivityResult forwards results to the fragment at that position.
 */
package net.dravoza.app.cash.gui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.RxActivity;

import net.dravoza.app.R;

import java.util.ArrayList;
import java.util.List;

public class WithdrawalsListActivity extends RxActivity {

    private int show_type = 1;
    //收入支出选择
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    /**
     * titles and types are parallel arrays. The adapter builds one fragment per types entry and
     * takes each page title from titles by the same index, so both need the same length.
     */
    private String[] titles = {"支出"};
    private int[] types = {1};
    private int position = 0;

    private WithdrawalsPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdrawals_list_activity);
        getTitleBar().setTitle("收支明细");
        init();
    }

    private void init() {
        // show_type is 1-based: the default 1 gives position 0, the first page.
        show_type = getIntent().getIntExtra("show_type", 1);
        position = show_type - 1;

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setVisibility(View.GONE);
        setupViewPager();
    }

    private void setupViewPager() {
        pagerAdapter = new WithdrawalsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, so every page stays alive offscreen.
        mViewPager.setOffscreenPageLimit(titles.length);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Swipe-back is allowed only on the first page, and only when push_noti is not
                // positive.
                if(push_noti > 0 || position != 0)
                    setSwipeBackEnable(false);
                else
                    setSwipeBackEnable(true);

                // Kept in step with the pager so onActivityResult targets the page on screen.
                WithdrawalsListActivity.this.position = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Jumps to the page chosen from show_type.
        mViewPager.setCurrentItem(position);
    }

    /**
     * 把回调结果转给当前显示的fragment
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // getItem returns the fragment stored by the adapter for this position, so the result
        // reaches the same instance created in the constructor.
        Fragment currentFragment = pagerAdapter.getItem(position);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    class WithdrawalsPagerAdapter extends FragmentStatePagerAdapter {

        private List<BaseFragment> fragments = new ArrayList<>();

        @Override
        public Parcelable saveState() {
            return null;
        }

        public WithdrawalsPagerAdapter(FragmentManager fm) {
            super(fm);

            int length = types.length;
            for (int i = 0; i < length; i++) {
                // Fragments are created once here, each with its type as argument, and getItem
                // reuses them.
                fragments.add(WithdrawalsListFragment.newInstance(types[i]));
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild its pages whenever the adapter reports a data
            // set change.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
