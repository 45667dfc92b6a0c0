/*
 * Shows a swipeable full-screen gallery of product pictures and lets the user save the current
 * picture or share it as a goods QR card. onCreate reads every extra before building views,
 * because initView depends on picUrls, index, goods_id, path and showDownBtn. parsePicUrls turns
 * the "data" JSON into picUrls, and initView builds one PhotoImageDetailFragment per URL in the
 * same order, so the pager position is also an index into picUrls. The page listener keeps index
 * and the position indicator in step with swipes, and onClick uses the pager's current item to
 * pick the URL it hands to ImageSaver or ShareLauncher.
 */
package net.dravoza.app.goodDetail.gui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.ib.AppEngine;
import com.base.ib.gui.BaseFragmentActivity;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ZhugeTracker;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.goodDetail.helper.ImageSaver;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.share.util.ShareLauncher;
import net.dravoza.app.share.bean.ShareBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailGalleryActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ViewPager mPager;
    private TextView saveButton, qrcodeButton;
    private TextView positionIndicator;
    private int push_noti;
    /**
     * Zero-based page to open. It stays -1 when the "index" extra is absent or empty; the pager
     * then starts at page 0 and no indicator text is set until the first page change.
     */
    private int index = -1;
    private String path;
    private String showDialog;
    private String share_webpager_url, appid;
    private String goodsTitle, goodsPrice, couponUrl, coupon_text, commentInfo;
    private String goods_id;
    private String share_activity_time, share_activity_type;
    private String pageSource;
    private String share_corner;
    private String activity_id;
    private int wxshare_type;

    /**
     * Built once in initView and parallel to picUrls: entry i shows picUrls.get(i).
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private String showDownBtn;// 0:不展示  1:展示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(net.dravoza.app.R.layout.sell_temai_detail_gallery);
        this.readIntentExtras();
        this.initView();
    }

    private void initView() {
        positionIndicator = (TextView) findViewById(net.dravoza.app.R.id.positon_indicator);
        mPager = (ViewPager) findViewById(net.dravoza.app.R.id.pager);
        for (String url : picUrls) {
            fragments.add(PhotoImageDetailFragment.newInstance(url));
        }
        // A limit equal to the picture count lets the pager keep all pages attached instead of
        // destroying distant ones.
        mPager.setOffscreenPageLimit(picUrls.size());
        mPager.setAdapter(new GalleryPagerAdapter(getSupportFragmentManager()));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                index = arg0;
                updateIndicator(index);
            }
        });

        // Jumps without animation. For example, an "index" extra of "2" with five pictures opens
        // the third picture, and initIndicator then sets the indicator from 3 and 5.
        if (index > -1)
            mPager.setCurrentItem(index, false);

        this.initIndicator();
        saveButton = (TextView) findViewById(net.dravoza.app.R.id.gallery_save);
        qrcodeButton = (TextView) findViewById(net.dravoza.app.R.id.gallery_goods_qrcode);
        saveButton.setOnClickListener(this);
        qrcodeButton.setOnClickListener(this);

        // Users with level 0 get neither button; the checks after this one can only hide buttons,
        // never show them.
        int user_level = UserPrefs.getInstance(AppEngine.getApplication()).getUser_level();
        if (user_level == 0) {
            saveButton.setVisibility(View.GONE);
            qrcodeButton.setVisibility(View.GONE);
        } else {
            saveButton.setVisibility(View.VISIBLE);
            qrcodeButton.setVisibility(View.VISIBLE);

        }
        // The QR card needs either a real goods id (not empty and not "0") or a path; without both
        // it is hidden even for higher-level users.
        if ((TextUtils.isEmpty(goods_id) || "0".equals(goods_id)) && TextUtils.isEmpty(path)) {
            qrcodeButton.setVisibility(View.GONE);
        }
        // Only an explicit "0" hides saving; a missing extra leaves the button as set above.
        if (!TextUtils.isEmpty(showDownBtn) && "0".equals(showDownBtn)) {
            saveButton.setVisibility(View.GONE);
        }
    }

    private void initIndicator() {
        positionIndicator.setVisibility(View.VISIBLE);
        updateIndicator(index);
    }

    /**
     * Formats index + 1 against the total, so page 0 of 4 fills position_indicator with 1 and 4; a
     * negative index leaves the text untouched.
     */
    protected void updateIndicator(int index) {
        if (picUrls == null || index < 0) {
            return;
        }
        positionIndicator.setText(getString(net.dravoza.app.R.string.position_indicator, index + 1, picUrls.size()));
    }

    /**
     * Serves the prebuilt fragments instead of creating new ones, so getCount equals the number of
     * parsed URLs.
     */
    class GalleryPagerAdapter extends FragmentStatePagerAdapter {

        public GalleryPagerAdapter(FragmentManager fm) {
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

    private void readIntentExtras() {
        Intent intent = getIntent();
        // The start page arrives as a decimal string rather than an int extra.
        String url = intent.getStringExtra("index");
        if (!TextUtils.isEmpty(url)) {
            index = Integer.valueOf(url);
        }
        showDialog = intent.getStringExtra("show_dialog");
        String data = intent.getStringExtra("data");
        parsePicUrls(data);
        push_noti = intent.getIntExtra("push_noti", 0);
        path = intent.getStringExtra("path");
        goods_id = intent.getStringExtra("goods_id");
        goodsTitle = intent.getStringExtra("goodsTitle");
        goodsPrice = intent.getStringExtra("goodsPrice");
        couponUrl = intent.getStringExtra("couponUrl");
        coupon_text =  intent.getStringExtra("couponDesc");
        appid = intent.getStringExtra("appid");
        share_webpager_url = intent.getStringExtra("share_webpager_url");
        commentInfo = intent.getStringExtra("commentInfo");
        share_activity_time =  intent.getStringExtra("share_activity_time");
        share_activity_type = intent.getStringExtra("share_activity_type");
        pageSource = intent.getStringExtra("page_source");
        share_corner = intent.getStringExtra("share_corner");
        activity_id = intent.getStringExtra("activity_id");
        // wxshare_type also arrives as a string and is converted by DisplayUtils.parseInt;
        // push_noti, by contrast, is an int extra that defaults to 0.
        wxshare_type = DisplayUtils.parseInt(intent.getStringExtra("wxshare_type"));
        showDownBtn = intent.getStringExtra("showDownBtn");
    }

    private ArrayList<String> picUrls;

    /**
     * Expects a JSON array of objects that each carry "pic_url". picUrls is never null after this
     * call. If parsing fails at any element, the exception is printed and the list keeps the URLs
     * read before it, so a null or malformed "data" leaves the list empty.
     */
    private void parsePicUrls(String data) {
        picUrls = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                picUrls.add(obj.getString("pic_url"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case net.dravoza.app.R.id.gallery_save:
                if (!isFinishing()) {
                    // The pager position indexes picUrls directly because the fragments were built
                    // in picUrls order. The two true flags make ImageSaver check the watermark
                    // setting and show result toasts.
                    String url = picUrls.get(mPager.getCurrentItem());
                    ImageSaver.getInstance().loadBitmap(DetailGalleryActivity.this,url,true,true);
                }
                if ("1".equals(pageSource)) {
                    ZhugeTracker.trackEventWithProps("精选点评-保存图片点击", ZhugeTracker.pairsToJson(new String[]{"页面说明", "点击查看大图"}));
                }
                break;
            case net.dravoza.app.R.id.gallery_goods_qrcode:
                // Builds the card around the picture currently on screen; the share URL, app id,
                // coupon and activity fields come from the extras.
                ShareBean shareBean = new ShareBean("", "", picUrls.get(mPager.getCurrentItem()), "", "",
                        share_webpager_url, appid, "", "[2]", wxshare_type,coupon_text,couponUrl,"2",share_activity_time,share_activity_type,share_corner);
                ShareLauncher.shareGoodsWithActivity(shareBean, goods_id, goodsTitle, goodsPrice,false, commentInfo, activity_id);
                if ("1".equals(pageSource)) {
                    ZhugeTracker.trackEventWithProps("精选点评-保存二维码点击", ZhugeTracker.pairsToJson(new String[]{"页面说明", "点击查看大图"}));
                } else {
                    ZhugeTracker.trackEventWithProps("图片预览-生成二维码", ZhugeTracker.pairsToJson(new String[]{"生成二维码", ""}));
                }
                // The gallery always closes after sharing is launched, whatever the page source.
                this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When push_noti is positive, the main tab activity is started before this one finishes;
        // otherwise back only finishes the gallery.
        if (push_noti > 0) {
            DravozaController.startActivity("net.dravoza.app.mainTab.gui.MainActivity");
        }
        finish();
    }
}
