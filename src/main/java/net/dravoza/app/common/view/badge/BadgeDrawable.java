/*
 * A Drawable that paints a pill-shaped badge with centred text, configured through Builder. The
 * constructor sets up the paints and measures the text once, so the intrinsic size and the first
 * bounds follow the number given at build time. draw fills the current bounds with a rounded
 * rectangle and centres the text in it, and toSpannable wraps the drawable in an ImageSpan so it
 * can sit inline in text.
 */
package net.dravoza.app.common.view.badge;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * A rounded badge drawn around a number (type 1) that can be put into text as a span.
 */
public class BadgeDrawable extends Drawable {
    public static final int TYPE_NUMBER = 1;

    private final Builder config;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int width;
    private int height;

    private BadgeDrawable(Builder config) {
        this.config = config;
        bgPaint.setColor(config.badgeColor);
        textPaint.setColor(config.textColor);
        textPaint.setTextSize(config.textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        String text = getText();
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // Width is the measured text plus the horizontal paddings; height uses the text size, not
        // the measured glyph height, so every number gives the same height. Example: text size 28
        // with top and bottom padding 6 gives a height of 40.
        width = (int) (bounds.width() + config.paddingLeft + config.paddingRight + config.paddingCenter);
        height = (int) (config.textSize + config.paddingTop + config.paddingBottom);
        // Setting bounds here lets the drawable go straight into an ImageSpan or onto a canvas
        // without the caller sizing it.
        setBounds(0, 0, width, height);
    }

    private String getText() {
        // Any type other than TYPE_NUMBER yields no text, leaving only the padded background.
        return config.type == TYPE_NUMBER ? String.valueOf(config.number) : "";
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        rect.set(b.left, b.top, b.right, b.bottom);
        // A radius of half the height turns the short sides into semicircles; a badge no wider
        // than it is high becomes a circle.
        float radius = rect.height() / 2f;
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their mean centres the glyphs
        // vertically. Example: ascent -26 and descent 7 on a rect centred at 20 give a baseline of
        // 29.5.
        float baseline = rect.centerY() - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(getText(), rect.centerX(), baseline, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        bgPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bgPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside the rounded rectangle stay transparent.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * The badge as a one-character text carrying it as an image span.
     */
    public SpannableString toSpannable() {
        // The single space is the character the ImageSpan replaces; the span covers exactly index
        // 0 to 1.
        SpannableString spannable = new SpannableString(" ");
        spannable.setSpan(new ImageSpan(this), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static class Builder {
        private int type = TYPE_NUMBER;
        private int number;
        private int badgeColor = Color.parseColor("#FF4545");
        private int textColor = Color.WHITE;
        private float textSize = 28f;
        private float paddingLeft;
        private float paddingTop;
        private float paddingRight;
        private float paddingBottom;
        private float paddingCenter;

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder number(int number) {
            this.number = number;
            return this;
        }

        /**
         * center adds only to the width, as extra horizontal room; it has no effect on the height.
         */
        public Builder padding(float left, float top, float right, float bottom, float center) {
            this.paddingLeft = left;
            this.paddingTop = top;
            this.paddingRight = right;
            this.paddingBottom = bottom;
            this.paddingCenter = center;
            return this;
        }

        public BadgeDrawable build() {
            return new BadgeDrawable(this);
        }
    }
}
