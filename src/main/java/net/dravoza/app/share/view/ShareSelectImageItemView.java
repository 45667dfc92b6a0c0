/*
 * Selectable tile for the image picker. It stacks a square image, a select badge at the image's
 * top right, a count drawn on top of the badge, and a description strip below. bind stores the
 * path, sets the badge's selected state, shows the count only when selected, loads the image, and
 * styles the strip by the item's status. The image gets a fixed id so the badge and the strip can
 * anchor to it in the RelativeLayout.
 */
package net.dravoza.app.share.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.DisplayUtils;

import net.dravoza.app.R;
import net.dravoza.app.share.bean.ShareCodeBean;

public class ShareSelectImageItemView extends RelativeLayout {

    private ImageView selectIcon;
    private ImageView image;
    private TextView countText;
    private String url = "";
    private TextView descText;
    /**
     * Used as is by the XML constructor; the width-based constructor replaces it before init.
     */
    private int itemSize = DisplayUtils.dp2px(76);

    public ShareSelectImageItemView(Context context, int width) {
        super(context);
        // The tile is 6dp narrower than its column, which leaves a gap between tiles. With a width
        // of 253 and dp2px(6) at 18, itemSize is 235.
        this.itemSize = width - DisplayUtils.dp2px(6);
        init();
    }

    public ShareSelectImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * 获取Url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 获取选中图标
     */
    public ImageView getSelect() {
        return selectIcon;
    }

    /**
     * 获取ImageView
     */
    public ImageView getImageView() {
        return image;
    }

    /**
     * 初始化View
     */
    @SuppressLint("ResourceType")
    private void init() {
        //加入图片
        image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The RelativeLayout rules below find the image through this id.
        image.setId(100100);
        addView(image, new ViewGroup.LayoutParams(itemSize, itemSize));

        //加入选择图标，与图片右侧对齐
        final int wh = DisplayUtils.dp2px(24);
        selectIcon = new ImageView(getContext());
        selectIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.share_img_selectbg));
        LayoutParams paramIcon = new LayoutParams(wh, wh);
        paramIcon.topMargin = DisplayUtils.dp2px(2);
        paramIcon.rightMargin = DisplayUtils.dp2px(2);
        // The badge's right edge lines up with the image's, moved in by the 2dp margin.
        paramIcon.addRule(RelativeLayout.ALIGN_RIGHT,100100);
        addView(selectIcon, paramIcon);


        //加入选中数目文字
        countText = new TextView(getContext());
        countText.setTextSize(14);
        countText.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
        countText.setGravity(Gravity.CENTER);
        countText.setIncludeFontPadding(false);
        // Shares the badge's LayoutParams, so the count has the same size, margins and rules and
        // sits exactly over the badge.
        addView(countText, paramIcon);
        countText.setVisibility(GONE);

        //图片描述文字
        descText = new TextView(getContext());
        LayoutParams paramDesText = new LayoutParams(itemSize, DisplayUtils.dp2px(18));
        // The strip sits below the image, matching its width, at 18dp tall.
        paramDesText.addRule(RelativeLayout.BELOW, 100100);
        descText.setTextSize(10);
        descText.setIncludeFontPadding(false);
        descText.setGravity(Gravity.CENTER);
        addView(descText, paramDesText);
    }

    /**
     * 图片载入
     */
    public void bind(ShareCodeBean.ImgsBean data, boolean select, int count) {
        this.url = data.getPath();
        // The selected state drives the state of the badge's background drawable.
        selectIcon.setSelected(select);
        if (select) {
            countText.setVisibility(VISIBLE);
            countText.setText(String.valueOf(count));
        } else {
            countText.setVisibility(GONE);
        }

        ImageLoader.getInstance().loadImage(((Activity) image.getContext()), url, 0, image);

        descText.setText(data.getDesc());
        // Status 2 gets white text on one fill; every other status gets grey text on a lighter
        // fill.
        if (data.getStatus() == 2) {
            descText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            descText.setBackgroundColor(Color.parseColor("#E0BE75"));
        } else {
            descText.setTextColor(ContextCompat.getColor(getContext(), R.color.common_grey_66));
            descText.setBackgroundColor(Color.parseColor("#E7E7E7"));
        }
    }
}
