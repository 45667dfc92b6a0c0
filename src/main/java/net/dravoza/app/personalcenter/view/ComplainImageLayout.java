/*
 * Shows up to nine complaint pictures in a wrapping flexbox grid, with spacer dividers between
 * rows and between columns. The nine 80dp ImageViews are built once in init and then reused.
 * setImages only changes their visibility, click handlers and loaded images, so it can be called
 * again with a new list.
 */
package net.dravoza.app.personalcenter.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.DisplayUtils;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.personalcenter.presenter.ComplainDetailPresenter;

public class ComplainImageLayout extends FlexboxLayout {

    public ComplainImageLayout(Context context) {
        super(context);
        init();
    }

    public ComplainImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.setFlexWrap(FlexWrap.WRAP);
        Drawable drawable = ContextCompat.getDrawable(getContext(),R.drawable.hot_goods_space_shape);
        setDividerDrawableVertical(drawable);
        setDividerDrawableHorizontal(drawable);
        setShowDividerVertical(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
        setShowDividerHorizontal(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
        int drawPx = DisplayUtils.dip2px(80.0f);
        // Exactly nine children are created here. setImages casts getChildAt(0) to getChildAt(8)
        // to ImageView, so it relies on this count and on these views being the first children.
        for (int i=0; i<9;i++){
            ImageView complainImageView = new ImageView(getContext());
            complainImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.addView(complainImageView,new ViewGroup.LayoutParams(drawPx,drawPx));
            complainImageView.setVisibility(View.GONE);
        }
    }


    public void setImages(final ComplainDetailPresenter presenter, final List<String> pics) {
        final int maxPicNum = 9;
        for (int i = 0; i < maxPicNum; i++) {
            ImageView complainImageView = (ImageView) this.getChildAt(i);
            // Every slot is reset first so that slots beyond the new list's size stay hidden after
            // an earlier call with more pictures.
            complainImageView.setVisibility(View.GONE);
        }
        // Pictures past the ninth are ignored. For example, 12 URLs give picNum 9.
        int picNum = Math.min(9, pics.size());
        int emptyPicNum = 0;
        for (int i = 0; i < picNum; i++) {
            ImageView complainImageView = (ImageView) this.getChildAt(i);
            complainImageView.setVisibility(View.VISIBLE);
            // An empty URL makes its slot INVISIBLE rather than GONE, so it still takes its place
            // in the grid. pics.get(i) must not be null, because equals is called on it.
            if (!pics.get(i).equals("")) {
                final int position = i;
                complainImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The gallery gets the slot index and the whole list, empty entries
                        // included, so position lines up with pics.
                        presenter.openGallery(position, pics);
                    }
                });
                // The view's context is cast to Activity, so this layout must be inflated with an
                // Activity context.
                ImageLoader.getInstance().loadImage((Activity)complainImageView.getContext(), pics.get(i), 0, complainImageView);
            } else {
                complainImageView.setVisibility(View.INVISIBLE);
                emptyPicNum += 1;
            }
        }
        // When every shown entry is empty, the whole layout is hidden. For example, ["", ""] gives
        // picNum 2 and emptyPicNum 2. An empty list gives 0 == 0 and is hidden too.
        if (emptyPicNum == picNum) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
        }
    }
}
