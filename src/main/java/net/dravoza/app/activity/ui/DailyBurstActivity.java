/*
 * Shows one item's burst detail screen: a header image with an optional corner badge and label,
 * and a tabbed pager holding a material list plus up to two web pages. onCreate builds the views
 * and starts DailyBurstDetailPresenter. The presenter calls back into setLayer to switch loading
 * states and into showDetail with the parsed data, and a reload from ContentLayout asks it to load
 * again. showDetail rebuilds the shared fragments map, and the inner adapter reads that map by
 * position, so the map must be filled before notifyDataSetChanged runs.
 */
package net.dravoza.app.activity.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidkun.xtablayout.XTabLayout;
import com.base.ib.gui.BaseFragment;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;

import net.dravoza.app.R;
import net.dravoza.app.activity.model.bean.DailyBurstBean;
import net.dravoza.app.activity.presenter.DailyBurstDetailPresenter;
import net.dravoza.app.activity.view.DailyBurstDetailView;
import net.dravoza.app.baseGoodsList.view.GoodsActivityView;
import net.dravoza.app.webview.gui.WebViewFragment;

public class DailyBurstActivity extends RxActivity implements ViewPager.OnPageChangeListener,
        ContentLayout.OnReloadListener, DailyBurstDetailView {

    private ContentLayout contentLayout;
    private ViewPager viewPager;
    private XTabLayout tabLayout;
    private BurstPagerAdapter pagerAdapter;

    private DailyBurstDetailPresenter presenter;

    private GoodsActivityView goodsActivityView;

    /**
     * Keys are tab slots (0 materials, 1 topic, 2 rank) and also index tabTitles. Values are the
     * fragments currently shown, kept in key order.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();

    /** Bumped each time the fragments are rebuilt, so the pager gives the new pages new ids. */
    private int fragmentGeneration;

    /**
     * Each index matches a key in fragments.
     */
    private String[] tabTitles = new String[]{"实时素材","阶梯奖励","排行奖励"};

    @Override
    public Object getTarget() {
        return getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.daily_burst_activity);

        presenter = new DailyBurstDetailPresenter(this,this);

        initView();

        presenter.start();
    }

    private void initView() {
        final JPBaseTitle title = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        String activityName = getIntent().getStringExtra("title");
        // Falls back to a fixed title when the intent has no "title" extra or an empty one.
        if (TextUtils.isEmpty(activityName)){
            title.setTitle("必推爆款");
        }else {
            title.setTitle(activityName);
        }

        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);

        goodsActivityView = (GoodsActivityView) findViewById(R.id.goods_activity_view);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (XTabLayout) findViewById(R.id.mTabLayout);

        pagerAdapter = new BurstPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // The tab strip takes its labels from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onReload() {
        presenter.loadDetail(true);
    }

    @Override
    public void setLayer(int layer) {
        // Moving from layer 1 back to layer 0 goes through switchViewLayer; every other change
        // uses setViewLayer.
        if (layer == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.switchViewLayer(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxActivity getActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void showDetail(DailyBurstBean detailData) {
        if (detailData != null) {
            // A fresh map plus a bumped generation gives each rebuilt page a new item id. The
            // adapter then creates new fragments instead of reusing those from the previous load.
            fragments = new SparseArray<>();
            fragmentGeneration++;

            DailyBurstFragment popularFragment = DailyBurstFragment.newInstance(presenter.getGoodsId(),
                    presenter.getFsId(), detailData.goodsInfo);
            ImageView topImg = (ImageView) findViewById(R.id.top_img);
            ImageView cornerImg = (ImageView) findViewById(R.id.corner_img);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topImg.getLayoutParams();
            // Keeps a 347:162 ratio against the screen width minus 28dp. For example, a 1080px
            // screen at density 3 gives (1080 - 84) * 162 / 347 = 464px after integer division.
            params.height = (DisplayUtils.getWidth() - DisplayUtils.dip2px(28.0f)) * 162 / 347;

            ImageLoader.getInstance().displayImage(this, detailData.goodsInfo.pic,0,topImg);
            // The corner badge is only loaded when a URL is present.
            if (!TextUtils.isEmpty(detailData.goodsInfo.corner)){
                ImageLoader.getInstance().displayImage(this, detailData.goodsInfo.corner,3,cornerImg);
            }

            // The label view is shown only when the response carries a bursting label and is
            // hidden otherwise.
            if (detailData.goodsInfo.bursting_label != null) {
                goodsActivityView.setVisibility(View.VISIBLE);
                goodsActivityView.setData(detailData.goodsInfo.bursting_label);
            } else {
                goodsActivityView.setVisibility(View.GONE);
            }

            fragments.put(0, popularFragment);

            if (!TextUtils.isEmpty(detailData.topic_jump_url)) {
                BaseFragment topicFragment = WebViewFragment.newInstance(detailData.topic_jump_url, -1, true, true, false, "");
                fragments.put(1, topicFragment);
                // The WebView height is set only if the new fragment already has a view; it
                // becomes the screen height minus the status bar and 44dp.
                View topView = topicFragment.getView();
                if (topView != null) {
                    WebView webView = (WebView) topView.findViewById(R.id.webview_body);
                    ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                    layoutParams.height = DisplayUtils.getHeight() - DisplayUtils.getStatusBarHeight() - DisplayUtils.dip2px(44.0f);
                }
            }

            if (!TextUtils.isEmpty(detailData.rank_jump_url)) {
                BaseFragment rankFragment = WebViewFragment.newInstance(detailData.rank_jump_url, -1, true, true, false, "");
                fragments.put(2, rankFragment);
                View rankView = rankFragment.getView();
                if (rankView != null) {
                    WebView webView = (WebView) rankView.findViewById(R.id.webview_body);
                    ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                    layoutParams.height = DisplayUtils.getHeight() - DisplayUtils.getStatusBarHeight() - DisplayUtils.dip2px(44.0f);
                }
            }

            // With neither link present, the material list is the only page, so the tab strip is
            // hidden.
            if (TextUtils.isEmpty(detailData.topic_jump_url) && TextUtils.isEmpty(detailData.rank_jump_url)) {
                tabLayout.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
            }


            // Must come after the map is filled, because getCount, getItemId and getItemPosition
            // all read the new map.
            pagerAdapter.notifyDataSetChanged();

            if (viewPager == null) {
                initView();
            }
            // A limit equal to the page count keeps every page alive while the user switches tabs.
            viewPager.setOffscreenPageLimit(fragments.size());

            viewPager.setCurrentItem(0);

            // The fragment's own refreshMaterials waits until its view exists, so handing data
            // over right after creation is allowed.
            popularFragment.setData(detailData.material_list);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipe-back is enabled only on the first page.
        if (position == 0) {
            setSwipeBackEnable(true);
        } else {
            setSwipeBackEnable(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class BurstPagerAdapter extends FragmentPagerAdapter {

        public BurstPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Keys in fragments may skip 1 when there is no topic page, so index by position.
        @Override
        public Fragment getItem(int position) {
            return fragments.valueAt(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public long getItemId(int position) {
            // The generation counter starts at 0 and is 1 after the first load, so a first load
            // gives ids 3 to 5 and a second gives 6 to 8. Because keys stay below
            // tabTitles.length, ids from different generations never collide.
            return (long) fragmentGeneration * tabTitles.length + fragments.keyAt(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Old fragments that are missing from the new map report POSITION_NONE, so the pager
            // removes them; current ones report their index.
            int index = fragments.indexOfValue((Fragment) object);
            return index >= 0 ? index : POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is chosen by key, not position. With no topic page, positions 0 and 1 map
            // to keys 0 and 2, which gives the first and third titles.
            return tabTitles[fragments.keyAt(position)];
        }
    }
}
