/*
 * Builds the fans screen: an invite-code header with a copy action, a search entry, an optional
 * banner strip, and a ViewPager holding two FansListFragment tabs. Both child fragments are
 * created up front with this fragment as their listener, and they report back through
 * showFansSummary. The first summary sends one page-view event, and the first summary also
 * retitles the tabs with counts, replaces the locally stored invite code with the server one and
 * lays out the banners. Both steps are guarded by flags, so later summaries change nothing. When
 * the server's tutor_fav_number exceeds the sum of three per-user stored counters, the value is
 * forwarded to the host activity.
 */
package net.dravoza.app.vipTap.gui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.base.ib.AppEngine;
import com.base.ib.PrefUtil;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.fanssearch.gui.FansSearchActivity;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.vip.model.bean.FansListBean;
import net.dravoza.app.vipTap.view.FansSummaryView;
import net.dravoza.app.vipTap.view.ItemActionListener;
import net.dravoza.app.vipTap.view2.Item6View;

public class VIPFansFragment extends RxFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, ContentLayout.OnReloadListener, FansSummaryView {

    private TextView inviteCodeView, inviteCopyView, shareView;
    private LinearLayout headView;
    private ViewPager viewPager;
    private XTabLayout tabLayout;
    private ContentLayout contentLayout;
    /**
     * Initial titles without counts; getPageTitle reads this array, so replacing it and notifying
     * the adapter changes the tab labels.
     */
    private String[] tabTitles = new String[]{"专属粉丝", "普通粉丝"};
    /**
     * Keys 0 and 1 are the pager positions, and getCount returns its size of 2.
     */
    private SparseArray<Fragment> fragments;
    private FansPagerAdapter pagerAdapter;
    /**
     * Set on the first summary so the page-view event is sent once per fragment instance.
     */
    private boolean pageViewReported;
    private String inviteCode;
    /**
     * Set on the first summary so the tabs, invite code and banners are built only once.
     */
    private boolean listLoaded;
    private ItemActionListener host;

    @Override
    public Object getViewHost() {
        return asRxFragment();
    }

    public static VIPFansFragment newInstance() {
        return new VIPFansFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof ItemActionListener) {
            host = (ItemActionListener) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vipfans_layout, null);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        contentLayout = (ContentLayout) rootView.findViewById(R.id.mContentLayout);
        headView = (LinearLayout) rootView.findViewById(R.id.headView);
        inviteCodeView = (TextView) rootView.findViewById(R.id.invite_code);
        inviteCopyView = (TextView) rootView.findViewById(R.id.invite_code_copy);
        inviteCopyView.setOnClickListener(this);
        shareView = (TextView) rootView.findViewById(R.id.share);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        tabLayout = (XTabLayout) rootView.findViewById(R.id.mTabLayout);

        rootView.findViewById(R.id.searchIv).setOnClickListener(this);

        contentLayout.setOnReloadListener(this);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        fragments = new SparseArray<>();
        // Position 0 is created with 7 and position 1 with 2; both report their summaries back
        // here through setListener.
        fragments.put(0, FansListFragment.newInstance(7).setListener(this));
        fragments.put(1, FansListFragment.newInstance(2).setListener(this));

        pagerAdapter = new FansPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 covers both pages, so neither child fragment is destroyed while swiping
        // between tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);
        // The tab layout takes its tab titles from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        // The locally stored card number is shown until the first summary supplies the server's
        // invite code.
        inviteCode = UserPrefs.getInstance(AppEngine.getApplication()).getCard_no();
        inviteCodeView.setText(inviteCode);
    }

    @Override
    public void changeLayer(int layerType) {
        if (layerType == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.showFloatLayer(layerType);
        } else {
            contentLayout.setViewLayer(layerType);
        }
    }

    public RxFragment asRxFragment() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void showFansSummary(final FansListBean result) {
        if (!pageViewReported) {
            pageViewReported = true;
            ZhugeTracker.trackEventWithProps("进入我的粉丝页", ZhugeTracker.pairsToJson(new String[]{"我的邀请码", result.getInfo().getInvite_code(),
                    "粉丝数", result.getTotal()}));
        }

        if (!listLoaded) {
            tabTitles = new String[]{"专属粉丝(" + result.getVip_total() + ")", "普通粉丝(" + result.getNormal_total() + ")"};
            // The adapter is notified so the tab layout bound to it can pick up the titles with
            // counts, for example a VIP total of 5.
            pagerAdapter.notifyDataSetChanged();
            listLoaded = true;

            inviteCode = result.getInfo().getInvite_code();
            inviteCodeView.setText(inviteCode);

            // Any previous banner content is cleared before the strip is rebuilt or hidden.
            headView.removeAllViews();
            List<FansListBean.BannerListBean> banner_list = result.getBanner_list();
            // Views need an activity context, so no banners are built when the fragment is no
            // longer attached.
            if (banner_list != null && banner_list.size() > 0 && getActivity() != null) {
                headView.setVisibility(View.VISIBLE);
                FlexboxLayout flexboxLayout = new FlexboxLayout(getActivity());
                flexboxLayout.setFlexWrap(1);
                flexboxLayout.setDividerDrawableVertical(getResources().getDrawable(R.drawable.divider_trans_11dp));
                flexboxLayout.setShowDividerVertical(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
                headView.addView(flexboxLayout);

                int n = banner_list.size();
                // Each banner is half of the screen width minus 11 dp per gap and 28 dp of
                // padding; with 1080 px, two banners and 33 px and 84 px for those dp values, that
                // is (1080 - 117) / 2 = 481 px.
                int imgWidth = (int) ((DisplayUtils.getWidth() - (DisplayUtils.dip2px(11.0F) * (n - 1) + DisplayUtils.dip2px(28.0F))) / 2f);
                int imgHeight = 0;
                for (int i = 0; i < n; i++) {
                    Item6View item6View = new Item6View(getActivity());
                    FansListBean.BannerListBean bannerListBean = banner_list.get(i);
                    // The height follows each banner's width-to-height rate; for example, 481 px
                    // at a rate of 2.0 gives 240 px.
                    imgHeight = (int) (imgWidth / bannerListBean.getRate());
                    item6View.bindImage(bannerListBean.getPic(), bannerListBean.getJump_url(), bannerListBean.item);
                    flexboxLayout.addView(item6View, new ViewGroup.LayoutParams(imgWidth, imgHeight));
                }

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headView.getLayoutParams();
                // The header takes the height computed for the last banner in the list.
                layoutParams.height = imgHeight;
                headView.setLayoutParams(layoutParams);
            } else {
                headView.setVisibility(View.GONE);
            }
            // The three stored counters are read per user id and default to 0; with stored values
            // 1, 0 and 2 and a server value of 4, the host's onTabSelected gets 4.
            if(host != null && result.tutor_fav_number > PrefUtil.getInt("tutor_1_" + UserPrefs.getInstance(AppEngine.getApplication()).getUid(), 0)
                    + PrefUtil.getInt("tutor_2_" + UserPrefs.getInstance(AppEngine.getApplication()).getUid(), 0)
                    + PrefUtil.getInt("tutor_3_" + UserPrefs.getInstance(AppEngine.getApplication()).getUid(), 0)){
                host.onTabSelected(result.tutor_fav_number);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_code_copy:
                ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the current invite code, which is the server value once a summary has
                // arrived.
                clip.setText(inviteCode);
                ToastUtil.showShort("复制成功");
                ZhugeTracker.trackEvent("我的粉丝-复制邀请码");
                break;
            case R.id.searchIv:
                FansSearchActivity.start(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Serves the fragments built in bindViews rather than creating new ones, and takes titles from
     * tabTitles so retitling only needs a data-set notification.
     */
    private class FansPagerAdapter extends FragmentPagerAdapter {

        public FansPagerAdapter(FragmentManager fm) {
            super(fm);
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
            return fragments.size();
        }

    }
}
