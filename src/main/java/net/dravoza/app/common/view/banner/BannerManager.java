/*
 * Builds a banner: a RelativeLayout holding an AutoScrollViewPager, a dots indicator aligned to
 * the pager's bottom, and an optional footer placed below it. setData installs a
 * BannerPagerAdapter using the current settings and schedules auto-rotation after 300 ms. Because
 * of that, carousel, auto-scroll, ad type, margin and dot options should be set before setData.
 * Rotation starts only while the visible, foreground and first-item flags are all true and there
 * is more than one slide. handleAutoScrollStatus and the static bannerAutoScroll update those
 * flags. Page selections move the dots and, when enabled, send an exposure event for the selected
 * slide.
 */
package net.dravoza.app.common.view.banner;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.base.ib.LogUtil;
import com.base.ib.bean.SlideBean;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ZhugeTracker;

import java.util.List;

import net.dravoza.app.R;

public class BannerManager {
    private static final String TAG = "bannermanager";
    private static final long DELAY_TIME = 4000;
    public static final int STATE_VISIBLE = 1;
    public static final int STATE_FOREGROUND = 2;
    public static final int STATE_FIRST_ITEM = 3;
    private List<SlideBean> mData;
    private Context mContext;
    private AutoScrollViewPager mViewPager;
    private DotsView mDotsLayout;
    private RelativeLayout bannerView;
    private boolean isCarousel = true;
    private boolean isAutoScroll = true;
    private int dotGravity = RelativeLayout.CENTER_HORIZONTAL;
    private String adType = "首页banner";
    private boolean needScrollExposure;// 是否需要手动滑动曝光
    private boolean isShowDot;
    /**
     * Mirrors whether the pager's rotation task has been started. It guards autoBanner and
     * stopBanner against starting or stopping twice.
     */
    private boolean isAutoScrolling;// 是否正在自动轮播
    private boolean isForeground;// 是否在前台
    private boolean isVisible;// 是否可见
    private boolean isFirstItem;// 是否是第一个
    private BannerPagerAdapter adapter;
    private int bannerWidth;
    private int bannerHeight;
    private int bannerMargin;

    public BannerManager(Context pContext) {
        mContext = pContext;
        bannerView = new RelativeLayout(pContext);
        mViewPager = new AutoScrollViewPager(pContext);
        mViewPager.setId(R.id.jp_banner);
        bannerView.addView(mViewPager);
        needScrollExposure = true;
        isShowDot = true;
        isForeground = true;
        isVisible = true;
        isFirstItem = true;
        bannerWidth = DisplayUtils.getWidth();
        // This gives a 180:375 height-to-width ratio. Multiplying before dividing avoids integer
        // truncation. Example: width 1080 px at density 3 gives 540*1080/1125 = 518.
        bannerHeight = DisplayUtils.dpToPx(180) * DisplayUtils.getWidth() / DisplayUtils.dpToPx(375);
    }

    public void addFooterView(View pFooterView,int pHeight){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pHeight);
        layoutParams.addRule(RelativeLayout.BELOW,R.id.jp_banner);
        bannerView.addView(pFooterView, layoutParams);
    }

    public BannerManager(Context pContext, boolean pNeedScrollExposure) {
        this(pContext);
        needScrollExposure = pNeedScrollExposure;
    }

    /**
     * 设置广告类型
     */
    public void setAdType(String adType) {
        this.adType = adType;
    }

    public View getBannerView() {
        return bannerView;
    }


    /**
     * 显示banner
     */
    public void showBannerView(boolean visible) {
        if (visible) {
            bannerView.setVisibility(View.VISIBLE);
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置banner的padding
     */
    public void setBannerPadding(int left, int top, int right, int bottom) {
        bannerView.setPadding(left, top, right, bottom);
    }

    /**
     * 设置是否显示dot
     */
    public void setIsShowDot(boolean pShow) {
        isShowDot = pShow;
    }

    /**
     * 设置数据
     */
    public void setData(List<SlideBean> data) {
        // Rotation is halted before the adapter is replaced. isAutoScrolling is cleared
        // afterwards, so the delayed autoBanner call can start it again.
        mViewPager.stopScroll();
        if (data != null  && data.size() > 0) {
            bannerView.setVisibility(View.VISIBLE);
            mData = data;
            setDots(mData.size());
            ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
            layoutParams.height = bannerHeight;
            adapter = new BannerPagerAdapter(mData, isCarousel);
            adapter.setAdType(adType);
            adapter.setPadding(bannerMargin);
            mViewPager.setLayoutParams(layoutParams);
            mViewPager.setAutoScroll(isAutoScroll);
            mViewPager.setOnPageChangeListener(ViewPagerListener);
            mViewPager.setAdapter(adapter);
            if(isCarousel){
                // In carousel mode, the starting index is a multiple of the slide count, so it
                // maps to slide 0 while leaving room to swipe backwards. Example: 5 slides start
                // at index 500.
                mViewPager.setCurrentItem(mData.size() * 100);
            }else{
                mViewPager.setCurrentItem(0);
            }
            isAutoScrolling=false;
            mViewPager.setDelayTime(DELAY_TIME);
        } else {
            // With null or empty data, the banner is hidden and the previous mData is kept.
            bannerView.setVisibility(View.GONE);
        }

        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoBanner();
            }
        }, 300);
    }

    public void setBannerHeight(int length) {
        if(length!=0){
            bannerHeight=length;
            if(mViewPager!=null){
                // Replaces the pager's layout params entirely, so rules set earlier, such as
                // centring from setBannerWidth, are dropped. A length of 0 is ignored.
                mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth,bannerHeight));
            }
        }
    }

    /**
     * 是否需要滑动曝光
     */
    public void setNeedScrollExposure(boolean pNeed) {
        needScrollExposure = pNeed;
    }

    /**
     * 获取pageradapter对象
     */
    public PagerAdapter getPagerAdapter() {
        return mViewPager == null ? null : mViewPager.getAdapter();
    }

    /**
     * 处理自动轮播状态.只有在STATE_VISIBLE、STATE_FOREGROUND、STATE_FIRST_ITEM都为TRUE的时候才能自动轮播
     */
    public void handleAutoScrollStatus(int state, boolean isVisiable) {
        switch (state) {
            case STATE_VISIBLE:
                isVisible = isVisiable;
                break;
            case STATE_FOREGROUND:
                isForeground = isVisiable;
                break;
            case STATE_FIRST_ITEM:
                isFirstItem = isVisiable;
                break;
            default:
                break;
        }
        // The flag for the given state is stored first. A true value then attempts a start, which
        // needs every flag true. A false value stops rotation if it is running. An unknown state
        // changes no flag but still triggers the start or stop check.
        if (isVisiable) {
            autoBanner();
        } else {
            stopBanner();
        }
    }

    /**
     * 停止轮播
     */
    private void stopBanner() {
        if (isAutoScrolling) {
            if (!isForeground || !isFirstItem || !isVisible){
                isAutoScrolling = false;
                mViewPager.stopScroll();
            }
        }
    }

    /**
     * 开始轮播
     */
    private void autoBanner() {
        if (!isAutoScrolling) {
            if (isForeground && isFirstItem && isVisible && mData!=null && mData.size()>1) {
                isAutoScrolling = true;
                LogUtil.d(TAG,"real auto scroll");
                mViewPager.autoScroll();
            }
        }
    }

    public void setDots(int count) {
        // The previous dots view is removed, so each setData call leaves exactly one indicator.
        if (mDotsLayout != null) {
            bannerView.removeView(mDotsLayout);
        }
        mDotsLayout = DotsView.createDotsView(mContext, DisplayUtils.dpToPx(8));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDotsLayout.getLayoutParams();
        layoutParams.addRule(dotGravity, RelativeLayout.TRUE);
        // Any ALIGN_PARENT_BOTTOM rule is cleared, so ALIGN_BOTTOM with the pager alone sets the
        // vertical position. removeRule exists only from API 17.
        if (Build.VERSION.SDK_INT >= 17) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.jp_banner);
        bannerView.addView(mDotsLayout, layoutParams);
        mDotsLayout.enableDots(isShowDot);
        mDotsLayout.setDots(count);
    }

    private void setCurrentDot(int pIndex) {
        if (mDotsLayout != null) {
            mDotsLayout.setCurrentDot(pIndex);
        }
    }

    private ViewPager.OnPageChangeListener ViewPagerListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int pState) {
        }

        @Override
        public void onPageScrolled(int pPosition, float pPositionOffset, int pPositionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pPosition) {
            if (mData != null && mData.size() > 0) {
                // The raw pager position is passed to the dots view. Exposure reporting reduces it
                // modulo the slide count. Example: position 502 with 5 slides reports slide 2.
                setCurrentDot(pPosition);
                if (needScrollExposure) {
                    int index = pPosition % mData.size();
                    SlideBean bean = mData.get(index);
                    LogUtil.d(TAG, "Pos:" + (pPosition + 1) +" ## server_json:" + bean.server_jsonstr);
                    ZhugeTracker.trackEventWithProps("广告系统", ZhugeTracker.pairsToJson(new String[]{
                            "广告类型", adType, "bannerID", bean.id, "banner坑位号", String.valueOf(pPosition % mData.size()), "banner标题", bean.title}));
                }
            }
        }
    };

    /**
     * Null-tolerant wrapper, so callers holding a possibly unset manager can forward state
     * changes.
     */
    public static void bannerAutoScroll(BannerManager bannerManager, int state, boolean isVisiable) {
        if (bannerManager != null) {
            bannerManager.handleAutoScrollStatus(state, isVisiable);
        }
    }

    public void setBannerWidth(float v) {
        bannerWidth=(int)v;
        if(mViewPager!=null) {
            // Applied on a later frame; replaces earlier params with a width-centred layout that
            // keeps bannerHeight.
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setClipChildren(false);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) bannerWidth, bannerHeight);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mViewPager.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * 设置viewpager前后的边距
     * @param bannerMargin margin
     */
    public void setBannerMargin(int bannerMargin) {
        this.bannerMargin = bannerMargin;
        // Stored for the next setData and pushed to the current adapter. Pages that already exist
        // keep the padding they were created with, because the adapter reads it only in
        // instantiateItem.
        if(adapter!=null){
            adapter.setPadding(bannerMargin);
        }
    }


    public void setIsCarousel(boolean pIsCarousel) {
        isCarousel = pIsCarousel;
    }

    public void setAutoScrolling(boolean pAutoScroll) {
        isAutoScroll = pAutoScroll;
    }

    public void setDotGravity(int pGravity) {
        dotGravity = pGravity;
    }

}
