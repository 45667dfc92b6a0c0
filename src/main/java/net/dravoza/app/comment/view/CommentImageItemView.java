/*
 * A square image cell with a delete badge pinned to its top-right corner, used to show one comment
 * image. init builds both child ImageViews once. setData or showImage then records the url, sets
 * the badge's visibility and hands the url to the shared ImageLoader.
 */
package net.dravoza.app.comment.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.DisplayUtils;

import net.dravoza.app.R;

public class CommentImageItemView extends RelativeLayout {

    private ImageView imageView;
    private ImageView deleteView;
    private String url = "";
    /**
     * Side length in pixels, fixed at construction and used as both the width and the height of
     * the image.
     */
    private int imageSize = DisplayUtils.dip2px(76.0F);

    public CommentImageItemView(Context context) {
        super(context);
        init();
    }

    public CommentImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public String getUrl() {
        return url;
    }

    public ImageView getDelete() {
        return deleteView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    private void init() {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.add_comment);
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The add_comment drawable is the background, so it shows wherever no loaded image covers
        // it.
        imageView.setBackground(drawable);
        addView(imageView, new ViewGroup.LayoutParams(imageSize, imageSize));

        deleteView = new ImageView(getContext());
        deleteView.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.comment_delete));

        RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which turns the align-right rule on. The badge starts hidden.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        addView(deleteView, layoutParams);
        deleteView.setVisibility(GONE);
    }

    public void setData(String url) {
        showImage(url, VISIBLE);
    }

    /**
     * dv is a View visibility constant (VISIBLE, INVISIBLE or GONE) applied to the delete badge.
     * The image view's context must be an Activity, or the cast throws ClassCastException. Any
     * click listener on the image is cleared.
     */
    public void showImage(String url, int dv) {
        this.url = url;
        deleteView.setVisibility(dv);
        ImageLoader.getInstance().loadImage((Activity) imageView.getContext(), url, 0, imageView);
        imageView.setOnClickListener(null);
    }

}
