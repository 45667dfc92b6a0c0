/*
 * Full-screen picture preview that overlays a page indicator, a save button and a QR-share button
 * on image views supplied by the caller. setData reads the picture list, current index and sharing
 * fields from an Intent. It then decides which buttons show from the hideBtn flag, the user level
 * and whether a goods id is present. addPicView calls setData before adding each view, so every
 * added picture re-reads the Intent. The index starts at -1 and is changed by the Intent or by
 * updateIndicator, and both buttons act only while it lies within the parsed list.
 */
package net.dravoza.app.goodDetail.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.ib.AppEngine;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.utils.DisplayUtils;

import java.util.ArrayList;

import net.dravoza.app.R;
import net.dravoza.app.goodDetail.helper.ImageSaver;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.share.util.ShareLauncher;
import net.dravoza.app.share.bean.ShareBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailGalleryView extends FrameLayout implements View.OnClickListener {
    /**
     * -1 means no page has been chosen yet; updateIndicator ignores it and both buttons do nothing
     * in that state.
     */
    private int index = -1;
    private String path;
    private String goods_id;
    private ArrayList<String> picUrls;
    private FrameLayout picContentLayout;
    private TextView indexIndicator, saveButton, qrcodeButton;
    private String goodsTitle;
    private String goodsPrice;
    private String couponUrl;
    private String appid;
    private String share_webpager_url;
    private String commentInfo;
    private String share_activity_time;
    private String share_activity_type;
    private String share_corner;
    private String coupon_text;
    private String activity_id;
    /**
     * Parsed from a string extra with DisplayUtils.parseInt and passed to ShareBean unchanged.
     */
    private int wxshare_type;

    public DetailGalleryView(@NonNull Context context) {
        this(context, null);
    }

    public DetailGalleryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailGalleryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.pic_gallery_layout, this);
        initView();
    }

    //接收上个页面传递过来的数据并相应的显示本页面数据
    public void setData(Intent data) {
        handleIntent(data);
        if (data.getBooleanExtra("hideBtn", false)) {
            hideButtons();//隐藏按钮
        } else {
            showView();
        }
    }

    public void showView() {
        // Level 0 users get neither button and other users get both. The QR button is then hidden
        // again when no goods id arrived.
        if(UserPrefs.getInstance(AppEngine.getApplication()).getUser_level()==0){
            saveButton.setVisibility(View.GONE);
            qrcodeButton.setVisibility(View.GONE);
        }else{
            saveButton.setVisibility(View.VISIBLE);
            qrcodeButton.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(goods_id)) {//没有商品id
            qrcodeButton.setVisibility(View.GONE);
        }
    }

    public void hideButtons() {
        saveButton.setVisibility(View.GONE);
        qrcodeButton.setVisibility(View.GONE);
    }

    private void initView() {
        picContentLayout = findViewById(R.id.picContentLayout);
        indexIndicator = findViewById(R.id.positon_indicator);
        // Runs before any data is set, while picUrls is null, so it only makes the indicator
        // visible. Text appears on the first updateIndicator call with a valid index.
        showIndicator();
        saveButton = findViewById(R.id.gallery_save);
        qrcodeButton = findViewById(R.id.gallery_goods_qrcode);
        saveButton.setOnClickListener(this);
        qrcodeButton.setOnClickListener(this);
    }

    private void showIndicator() {
        indexIndicator.setVisibility(View.VISIBLE);
        updateIndicator(index);
    }

    /**
     * Ignores calls made before picUrls is parsed or with a negative index. The label is
     * one-based: index 2 of five pictures passes 3 and 5 to position_indicator.
     */
    public void updateIndicator(int index) {
        if (picUrls == null || index < 0) {
            return;
        }
        this.index = index;
        String indicator = getContext().getResources().getString(R.string.position_indicator, (index + 1), picUrls.size());
        indexIndicator.setText(indicator);
    }

    private void handleIntent(Intent data) {
        // The index arrives as a string. A missing or empty value keeps the previous index, while
        // a non-numeric one makes Integer.valueOf throw.
        String indexStr = data.getStringExtra("index");
        if (!TextUtils.isEmpty(indexStr)) {
            index = Integer.valueOf(indexStr);
        }
        parsePicUrls(data.getStringExtra("data"));
        path = data.getStringExtra("path");
        goods_id = data.getStringExtra("goods_id");
        goodsTitle = data.getStringExtra("goodsTitle");
        goodsPrice = data.getStringExtra("goodsPrice");
        couponUrl = data.getStringExtra("couponUrl");
        coupon_text = data.getStringExtra("couponDesc");
        appid = data.getStringExtra("appid");
        share_webpager_url = data.getStringExtra("share_webpager_url");
        commentInfo = data.getStringExtra("commentInfo");
        share_activity_time = data.getStringExtra("share_activity_time");
        share_activity_type = data.getStringExtra("share_activity_type");
        share_corner = data.getStringExtra("share_corner");
        activity_id = data.getStringExtra("activity_id");
        wxshare_type = DisplayUtils.parseInt(data.getStringExtra("wxshare_type"));
    }

    /**
     * Expects a JSON array of objects that each have a pic_url field. A parse failure is printed
     * and leaves the entries read before it, so picUrls is never null after this.
     */
    private void parsePicUrls(String picUrlsStr) {
        picUrls = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(picUrlsStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                picUrls.add(jo.getString("pic_url"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addPicView(Intent data, View view) {
        setData(data);

        // Each picture is laid out as a square as wide as the display and centred. Earlier
        // pictures stay until clearPicViews removes them.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.getWidth(), DisplayUtils.getWidth());
        params.gravity = Gravity.CENTER;
        picContentLayout.addView(view, params);
    }

    public void clearPicViews() {
        picContentLayout.removeAllViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery_save:
                // Saving also requires the context to be an Activity that is not finishing; the
                // cast throws for any other context.
                if (!((Activity) getContext()).isFinishing() && index >= 0 && index < picUrls.size()) {
                    // index must lie within picUrls; otherwise nothing is saved here or shared in
                    // the QR branch.
                    String picUrl = picUrls.get(index);
                    ImageSaver.getInstance().loadBitmap(getContext(), picUrl, true, true);
                }
                break;

            case R.id.gallery_goods_qrcode:
                if (index < 0 || index >= picUrls.size()) {
                    break;
                }
                // The current picture becomes the image of the share card; every other field comes
                // straight from the Intent read in handleIntent.
                ShareBean shareBean = new ShareBean("", "", picUrls.get(index), "", "", share_webpager_url,
                    appid, path, "[2]", wxshare_type, coupon_text, couponUrl, "2", share_activity_time, share_activity_type, share_corner);
                ShareLauncher.shareGoodsWithActivity(shareBean, goods_id, goodsTitle, goodsPrice, false, commentInfo, activity_id);
                ZhugeTracker.trackEventWithProps("图片预览-生成二维码", ZhugeTracker.pairsToJson(new String[]{"生成二维码",""}));
                break;
        }
    }
}
