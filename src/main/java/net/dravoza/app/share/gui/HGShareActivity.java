/*
 * Shows a share sheet, or shares at once, using data from a parcelable ShareBean or from separate
 * intent extras. When a goods id is present, it first fetches a share code, which updates the
 * share URL, price and smart-share info, and it may show a coupon list whose selection changes the
 * URL and price used. A chosen platform goes through shareToPlatform, which fills the #hgcode#
 * placeholder and checks the content type, then dispatchShare, which opens WeChat, a QR-code
 * activity or the system share and then closes this activity. shareBean is one mutable object that
 * every step edits in turn, so the order of these calls matters.
 */
package net.dravoza.app.share.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.statist.PageDurationStats;
import com.base.ib.statist.event.EventStats;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.utils.click.SafeClickListener;
import com.base.ib.view.ContentLayout;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.bean.ShareCodeBean;
import net.dravoza.app.share.bean.ShareItemBean;
import net.dravoza.app.share.gui.picker.ShareItemAdapter;
import net.dravoza.app.share.util.ShareCodeManager;
import net.dravoza.app.share.util.ShareImageHelper;
import net.dravoza.app.share.util.ShareLauncher;
import net.dravoza.app.share.util.WeChatShare;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class HGShareActivity extends FragmentActivity {

    /*分享类型*/
    private String[] itemLabels = new String[]{"一键发圈", "微信好友", "商品二维码", "微信朋友圈",};
    /**
     * Parallel to itemLabels and itemPlatforms: the same index in all three arrays describes one
     * share entry, so their order and length must stay in step.
     */
    private int[] itemIcons = new int[]{
            R.drawable.share_system_selector,
            R.drawable.share_weixin_selector,
            R.drawable.share_qrcode_selector,
            R.drawable.share_wxpyq_selector,
    };
    /**
     * Platform codes that share_platform values are matched against in initShareItems and that
     * dispatchShare switches on: 4 one-tap post, 1 friend, 2 QR code, 3 timeline.
     */
    private int[] itemPlatforms = new int[]{4, 1, 2, 3,};

    /**
     * Edited in place while the activity runs: the share-code response, the coupon choice and the
     * hgcode substitution all write its URL.
     */
    private ShareBean shareBean;
    private ContentLayout contentLayout;
    private LinearLayout shareContent;
    private LinearLayout couponLayout;
    private LinearLayout couponOpenLayout;
    private ImageView couponOpenArrow;
    private LoadRecyclerView couponList;
    private TextView couponNoList;
    private View shareBg;

    /**
     * Empty or null means a non-goods share, which skips the share-code request and the coupon
     * section.
     */
    private String goods_id;
    private String goodsTitle, goodsPrice;
    private String qrcodeIcon;
    private String coupon_text;
    private int newUserType;
    private boolean autoDownload;
    private String commentInfo;
    private String commentId;
    private String subjectId;
    private int[] sharePlatforms;
    private List<ShareItemBean> shareItems;
    private Animation animationOut;
    private Handler mHandler;
    /**
     * A parse failure of share_direct leaves this at 0, so the share board is shown instead.
     */
    private int shareDirect = 0; // 0：不设置  ，1：分享到微信好友
    /**
     * Set only by the goods share-code response, so platform 4 on a non-goods share only shows the
     * empty-data toast.
     */
    private ShareCodeBean.SmartInfoBean smartInfo;
    private String share_title;
    private String activity_id, share_price_desc, is_vip;
    /**
     * Written by the coupon adapter callback; when set, it supplies the URL, the discounted price
     * and the coupon code for the QR share.
     */
    private ShareCodeBean.CouponsBean selectedCoupon = null;
    /**
     * Passed on unchanged to the QR-code activities.
     */
    private boolean showShare = true;
    private Context mContext;

    @Override
    public void finish() {
        super.finish();
        // A zero transition stops a window animation from running on top of the board's own
        // slide-out animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.share_activity);
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        shareContent = (LinearLayout) findViewById(R.id.share_content);
        couponLayout = (LinearLayout) findViewById(R.id.share_couponLy);
        shareBg = findViewById(R.id.share_bg);
        // The board, coupon area and dimmed background stay hidden until the share data is ready
        // or a direct share is chosen.
        shareContent.setVisibility(View.GONE);
        couponLayout.setVisibility(View.GONE);
        shareBg.setVisibility(View.GONE);
        // The image helper is set up before any path can reach a share, because item clicks post
        // to it.
        ShareImageHelper.getInstance().init(mContext);
        mHandler = new Handler();
        Intent intent = getIntent();
        // A parcelable bean takes precedence, and the separate string extras are read only when it
        // is absent.
        shareBean = intent.getParcelableExtra("sharebean");
        if (shareBean == null) {
            share_title = intent.getStringExtra("share_title");
            String share_content = intent.getStringExtra("share_content");
            String share_sub_title = intent.getStringExtra("share_sub_title");
            String share_sub_content = intent.getStringExtra("share_sub_content");
            String share_image = intent.getStringExtra("share_image");
            String wxappid = intent.getStringExtra("appid");
            String share_url = intent.getStringExtra("share_url");
            String share_webpager_url = intent.getStringExtra("share_webpager_url");
            String share_platform = intent.getStringExtra("share_platform");
            String share_type = intent.getStringExtra("wxshare_type");
            String share_corner = intent.getStringExtra("share_corner");
            String share_page_title = intent.getStringExtra("share_page_title");
            // Defaults to "0" so that Integer.parseInt below is never given an empty string.
            if (TextUtils.isEmpty(share_type)) {
                share_type = "0";
            }
            shareBean = new ShareBean(share_title, share_content, share_image, share_webpager_url, wxappid, share_url,
                    share_sub_title, share_sub_content, share_platform, Integer.parseInt(share_type), share_corner, share_page_title);
            String share_direct = intent.getStringExtra("share_direct");
            // share_direct is stored on the bean, so it is read back below the same way for both
            // sources.
            shareBean.setShare_direct(share_direct);
        } else {
            // share_title is kept apart from the bean so that the grid click can restore it into
            // shareBean before each goods share.
            share_title = shareBean.getShare_title();
        }
        goods_id = intent.getStringExtra("goods_id");
        goodsTitle = intent.getStringExtra("goodsTitle"); //商品标题
        goodsPrice = intent.getStringExtra("goodsPrice");
        // These fields are read only after shareBean is certain to be non-null.
        qrcodeIcon = shareBean.getQrcode_icon();
        coupon_text = shareBean.getQrcode_sub_title();
        String share_direct = shareBean.getShare_direct();
        autoDownload = intent.getBooleanExtra("isAutoDownload", false);
        String jump_from = intent.getStringExtra("jump_from");
        commentInfo = intent.getStringExtra("commentInfo");
        commentId = intent.getStringExtra("comment_id");
        subjectId = intent.getStringExtra("subject_id");
        activity_id = intent.getStringExtra("activity_id");
        is_vip = intent.getStringExtra("is_vip");
        showShare = intent.getBooleanExtra("showShare", true);
        // -1 marks a non-new-user share, which affects the QR label in addShareItem and the QR
        // route in dispatchShare.
        newUserType = intent.getIntExtra("newUserType", -1);
        // The "0" default is stored on the bean and also sent with the share-code request.
        if (TextUtils.isEmpty(jump_from)) {
            jump_from = "0";
        }
        shareBean.setJump_from(jump_from);
        if (TextUtils.isEmpty(commentInfo)) {
            commentInfo = "";
        }
        // The goods title falls back to the share content, so the QR pages still get a title.
        if (TextUtils.isEmpty(goodsTitle)) {
            goodsTitle = shareBean.getShare_content();
        }
        // The goods id is set on the WeChat singleton before any share can run.
        WeChatShare.getInstance().setGoods_id(goods_id);

        //分享直接调分享，否则弹出分享布局
        if (!TextUtils.isEmpty(share_direct)) {
            try {
                shareDirect = Integer.parseInt(share_direct);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Non-goods path: it shares straight away when shareDirect is set, or else shows the board
        // with a null share-code bean, which hides the coupon section.
        if (TextUtils.isEmpty(goods_id)) {
//            非商品分享
            if (shareDirect != 0) {
                shareToPlatform(shareDirect, shareBean);
            } else {
                initShareItems();
                shareContent.setVisibility(View.VISIBLE);
                shareBg.setVisibility(View.VISIBLE);
                setupShareViews(null);
            }
            // The tracking JSON is kept in ShareLauncher so that the QR branch of dispatchShare
            // can add the share method and send it again; closing the board clears it.
            JSONObject param = ZhugeTracker.pairsToJson(new String[]{"分享类型", "页面", "页面名称", shareBean.share_page_title});
            ShareLauncher.setExtraJson(param);
            ZhugeTracker.trackEventWithProps("分享", param);
        } else {
//            商品分享
            int shareCodeType = (shareBean.getWxshare_type() == 2) ? 2 : 1;
            // The loading view stays up until the response arrives, and stopLoading is its first
            // step.
            contentLayout.startLoading(0);
            ShareCodeManager.getInstance()
                    .fetchShareCode(goods_id, shareCodeType, jump_from, activity_id, commentId, subjectId)
                    .compose(HGRxDataHelper.<ShareCodeBean, HGShareActivity>applyBaseData(this))
                    .subscribe(new Action1<ShareCodeBean>() {
                        @Override
                        public void call(ShareCodeBean bean) {
                            contentLayout.stopLoading(0);
                            // A missing bean or an empty invite code closes the activity without
                            // showing anything.
                            if (bean != null && !TextUtils.isEmpty(bean.getInvite_code())) {
                                shareBean.setShare_url(bean.getShare_url());
                                share_price_desc = bean.getShare_price_desc();
                                // The price from the intent is kept unless the response supplies
                                // its own.
                                if (!TextUtils.isEmpty(bean.getShare_price())) {
                                    goodsPrice = bean.getShare_price();
                                }
                                smartInfo = bean.getSmart_info();

                                // A direct share of type 2 uses the h5 URL instead of share_url;
                                // the board path picks the URL on click instead.
                                if (shareDirect != 0) {
                                    if (shareBean.getWxshare_type() == 2) {
                                        shareBean.setShare_url(bean.getShare_h5_url());
                                    }
                                    shareToPlatform(shareDirect, shareBean);
                                } else {
                                    // initShareItems must run before setupShareViews, which reads
                                    // shareItems to size the grid.
                                    initShareItems();
                                    shareContent.setVisibility(View.VISIBLE);
                                    couponLayout.setVisibility(View.VISIBLE);
                                    shareBg.setVisibility(View.VISIBLE);
                                    setupShareViews(bean);
                                }
                            } else {
                                finish();
                            }
                        }
                    });
        }
    }


    /**
     * Builds shareItems from share_platform, a JSON array of codes, keeping the array's order. For
     * example "[3,1,9]" finds index 3 and then index 1, giving timeline and then friend, and 9
     * matches nothing and is skipped. Non-integer entries read as 0 through optInt and are skipped
     * too, while duplicate codes add duplicate items. An empty list, a missing value or
     * unparseable JSON falls back to all four entries in itemPlatforms order. Either way,
     * addShareItem can still drop an entry.
     */
    private void initShareItems() {
        if (!TextUtils.isEmpty(shareBean.getShare_platform())) {
            try {
                JSONArray array = new JSONArray(shareBean.getShare_platform());
                sharePlatforms = new int[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    sharePlatforms[i] = array.optInt(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        shareItems = new ArrayList<>();
        // A JSONException thrown by the JSONArray constructor leaves sharePlatforms null, which
        // leads to the full list.
        if (sharePlatforms != null && sharePlatforms.length > 0) {
            for (int i : sharePlatforms) {
                for (int j = 0; j < itemPlatforms.length; j++) {
                    if (itemPlatforms[j] == i) {
                        addShareItem(j, WeChatShare.getInstance().isApiSupported(this), WeChatShare.getInstance().isTimelineSupported(this));
                        // Only the first matching index is used for each code.
                        break;
                    }
                }
            }
        } else {
            for (int i = 0; i < itemPlatforms.length; i++) {
                addShareItem(i, WeChatShare.getInstance().isApiSupported(this), WeChatShare.getInstance().isTimelineSupported(this));
            }
        }
    }

    /**
     * Wires the board's controls. shareCodeBean is non-null only on the goods path, and it both
     * supplies the coupon section and is read on item click whenever goods_id is set.
     */
    private void setupShareViews(final ShareCodeBean shareCodeBean) {
        // Called first because it creates animationOut, which the close listeners below start.
        showShareBoard();
        // Tapping the background plays the slide-out animation, and its end callback finishes the
        // activity.
        shareBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent.clearAnimation();
                shareContent.startAnimation(animationOut);
                ShareLauncher.clearExtraJson();
            }
        });
        TextView tvCancel = (TextView) findViewById(R.id.jp_share_cancel);
        tvCancel.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                shareContent.clearAnimation();
                shareContent.startAnimation(animationOut);
                EventStats.getInstance().onEvent(mContext, "Share_Cancel_Touch");
                ShareLauncher.clearExtraJson();
            }
        });
        TextView tvFriendTitle = (TextView) findViewById(R.id.share_friend_title);
        TextView tvWeixinDesc = (TextView) findViewById(R.id.share_weixin_desc);
        GridView girdView = (GridView) findViewById(R.id.share_gird);
        if (shareItems.size() < 4) { // 小于4个时全屏展示
            girdView.setNumColumns(shareItems.size());
        } else { // 默认每行显示4个
            girdView.setNumColumns(4);
        }
        // The sub title and sub content may hold HTML, so they are rendered through Html.fromHtml.
        if (TextUtils.isEmpty(shareBean.getShare_sub_title())) {
            tvFriendTitle.setText("分享给好友");
        } else {
            tvFriendTitle.setText(Html.fromHtml(shareBean.getShare_sub_title()));
        }
        if (TextUtils.isEmpty(shareBean.getShare_sub_content())) {
            tvWeixinDesc.setVisibility(View.GONE);
        } else {
            tvWeixinDesc.setVisibility(View.VISIBLE);
            tvWeixinDesc.setText(Html.fromHtml(shareBean.getShare_sub_content()));
        }
        ShareItemAdapter adapter = new ShareItemAdapter(HGShareActivity.this, shareItems);
        girdView.setAdapter(adapter);
        girdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes shareItems, so it maps to the filtered list rather than to
                // itemPlatforms.
                int platform = shareItems.get(position).getPlatform();
                ShareImageHelper.getInstance().post(platform, "shareItemClick");

                // With a coupon selected, platform 12 does nothing further on click.
                boolean isThirdCoupon = selectedCoupon != null && platform == 12;
                if (!isThirdCoupon) {
                    // For goods shares the URL is picked again on every click: type 0 uses
                    // share_url and any other type uses the h5 URL, taken from the coupon if one
                    // is selected or else from the share-code response. The title is reset to
                    // share_title each time.
                    if (!TextUtils.isEmpty(goods_id)) {
                        if (selectedCoupon != null) { // 选中了优惠券
                            if (shareBean.getWxshare_type() == 0) {
                                shareBean.setShare_url(selectedCoupon.getShare_url());
                            } else {
                                shareBean.setShare_url(selectedCoupon.getShare_h5_url());
                            }
                            shareBean.setShare_title(share_title);
                        } else { // 未选中优惠券
                            if (shareBean.getWxshare_type() == 0) {
                                shareBean.setShare_url(shareCodeBean.getShare_url());
                            } else {
                                shareBean.setShare_url(shareCodeBean.getShare_h5_url());
                            }
                            shareBean.setShare_title(share_title);
                        }
                    }
                    shareToPlatform(platform, HGShareActivity.this.shareBean);
                }
            }
        });
        // The coupon views are looked up and wired only on the goods path.
        if (shareCodeBean != null) {
            couponOpenLayout = (LinearLayout) findViewById(R.id.share_coupon_openLy);
            couponOpenArrow = (ImageView) findViewById(R.id.share_coupon_open_arrow);
            couponList = (LoadRecyclerView) findViewById(R.id.share_coupon_list);
            couponNoList = (TextView) findViewById(R.id.share_coupon_nolist);
            couponList.setLoadMoreCan(false);
            if (shareCodeBean.getCoupons() != null && shareCodeBean.getCoupons().size() > 0) {
                couponLayout.setVisibility(View.VISIBLE);
                CouponAdapter couponAdapter = new CouponAdapter(mContext, shareCodeBean.getCoupons());
                couponList.setAdapter(couponAdapter);
                couponList.hideFooter();
                // With more than two coupons the list gets a fixed height of 231 dp, so it scrolls
                // instead of pushing the board taller.
                if (shareCodeBean.getCoupons().size() > 2) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) couponList.getLayoutParams();
                    params.height = DisplayUtils.dip2px(231.0F);
                    couponList.setLayoutParams(params);
                }
                couponAdapter.setOnCouponSelectedListener(new CouponAdapter.CouponSelectListener() {
                    @Override
                    public void onCouponSelected(ShareCodeBean.CouponsBean v) {
                        selectedCoupon = v;
                    }
                });
            } else {
                couponLayout.setVisibility(View.GONE);
            }
            // The list always starts collapsed, even when coupons exist.
            couponList.setVisibility(View.GONE);
            couponNoList.setVisibility(View.GONE);

            couponOpenLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The section counts as hidden when neither the list nor the empty-list text
                    // is visible. Opening turns the arrow from 0 to 180 degrees, and closing turns
                    // it from -180 back to 0.
                    boolean isCouponHidden = !(couponList.isShown() || couponNoList.isShown());
                    if (isCouponHidden) {
                        ObjectAnimator.ofFloat(couponOpenArrow, "rotation", 0, 180).setDuration(300).start();
                        toggleCouponList(true, shareCodeBean.getCoupons());
                    } else {
                        ObjectAnimator.ofFloat(couponOpenArrow, "rotation", -180, 0).setDuration(300).start();
                        toggleCouponList(false, shareCodeBean.getCoupons());
                    }
                }
            });
        } else {
            couponLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When show is true, a null or empty coupon list shows the empty-list text instead of the
     * list. When show is false, both views are hidden.
     */
    private void toggleCouponList(boolean show, List<ShareCodeBean.CouponsBean> coupons) {
        if (show) {
            if (coupons != null && coupons.size() > 0) {
                couponList.setVisibility(View.VISIBLE);
                couponNoList.setVisibility(View.GONE);
            } else {
                couponList.setVisibility(View.GONE);
                couponNoList.setVisibility(View.VISIBLE);
            }
        } else {
            couponList.setVisibility(View.GONE);
            couponNoList.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the entry at index unless the shown support checks rule it out: the friend icon needs
     * wxSysport, and the QR icon needs WxTimelineSysport. For example, with wxSysport false, index
     * 1 is skipped. The empty branch simply adds nothing.
     */
    private void addShareItem(int index, boolean wxSysport, boolean WxTimelineSysport) {
        if ((itemIcons[index] == R.drawable.share_weixin_selector && !wxSysport)
                || (itemIcons[index] == R.drawable.share_qrcode_selector && !WxTimelineSysport)) {

        } else {
            // For a non-goods share that is not a new-user share, the QR label is overwritten in
            // itemLabels itself, so the change lasts for this activity instance.
            if (itemIcons[index] == R.drawable.share_qrcode_selector && newUserType == -1 && TextUtils.isEmpty(goods_id)) {
                itemLabels[index] = "微信二维码"; // 商品二维码改成微信二维码
            }
            ShareItemBean item = new ShareItemBean();
            item.setIcon(itemIcons[index]);
            item.setItemLabel(itemLabels[index]);
            item.setPlatform(itemPlatforms[index]);
            shareItems.add(item);
        }
    }

    /**
     * Checks the bean against its content type before dispatching. Type 1 needs an image, type 3
     * needs content, and types 0 and 2 always pass. Anything else shows a toast and closes the
     * activity. Every caller here passes the shareBean field, which dispatchShare reads directly.
     */
    private void shareToPlatform(int platform, ShareBean shareBean) {
        if (shareBean == null) {
            ToastUtil.show("分享数据获取失败");
        } else {
            String share_url = shareBean.getShare_url();
            // The URL with the user's code filled in is written back to the bean, so every later
            // step uses the filled URL.
            if (!TextUtils.isEmpty(share_url) && share_url.contains("#hgcode#")) {
                share_url = share_url.replace("#hgcode#", UserPrefs.getInstance(this).getHgCode());
                shareBean.setShare_url(share_url);
            }
            if (shareBean.getWxshare_type() == 1 && !TextUtils.isEmpty(shareBean.getShare_image())) {
                //图片分享
                dispatchShare(platform);
            } else if (shareBean.getWxshare_type() == 3 && !TextUtils.isEmpty(shareBean.getShare_content())) {
                //文本分享
                dispatchShare(platform);
            } else if (shareBean.getWxshare_type() == 0 || shareBean.getWxshare_type() == 2) {
                dispatchShare(platform);
            } else {
                ToastUtil.show("分享数据异常");
                finish();
            }
        }
    }

    /**
     * Routes a platform code to its share action, then closes the activity. Code 6 finishes at
     * once, code 7 leaves it open, and every other code, including 1 to 4, finishes after 500 ms
     * through mHandler.
     */
    private void dispatchShare(int platform) {
        switch (platform) {
            case 1: // 微信好友
            case 11:
            case 12:
                PageDurationStats.trackClick("click_share_wechat", goods_id);
                MobclickAgent.onEvent(this, "click_share_wechat");
                if (WeChatShare.getInstance().isApiSupported(this)) {
                    // Scene 0 is passed for a friend share, and the timeline branch below passes
                    // 1.
                    WeChatShare.getInstance().share(this, shareBean, 0);
                } else {
                    ToastUtil.show("您的微信暂不支持分享好友哦");
                }
                break;
            case 2: // 商品二维码
                PageDurationStats.trackClick("click_share_goodscode", goods_id);
                MobclickAgent.onEvent(this, "click_share_goodscode");
                // The extra JSON is present only when the non-goods path set it and the board has
                // not cleared it since.
                if (ShareLauncher.getExtraJson() != null) {
                    ShareLauncher.putExtraParam("分享方式", "保存商品二维码");
                    ZhugeTracker.trackEventWithProps("分享", ShareLauncher.getExtraJson());
                }
                // A selected coupon supplies the discounted price and coupon code. Otherwise a
                // new-user share opens the new-user QR page, and any other share uses goodsPrice
                // with an empty code.
                if (selectedCoupon != null) {
                    HGShareQRCodeActivity.startQRCodeShareWithFlags(goodsTitle, selectedCoupon.getDis_price(), goods_id,
                            shareBean.getShare_url(), shareBean.getShare_image(), autoDownload, qrcodeIcon,
                            coupon_text, commentInfo, shareBean.getWxshare_type(), selectedCoupon.getCoupon_code(), shareBean.getService_promise(),
                            shareBean.getShare_activity_time(), shareBean.getShare_activity_type(), shareBean.getJump_from(), shareBean.getShare_corner(), activity_id,
                            shareBean.share_activity_bg_color, share_price_desc, showShare, true);
                } else if (newUserType != -1) {
                    HGShareNewUserQRCodeActivity.start(goodsTitle, shareBean.getShare_url(), newUserType,
                            shareBean.getShareImageList(),
                            false, shareBean.getWxshare_type(), shareBean.getService_promise(),
                            shareBean.getShare_activity_type(), shareBean.getJump_from(), shareBean.getShare_corner(), activity_id, showShare, true, false);
                } else {
                    HGShareQRCodeActivity.startQRCodeShareWithFlags(goodsTitle, goodsPrice, goods_id,
                            shareBean.getShare_url(), shareBean.getShare_image(), autoDownload, qrcodeIcon,
                            coupon_text, commentInfo, shareBean.getWxshare_type(), "", shareBean.getService_promise(),
                            shareBean.getShare_activity_time(), shareBean.getShare_activity_type(), shareBean.getJump_from(), shareBean.getShare_corner(), activity_id,
                            shareBean.share_activity_bg_color, share_price_desc, showShare, true);
                }
                break;
            case 3: // 微信朋友圈
                PageDurationStats.trackClick("click_share_discover", goods_id);
                MobclickAgent.onEvent(this, "click_share_discover");
                if (WeChatShare.getInstance().isTimelineSupported(this)) {
                    // A type 0 timeline share goes through the QR-code page, while other types go
                    // straight to WeChat.
                    if (shareBean.getWxshare_type() == 0) {
                        HGShareQRCodeActivity.startQRCodeShare(goodsTitle, goodsPrice, goods_id,
                                shareBean.getShare_url(), shareBean.getShare_image(), qrcodeIcon,
                                coupon_text, shareBean.getWxshare_type(), shareBean.getService_promise(),
                                shareBean.getShare_activity_time(), shareBean.getShare_activity_type(), shareBean.getJump_from(),
                                shareBean.getShare_corner(), activity_id, shareBean.share_activity_bg_color, share_price_desc);
                    } else {
                        WeChatShare.getInstance().share(this, shareBean, 1);
                    }
                } else {
                    ToastUtil.show("您的微信暂不支持分享朋友圈哦");
                }
                break;
            case 4: // 一键发圈
                if (smartInfo != null) {
                    // Starts the system share with the smart info, and on a goods share also opens
                    // the QR page with its own option flags.
                    SystemShareActivity.start(smartInfo);
                    if (!TextUtils.isEmpty(goods_id)) {
                        HGShareQRCodeActivity.startQRCodeShareWithOptions(goodsTitle,
                                goodsPrice, goods_id, shareBean.getShare_url(), shareBean.getShare_image(), true, qrcodeIcon,
                                coupon_text, commentInfo, shareBean.getWxshare_type(), "", shareBean.getService_promise(),
                                shareBean.getShare_activity_time(), shareBean.getShare_activity_type(), shareBean.getJump_from(), shareBean.getShare_corner(), activity_id,
                                shareBean.share_activity_bg_color, share_price_desc, true, false, true);
                    }
                } else {
                    ToastUtil.show("智能分享数据为空");
                }
                // A comment id takes precedence over a goods id when choosing which tracking event
                // to send.
                if (!TextUtils.isEmpty(commentId)) {
                    ZhugeTracker.trackEventWithProps("点评分享-智能分享", ZhugeTracker.pairsToJson(new String[]{"智能分享", ""}));
                } else if (!TextUtils.isEmpty(goods_id)) {
                    ZhugeTracker.trackEventWithProps("商品分享-智能分享", ZhugeTracker.pairsToJson(new String[]{"智能分享", ""}));
                }
                break;
        }

        if (platform == 6) {
            finish();
        } else if (platform != 7) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }

    private void showShareBoard() {
        // fillAfter on both animations keeps the board in its final position, so it does not jump
        // back before finish.
        Animation animationIn = AnimationUtils.loadAnimation(mContext, R.anim.shareboard_animation_in);
        animationIn.setFillAfter(true);
        animationOut = AnimationUtils.loadAnimation(mContext, R.anim.shareboard_animation_out);
        animationOut.setFillAfter(true);
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The dimmed background is hidden as soon as the slide-out starts.
                shareBg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // finish is posted to the handler instead of being called directly inside the
                // animation callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });
        shareContent.startAnimation(animationIn);
        shareBg.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause below, so the analytics session covers only the time the activity is
        // in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
