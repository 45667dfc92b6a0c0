/*
 * Draws a small rounded label around a text view, using colors given as strings, either directly
 * or from an IconStyle or IconBean. Both bean overloads pass their fields into the four-string
 * setData, which builds a GradientDrawable background from them. Padding, corner radius and font
 * size are only stored by their setters. They take effect on the next setData call with non-empty
 * text.
 */
package net.dravoza.app.common.view.iconview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.base.ib.utils.DisplayUtils;

import net.dravoza.app.R;
import net.dravoza.app.common.view.iconview.bean.IconBean;
import net.dravoza.app.common.view.iconview.bean.IconStyle;

public class IconTextView extends AppCompatTextView {
    //圆角幅度
    private int mCornerRadius = 0;
    //文字大小
    private int mTextSize = 10;
    //边框宽度
    private int strokeWidth = 0;
    //水平方向padding
    private int mHorizontalPadding = 0;
    //竖直方向padding
    private int mVerticalPadding = 0;

    public IconTextView(Context context) {
        super(context);
        init();
    }

    public IconTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IconTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Defaults are a 1dp corner, 3dp left and right padding, no top or bottom padding and a 13dp
     * minimum height, with the text centered inside that height.
     */
    private void init() {
        mCornerRadius = DisplayUtils.dpToPx(1);
        mHorizontalPadding = DisplayUtils.dpToPx(3);
        mVerticalPadding = 0;
        setMinHeight(DisplayUtils.dpToPx(13));
        setGravity(Gravity.CENTER);
    }


    /**
     * This two-argument overload differs from View's four-argument setPadding. It only records the
     * values, which setData later applies symmetrically.
     */
    public void setPadding(int horizontalPadding, int verticalPadding){
        this.mHorizontalPadding = horizontalPadding;
        this.mVerticalPadding = verticalPadding;
    }
    public void setCornerRadius(int cornerRadius){
        this.mCornerRadius = cornerRadius;
    }
    public void setFontSize(int textSize){
        this.mTextSize = textSize;
    }

    public void setData(IconStyle bean){
        if(bean!=null){
            setData(bean.getText(),bean.getText_color(),bean.getBorder_color(),bean.getBg_color());
        }
    }
    public void setData(IconBean bean){
        if(bean!=null){
            setData(bean.getText(),bean.getText_color(),bean.getBorder_color(),bean.getBg_color());
        }
    }
    /**
     * With null or empty text nothing is touched, so the view keeps its previous text, colors and
     * background.
     */
    public void setData(String text, String textColor, String boderColor, String bgColor) {
        if(!TextUtils.isEmpty(text)) {
            setText(text);
            // A font size of 0 falls back to 10, and the value is read as dip rather than sp.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize != 0 ? mTextSize : 10);
            setPadding(mHorizontalPadding, mVerticalPadding, mHorizontalPadding, mVerticalPadding);
            setIncludeFontPadding(false);
            // When there is no text color but a border color is given, the current text color is
            // left unchanged.
            if (!TextUtils.isEmpty(textColor)) {
                setTextColor(DisplayUtils.parseColor(textColor));
            }else if (TextUtils.isEmpty(boderColor)){//无文字颜色且无边框时使用默认文字颜色
                setTextColor(getResources().getColor(R.color.common_app_text_style));
            }
            // A color of 0 means "not set" here, so a parsed fully transparent black is handled as
            // if it were absent.
            int bg_color = 0;
            if (!TextUtils.isEmpty(bgColor))
                bg_color = DisplayUtils.parseColor(bgColor);
            int border_color = 0;
            if (!TextUtils.isEmpty(boderColor)) {
                // The stroke width is only assigned when a border color exists. It is read only
                // when border_color is non-zero, so a stale width from an earlier call is never
                // used.
                strokeWidth = DisplayUtils.dpToPx(0.6f);
                border_color = DisplayUtils.parseColor(boderColor);
                // A border with no background gets a white fill rather than a transparent one.
                if (bg_color == 0)
                    bg_color = getResources().getColor(R.color.white);
            }

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(bg_color);
            if (border_color != 0)
                gradientDrawable.setStroke(strokeWidth, border_color);
            gradientDrawable.setCornerRadius(mCornerRadius);
            // Below API 16 setBackground is unavailable, so only the flat fill color is applied,
            // without corners or border.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                setBackground(gradientDrawable);
            else
                setBackgroundColor(bg_color);
        }
    }

}
