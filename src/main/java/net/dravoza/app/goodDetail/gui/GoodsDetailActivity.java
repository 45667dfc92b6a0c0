/*
 * Hosts the goods detail screen: a two-page pager with a detail fragment on page 0 and a comment
 * fragment on page 1, plus a bottom bar, a title bar, a full-screen picture gallery, a guide
 * overlay and a bubble view. onCreate builds the presenter first, then the views, then calls
 * presenter.start(). From then on the presenter drives the screen through the view callbacks,
 * which pass its beans on to the fragments and bars. The gallery's visibility, commentShown and
 * the pager's current item together decide what Back does.
 */
package net.dravoza.app.goodDetail.gui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.AppEngine;
import com.base.ib.PrefUtil;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.PageTrackManager;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.HackyViewPager;

import net.dravoza.app.R;
import net.dravoza.app.comment.gui.CommentFragment;
import net.dravoza.app.comment.model.bean.CommentTagInfo;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailExtraBean;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;
import net.dravoza.app.goodDetail.helper.GoodDetailPresenter;
import net.dravoza.app.goodDetail.view.DetailBottomBarView;
import net.dravoza.app.goodDetail.view.DetailGalleryView;
import net.dravoza.app.goodDetail.view.GoodDetailView;
import net.dravoza.app.goodDetail.view.photoview.GoodDetailTitleBarCommentView;
import net.dravoza.app.goodlist.model.bean.BubbleInfo;
import net.dravoza.app.goodlist.view.AtmosphereBubbleView;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.start.modle.bean.AdsInfoBean;

/**
 * 包名：net.dravoza.app.goodDetail.gui
 * 说明：商品详情
 */
public class GoodsDetailActivity extends RxActivity implements ViewPager.OnPageChangeListener,ContentLayout.OnReloadListener,GoodDetailView {
    private GoodsDetailFragment detailFragment;
    private CommentFragment commentFragment;
    private DetailBottomBarView bottomBarView;
    private HackyViewPager pager;
    private DetailPagerAdapter pagerAdapter;
    private ContentLayout contentLayout;
    private ViewStub emptyStub;
    private AtmosphereBubbleView bubbleView;
    /**
     * Set true only when the presenter moves the pager to the comment page (hideLoading,
     * showCommentTags) and cleared when page 0 is selected; onBackPressed reads it together with
     * the current item, so a manual swipe to page 1 alone leaves it false.
     */
    public boolean commentShown;
    private RelativeLayout guideLayout;
    private ImageView guideImage;
    private GoodDetailTitleBarCommentView titleBarCommentView;
    private DetailGalleryView galleryView;
    /**
     * Page key passed to PageTrackManager both when the page starts and when it ends.
     */
    private String pageId = "page_temai_goods";
    private GoodDetailPresenter presenter;

    @Override
    public Object getPageView() {
        return getRxActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the fragments, views and presenter after the superclass teardown; any view
        // callback that arrives after this point finds these fields null.
        commentFragment = null;
        detailFragment = null;
        pagerAdapter = null;
        pager = null;
        presenter = null;
        contentLayout=null;
        titleBarCommentView=null;
        bottomBarView=null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_detail_layout);
        // The presenter must exist before initView, because the pager adapter's constructor asks
        // it for the goods id to build the comment fragment; presenter.start() runs last so that
        // its callbacks find detailFragment, the bars and the pager already set.
        presenter = new GoodDetailPresenter(this, this);
        initView();
        presenter.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 有意不调用 super，不保存状态
    }


    @Override
    protected void onPageStart() {
        super.onPageStart();
        // Reports page entry with the current goods id; onPageEnd reports the exit with an empty
        // id.
        PageTrackManager.getInstance().trackPage(true, pageId, presenter.getGoodsId());
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageDurationStats.record(starttime,endtime);
        PageTrackManager.getInstance().trackPage(false, pageId, "");
    }

    private void initView() {
       contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        emptyStub = (ViewStub) findViewById(R.id.saleEmpty);
        galleryView = (DetailGalleryView) findViewById(R.id.outerPicLayout);
        galleryView.setOnClickListener(this);
        titleBarCommentView= (GoodDetailTitleBarCommentView) findViewById(R.id.mGoodDetailTitleBarView);
        bottomBarView= (DetailBottomBarView) findViewById(R.id.bottomControl);
        pager= (HackyViewPager) findViewById(R.id.mHackyViewPager);
        // A limit of 2 covers both pages, so neither fragment is torn down while the other is
        // shown.
        pager.setOffscreenPageLimit(2);
        pagerAdapter=new DetailPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
        guideLayout = (RelativeLayout) findViewById(R.id.save_long_guideLy);
        guideImage = (ImageView) findViewById(R.id.save_long_guide);
        // Setting even a null listener makes the overlay clickable, so touches on it are consumed
        // instead of reaching the views beneath.
        guideLayout.setOnClickListener(null);
        bubbleView = (AtmosphereBubbleView) findViewById(R.id.bubbleView);
        bubbleView.setPos(2);
        guideImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                guideLayout.setVisibility(View.GONE);
                // Closing the guide also stores false under showGoodsDetailGuide.
                PrefUtil.putBoolean("showGoodsDetailGuide",false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The gallery registers this activity as its click listener in initView, so a tap on the
        // gallery itself closes it.
        if (view.getId() == R.id.outerPicLayout) {
            hideGallery();
        }
    }

    private void hideGallery() {
        galleryView.setVisibility(View.GONE);
        galleryView.clearPicViews();
        // Undoes what toggleGallery set on the fragment: it resets the detail and clears the
        // loading state; the check is needed because onDestroy nulls the field.
        if (detailFragment != null) {
            detailFragment.resetDetail();
            detailFragment.setLoadingState(false);
        }
    }


    @Override
    public void onLayerChanged(int onLayer) {
        // Going from layer 1 back to layer 0 uses switchToLayer; every other change is applied
        // through setViewLayer.
        if (onLayer == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.switchToLayer(onLayer);
        } else {
            contentLayout.setViewLayer(onLayer);
        }
    }

    public RxActivity getRxActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    /*********************MVPView*************************/
    @Override
    public void showGoodsDetailWithSku(GoodsDetailBean goodsDetailBean, SKUInfoBean skuInfoBean, GoodsDetailExtraBean extraBean) {
        // The bottom bar, the detail fragment and the title bar all get the same presenter and
        // beans; the title bar also receives the pager.
        bottomBarView.bindData(presenter, goodsDetailBean, extraBean, skuInfoBean);
        bottomBarView.bindStatus(skuInfoBean.getInfo(), goodsDetailBean.getInfo().getGoods_id());
        detailFragment.bindDetail(presenter, goodsDetailBean, skuInfoBean, extraBean);
        titleBarCommentView.bindPager(presenter, goodsDetailBean, pager);
        // Alternating key and value entries, six pairs in twelve slots, passed through buildParams
        // for the tracking event.
        String param[] = {
                "商品id", presenter.getGoodsId(),
                "商品名称", goodsDetailBean.getInfo().getTitle(),
                "商品价格", goodsDetailBean.getInfo().getCprice(),
                "商品一级类目id", goodsDetailBean.getInfo().cat_topid,
                "商品一级类目名称", goodsDetailBean.getInfo().cat_top_name,
                "商品编码", goodsDetailBean.getInfo().getGoodsno()
        };
        ZhugeTracker.track("进入商详页", ZhugeTracker.buildParams(param));
    }

    @Override
    public void setFavorState(int favorState) {
        detailFragment.setFavorState(favorState);
    }

    @Override
    public void showMessage(String message) {
        detailFragment.setSkuSetting(message);
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        if (enabled) {
            // User level 0 gets the general share icon; any other level gets the regular one.
            if (UserPrefs.getInstance(AppEngine.getApplication()).getUser_level() == 0) {
                titleBarCommentView.getShareButton().setImageResource(R.mipmap.detail_top_share_general);
            } else {
                titleBarCommentView.getShareButton().setImageResource(R.mipmap.detail_top_share);
            }
            titleBarCommentView.getShareButton().setVisibility(View.VISIBLE);

        } else {
            titleBarCommentView.getShareButton().setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        final ImageView cartImage = (ImageView) findViewById(R.id.addcart_success_img);
        cartImage.setVisibility(View.VISIBLE);
        // Target offset of the flying cart image, e.g. on a 1080 x 1920 screen where 79dp is 237px
        // and 109dp is 327px: toXX = 540 - 237 = 303 and toYY = 960 - 163 = 797, so it moves 303px
        // left and 797px down.
        int toXX = DisplayUtils.getWidth() / 2 - DisplayUtils.dp2px(79);
        final int toYY = DisplayUtils.getHeight() / 2 - DisplayUtils.dp2px(109) / 2;
        int fromX = 1;
        Animation tran = new TranslateAnimation(fromX, -toXX, fromX, toYY);
        AlphaAnimation alpha = new AlphaAnimation(1, 0.3f);
        // Shrinks to 15% around its own centre while fading to 30% opacity; the set shares one
        // interpolator (true), and all three animations run together for 900 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.15f, 1, 0.15f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(alpha);
        set.addAnimation(tran);
        // With fillAfter false the image does not keep its final transform; the end listener hides
        // it, so it only shows during the flight.
        set.setFillAfter(false);
        set.start();
        set.setDuration(900);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cartImage.setVisibility(View.GONE);
            }
        });
        cartImage.startAnimation(set);
    }

    @Override
    public void showGoodsDetail(GoodsDetailBean goodsDetailBean) {
        try {
            // ViewStub.inflate works only once, and a second call throws IllegalStateException,
            // which the catch below swallows, so the empty view is filled at most once per
            // activity.
            final View view = emptyStub.inflate();
            view.findViewById(R.id.empty_main_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.setVisibility(View.GONE);
                }
            });
            LinearLayout fristLayout = (LinearLayout) view.findViewById(R.id.goodsLayout);
            // Adds one like_item row per recommended goods; a null like list throws and ends in
            // the catch.
            for (int i = 0; i < goodsDetailBean.getInfo().getLike_list().size(); i++) {
                View goodsView = View.inflate(this, R.layout.like_item, null);
                ImageView imageview = (ImageView) goodsView.findViewById(R.id.image);
                TextView cprice = (TextView) goodsView.findViewById(R.id.cprice);
                TextView brokerage = (TextView) goodsView.findViewById(R.id.brokerage);
                cprice.setText("¥" + goodsDetailBean.getInfo().getLike_list().get(i).getSale_price());
                brokerage.setText(goodsDetailBean.getInfo().getLike_list().get(i).getProfit_text());
                if (TextUtils.isEmpty(goodsDetailBean.getInfo().getLike_list().get(i).getProfit_text())) {//如果没有赚取则隐藏佣金
                    brokerage.setVisibility(View.GONE);
                }
                ImageLoader.getInstance().displayImage(this, goodsDetailBean.getInfo().getLike_list().get(i).getMain_pic(), 0, imageview);
                fristLayout.addView(goodsView);
                // The jump URL travels as the row's tag, so the click handler reads it from the
                // view; an empty URL makes the tap do nothing.
                goodsView.setTag(goodsDetailBean.getInfo().getLike_list().get(i).getJump_url());
                goodsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String jumpUrl = (String) v.getTag();
                        if (!TextUtils.isEmpty(jumpUrl)) {
                            DravozaController.start(jumpUrl);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scrollGalleryTo(int index) {
        galleryView.updateIndicator(index);
    }

    public void toggleGallery(Intent dataIntent, View fromView) {
        // Acts as a toggle: a visible gallery is closed through hideGallery; otherwise it is shown
        // with the picture from the intent and source view, and the detail fragment stays in its
        // loading state until hideGallery clears it.
        if (galleryView.getVisibility() == View.VISIBLE) {
            hideGallery();
            return;
        }
        galleryView.setVisibility(View.VISIBLE);
        galleryView.addPicView(dataIntent, fromView);

        if (detailFragment != null) {
            detailFragment.setLoadingState(true);
        }
    }

    public void setGalleryShown(boolean shown) {
        // true shows the gallery view; false only hides its buttons and leaves the gallery
        // visible.
        if (shown) {
            galleryView.showView();
        } else {
            galleryView.hideButtons();
        }
    }

    @Override
    public void hideLoading() {
        // Jumps to the comment page and sets the flag, so Back then returns to page 0.
        pager.setCurrentItem(1);
        commentShown=true;
    }

    @Override
    public void showCommentTags(CommentTagInfo commentTagInfo) {
        // The tag is selected in the comment fragment before the pager switches to it.
        commentFragment.selectTag(commentTagInfo);
        pager.setCurrentItem(1);
        commentShown=true;
    }

    @Override
    public void showEmptyState() {
        // Shows the guide overlay set up in initView; tapping its image hides it again.
        guideLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAds(AdsInfoBean adsInfoBean) {
        detailFragment.setAdsInfo(adsInfoBean);
    }

    @Override
    public void showBubble(BubbleInfo info) {
        bubbleView.setData(info);
        bubbleView.show();
    }

    @Override
    public void showErrorCode(int code, String error) {
        // Checked because onDestroy nulls the bar, so error codes that arrive later are ignored.
        if (bottomBarView != null) {
            bottomBarView.setStateButton(code, error);
        }
    }


    //------------------------------------------
    @Override
    public void onReload() {
        // ContentLayout's reload request goes straight to the presenter to fetch the data again.
        presenter.loadData();
    }


    /**
     * Holds two fixed fragments created up front; getItem hands back these same instances rather
     * than building new ones, and getCount is the number stored, 2.
     */
    class DetailPagerAdapter extends FragmentStatePagerAdapter {
        private SparseArray<RxFragment> fragments = new SparseArray<>();

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
            // Assigning the activity's fields here is what gives detailFragment and
            // commentFragment their values; the activity's view callbacks rely on them after
            // initView.
            detailFragment = new GoodsDetailFragment();
            commentFragment = CommentFragment.newInstance(presenter.getGoodsId());
            fragments.put(0, detailFragment);
            fragments.put(1, commentFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        public RxFragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only selecting page 0 clears the flag; selecting page 1 does not set it.
        if(position==0){
            commentShown=false;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onBackPressed() {
        // Priority: an open gallery closes first; next, if the comment page was opened through the
        // presenter and is still current, the pager goes back to page 0; only otherwise does the
        // default Back handling run.
        if (galleryView.getVisibility() == View.VISIBLE) {
            hideGallery();
        } else if (commentShown && pager.getCurrentItem() == 1) {
            pager.setCurrentItem(0);
        } else {
            super.onBackPressed();
        }
    }

}
