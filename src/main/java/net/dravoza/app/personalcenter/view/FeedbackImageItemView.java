/*
 * One 80dp picture slot for the feedback form: an image with a placeholder background, and a
 * delete icon aligned to the right edge. The delete icon stays hidden until setData binds an
 * ImageSelectBean. setData loads that bean's picture, shows the delete icon and removes the
 * image's click listener. Callers attach their own delete handling through getDelete and read the
 * bound bean through getImageBean, which is null before setData.
 */
package net.dravoza.app.personalcenter.view;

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
import net.dravoza.app.personalcenter.model.bean.ImageSelectBean;

public class FeedbackImageItemView extends RelativeLayout {

    public ImageSelectBean getImageBean() {
        return imageBean;
    }

    private ImageSelectBean imageBean;

    public ImageView getDelete() {
        return delete;
    }

    private ImageView delete;

    public ImageView getImageView() {
        return imageView;
    }

    private ImageView imageView;

    public FeedbackImageItemView(Context context) {
        super(context);
        init();
    }

    public FeedbackImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        int size = DisplayUtils.dip2px(80.0f);
        Drawable background = ContextCompat.getDrawable(getContext(),R.mipmap.feedback_more_pic);
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackground(background);
        addView(imageView,new ViewGroup.LayoutParams(size,size));
        delete = new ImageView(getContext());
        delete.setBackground(ContextCompat.getDrawable(getContext(),R.mipmap.feedback_img_delete));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, the value addRule takes for a rule with no anchor view.
        layoutParams.addRule(ALIGN_PARENT_RIGHT,-1);
        addView(delete,layoutParams);
        delete.setVisibility(GONE);
    }

    public void setData(ImageSelectBean data){
        this.imageBean = data;
        delete.setVisibility(VISIBLE);
        // The context is cast to Activity, so the view needs an Activity context. data and its
        // picture must be non-null here.
        ImageLoader.getInstance().loadImage((Activity) imageView.getContext(), data.getPic(), 0 , imageView);
        // Once a picture is set, tapping the image does nothing until a caller sets a listener
        // again.
        imageView.setOnClickListener(null);
    }
}
