/*
 * Shows a fan-management screen made of a ViewPager with two NewFanListFragment pages and a
 * header. The pages are built with arguments 1 and 2 and take their titles from pageTitles at the
 * same index. The header's counts and share button are filled from a FansListBean by the public
 * methods showFansCount and showShareInfo. Both pages are created up front and kept in a
 * SparseArray that FansPagerAdapter reads by position.
 */
package net.dravoza.app.vip.gui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.JPBaseTitle;

import net.dravoza.app.R;
import net.dravoza.app.share.util.ShareLauncher;
import net.dravoza.app.vip.model.bean.FansListBean;

public class ShopperVipFansListActivity extends RxActivity{
    private ViewPager viewPager;
    private SparseArray<Fragment> fragments;
    private FansPagerAdapter pagerAdapter;
    /**
     * getPageTitle indexes this array by position, so it needs one entry for each entry in
     * fragments.
     */
    private String[] pageTitles=new String[2];
    private JPBaseTitle titleBar;
    private TextView totalText,todayText,shareButton;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_shopper_fans_list_activity);
        pageTitles[0]="VIP粉丝";
        pageTitles[1]="普通粉丝";
        titleBar= (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        totalText= (TextView) findViewById(R.id.total);
        todayText= (TextView) findViewById(R.id.today);
        shareButton= (TextView) findViewById(R.id.share);
        titleBar.setTitleText("粉丝管理");
        viewPager= (ViewPager) findViewById(R.id.viewPager);
        pagerAdapter=new FansPagerAdapter(getSupportFragmentManager());
        fragments=new SparseArray<>();
        // fragments is filled before the setAdapter call below, so the adapter's first getCount
        // already returns 2.
        fragments.put(0, NewFanListFragment.newInstance(1));
        fragments.put(1, NewFanListFragment.newInstance(2));
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive while either is shown, so neither fragment is
        // destroyed when switching.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipe-back is enabled only on the first page, which leaves horizontal swipes on
                // the second page to the pager.
                setSwipeBackEnable(position==0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void showShareInfo(final FansListBean bean){
            // The button is visible only when the share info carries a non-empty appid. The click
            // listener is set either way and shares the info of the bean passed to this call.
            if(!TextUtils.isEmpty(bean.getShare_info().getAppid())){
                shareButton.setVisibility(View.VISIBLE);
            }else{
                shareButton.setVisibility(View.GONE);
            }
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareLauncher.startShare(bean.getShare_info());
                }
            });
    }

    public void showFansCount(final FansListBean bean){
        totalText.setText("总粉丝"+bean.getTotal()+"人");
        todayText.setText("今日粉丝"+bean.getToday()+"人");
    }

    /**
     * Returns the prebuilt fragments rather than creating new ones, so the page count follows the
     * size of fragments.
     */
    class FansPagerAdapter extends FragmentPagerAdapter{

        public FansPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
