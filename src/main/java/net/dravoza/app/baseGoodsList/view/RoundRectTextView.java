/*
 * Renders an IconBean as a label: a rounded rectangle background with an optional border, a fill
 * color, and optional text and text color. init turns a 1.34dp corner radius and the line_1px
 * dimension into pixels, and setText(IconBean) uses both.
 */
package net.dravoza.app.baseGoodsList.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.base.ib.utils.DisplayUtils;

import net.dravoza.app.R;
import net.dravoza.app.common.view.iconview.bean.IconBean;

/**
 * intro: 圆角矩形标签
 */
@SuppressLint("AppCompatCustomView")
public class RoundRectTextView extends TextView {

    private int cornerRadius;
    private float strokeWidth;

    public RoundRectTextView(Context context) {
        super(context);
        init();
    }

    public RoundRectTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundRectTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        cornerRadius = DisplayUtils.dip2px(1.34F);
        strokeWidth = getResources().getDimension(R.dimen.line_1px);
    }

    /**
     * Overloads TextView.setText; a null bean leaves the view unchanged, and each call builds a
     * new drawable, so no border or fill from an earlier bean carries over.
     */
    public void setText(IconBean iconBean) {
        if (iconBean != null) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(cornerRadius);
            if (!TextUtils.isEmpty(iconBean.getBorder_color())) {
                // The stroke width is cast to int for GradientDrawable.setStroke; Color.parseColor
                // throws IllegalArgumentException for a string it cannot parse.
                gradientDrawable.setStroke((int) strokeWidth, Color.parseColor(iconBean.getBorder_color()));
            }
            if (!TextUtils.isEmpty(iconBean.getBg_color())) {
                gradientDrawable.setColor(Color.parseColor(iconBean.getBg_color()));
            } else {
                // Without a bg_color the fill is transparent, so only the border, if any, is
                // drawn.
                gradientDrawable.setColor(Color.TRANSPARENT);
            }
            setBackground(gradientDrawable);

            // Empty text or an empty text color keeps the view's current text and color instead of
            // blanking them.
            if (!TextUtils.isEmpty(iconBean.getText())) {
                setText(iconBean.getText());
            }

            if (!TextUtils.isEmpty(iconBean.getText_color())) {
                setTextColor(Color.parseColor(iconBean.getText_color()));
            }
        }
    }
}
