/*
 * Shows share orders split by status into five pages of a ViewPager bound to a TabLayout, each
 * page a ShareOrderListFragment created for its page type. The initial page comes from the
 * "show_type" argument. Each page change updates showType and tells the hosting ShareOrderActivity
 * whether swipe-back is allowed, which is only on the first page. Tab selections are tracked by
 * title, and the search area opens the share order search screen.
 */
package net.dravoza.app.vipTap.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.utils.ZhugeTracker;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.vip.gui.ShareOrderSearchActivity;
import net.dravoza.app.vipTap.view.PlaceholderView;

public class ShareOrderFragment extends RxFragment implements PlaceholderView {
    private TextView shareOrderMoney;
    private TextView shareOrderCount;

    private String[] titles = new String[]{"全部", "待发货", "待收货", "已完成", "售后"};
    /**
     * Parallel to titles: page i uses type i and title i, so both arrays must keep the same length
     * because getCount reads pageTypes while getPageTitle indexes titles.
     */
    private int[] pageTypes = new int[]{0, 1, 2, 3, 4};
    private int showType = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle; getArguments returns null for a fragment created without
        // one, and this line then throws.
        showType = getArguments().getInt("show_type", 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout attributes are not applied against the
        // container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.share_order_fragment, null);
        initViews(view);
        return view;

    }

    private void initViews(View view) {
        shareOrderMoney = view.findViewById(R.id.share_order_money);
        shareOrderCount = view.findViewById(R.id.share_order_count);
        ViewPager mViewPager = view.findViewById(R.id.viewPager);
        TabLayout mTabLayout = view.findViewById(R.id.mTabLayout);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mViewPager.setAdapter(new ShareOrderPagerAdapter(getChildFragmentManager()));
        // A limit equal to the page count keeps all five list fragments alive while swiping.
        mViewPager.setOffscreenPageLimit(pageTypes.length);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                showType = i;
                // Casts the host to ShareOrderActivity, so this fragment throws ClassCastException
                // under any other activity.
                if (i != 0) {
                    assert ((ShareOrderActivity) getActivity()) != null;
                    ((ShareOrderActivity) getActivity()).updateSwipeBackEnable(false);
                } else {
                    assert ((ShareOrderActivity) getActivity()) != null;
                    ((ShareOrderActivity) getActivity()).updateSwipeBackEnable(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Set before setupWithViewPager so the TabLayout picks up the page chosen from
        // "show_type".
        mViewPager.setCurrentItem(showType);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The event takes the title at the tab's position, so tab positions must stay
                // within titles.
                ZhugeTracker.trackEventWithProps("订单收益-tab切换",
                        ZhugeTracker.pairsToJson(new String[]{"tab名称", titles[tab.getPosition()]}));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        view.findViewById(R.id.searchLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DravozaController.startActivity(ShareOrderSearchActivity.class.getName());
            }
        });
    }

    /**
     * Builds all five list fragments once in its constructor and returns those same instances from
     * getItem instead of creating one per call.
     */
    class ShareOrderPagerAdapter extends FragmentStatePagerAdapter {
        private List<BaseFragment> fragmentList = new ArrayList<>();

        public ShareOrderPagerAdapter(FragmentManager fm) {
            super(fm);
            for (int i = 0; i < pageTypes.length; i++) {
                BaseFragment baseFragment = new ShareOrderListFragment();
                baseFragment = ShareOrderListFragment.newInstance(pageTypes[i]);
                fragmentList.add(baseFragment);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return pageTypes.length;
        }
    }
}
