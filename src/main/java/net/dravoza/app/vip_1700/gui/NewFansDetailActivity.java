/*
 * Fan detail screen with a header (avatar, nickname, flag labels, counts and optional category and
 * suggestion sections) above two ViewPager tabs for personal info and contributed income. start()
 * launches it with a FansListBean.FansDataBean extra, and onCreate fills the header from that bean
 * and builds both tab fragments. The FansDetailView callback showDetail later overwrites the
 * header with a FanDetailListBean and pushes the same bean into the info fragment, retrying until
 * that fragment is ready. Tapping erFlag opens a dialog that loads the fan's weixin_pic into
 * qrBitmap, and the dialog's save button writes that bitmap out.
 */
package net.dravoza.app.vip_1700.gui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.base.ib.AppEngine;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.DialogHelper;
import com.base.ib.view.HackyViewPager;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.RoundAngleImageView;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.util.ImageUtil;
import net.dravoza.app.vip.model.bean.FansListBean;
import net.dravoza.app.vip_1700.a.FansDetailView;
import net.dravoza.app.vip_1700.model.bean.FanDetailListBean;

public class NewFansDetailActivity extends RxActivity implements ViewPager.OnPageChangeListener, FansDetailView {

    private JPBaseTitle titleBar;
    private RoundAngleImageView avatarImage;
    private TextView nameText;
    private FlexboxLayout flagsLayout;
    private ImageView erFlagImage;
    private TextView buyCountText, viewCountText, totalProfitText;
    private XTabLayout tabLayout;
    private HackyViewPager viewPager;
    private FansDetailPagerAdapter pagerAdapter;
    /**
     * Keys 0 and 1 are page positions. The pager adapter reads by position and uses size() as its
     * count, so the keys must stay contiguous from 0.
     */
    private SparseArray<Fragment> fragments;
    private LinearLayout favoriteCateLayout, suggestLayout;
    private TextView favoriteCateText, suggestText;
    private View line2View;
    /**
     * Written by the image-load callback and read by the save button. It stays null until a load
     * finishes and keeps the last loaded image across later dialog openings.
     */
    private Bitmap qrBitmap;

    @Override
    protected void onDestroy() {
        // Only this activity's reference is dropped; the bitmap itself is not recycled here.
        qrBitmap = null;
        super.onDestroy();
    }

    public static void start(FansListBean.FansDataBean dataBean) {

        Intent intent = new Intent(AppEngine.getApplication(), NewFansDetailActivity.class);
        // The start comes from the application context, which has no task of its own, so Android
        // requires FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("data", dataBean);
        AppEngine.getApplication().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fan_detail_activity);
        ZhugeTracker.trackEvent("进入粉丝详情页");

        avatarImage = (RoundAngleImageView) findViewById(R.id.image);
        tabLayout = (XTabLayout) findViewById(R.id.mTabLayout);
        tabLayout.setTabMode(1);
        erFlagImage = (ImageView) findViewById(R.id.erFlag);
        nameText = (TextView) findViewById(R.id.name);
        flagsLayout = (FlexboxLayout) findViewById(R.id.flags);
        buyCountText = (TextView) findViewById(R.id.buy_count);
        viewCountText = (TextView) findViewById(R.id.view_count);
        totalProfitText = (TextView) findViewById(R.id.total_profit);
        favoriteCateLayout = (LinearLayout) findViewById(R.id.favorite_cateLy);
        suggestLayout = (LinearLayout) findViewById(R.id.suggestLy);
        line2View = findViewById(R.id.line2);
        favoriteCateText = (TextView) findViewById(R.id.favorite_cate);
        suggestText = (TextView) findViewById(R.id.suggest);

        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        titleBar.setTitle("粉丝详情");

        FansListBean.FansDataBean fanBean = getIntent().getParcelableExtra("data");
        // A missing extra falls back to an empty bean, so the getUid and getNickname calls below
        // still have an object to work on and return its default field values.
        if (fanBean == null) {

            fanBean = new FansListBean.FansDataBean();
        }

        fragments = new SparseArray<>();
        fragments.put(0, FanDetailsUseInfoFragment.newInstance());
        fragments.put(1, FanDetailsIncomesFragment.newInstance(1, fanBean.getUid()));

        viewPager = (HackyViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new FansDetailPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments and their views alive when
        // switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);

        // Tab labels come from FansDetailPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        nameText.setText(fanBean.getNickname());

        ImageLoader.getInstance().loadImage(avatarImage.getContext(), fanBean.getAvatar(), 0, avatarImage);

        // fanBean may be reassigned above, so it is not effectively final; the anonymous listeners
        // can only capture this final copy.
        final FansListBean.FansDataBean fanBean1 = fanBean;
        erFlagImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap inflates a fresh dialog view and builds a new dialog, while qrBitmap is
                // shared by all of them.
                final View view = View.inflate(getApplicationContext(), R.layout.dialog_qr_code, null);
                ((TextView) view.findViewById(R.id.text1)).setText(fanBean1.getNickname());
                DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(NewFansDetailActivity.this);
                builder.setCancelable(false).setView(view);
                DialogHelper dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap before any image has loaded does nothing. If an earlier dialog
                        // already loaded a picture, that earlier bitmap is saved.
                        if (qrBitmap != null)
                            ImageUtil.saveBitmapToSD(NewFansDetailActivity.this, qrBitmap, "wxcode");
                    }
                });
                // With an empty weixin_pic no load starts, so the dialog's image view is left as
                // inflated and qrBitmap keeps whatever it held before.
                if (!TextUtils.isEmpty(fanBean1.getWeixin_pic())) {
                    ImageLoader.getInstance().loadBitmap(NewFansDetailActivity.this, fanBean1.getWeixin_pic(), new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The bitmap is kept for the save button and shown in this dialog's
                            // own image view, captured through the final view variable.
                            qrBitmap = bitmap;
                            ((ImageView) view.findViewById(R.id.image)).setImageBitmap(qrBitmap);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //当领益页面时，滑动页面时，不让侧滑
        if (position == 0) {
            // Returning to page 0 re-enables swipe-back after page 1 had disabled it.
            setSwipeBackEnable(true);
        } else if (position == 1) {
            setSwipeBackEnable(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void showDetail(FanDetailListBean bean) {

        // The header name now comes from the detail bean's nick_name, replacing the nickname set
        // from the intent extra in onCreate.
        nameText.setText(bean.getNick_name());
        // The cast relies on key 0 holding the FanDetailsUseInfoFragment placed there in onCreate.
        updateUseInfo((FanDetailsUseInfoFragment) fragments.get(0), bean);
        ImageLoader.getInstance().loadImage(avatarImage.getContext(), bean.getAvatar(), 0, avatarImage);
        List<FanDetailListBean.IconListBean> flags = bean.getIcon_list();

        // The flag list is dereferenced directly, so it must be non-null; an empty list hides the
        // whole flags row.
        if (flags.size() > 0) {

            flagsLayout.setVisibility(View.VISIBLE);
            // Old labels are cleared first so that repeated showDetail calls do not stack
            // duplicate labels.
            flagsLayout.removeAllViews();
            for (int i = 0; i < flags.size(); i++) {

                // Entries with empty text are skipped. If every entry is empty, the row is still
                // made visible but holds no labels.
                if (!TextUtils.isEmpty(flags.get(i).getText())) {
                    final int padding = DisplayUtils.dip2px(7);
                    TextView tv = new TextView(this);
                    tv.setText(flags.get(i).getText());
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    tv.setMinHeight(DisplayUtils.dip2px(15));
                    tv.setGravity(Gravity.CENTER);
                    tv.setPadding(padding, 0, padding, 0);
                    tv.setTextColor(Color.parseColor("#D64040"));
                    tv.setBackground(getResources().getDrawable(R.drawable.fans_flag_icon));
                    flagsLayout.addView(tv);
                }

            }

        } else {
            flagsLayout.setVisibility(View.GONE);

        }
        buyCountText.setText(bean.getBuy_count());
        // The view_count text view receives the buy_money field, read directly rather than through
        // a getter.
        viewCountText.setText(bean.buy_money);
        totalProfitText.setText(bean.getTotal_profit());

        String cate = bean.getFavorite_cate();
        String suggest = bean.getSuggest();

        if (TextUtils.isEmpty(cate)) {
            favoriteCateLayout.setVisibility(View.GONE);
        } else {
            favoriteCateLayout.setVisibility(View.VISIBLE);
            favoriteCateText.setText(cate);
        }
        if (TextUtils.isEmpty(suggest)) {
            suggestLayout.setVisibility(View.GONE);
        } else {
            suggestLayout.setVisibility(View.VISIBLE);
            suggestText.setText(suggest);
        }
        // The divider appears only when both the category and suggestion sections are visible, for
        // example a non-empty cate with an empty suggest hides it.
        if (!TextUtils.isEmpty(cate) && !TextUtils.isEmpty(suggest)) {
            line2View.setVisibility(View.VISIBLE);
        } else {
            line2View.setVisibility(View.GONE);
        }
    }

    // Retries every second until the fragment is initialised
    private void updateUseInfo(final FanDetailsUseInfoFragment useInfoFragment, final FanDetailListBean b) {
        if (useInfoFragment.isInit()) {
            useInfoFragment.bindData(b);
        } else {
            // The retry runs through nameText's handler on the main thread with no attempt limit,
            // so each pending Runnable holds the fragment and bean until isInit returns true.
            nameText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateUseInfo(useInfoFragment, b);
                }
            }, 1000);
        }
    }

    /**
     * FragmentPagerAdapter asks getItem only for a position whose fragment is not yet in the
     * manager, and here it always returns the instance built in onCreate.
     */
    private class FansDetailPagerAdapter extends FragmentPagerAdapter {

        public FansDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every position other than 0 gets the income tab title.
            return position == 0 ? "个人信息" : "贡献收益";
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
