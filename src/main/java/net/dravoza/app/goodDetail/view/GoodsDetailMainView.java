/*
 * Builds the upper part of a goods-detail screen and fills it from the detail, SKU and extra
 * beans: the image/video pager, title, prices, coupons, reductions, rewards, service promise,
 * brand, comments and favourite state. A web fragment for the lower detail is added into an inner
 * container. bindData stores the beans in fields that setupImagePager, setGoodsInfo, setShareInfo,
 * getPicList and the gallery click listener read later, so none of them may run before it. Most
 * taps go to the GoodDetailPresenter or to DravozaController.start. The host context is cast to
 * Activity, FragmentActivity and GoodsDetailActivity, so the view only works inside
 * GoodsDetailActivity. The gallery listener takes the pager out of its container, and
 * attachViewPager puts it back.
 */
package net.dravoza.app.goodDetail.view;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.AppEngine;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.listener.OnViewClickListener;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.iconview.IconTextView;
import net.dravoza.app.common.view.iconview.bean.IconStyle;
import net.dravoza.app.favorites.presenter.FavorCache;
import net.dravoza.app.goodDetail.helper.GoodDetailPresenter;
import net.dravoza.app.goodDetail.gui.GoodsDetailActivity;
import net.dravoza.app.goodDetail.gui.GoodsDetailFragment;
import net.dravoza.app.goodDetail.gui.ImageDetailFragment;
import net.dravoza.app.goodDetail.gui.VideoDetailFragment;
import net.dravoza.app.goodDetail.gui.adapter.ImagePagerFragmentAdapter;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailExtraBean;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;
import net.dravoza.app.goodlist.model.GoodsListUtils;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.order.view.GoodsTitleWithTagsView;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.start.modle.bean.AdsInfoBean;
import net.dravoza.app.webview.gui.WebViewFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both constructors inflate one layout into this view, so every findViewById lookup below searches
 * that single inflated tree.
 */
public class GoodsDetailMainView extends FrameLayout {
    /**
     * Set by bindData and read later by setShareInfo, the pager adapter and the gallery click
     * listener, so it is null until the first bind.
     */
    private GoodsDetailExtraBean extraBean;
    /**
     * Set by bindData; the favourite click listener is installed in init, before any bind, which
     * is why that listener checks it for null.
     */
    private GoodDetailPresenter detailCallback;
    // 商品标题
    private GoodsTitleWithTagsView titleView;
    // 限时抢购
    private FlashSaleView flashSaleView;
    // 图片控件
    private GoodsDetailViewPager viewPager;
    // 图片容器
    private FrameLayout viewPagerContainer;
    // 底部商详容器
    private FrameLayout h5DetailLayout;
    // 跨境电商税费详情
    private GoodsDetailTaxView taxView;
    // 卖点
    private TextView salePointsText;
    /**
     * Shown and hidden together with returnAmountText in every price branch of setGoodsInfo.
     */
    private TextView spacePriceText;
    // 同品比价
    private LinearLayout parityLayout;
    // 免费会员
    private RelativeLayout freeVipLayout;
    /**
     * Title and description of the free-VIP row, filled only when the extra bean's free_vip title
     * is non-empty.
     */
    private TextView freeVipTitleText;
    private TextView freeVipDescText;
    // 价格
    private TextView cpriceText;
    /**
     * Hidden in the flash-sale and default price branches; the exclusive-price branch leaves its
     * visibility as the layout set it.
     */
    private TextView originalPriceText;
    //佣金
    private TextView returnAmountText;
    //商品详情页分享component
    private RelativeLayout shareInfoLayout;
    /**
     * Receives the detail bean's share content, parsed as HTML.
     */
    private TextView shareAmountText;
    /**
     * Tapping it asks the presenter to save the detail image and sends a tracking event.
     */
    private ImageView saveLongIcon;
    // 销量
    private TextView saleNumsText;
    /**
     * Holds the same sale-count text as saleNumsText; the price branches choose which of the two
     * is visible.
     */
    private TextView secondSaleNumsText;
    // 页面数字指示器
    private TextView pageNumberText;
    /**
     * Shows the coupon threshold string; a tap asks the presenter to receive the coupon.
     */
    private TextView couponInfoText;
    // SKU选择
    private TextView skuSettingText;
    // 位置指示器
    private TextView positionIndicator;
    /**
     * Shows the service-promise string as HTML; it and moreAfterSaleIcon both open the same
     * service-promise page.
     */
    private TextView servicePromiseText;
    // 更多售后信息图标
    private ImageView moreAfterSaleIcon;
    /**
     * Visible only when the service-promise string contains the marker phrase checked in bindData.
     */
    private ImageView gjpIconView;
    /**
     * Promotion banner from the detail bean; hidden when its picture URL is empty.
     */
    private ImageView activityBannerImage;
    /**
     * Ad banner filled by setAdsInfo; its height follows the ad's image ratio.
     */
    private ImageView bannerImage;
    /**
     * Toggled in step with bannerImage, so the divider never shows without the ad.
     */
    private View adsDivider;
    // 图片适配器
    private ImagePagerFragmentAdapter pagerAdapter;
    /**
     * Brand block views, all filled in bindData only when the brand info has a non-empty title.
     */
    private View brandLayout;
    private ImageView brandLogo;
    private TextView brandTitleText;
    private TextView brandDescText;
    private TextView brandLabelText;
    /**
     * Visible only when the brand block is visible.
     */
    private View brandLine;
    private View brandAptitudeLayout;
    /**
     * Styled in code with a fixed label and border and text colours, not from data.
     */
    private IconTextView brandAptitudeIcon;

    // 优惠券相关
    private RelativeLayout couponLayout;
    // 满减优惠
    private TextView fullReductionText;
    /**
     * Container for the full-reduction text; hidden when the discount list is empty.
     */
    private RelativeLayout fullReductionLayout;
    //用券提示
    private TextView useCouponTipsText;

    //award info
    private RelativeLayout awardInfoLayout;
    /**
     * Reward row texts; the update text is shown only when the reward's desc is non-empty.
     */
    private TextView awardTipsText, awardLabelText, awardUpdateText;
    private ImageView awardImage;

    /**
     * Detail and SKU beans from the last bindData call; the price, pager and share code reads
     * them.
     */
    private GoodsDetailBean detailBean;
    private SKUInfoBean skuInfo;
    private GoodsDetailCommentView commentView;
    /**
     * Its child fragment manager hosts the pager's page fragments, so it must be non-null when
     * setupImagePager runs.
     */
    private GoodsDetailFragment detailFragment;
    //收藏相关
    private View favorLayout;
    /**
     * Its selected state holds the favourite flag; a tap sends the inverse of that flag to the
     * presenter.
     */
    private TextView favorText;
    private ProgressBar favorLoading;
    /**
     * Set only when the first pager page is a video; setVideoAutoPlay does nothing while it is
     * null.
     */
    private VideoDetailFragment videoFragment;
    /**
     * Activity image and the spacer under it are shown or hidden together.
     */
    private ImageView actInfoImage;
    private View actInfoSpace;

    /**
     * Both constructors run init, so the view works whether it is built in code or inflated from
     * XML.
     */
    public GoodsDetailMainView(@NonNull Context context) {
        super(context);
        init();
    }

    public GoodsDetailMainView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Removes the web fragment that bindData added. commitAllowingStateLoss lets this run even
     * after the activity has saved its state, and clearing the field stops a second detach from
     * removing it again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (fragment != null) {
            // Assumes the context is a FragmentActivity; any other host throws ClassCastException
            // here.
            FragmentTransaction transaction = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
            fragment = null;
        }
    }

    /**
     * Container that receives the web detail fragment; init fixes its height.
     */
    public FrameLayout getH5DetailLayout() {
        return h5DetailLayout;
    }

    public TextView getSkuSetting() {
        return skuSettingText;
    }

    public TextView getCprice() {
        return cpriceText;
    }

    public TextView getReturnAmount() {
        return returnAmountText;
    }

    /**
     * Inflates the layout, looks up the child views once, sizes the web container and wires the
     * favourite toggle; bindData later fills these views.
     */
    private void init() {
        // Inflating with a null parent and adding the result afterwards means the root's layout_*
        // attributes are not applied; the root gets this FrameLayout's default params.
        addView(View.inflate(getContext(), R.layout.detail_main_view, null));
        titleView = (GoodsTitleWithTagsView) findViewById(R.id.titleLong);
        favorLayout = findViewById(R.id.favorLayout);
        // These two are looked up inside favorLayout rather than the whole tree, so they resolve
        // to the favourite block's own children.
        favorText = (TextView) favorLayout.findViewById(R.id.favor);
        favorLoading = (ProgressBar) favorLayout.findViewById(R.id.favorLoading);
        viewPagerContainer = (FrameLayout) findViewById(R.id.mViewPagerFl);
        returnAmountText = (TextView) findViewById(R.id.returnAmount);
        useCouponTipsText = (TextView) findViewById(R.id.useCouponTips);
        taxView = (GoodsDetailTaxView) findViewById(R.id.goodsDetailTaxView);
        //商详页分享
        shareInfoLayout = (RelativeLayout) findViewById(R.id.shareInfo);
        awardInfoLayout = (RelativeLayout) findViewById(R.id.awardInfo);
        awardImage = (ImageView) findViewById(R.id.awardIV);

        viewPager = (GoodsDetailViewPager) findViewById(R.id.mViewPager);
        pageNumberText = (TextView) findViewById(R.id.pageNumber);
        activityBannerImage = (ImageView) findViewById(R.id.activityBanner);
        salePointsText = (TextView) findViewById(R.id.salePoints);
        spacePriceText = (TextView) findViewById(R.id.spacePrice);
        freeVipLayout = (RelativeLayout) findViewById(R.id.freeVip);
        freeVipTitleText = (TextView) findViewById(R.id.info);
        freeVipDescText = (TextView) findViewById(R.id.right);

        cpriceText = (TextView) findViewById(R.id.cprice);
        originalPriceText = (TextView) findViewById(R.id.oPrice);
        fullReductionText = (TextView) findViewById(R.id.fullReductionDiscountInfo);
        fullReductionLayout = (RelativeLayout) findViewById(R.id.fullReductionDiscountLayout);

        saleNumsText = (TextView) findViewById(R.id.sale_nums);
        secondSaleNumsText = (TextView) findViewById(R.id.sale_nums2);
        skuSettingText = (TextView) findViewById(R.id.skuSetting);
        couponInfoText = (TextView) findViewById(R.id.couponInfo);
        couponLayout = (RelativeLayout) findViewById(R.id.couponLayout);
        servicePromiseText = (TextView) findViewById(R.id.servicePromiseInfo);
        gjpIconView = (ImageView) findViewById(R.id.gjpIcon);
        flashSaleView = (FlashSaleView) findViewById(R.id.mFlashSaleView);
        h5DetailLayout = (FrameLayout) findViewById(R.id.h5DetailLayout);
        moreAfterSaleIcon = (ImageView) findViewById(R.id.moreAfterSaleInfo);
        shareAmountText = (TextView) findViewById(R.id.shareAmount);
        awardTipsText = (TextView) findViewById(R.id.awardTips);
        awardLabelText = (TextView) findViewById(R.id.awardLabel);
        awardUpdateText = (TextView) findViewById(R.id.awardUpdate);
        commentView = (GoodsDetailCommentView) findViewById(R.id.mGoodsDetailCommentView);

        ViewGroup.LayoutParams layoutParams = h5DetailLayout.getLayoutParams();
        //WebView Height
        layoutParams.height = DisplayUtils.getHeight() - DisplayUtils.dp2px(92.0F) - DisplayUtils.getStatusBarHeight();
        h5DetailLayout.setLayoutParams(layoutParams);
        // A clickable view consumes the touches its children leave unhandled, so they do not reach
        // views behind it.
        this.setClickable(true);
        parityLayout = (LinearLayout) findViewById(R.id.price_parity_ly);
        saveLongIcon = (ImageView) findViewById(R.id.save_long_icon);
        bannerImage = (ImageView) findViewById(R.id.banner_img);
        adsDivider = findViewById(R.id.view4);
        brandLayout = findViewById(R.id.brand_layout);
        brandLogo = (ImageView) findViewById(R.id.brand_logo);
        brandTitleText = (TextView) findViewById(R.id.brand_title);
        brandAptitudeLayout = findViewById(R.id.brand_aptitude_ll);
        brandAptitudeIcon = (IconTextView) findViewById(R.id.brand_aptitude);
        brandDescText = (TextView) findViewById(R.id.brand_desc);
        brandLabelText = (TextView) findViewById(R.id.brand_label);
        brandLine = findViewById(R.id.brand_line);
        // The toggle does not change the view itself; the presenter is expected to report back
        // through setFavorState.
        favorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailCallback != null) {
                    detailCallback.toggleFavor(!favorText.isSelected());
                }
            }
        });

        actInfoImage = (ImageView) findViewById(R.id.act_info_img);
        actInfoSpace = findViewById(R.id.act_info_space);
    }

    /**
     * Stores the beans and fills every section. The nested beans (info, tax info, parity list,
     * free VIP, coupon info, reductions, service promise) are dereferenced without null checks, so
     * the caller must supply them. Calling it again overwrites the fields and rebuilds the pager
     * and parity views.
     */
    public void bindData(final GoodDetailPresenter presenter,
                         final GoodsDetailBean detailData,
                         final SKUInfoBean skuData,
                         final GoodsDetailExtraBean extraData,
                         GoodsDetailFragment goodsDetailFragment) {
        detailCallback = presenter;
        detailFragment = goodsDetailFragment;
        // Looked up in the activity's window, not in this view; it must be assigned before
        // setupImagePager, which writes to it.
        positionIndicator = (TextView) (((Activity) getContext()).findViewById(R.id.positon_indicator));
        this.detailBean = detailData;
        this.skuInfo = skuData;
        this.extraBean = extraData;
        // Passes an empty background colour when the extra bean has no share info.
        flashSaleView.setFlashSale(skuData.getFlashsale(),
                (extraData.getShare_info() != null ? extraData.getShare_info().share_activity_bg_color : ""));
        // Runs after the fields above are set, because the pager code reads detailBean, extraBean,
        // detailFragment and positionIndicator.
        setupImagePager();
        setGoodsInfo(presenter);
        if (!TextUtils.isEmpty(detailData.getInfo().getTax_info().getTitle())) {
            taxView.setVisibility(VISIBLE);
            taxView.setTaxInfo(presenter, detailData.getInfo().getTax_info());
        } else {
            taxView.setVisibility(GONE);
        }
        // A non-empty parity list rebuilds its item views through addParityViews; an empty one
        // only hides the row.
        if (detailData.getInfo().getParity_list().size() != 0) {
            parityLayout.setVisibility(View.VISIBLE);
            addParityViews();
        } else {
            parityLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(extraData.getFree_vip().getTitle())) {
            freeVipLayout.setVisibility(VISIBLE);
            freeVipTitleText.setText(extraData.getFree_vip().getTitle());
            freeVipDescText.setText(extraData.getFree_vip().getDesc());
            freeVipLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DravozaController.start(extraData.getFree_vip().getJump_url());
                }
            });
        } else {
            freeVipLayout.setVisibility(GONE);
        }

        // The activity image shows only with a non-empty image URL. Its height is the screen width
        // divided by the rate, or 75 dp when the rate is zero or less; for example a width of 1080
        // and a rate of 2.5 give 432.
        if (extraData.getAct_info() != null && !TextUtils.isEmpty(extraData.getAct_info().getImg_url())) {
            actInfoImage.setVisibility(VISIBLE);
            actInfoSpace.setVisibility(VISIBLE);
            final GoodsDetailExtraBean.ActInfoBean actInfo = extraData.getAct_info();
            final int defaultHeight = DisplayUtils.dp2px(75.0F);
            final int height = actInfo.getRate() > 0 ? (int) (DisplayUtils.getWidth() / actInfo.getRate()) : defaultHeight;
            ImageLoader.getInstance().displayImage(getContext(), actInfo.getImg_url(), 3,
                    actInfoImage);
            ((LinearLayout.LayoutParams) actInfoImage.getLayoutParams()).height = height;
            actInfoImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DravozaController.start(actInfo.getJump_url());
                }
            });
        } else {
            actInfoImage.setVisibility(GONE);
            actInfoSpace.setVisibility(GONE);
        }

        skuSettingText.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The buy-button type is passed on only when it is 3 or 4 and the SKU status is
                // the string "2"; every other case passes -1.
                if ((detailData.getInfo().getBuy_button_type() == 3 || detailData.getInfo().getBuy_button_type() == 4)
                        && "2".equals(skuData.getInfo().getStatus())) {
                    presenter.selectSkuForBuy(detailData.getInfo().getBuy_button_type());
                } else {
                    presenter.selectSkuForBuy(-1);
                }
            }
        });
        //分享相关
        setShareInfo(presenter);

        // The coupon row shows only when the coupon list has entries; the label is the threshold
        // string, not the list itself.
        if (extraData.getCoupon_info().getList().size() > 0) {
            couponLayout.setVisibility(VISIBLE);
            couponInfoText.setText(extraData.getCoupon_info().getThreshold_str());
            couponInfoText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.receiveCoupon();
                }
            });
        } else {
            couponLayout.setVisibility(GONE);
        }
        //满减相关信息
        if (extraData.getFull_reduction_discount().getList().size() > 0) {
            fullReductionLayout.setVisibility(VISIBLE);
            fullReductionText.setText(extraData.getFull_reduction_discount().getThreshold_str());
            fullReductionText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.showFullReductionDialog();
                }
            });
        } else {
            fullReductionLayout.setVisibility(GONE);
        }

        //奖励信息
        if (skuData.burst_reward != null && !TextUtils.isEmpty(skuData.burst_reward.title)) {
            awardInfoLayout.setVisibility(VISIBLE);
            awardTipsText.setText(Html.fromHtml(skuData.burst_reward.title));
            awardLabelText.setText(skuData.burst_reward.btitle);
            if (!TextUtils.isEmpty(skuData.burst_reward.desc)) {
                awardUpdateText.setVisibility(VISIBLE);
                awardUpdateText.setText(skuData.burst_reward.desc);
            } else {
                awardUpdateText.setVisibility(GONE);
            }
            ImageLoader.getInstance().displayImage(this.getContext(), skuData.burst_reward.icon, 3, awardImage);
            awardInfoLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openLink(skuData.burst_reward.jump_url);
                }
            });

        } else {
            awardInfoLayout.setVisibility(GONE);
        }

        //服务承诺
        if (detailData.getInfo().getService_promise().getItem_str().contains("贵就赔")) {
            gjpIconView.setVisibility(VISIBLE);
            servicePromiseText.setText(Html.fromHtml("1    " + detailData.getInfo().getService_promise().getItem_str()));
        } else {
            gjpIconView.setVisibility(GONE);
            servicePromiseText.setText(Html.fromHtml(detailData.getInfo().getService_promise().getItem_str()));
        }
        servicePromiseText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openServicePromise();
            }
        });
        moreAfterSaleIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openServicePromise();
            }
        });

        final GoodsDetailBean.InfoBean.BrandInfoBean brandInfo = detailData.getInfo().getBrand_info();
        if (brandInfo != null && !TextUtils.isEmpty(brandInfo.getTitle())) {
            brandLayout.setVisibility(VISIBLE);
            brandTitleText.setText(brandInfo.getTitle());
            IconStyle iconStyle = new IconStyle();
            iconStyle.setText("资质");
            iconStyle.setBorder_color("#C5E0ED");
            iconStyle.setText_color("#8BC0DB");
            brandAptitudeIcon.setPadding(DisplayUtils.dp2px(2.0F), DisplayUtils.dp2px(2.0F));
            brandAptitudeIcon.setData(iconStyle);
            brandAptitudeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a jump URI whose JSON content holds a fixed licence-page address with
                    // the seller id appended.
                    DravozaController.start("dravoza://jump?type=1&content={\"url\":\"https://seller.shop.example/license/index/seller/" + detailData.getInfo().getSeller_id() + "\"}");
                }
            });
            brandDescText.setText(brandInfo.getDesc());
            if (!TextUtils.isEmpty(brandInfo.getUrl_desc())) {
                brandLabelText.setVisibility(VISIBLE);
                brandLabelText.setText(brandInfo.getUrl_desc());
            } else {
                brandLabelText.setVisibility(GONE);
            }
            ImageLoader.getInstance().displayImage(getContext(), brandInfo.getImg(), 3, brandLogo);
            // The whole brand block becomes tappable only when the brand has a non-empty URL.
            if (!TextUtils.isEmpty(brandInfo.getUrl())) {
                brandLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DravozaController.start(brandInfo.getUrl());
                    }
                });
            }
            brandLine.setVisibility(VISIBLE);
        } else {
            brandLayout.setVisibility(GONE);
            brandLine.setVisibility(GONE);
        }

        if (detailData.getInfo().comment_info != null) {
            commentView.setVisibility(VISIBLE);
            commentView.setCommentInfo(detailCallback, detailData.getInfo().comment_info);
        } else {
            commentView.setVisibility(GONE);
        }
        // The web fragment is looked up by this class's simple name. An existing one, for example
        // one restored by the fragment manager, is reused; otherwise a new one is created from the
        // H5 URL and added to h5DetailLayout under the same tag.
        FragmentActivity activity = (FragmentActivity) getContext();
        fragment = activity.getSupportFragmentManager().findFragmentByTag(getClass().getSimpleName());
        if (fragment == null) {
            fragment = WebViewFragment.newInstance(detailData.getInfo().getH5_url(), 100, true,
                    false, false, "");
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.h5DetailLayout, fragment, getClass().getSimpleName());
            transaction.commitAllowingStateLoss();
        }
        saveLongIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.saveDetailImage();
                ZhugeTracker.trackEvent("商详-保存长图");
            }
        });
        // The initial favourite state comes from FavorCache's set of goods ids; later changes
        // arrive through setFavorState.
        favorLoading.setVisibility(View.GONE);
        if (FavorCache.getInstance().getGoodsIds().contains(detailData.getInfo().getGoods_id())) {
            favorText.setSelected(true);
            favorText.setText("已收藏");
            favorText.setTextColor(Color.parseColor("#D64040"));
        } else {
            favorText.setSelected(false);
            favorText.setText("收藏");
            favorText.setTextColor(Color.parseColor("#666666"));
        }
    }

    // 0 加载中, 1 已收藏, 2 未收藏
    public void setFavorState(int state) {
        if (state == 0) {
            favorLoading.setVisibility(View.VISIBLE);
            favorText.setVisibility(View.INVISIBLE);
        } else if (state == 2) {
            favorText.setSelected(false);
            favorLoading.setVisibility(View.GONE);
            favorText.setVisibility(View.VISIBLE);
            favorText.setText("收藏");
            favorText.setTextColor(Color.parseColor("#666666"));
        } else if (state == 1) {
            favorText.setSelected(true);
            favorLoading.setVisibility(View.GONE);
            favorText.setVisibility(View.VISIBLE);
            favorText.setText("已收藏");
            favorText.setTextColor(Color.parseColor("#D64040"));
        }
    }

    // share相关
    private void setShareInfo(final GoodDetailPresenter presenter) {
        if (TextUtils.isEmpty(detailBean.getInfo().getShare_content()) || extraBean.getShare_info() == null ||
                TextUtils.isEmpty(extraBean.getShare_info().getShare_platform())) {
            // 隐藏
            shareInfoLayout.setVisibility(GONE);
        } else {
            shareInfoLayout.setVisibility(VISIBLE);
            shareAmountText.setText(Html.fromHtml(detailBean.getInfo().getShare_content()));
        }
        shareInfoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.share(true, false);
            }
        });
    }

    // 设置图片轮播控件
    private void setupImagePager() {
        // With no images the pager is hidden and neither counter is updated.
        if (detailBean.getInfo().getImages().size() == 0) {
            viewPager.setVisibility(GONE);
        } else {
            viewPager.setVisibility(VISIBLE);

            final List<Fragment> fragList = new ArrayList<>();
            for (int i = 0; i < detailBean.getInfo().getImages().size(); i++) {
                // Only index 0 can become a video page; it is built from the first image and the
                // first video, and all other pages are image pages.
                if (i == 0 && !DisplayUtils.isEmpty(detailBean.getInfo().vedios)) {
                    videoFragment = VideoDetailFragment.newInstance(detailBean.getInfo().getImages().get(i),
                            detailBean.getInfo().vedios.get(0));

                    videoFragment.setFullScreenListener(galleryClickListener);
                    fragList.add(videoFragment);

                } else {
                    ImageDetailFragment imageDetailFrag = ImageDetailFragment.newInstance(detailBean.getInfo().getImages().get(i));
                    imageDetailFrag.setClickListener(galleryClickListener);
                    fragList.add(imageDetailFrag);
                }

            }
            // Page fragments live in the detail fragment's child fragment manager, not the
            // activity's.
            pagerAdapter = new ImagePagerFragmentAdapter(getContext(), fragList, detailBean.getInfo().getImages(), detailBean, extraBean, detailFragment.getChildFragmentManager());
            // The offscreen limit equals the page count, so every page fragment stays alive while
            // the pager is shown.
            viewPager.setOffscreenPageLimit(fragList.size());
            viewPager.setAdapter(pagerAdapter);
            final int imageCount = detailBean.getInfo().getImages().size();
            pageNumberText.setText("1" + "/" + imageCount);
            positionIndicator.setText(getContext().getResources().getString(R.string.position_indicator, 1, imageCount));
            // A video first page takes over the page-number view and reports the gallery as not
            // shown; an image first page reports it as shown.
            if (fragList.get(0) instanceof VideoDetailFragment) {
                ((VideoDetailFragment) fragList.get(0)).setPageIndexView(pageNumberText);
                ((GoodsDetailActivity) getContext()).setGalleryShown(false);
            } else {
                ((GoodsDetailActivity) getContext()).setGalleryShown(true);
            }
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(final int position) {
                    // Posting with zero delay runs the update on a later pass of the main loop
                    // instead of inside the selection callback.
                    viewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GoodsDetailActivity context = ((GoodsDetailActivity) getContext());
                            if (position == 0) {
                                if (pagerAdapter.getItem(position) instanceof VideoDetailFragment) {
                                    // On the video page, the page number is hidden while the video
                                    // fragment's bottom view is visible.
                                    if (((VideoDetailFragment) pagerAdapter.getItem(position)).getBottomView().getVisibility() == View.VISIBLE) {
                                        pageNumberText.setVisibility(GONE);
                                    } else {
                                        pageNumberText.setVisibility(VISIBLE);
                                    }
                                    context.setGalleryShown(false);
                                } else {
                                    pageNumberText.setVisibility(VISIBLE);
                                    context.setGalleryShown(true);
                                }
                            } else {
                                pageNumberText.setVisibility(VISIBLE);
                                context.setGalleryShown(true);
                            }
                            // Positions are 0-based, so selecting position 2 of 5 images shows
                            // "3/5"; the activity's gallery is then scrolled to the same position.
                            pageNumberText.setText(position + 1 + "/" + imageCount);
                            positionIndicator.setText(getContext().getResources().getString(R.string.position_indicator,
                                    position + 1, imageCount));
                            context.scrollGalleryTo(position);
                        }
                    }, 0L);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

        }
    }

    /**
     * Passes the flag to the video page's setFullScreenHidden; without a video page nothing
     * happens.
     */
    public void setVideoAutoPlay(boolean show) {
        if (videoFragment != null) {
            videoFragment.setFullScreenHidden(show);
        }
    }

    /**
     * Opens the gallery: it builds an intent of key/value extras for the current page, images and
     * share fields, then hands the intent and the pager to the activity.
     */
    private OnClickListener galleryClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty ShareBean stands in when there is no share info, so the getter calls below
            // never dereference null.
            ShareBean shareInfo = extraBean.getShare_info() != null ? extraBean.getShare_info() : new ShareBean();
            Intent intent = DravozaController.createIntent("net.dravoza.app.goodDetail.gui.DetailGalleryActivity",
                    "index", String.valueOf(viewPager.getCurrentItem()), "path", shareInfo.getShare_url(), "appid", shareInfo.getAppid(),
                    "share_webpager_url", shareInfo.getShare_webpager_url(), "goods_id", detailBean.getInfo().getGoods_id(),
                    "goodsTitle", detailBean.getInfo().getTitle_long(), "goodsPrice", detailBean.getInfo().getCprice(), "data", getPicList(),
                    "wxshare_type", String.valueOf(shareInfo.getWxshare_type()),
                    "couponUrl", shareInfo.getQrcode_icon(), "couponDesc", shareInfo.getQrcode_sub_title(),
                    "share_activity_time", shareInfo.getShare_activity_time(),
                    "share_activity_type", shareInfo.getShare_activity_type(),
                    "share_corner", shareInfo.getShare_corner(),
                    "activity_id", detailBean.getActivity_id());
            int position = viewPager.getCurrentItem();
            // The "hideBtn" extra is added only when the current page is the video at index 0.
            if (position == 0 && pagerAdapter.getItem(position) instanceof VideoDetailFragment) {
                intent.putExtra("hideBtn", true);
            }
            // The pager leaves its container, where the page number stays, so it can be handed to
            // toggleGallery. attachViewPager puts it back.
            viewPagerContainer.removeView(viewPager);
            if (getContext() instanceof GoodsDetailActivity) {
                ((GoodsDetailActivity) getContext()).toggleGallery(intent, viewPager);
            }
        }
    };

    /**
     * Builds a JSON array of {"pic_url": url} objects from the image list, skipping empty entries;
     * for example ["a", "", "b"] gives [{"pic_url":"a"},{"pic_url":"b"}]. On an exception it logs
     * it and returns whatever was collected so far.
     */
    public String getPicList() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (String pic : detailBean.getInfo().getImages()) {
                if (TextUtils.isEmpty(pic)) continue;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("pic_url", pic);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    // 设置商品顶部信息
    private void setGoodsInfo(final GoodDetailPresenter presenter) {
        setSellerPoints();
        // 商品标题
        titleView.setTitleWithIcon(detailBean.getInfo().getIcon(), detailBean.getInfo().getTitle_long());
        titleView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long-pressing the title copies the trimmed long title and shows a toast.
                copyToClipboard(detailBean.getInfo().getTitle_long(), v.getContext());
                ToastUtil.show("复制成功");
                return true;
            }
        });

        // Sets the price colour by user level; the exclusive-price branch below overrides it with
        // R.color.price_color.
        if (UserPrefs.getInstance(AppEngine.getApplication()).getUser_level() == 0) {
            cpriceText.setTextColor(Color.parseColor("#D64040"));
        } else {
            cpriceText.setTextColor(Color.parseColor("#333333"));
        }
        // Branch order matters: an exclusive value of 1 or 2 wins first, then a flash-sale status
        // of "5" or "6", and otherwise the plain SKU price. Each branch shows the commission only
        // when its brokerage string is non-empty.
        if (skuInfo.getInfo().is_newuserexclusive == 1 || skuInfo.getInfo().is_newuserexclusive == 2) {
            cpriceText.setTextColor(getContext().getResources().getColor(R.color.price_color));
            cpriceText.setText("专享价:¥" + skuInfo.getInfo().getCprice());
            if (TextUtils.isEmpty(skuInfo.getInfo().getBrokerage())) {
                returnAmountText.setVisibility(GONE);
                spacePriceText.setVisibility(GONE);
            } else {
                spacePriceText.setVisibility(VISIBLE);
                returnAmountText.setVisibility(VISIBLE);
                returnAmountText.setText(GoodsListUtils.createSizedTagSpan(skuInfo.getInfo().getBrokerage(), 14));
            }
            if (TextUtils.isEmpty(skuInfo.getInfo().exclusive_txt)) {
                useCouponTipsText.setVisibility(GONE);
            } else {
                useCouponTipsText.setVisibility(VISIBLE);
                useCouponTipsText.setText(skuInfo.getInfo().exclusive_txt);
            }
        } else if (skuInfo.getFlashsale().getStatus().equals("5") || skuInfo.getFlashsale().getStatus().equals("6")) {//判断当前抢购状态
            cpriceText.setText("¥" + skuInfo.getFlashsale().getCprice());
            if (TextUtils.isEmpty(skuInfo.getFlashsale().getBrokerage())) {
                returnAmountText.setVisibility(GONE);
                spacePriceText.setVisibility(GONE);
            } else {
                spacePriceText.setVisibility(VISIBLE);
                returnAmountText.setVisibility(VISIBLE);
                returnAmountText.setText(GoodsListUtils.createSizedTagSpan(skuInfo.getFlashsale().getBrokerage(), 14));
            }
            originalPriceText.setVisibility(GONE);
            saleNumsText.setVisibility(GONE);
            secondSaleNumsText.setVisibility(VISIBLE);
        } else {
            cpriceText.setText("¥" + skuInfo.getInfo().getCprice());
            if (TextUtils.isEmpty(skuInfo.getInfo().getBrokerage())) {
                returnAmountText.setVisibility(GONE);
                spacePriceText.setVisibility(GONE);
            } else {
                spacePriceText.setVisibility(VISIBLE);
                returnAmountText.setVisibility(VISIBLE);
                returnAmountText.setText(GoodsListUtils.createSizedTagSpan(skuInfo.getInfo().getBrokerage(), 14));
            }
            originalPriceText.setVisibility(GONE);
            saleNumsText.setVisibility(GONE);
            secondSaleNumsText.setVisibility(VISIBLE);
        }

        // Both sale-count views get the same text; the visibility chosen above decides which one
        // shows.
        saleNumsText.setText(detailBean.getInfo().getSale_nums());
        secondSaleNumsText.setText(detailBean.getInfo().getSale_nums());
        if (TextUtils.isEmpty(detailBean.getInfo().getPromotion_banner().getPic_url())) {
            activityBannerImage.setVisibility(GONE);
        } else {
            activityBannerImage.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(this.getContext(), detailBean.getInfo().getPromotion_banner().getPic_url(), 0, activityBannerImage);
            activityBannerImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openUrl(detailBean.getInfo().getPromotion_banner().getJump_url());
                }
            });
        }
    }

    /**
     * 设置卖点
     */
    private void setSellerPoints() {
        if (detailBean.getInfo().getSeller_point().size() == 0) {
            salePointsText.setVisibility(VISIBLE);
            salePointsText.setText(" ");
        } else {
            salePointsText.setVisibility(VISIBLE);
            SpannableStringBuilder span = new SpannableStringBuilder();
            for (int i = 0; i < detailBean.getInfo().getSeller_point().size(); i++) {
                SpannableString spanStr;
                if (TextUtils.isEmpty(detailBean.getInfo().getSeller_point().get(i).getBg_color())) {
                    spanStr = new SpannableString(detailBean.getInfo().getSeller_point().get(i).getText());
                } else {
                    spanStr = new SpannableString(detailBean.getInfo().getSeller_point().get(i).getText());
                    BackgroundColorSpan colorSpan = new BackgroundColorSpan(Color.parseColor(detailBean.getInfo().getSeller_point().get(i).getBg_color()));
                    spanStr.setSpan(colorSpan, 0, spanStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if (!TextUtils.isEmpty(detailBean.getInfo().getSeller_point().get(i).getText_color())) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(detailBean.getInfo().getSeller_point().get(i).getText_color()));
                    spanStr.setSpan(colorSpan, 0, spanStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                span.append(spanStr);
            }
            salePointsText.setText(span);
        }
    }


    /**
     * Uses the older text-only ClipboardManager API on the trimmed string; str must be non-null.
     */
    @SuppressWarnings("deprecation")
    public static void copyToClipboard(String str, Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getApplicationContext().getSystemService(
                Context.CLIPBOARD_SERVICE);
        cmb.setText(str.trim());
    }

    /**
     * First removes earlier parity items, which are the children holding a parity_view, walking
     * from the end so removals do not shift the indices still to be checked; other children stay.
     * Then it adds one item per entry in list order.
     */
    private void addParityViews() {
        for (int i = parityLayout.getChildCount() - 1; i >= 0; i--) {
            if (parityLayout.getChildAt(i).findViewById(R.id.parity_view) != null) {
                parityLayout.removeViewAt(i);
            }
        }
        for (int i = 0; i < detailBean.getInfo().getParity_list().size(); i++) {
            final GoodsDetailBean.ParityBean parity = detailBean.getInfo().getParity_list().get(i);
            View parityView = View.inflate(getContext(), R.layout.goodsdetail_parity_view, null);
            ImageView parityIcon = (ImageView) parityView.findViewById(R.id.parity_icon);
            TextView parityPlatForm = (TextView) parityView.findViewById(R.id.parity_platform);

            ImageLoader.getInstance().displayImage(getContext(), parity.getIcon(), 0, parityIcon);
            // The label is the name and the price joined by one space.
            parityPlatForm.setText(parity.getName() + " " + parity.getPrice());
            parityView.findViewById(R.id.parity_view).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing when the entry has no jump URL.
                    if (!TextUtils.isEmpty(parity.getJump_url())) {
                        DravozaController.start(parity.getJump_url());
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only items after the first get an 8 dp left margin, so the row starts flush.
            params.leftMargin = i != 0 ? DisplayUtils.dp2px(8.0F) : 0;
            parityLayout.addView(parityView, params);
        }
    }

    /**
     * Returns the pager from the gallery to its container, removing it first from any parent it
     * still has.
     */
    public void attachViewPager() {
        ViewGroup viewParent = (ViewGroup) viewPager.getParent();
        // The child-count check means an empty parent is left alone; a parent holding the pager
        // always has at least one child.
        if (viewParent != null && viewParent.getChildCount() > 0) {
            viewParent.removeView(viewPager);
        }
        viewPagerContainer.addView(viewPager, 0); // under the page number
    }

    /**
     * Only the first ad in the list is used. The banner and its divider are hidden when the bean
     * or list is empty, or when the first entry is null or has no URL. The height is the image
     * ratio times the screen width, so 0.3 × 1080 gives 324.
     */
    public void setAdsInfo(final AdsInfoBean adsInfoBean) {
        if (adsInfoBean == null || adsInfoBean.getList().isEmpty()) {
            bannerImage.setVisibility(GONE);
            adsDivider.setVisibility(GONE);
        } else {
            final AdsInfoBean.AdsInfoListBean adsInfoListBean = adsInfoBean.getList().get(0);
            if (adsInfoListBean == null || TextUtils.isEmpty(adsInfoListBean.getUrl())) {
                bannerImage.setVisibility(GONE);
                adsDivider.setVisibility(GONE);
            } else {
                bannerImage.setVisibility(VISIBLE);
                adsDivider.setVisibility(VISIBLE);
                ((LinearLayout.LayoutParams) bannerImage.getLayoutParams())
                        .height = (int) (adsInfoListBean.getImg_ratio() * DisplayUtils.getWidth());
                ImageLoader.getInstance().displayImage(getContext(), adsInfoListBean.getUrl(), 3,
                        bannerImage);
                // The banner becomes tappable only when the ad has a jump URL.
                if (!TextUtils.isEmpty(adsInfoListBean.getJump_url())) {
                    bannerImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DravozaController.start(adsInfoListBean.getJump_url());
                        }
                    });
                }
            }
        }
    }

    /**
     * The web detail fragment added or found in bindData; onDetachedFromWindow removes it and
     * clears this field.
     */
    private Fragment fragment;

}
