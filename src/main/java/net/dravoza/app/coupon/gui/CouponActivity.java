/*
 * Hosts three coupon list pages in a ViewPager linked to an XTabLayout. Each page is a
 * CouponListFragment built with the type at the same index in tabTypes. The starting page comes
 * from the "show_type" extra. Tabs use custom views that carry a red point; fragments call
 * updateRedPoints, which rebuilds the first two tab views. Selection styling is set in two places:
 * createTabView styles a tab from currentTab when it builds the view, and the tab listener
 * re-styles it on later changes. currentTab must therefore be current whenever a tab view is
 * rebuilt. The title bar's right text opens CouponShareRecordActivity.
 */
package net.dravoza.app.coupon.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.JPBaseTitle;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

public class CouponActivity extends RxActivity {
    private ViewPager viewPager;
    private XTabLayout tabLayout;
    private JPBaseTitle titleBar;
    private CouponPagerAdapter pagerAdapter;

    /**
     * These are parallel arrays: index i of each describes tab i. init sets the custom views for
     * tabs 0, 1 and 2 by index, so both arrays need at least three entries.
     */
    private String[] tabTitles = {"未使用", "已使用", "已过期"};
    private int[] tabTypes = {4, 5, 6};

    /**
     * Holds the index of the selected page. It is written on page selection and read by
     * createTabView to decide which tab is drawn in the selected style.
     */
    private int currentTab = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_list_activity);
        ZhugeTracker.trackEvent("进入优惠券页");

        String showType = getIntent().getStringExtra("show_type");
        // show_type is a page index, not a coupon type, so "1" opens the second tab. A value that
        // is not a decimal number makes parseInt throw.
        currentTab = TextUtils.isEmpty(showType) ? 0 : Integer.parseInt(showType);

        init();
    }


    private void init() {
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        titleBar.setTitle("我的现金券");
        titleBar.setRightText("分享记录", 16,
                getResources().getColor(R.color.black_des),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DravozaController.startActivity(CouponShareRecordActivity.class.getName());
                    }
                });
        titleBar.setBaseTitleLineVis(false);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (XTabLayout) findViewById(R.id.mTabLayout);
        pagerAdapter = new CouponPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps every other page attached, so switching tabs does
        // not destroy the fragments' views.
        viewPager.setOffscreenPageLimit(tabTypes.length);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                // push_noti is an inherited field. Swipe-back stays enabled only on the first
                // page, and only when push_noti is not positive.
                if (push_noti > 0 || position != 0) {
                    setSwipeBackEnable(false);
                } else {
                    setSwipeBackEnable(true);
                }

                ZhugeTracker.trackEventWithProps(
                        "我的现金券-tab切换",
                        ZhugeTracker.pairsToJson(new String[]{
                                "tab名称", tabTitles[currentTab]
                        }));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(currentTab);
        // setupWithViewPager creates the tabs from the adapter's titles, so the getTabAt calls
        // below must come after it.
        tabLayout.setupWithViewPager(viewPager);

        // These views are built before the selection listener is registered, so their first
        // styling comes from createTabView comparing each index with currentTab.
        tabLayout.getTabAt(0).setCustomView(createTabView(tabTitles[0], false, 0));
        tabLayout.getTabAt(1).setCustomView(createTabView(tabTitles[1], false, 1));
        tabLayout.getTabAt(2).setCustomView(createTabView(tabTitles[2], false, 2));

        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab d) {
                highlightTab(d);
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab d) {
                unhighlightTab(d);
            }

            @Override
            public void onTabReselected(XTabLayout.Tab d) {

            }
        });
    }


    /**
     * A flag of exactly 1 shows the point on its tab, and any other value hides it. Tab 0 uses
     * effectRedPoint and tab 1 uses notEffectRedPoint. Rebuilding the whole view also re-applies
     * the selected or unselected style from currentTab.
     */
    public void updateRedPoints(int effectRedPoint, int notEffectRedPoint) {

        pagerAdapter.setRedPoints(effectRedPoint, notEffectRedPoint);

        if (effectRedPoint == 1) {
            tabLayout.getTabAt(0).setCustomView(createTabView(tabTitles[0], true, 0));
        } else {
            tabLayout.getTabAt(0).setCustomView(createTabView(tabTitles[0], false, 0));
        }


        if (notEffectRedPoint == 1) {
            tabLayout.getTabAt(1).setCustomView(createTabView(tabTitles[1], true, 1));
        } else {
            tabLayout.getTabAt(1).setCustomView(createTabView(tabTitles[1], false, 1));
        }
    }


    /**
     * Inflated without a parent. The tab matching currentTab gets black_des colour and fake bold;
     * the others get common_grey_66.
     */
    private View createTabView(String tabTxt, boolean needPoint, int index) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_item_redpoint, null);
        TextView txt_title = (TextView) view.findViewById(R.id.item_text);
        if (index == currentTab) {
            txt_title.setTextColor(getResources().getColor(R.color.black_des));
            txt_title.getPaint().setFakeBoldText(true);
        } else {
            txt_title.setTextColor(getResources().getColor(R.color.common_grey_66));
        }
        txt_title.setText(tabTxt);
        ImageView img_point = (ImageView) view.findViewById(R.id.item_point);
        if (needPoint) {
            img_point.setVisibility(View.VISIBLE);
        } else {
            img_point.setVisibility(View.GONE);
        }
        return view;
    }


    /**
     * Only tabs with a custom view are restyled. The null check covers a tab whose view has not
     * been set.
     */
    private void highlightTab(XTabLayout.Tab d) {
        View view = d.getCustomView();
        if (view != null) {
            TextView txt_title = (TextView) view.findViewById(R.id.item_text);
            txt_title.setTextColor(getResources().getColor(R.color.black_des));
            txt_title.getPaint().setFakeBoldText(true);
        }
    }


    private void unhighlightTab(XTabLayout.Tab d) {
        View view = d.getCustomView();
        if (view != null) {
            TextView txt_title = (TextView) view.findViewById(R.id.item_text);
            txt_title.setTextColor(getResources().getColor(R.color.common_grey_66));
            txt_title.getPaint().setFakeBoldText(false);
        }
    }



    /**
     * All fragments are created once, in the constructor, and kept in a list, so getItem always
     * returns the same instance for a given position.
     */
    class CouponPagerAdapter extends FragmentStatePagerAdapter {

        private List<BaseFragment> fragments = new ArrayList<>();

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
            for (int i = 0; i < tabTypes.length; i++) {
                CouponListFragment fragment = new CouponListFragment();
                fragments.add(CouponListFragment.newInstance(tabTypes[i]));
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        private int effect_red_point;
        private int not_effect_red_point;

        public void setRedPoints(int effect_red_point, int not_effect_red_point) {
            this.effect_red_point = effect_red_point;
            this.not_effect_red_point = not_effect_red_point;
            // notifyDataSetChanged makes the ViewPager query the adapter again after the flags are
            // stored.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The page count follows tabTypes, keeping pages, titles and types aligned by index.
            return tabTypes.length;
        }
    }
}
