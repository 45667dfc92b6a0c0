/*
 * Preview tile with a CENTER_CROP image and a 24dp delete icon at the top right. The icon stays
 * hidden until loadImage asks for it. The tile remembers the last URL for getUrl. Images load
 * through ImageLoader, with the image's context cast to Activity, so the tile must be built with
 * an Activity context.
 */
package net.dravoza.app.share.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.DisplayUtils;

import net.dravoza.app.R;

/**
 * Description ：上传图片预览图item
 */
public class PreviewImageItemView extends RelativeLayout {


    private ImageView image;
    private ImageView deleteIcon;
    private String url = "";
    /**
     * Used as is by the XML constructor; the other constructor replaces it before init runs.
     */
    private int itemSize = DisplayUtils.dp2px(100);

    public PreviewImageItemView(Context context, int itemSize) {
        super(context);
        this.itemSize = itemSize;
        init();
    }

    public PreviewImageItemView(Context context, AttributeSet attrs) {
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
     * 获取删除图标
     */
    public ImageView getDelete() {
        return deleteIcon;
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
    private void init() {
        //加入图片(宽度为View的长度-2dp）
        image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image is 2dp narrower than itemSize and exactly itemSize tall.
        addView(image, new ViewGroup.LayoutParams(itemSize - DisplayUtils.dp2px(2), itemSize));

        //加入删除图标
        deleteIcon = new ImageView(getContext());
        deleteIcon.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.preview_img_delete));
        LayoutParams paramIcon = new LayoutParams(DisplayUtils.dp2px(24), DisplayUtils.dp2px(24));
        paramIcon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        paramIcon.rightMargin = DisplayUtils.dp2px(5);
        paramIcon.topMargin = DisplayUtils.dp2px(2);
        addView(deleteIcon, paramIcon);
        // The icon starts hidden; each call to loadImage sets its visibility again.
        deleteIcon.setVisibility(GONE);
    }

    /**
     * 图片载入
     */
    public void setData(String url) {
        loadImage(url, VISIBLE);
    }

    /**
     * 载入图片并设置删除图标的可见性
     */
    public void loadImage(String url, int visibility) {
        this.url = url;
        deleteIcon.setVisibility(visibility);
        // The cast throws ClassCastException when the view was built with a context that is not an
        // Activity.
        ImageLoader.getInstance().loadImage(((Activity) image.getContext()), url, 0, image);
        // Clears any click listener set earlier through getImageView, so a reused tile keeps no
        // stale handler.
        image.setOnClickListener(null);
    }
}
