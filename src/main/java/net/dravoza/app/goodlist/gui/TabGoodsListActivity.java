/*
 * Hosts a two-tab goods landing page for the resource slot whose id and title come from the
 * launching intent. Each tab is a TabGoodsListFragment that reports back through
 * SubjectDetailView: showSubject fills the header, reloadSubject adds the invite-code block and
 * sizes the pager, and showShare toggles the share button. The header sits above a ViewPager
 * inside a JudgeNestedScrollView. After the header has been laid out, the scroll view is told the
 * header's height. Switching tabs updates currentTab, which is also passed along when sharing, and
 * refreshes the share button from the selected fragment's stored share bean.
 */
package net.dravoza.app.goodlist.gui;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.base.ib.AppEngine;
import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.PageTrackManager;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.JPBaseTitle;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.goodlist.model.bean.GoodsSubjectBean;
import net.dravoza.app.goodlist.presenter.GoodsListView;
import net.dravoza.app.goodlist.view.JudgeNestedScrollView;
import net.dravoza.app.goodlist.view.SourceDataView;
import net.dravoza.app.goodlist.view2.SubjectDetailView;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.util.ShareLauncher;

public class TabGoodsListActivity extends RxActivity implements SubjectDetailView {

    private SourceDataView mSourceDataView;
    private ImageView shareButton;
    private String pageName = "page_resources_landing";
    private ViewPager mViewPager;
    private XTabLayout mTabLayout;
    private JPBaseTitle titleBar;
    private int statusBarHeight;
    private int marginPx;
    private String[] tabTitles = new String[]{"新人专享", "爆款推荐"};
    private View margin_view;
    private View inviteView;
    private TextView invite_code;
    private JudgeNestedScrollView nestedScrollView;
    private int currentTab = 0;
    private String id;
    private String title;
    private int titleBarHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_goods_list);
        // Both extras may be absent; the title falls back to an empty string in initView, but id
        // is passed on unchanged to the fragments and trackers.
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        ZhugeTracker.trackEventWithProps("进入资源位页面", ZhugeTracker
                .pairsToJson(
                        new String[]{"资源位ID", id, "资源位名称", title}
                ));
        initView();
    }

    private void initView() {
        shareButton = (ImageView) findViewById(R.id.shareButton);
        mSourceDataView = (SourceDataView) findViewById(R.id.mSourceDataView);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        titleBar.setTitleText(TextUtils.isEmpty(title) ? "" : title);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mTabLayout = (XTabLayout) findViewById(R.id.mTabLayout);
        nestedScrollView = (JudgeNestedScrollView) findViewById(R.id.nested_scroll_view);
        margin_view = findViewById(R.id.margin_view);
        statusBarHeight = DisplayUtils.getStatusBarHeight();
        marginPx = DisplayUtils.dp2px(10f);
        // A "type" extra of "1" opens the second tab first; any other value, or none, opens the
        // first.
        if ("1".equals(getIntent().getStringExtra("type"))) {
            currentTab = 1;
        }
        setupViewPager();
    }

    private void setupViewPager() {
        List<BaseFragment> fragments = new ArrayList<>();
        TabGoodsListFragment tabGoodsListFragment = TabGoodsListFragment.newInstance(0, id, title);
        TabGoodsListFragment tabGoodsListFragment2 = TabGoodsListFragment.newInstance(1, id, title);
        // The listener must be set before the fragments create their views, because each fragment
        // hands it to its presenter in onCreateView.
        tabGoodsListFragment.setListener(this);
        tabGoodsListFragment2.setListener(this);
        fragments.add(tabGoodsListFragment);
        fragments.add(tabGoodsListFragment2);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        // A limit equal to the tab count (2) keeps both fragments alive, so neither tab reloads
        // when the user switches back to it.
        mViewPager.setOffscreenPageLimit(tabTitles.length);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipe-back is allowed only on the first tab, and only when push_noti is not
                // positive; on the second tab it is turned off so horizontal swipes go to the
                // pager.
                if (push_noti <= 0 && position == 0) {
                    setSwipeBackEnable(true);
                } else {
                    setSwipeBackEnable(false);
                }
                currentTab = position;
                // A tab that has not yet received its share data returns null here, which hides
                // the share button.
                showShare(((TabGoodsListFragment) fragments.get(position)).getShareBean());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The tab layout is bound after the current item is set, so it picks up the selected tab
        // and its titles from tabTitles.
        mViewPager.setCurrentItem(currentTab);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Serves the fixed fragment list; getPageTitle indexes tabTitles by position, so the list and
     * tabTitles must stay the same length.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {
        private List<BaseFragment> fragments;

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter saves no fragment state for the pager to restore
            // later.
            return null;
        }

        public TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page count as changed on notifyDataSetChanged, so the
            // pager rebuilds all pages instead of keeping them.
            return POSITION_NONE;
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
        PageTrackManager.getInstance().setCurrentPage(true, pageName, id);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageDurationStats.recordDuration(starttime, endtime);
        // The page-leave report clears the page id, unlike onPageStart, which passes the resource
        // slot id.
        PageTrackManager.getInstance().setCurrentPage(false, pageName, "");
    }

    @Override
    public void showSubject(GoodsListView goodsListView, GoodsSubjectBean data) {
        margin_view.setVisibility(View.VISIBLE);
        mSourceDataView.renderItems(goodsListView, data.getSource_data(), 0);
    }

    @Override
    public void showShare(ShareBean shareBean) {
        if (shareBean == null || TextUtils.isEmpty(shareBean.getShare_platform())) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
            // The bean travels in the view tag so that onClick can read it back without a separate
            // field.
            shareButton.setTag(shareBean);
            shareButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // currentTab tells the share flow which tab (0 or 1) the user is on.
        ShareLauncher.shareNewUser((ShareBean) v.getTag(), currentTab);
    }

    @Override
    public void reloadSubject() {
        margin_view.setVisibility(View.VISIBLE);
        // The invite view is inflated and wired only once; later calls reuse the same instance and
        // add it to the header again.
        if (inviteView == null) {
            inviteView = View.inflate(this, R.layout.invite_layout, null);
            invite_code = (TextView) inviteView.findViewById(R.id.invite_code);
            TextView invite_code_copy = (TextView) inviteView
                    .findViewById(R.id.invite_code_copy);
            invite_code.setText(UserPrefs.getInstance(AppEngine.getApplication()).getCard_no());
            invite_code_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DisplayUtils.copyText(invite_code.getText().toString().trim(), true);
                }
            });
        }
        mSourceDataView.addView(inviteView);
        // Size the pager to the space left below the title bar and tabs once the header is laid out
        mSourceDataView.post(new Runnable() {
            @Override
            public void run() {
                titleBarHeight = titleBar.getHeight();
                ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
                // Example: a 1920 px screen with a 144 px title bar, 120 px tabs and a 72 px
                // status bar gives a pager height of 1920 - 144 - 120 - 72 = 1584 px.
                params.height = DisplayUtils.getHeight() - titleBarHeight - mTabLayout.getHeight() - statusBarHeight;
                mViewPager.setLayoutParams(params);
                updateTopViewHeight();
            }
        });
    }

    /**
     * Gives the nested scroll view the header height plus the 10dp margin, which is how far it
     * scrolls before the pager takes over; for example, a 600 px header at 3x density becomes 600
     * + 30 = 630.
     */
    private void updateTopViewHeight() {
        int height = mSourceDataView.getHeight();
        height += marginPx;
        nestedScrollView.setTopViewHeight(height);
    }

}
