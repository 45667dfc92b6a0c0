/*
 * Hosts the order list. Five tabs, each an OrderListFragment built for one order-type code, are
 * paged in a ViewPager under a tab strip, and a banner image is loaded above them. The ordertype
 * extra picks the starting tab. The static selectedTab then follows page changes, so activity
 * results reach the fragment on screen. Page changes turn swipe-back on for the first tab of a
 * page not opened from a push and off everywhere else; back on a push-opened page starts the main
 * activity before finishing.
 */
package net.dravoza.app.order.gui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidkun.xtablayout.XTabLayout;
import com.base.ib.MapBean;
import com.base.ib.gui.BaseFragment;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.JPBaseTitle;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.order.api.OrderBannerApi;
import net.dravoza.app.order.bean.OrderBannerBean;

import rx.functions.Action1;

/**
 * 订单列表页面
 */
public class OrderListActivity extends RxActivity {
    /**
     * Titles and type codes are matched by index; there is no code "2", so codes 3 and 4 sit at
     * indexes 2 and 3.
     */
    private String[] titles = new String[]{"全部", "待付款", "待发货", "待收货", "待点评"};
    private String[] types = new String[]{"0", "1", "3", "4", "5"};
    private ViewPager mViewPager;
    private int push_noti;
    private String orderType;
    private XTabLayout tabLayout;
    private OrderPagerAdapter pagerAdapter;
    private String flag;
    /**
     * Static, so it is shared by every instance of this activity and outlives any one of them;
     * init sets it from the ordertype extra, and each page change updates it.
     */
    public static int selectedTab = 0;
    private JPBaseTitle titleBar;
    private ImageView bannerView;
    private String userFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZhugeTracker.trackEvent("进入订单列表页");
        setContentView(R.layout.order_list_activity);
        // init has to run before initViews, because setupViewPager reads the orderType and
        // selectedTab that init sets.
        init();
        initViews();
        loadBanner();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            orderType = getIntent().getStringExtra("ordertype");
            push_noti = intent.getIntExtra("push_noti", 0);
            flag = intent.getStringExtra("flag");
        }
        // A missing or empty ordertype falls back to "0", the first tab.
        if (TextUtils.isEmpty(orderType))
            orderType = "0";
        applyOrderType(orderType);
        userFlag = intent.getStringExtra("user_flag");
        // A flag of "1" turns swipe-back off from the start.
        if ("1".equals(flag)) {
            setSwipeBackEnable(false);
        }
    }

    private void applyOrderType(String orderType) {
        // Maps a type code to a tab index: 3 becomes 2 and 4 becomes 3, while any other code is
        // used as the index unchanged, e.g. "1" selects tab 1.
        int type = Integer.parseInt(orderType);
        if (type == 3) {
            selectedTab = 2;
        } else if (type == 4) {
            selectedTab = 3;
        } else {
            selectedTab = type;
        }
    }

    private void initViews() {
        titleBar = (JPBaseTitle) findViewById(R.id.title);
        titleBar.initTitleBar();
        titleBar.setTitleText("我的订单");
        titleBar.setBaseTitleLineVis(false);
        bannerView = (ImageView) findViewById(R.id.order_banner);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (XTabLayout) findViewById(R.id.mTabLayout);
        setupViewPager();
    }

    private void setupViewPager() {
        // Every fragment also receives the requested orderType as its selectType.
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), orderType);
        mViewPager.setAdapter(pagerAdapter);
        // A limit equal to the tab count keeps all five pages alive once they are created.
        mViewPager.setOffscreenPageLimit(titles.length);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int i, float v, int i1) {
            }

            public void onPageSelected(int curPosition) {
                // Swipe-back is enabled only on tab 0 of a page not opened from a push (push_noti
                // 0 or less).
                if (push_noti <= 0 && curPosition == 0) {
                    setSwipeBackEnable(true);
                } else {
                    setSwipeBackEnable(false);
                }
                selectedTab = curPosition;
            }

            public void onPageScrollStateChanged(int i) {
            }
        });
        mViewPager.setCurrentItem(selectedTab);
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A page opened from a push starts the main activity first; finish runs in both cases.
        if (push_noti > 0) {
            DravozaController.startActivity("net.dravoza.app.mainTab.gui.MainActivity");
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the fragment of the current tab; getItem returns the stored
        // instance, not a new one.
        Fragment fragment = pagerAdapter.getItem(selectedTab);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    class OrderPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * All five fragments are created up front in types order and reused for the adapter's
         * whole life.
         */
        private List<BaseFragment> fragments = new ArrayList<>();

        public OrderPagerAdapter(FragmentManager fm, String selectType) {
            super(fm);
            int count = types.length;
            for (int i = 0; i < count; i++) {
                fragments.add(OrderListFragment.newInstance(types[i], selectType));
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged
            // and rebuild it.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter saves no fragment state.
            return null;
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

    private void loadBanner() {
        OrderBannerApi.getOrderBanners()
                .compose(HGRxDataHelper.applyBaseMapBeanData(this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // Code "1000" is the only success; any other code hides the banner.
                        if ("1000".equals(mapBean.getCode())) {
                            OrderBannerBean bannerBean = (OrderBannerBean) mapBean.getOfType("data");
                            showBanner(bannerBean);
                        } else {
                            bannerView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void showBanner(final OrderBannerBean banner) {
        // With no banner or no url, the method returns and leaves the banner view as it is.
        if (banner == null || TextUtils.isEmpty(banner.getUrl())) {
            return;
        }
        try {
            double ratio = Double.parseDouble(banner.getImg_ratio());
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
            // The height follows the image ratio, e.g. ratio "0.25" at a width of 1080 gives 270.
            lp.height = (int) (ratio * DisplayUtils.getWidth());
            ImageLoader.getInstance().displayImage(this, banner.getUrl(), 3, bannerView);
            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String jumpUrl = banner.getJump_url();
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        DravozaController.start(jumpUrl);
                    }
                }
            });
        } catch (NumberFormatException e) {
            // An unparsable ratio skips the image and click listener and only prints the stack
            // trace.
            e.printStackTrace();
        }
    }
}
