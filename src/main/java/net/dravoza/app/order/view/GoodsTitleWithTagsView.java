/*
 * Text view that shows a goods title preceded by one or more small tag images drawn inline. Each
 * tag gets a placeholder character at the front of a SpannableStringBuilder, covered by a
 * CenteredImageSpan. That span's drawable is either a UrlImageDrawable, which loads an image URL
 * into a fixed 13dp square, or a bitmap rendered off-screen from an IconTextView built from the
 * tag's text and colours. CenteredImageSpan rewrites the line's font metrics and draws its image
 * vertically offset. Font padding is switched off on every call.
 */
package net.dravoza.app.order.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.DisplayUtils;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.iconview.IconTextView;
import net.dravoza.app.common.view.iconview.bean.IconBean;

/**
 * 带标签的商品标题
 */
public class GoodsTitleWithTagsView extends AppCompatTextView{

    private float lineSpacingExtra;

    public GoodsTitleWithTagsView(Context context) {
        super(context);
        this.lineSpacingExtra = getLineSpacingExtra();
    }

    public GoodsTitleWithTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.lineSpacingExtra = getLineSpacingExtra();
    }

    public GoodsTitleWithTagsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.lineSpacingExtra = getLineSpacingExtra();
    }

    /**
     * 根据图标设置商品标题
     * @param icon
     * @param title
     */
    public void setTitleWithIcon(IconBean icon, String title){
        this.setIncludeFontPadding(false);
        // The icon is used only when the title is non-empty and the icon has text or an image URL.
        // With an empty title neither branch runs, so the previous text stays.
        if(icon!=null && !TextUtils.isEmpty(title) && (!TextUtils.isEmpty(icon.getText()) || !TextUtils.isEmpty(icon.getImg_url()))){
            // The dot at index 0 is the placeholder the span replaces, and the space at index 1
            // separates the tag from the title. Only [0,1) is spanned.
            SpannableStringBuilder ss = new SpannableStringBuilder(". ");
            ss.append(title);

            // An image URL wins over text when both are present. pic_default is drawn until the
            // download finishes.
            if(!TextUtils.isEmpty(icon.getImg_url())){
                ss.append("  ");
                UrlImageDrawable drawable = new UrlImageDrawable(getContext(), ContextCompat.getDrawable(getContext(), R.drawable.pic_default), icon.getImg_url(), this);
                CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
                ss.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }else {
                IconTextView iconTextView = new IconTextView(getContext());
                iconTextView.setPadding(DisplayUtils.dip2px(3.0F), 0);
                iconTextView.setData(icon.getText(), icon.getText_color(), icon.getBorder_color(), icon.getBg_color());
                // Any non-zero size sets the font size to 10, whatever the size value is.
                if(icon.getSize()!=0){
                    iconTextView.setFontSize(10);
                }
                iconTextView.setAlpha(0f);
                iconTextView.setDrawingCacheEnabled(true);
                // The IconTextView is never attached to a window. Measuring with UNSPECIFIED lets
                // it take its natural size, and layout gives it bounds so getDrawingCache can
                // render it into a bitmap.
                iconTextView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                iconTextView.layout(0, 0, iconTextView.getMeasuredWidth(), iconTextView.getMeasuredHeight());
                Bitmap bitmap = iconTextView.getDrawingCache();
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                // Bounds equal the bitmap's intrinsic size, so the span's width is the rendered
                // tag's width.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
                ss.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            setText(ss);
        }else if(!TextUtils.isEmpty(title)){
            this.setText(title);
        }
    }

    /**
     * 根据图片设置商品标题
     * @param bitmap
     * @param title
     */
    public void setTitleWithBitmap(Bitmap bitmap, String title){
        this.setIncludeFontPadding(false);
        // Unlike the icon methods, title is not checked here; only the bitmap decides between the
        // spanned and plain text.
        if(bitmap != null){
            SpannableStringBuilder ss = new SpannableStringBuilder(". ");
            ss.append(title);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
            ss.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            setText(ss);
        }else {
            setText(title);
        }
    }

    /**
     * 根据多个图标设置商品标题
     * @param icons
     * @param title
     */
    public void setTitleWithIcons(List<IconBean> icons, String title){
        this.setIncludeFontPadding(false);
        // A null or empty list falls back to the plain title. An empty title leaves the current
        // text unchanged.
        if(icons != null && icons.size()>0 && !TextUtils.isEmpty(title)){
            SpannableStringBuilder ss = new SpannableStringBuilder();
            // One ". " per icon puts icon i's placeholder at index i*2. For example, three icons
            // give ". . . " with spans at 0, 2 and 4, and the title starts at 6.
            for(int i=0; i<icons.size(); i++){
                ss.append(". ");
            }
            ss.append(title);
            for(int i=0; i<icons.size(); i++){
                IconBean icon = icons.get(i);
                if(!TextUtils.isEmpty(icon.getImg_url())){
                    // Appending after the title keeps the placeholder indices computed above
                    // unchanged.
                    ss.append("  ");
                    UrlImageDrawable drawable = new UrlImageDrawable(getContext(), ContextCompat.getDrawable(getContext(), R.drawable.pic_default), icon.getImg_url(), this);
                    CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
                    ss.setSpan(imageSpan, i*2, i*2+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }else {
                    // Unlike setTitleWithIcon, no padding or font size is applied to this tag.
                    IconTextView iconTextView = new IconTextView(getContext());
                    iconTextView.setData(icon.getText(), icon.getText_color(), icon.getBorder_color(), icon.getBg_color());
                    iconTextView.setAlpha(0f);
                    iconTextView.setDrawingCacheEnabled(true);
                    iconTextView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    iconTextView.layout(0, 0, iconTextView.getMeasuredWidth(), iconTextView.getMeasuredHeight());
                    Bitmap bitmap = iconTextView.getDrawingCache();
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
                    ss.setSpan(imageSpan, i*2, i*2+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            setText(ss);
        }else if(!TextUtils.isEmpty(title)){
            setText(title);
        }
    }

    /**
     * 自定义ImageSpan
     */
    public class CenteredImageSpan extends ImageSpan {
        public CenteredImageSpan(UrlImageDrawable b) {
            super(b);
        }

        public CenteredImageSpan(BitmapDrawable b) {
            super(b);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;
                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;
                fm.ascent = -bottom;
                fm.top = -bottom;
                fm.bottom = top;
                fm.descent = top;
            }
            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            // The vertical offset is half of the line's bottom minus the drawable height. For
            // example, bottom 60 and a 39px drawable give (60-39)/2 = 10.
            int transY = (bottom - b.getBounds().bottom)/2;
            // save and restore keep the translation from affecting anything drawn after the span.
            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 加载网络图片
     */
    public class UrlImageDrawable extends Drawable {
        /**
         * Starts as the placeholder drawable and is replaced once the downloaded bitmap arrives.
         */
        protected Drawable image;

        /**
         * The placeholder is shown at once and imgUrl is loaded through ImageLoader. When the
         * bitmap is ready it becomes the image and the owning view is invalidated so the span
         * repaints.
         */
        public UrlImageDrawable(final Context context, Drawable drawable, String imgUrl, final GoodsTitleWithTagsView view) {
            setDrawable(drawable);
            final SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    UrlImageDrawable.this.image = new BitmapDrawable(context.getResources(), bitmap);
                    UrlImageDrawable.this.setDrawable(UrlImageDrawable.this.image);
                    view.invalidate();
                }
            };
            ImageLoader.getInstance().loadBitmap(context, imgUrl, target);
        }

        private void setDrawable(Drawable drawable) {
            image = drawable;
            // Both the inner image and this wrapper get the same fixed 13dp square. The span
            // therefore keeps one size before and after loading, and the loaded bitmap is drawn
            // into that square.
            image.setBounds(0, 0, DisplayUtils.dip2px(13.0F), DisplayUtils.dip2px(13.0F));
            setBounds(0, 0, DisplayUtils.dip2px(13.0F), DisplayUtils.dip2px(13.0F));
        }

        @Override
        public void draw(Canvas canvas) {
            image.draw(canvas);
        }

        /**
         * Alpha and colour filter changes are ignored, so the wrapped image is always drawn as it
         * is.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            // 0 is the value of PixelFormat.UNKNOWN.
            return 0;
        }
    }
}
