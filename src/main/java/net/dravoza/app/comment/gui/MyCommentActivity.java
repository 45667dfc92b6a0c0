/*
 * Hosts two pages in a ViewPager, MaterialCircleFragment first and MyCommentFragment second, under
 * a custom two-tab title. Clicking a tab moves the pager. The pager's page-change listener
 * restyles the tabs through setSelect and enables swipe-back only on the first page. On first
 * entry a full-screen guide image is laid over the content once, gated by a stored preference
 * flag.
 */
package net.dravoza.app.comment.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.PrefUtil;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.ScreenUtil;
import com.base.ib.utils.TrackUtil;
import com.base.ib.view.JPBaseTitle;
import com.transitionseverywhere.TransitionManager;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;

public class MyCommentActivity extends RxActivity {

    private ViewPager mViewPager;
    /**
     * Fragment instances are created once in setupViewPager, and the adapter returns these same
     * objects by position.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private JPBaseTitle titleBar;
    private View tabIndicator;
    private TextView tab1View;
    private TextView tab2View;

    /**
     * Tracks which tab is styled as selected. It starts false, so the first setSelect(true) call
     * actually applies the styling.
     */
    private boolean firstTabSelected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        TrackUtil.trackEvent("进入点评素材页");
        initView();
        setupViewPager();
    }

    private void initView() {
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        tab1View = (TextView) findViewById(R.id.tab1);
        tab2View = (TextView) findViewById(R.id.tab2);
        tabIndicator = findViewById(R.id.tabView);
        mViewPager = (ViewPager) findViewById(R.id.mHackyViewPager);
        // Clicks go to this activity's onClick override, which calls the base handler first.
        tab1View.setOnClickListener(this);
        tab2View.setOnClickListener(this);
    }

    private void setupViewPager() {
        fragments.add(MaterialCircleFragment.newInstance());
        fragments.add(MyCommentFragment.newInstance());
        mViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelect(position == 0);
                // Swipe-back is enabled only on the first page and disabled on the second.
                if (position > 0) {
                    setSwipeBackEnable(false);
                } else {
                    setSwipeBackEnable(true);
                }
            }
        });
        // onPageSelected is not called for the initial page, so the first tab is styled here
        // explicitly.
        setSelect(true);


        // The flag is written before the overlay is added, so the guide shows only once, even if
        // the activity closes before it is tapped. Posting to the pager defers adding the overlay.
        if (!PrefUtil.getBoolean("meterial_circle_guide_key")) {
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    PrefUtil.putBoolean("meterial_circle_guide_key", true);
                    final ImageView imageView = new ImageView(MyCommentActivity.this);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageResource(R.drawable.material_guide);
                    // Laid over the existing content at full size; tapping it removes it from
                    // whatever parent holds it.
                    addContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewGroup parent = (ViewGroup) imageView.getParent();
                            if (parent != null) {
                                parent.removeView(imageView);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // setCurrentItem fires onPageSelected when the page actually changes, so the tab styling
        // follows from there; this switch adds only the tracking event.
        switch (view.getId()) {
            case R.id.tab1:
                mViewPager.setCurrentItem(0);
                TrackUtil.trackEventWithProps("点评素材tab切换", TrackUtil.pairsToJson(new String[]{"tab名称", "素材圈"}));
                break;
            case R.id.tab2:
                mViewPager.setCurrentItem(1);
                TrackUtil.trackEventWithProps("点评素材tab切换", TrackUtil.pairsToJson(new String[]{"tab名称", "我的素材"}));
                break;
        }
    }

    private void setSelect(boolean firstIsSelected) {
        // Does nothing when the requested tab is already selected. The delayed transition on the
        // title animates the indicator's move between a 16dp and a 104dp left margin.
        if (firstTabSelected != firstIsSelected) {
            TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.mJPBaseTitle));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabIndicator.getLayoutParams();
            if (firstIsSelected) {
                tab1View.setTextColor(Color.parseColor("#333333"));
                tab2View.setTextColor(Color.parseColor("#666666"));

                tab1View.getPaint().setFakeBoldText(true);
                tab2View.getPaint().setFakeBoldText(false);

                params.leftMargin = ScreenUtil.dip2px(16.0F);
                tabIndicator.setLayoutParams(params);
            } else {
                tab1View.setTextColor(Color.parseColor("#666666"));
                tab2View.setTextColor(Color.parseColor("#333333"));

                tab1View.getPaint().setFakeBoldText(false);
                tab2View.getPaint().setFakeBoldText(true);

                params.leftMargin = ScreenUtil.dip2px(104.0F);
                tabIndicator.setLayoutParams(params);
            }
            firstTabSelected = firstIsSelected;
        }
    }


    /**
     * Serves the prebuilt fragments list, so the page count is that list's size, two here.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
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

}
