/*
 * Draws a span's text as a tag: an outlined rounded rectangle with the text centered inside it,
 * using the tag's own text size and color. getSize measures the text with the host paint, adds
 * horizontalPadding and stores the result in mSize. draw then reads mSize for both the outline's
 * right edge and the label's center, so getSize must run before draw for the same text. draw
 * outlines first and writes the label second, and it changes the color, style, text size and
 * alignment of the paint it is given.
 */
package net.dravoza.app.goodlist.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.style.ReplacementSpan;

import com.base.ib.utils.DisplayUtils;

public class RoundedTagSpan extends ReplacementSpan {
    private int mSize;
    private int mColor;
    private int mTextColor;
    private int textSize;
    private int cornerRadius;
    private int horizontalPadding;
    private int index;

    public RoundedTagSpan(int mColor, int mTextColor, int textSize, int cornerRadius, int horizontalPadding,int index) {
        this.mColor = mColor;
        this.mTextColor = mTextColor;
        this.textSize = textSize;
        this.cornerRadius = cornerRadius;
        this.horizontalPadding = horizontalPadding;
        this.index = index;
    }


    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // The width reported to the layout is the text width plus horizontalPadding.
        // drawBackground subtracts the padding again, so it becomes empty space after the outline.
        mSize = Math.round(paint.measureText(text, start, end)) + horizontalPadding;
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

        if (fm != null) {
            fm.top = fontMetricsInt.top;
            fm.ascent = fontMetricsInt.ascent;
            fm.descent = fontMetricsInt.descent;
            fm.bottom = fontMetricsInt.bottom;
        }

        return mSize;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top,
                     int y, int bottom, Paint paint) {
        drawBackground(canvas, x, y, paint);
        drawLabel(canvas, text, start, end, (int) x, y, paint);
    }

    private void drawBackground(Canvas canvas, float x, int y, Paint paint) {
        paint.setColor(mColor);
        paint.setAntiAlias(true);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

        float strokeWidth = paint.getStrokeWidth();
        // The outline runs from x to x + mSize - horizontalPadding, shifted right by the stroke
        // width plus half a pixel. Vertically it runs from 1dp above the ascent down to the
        // descent, measured from baseline y.
        RectF rectF = new RectF(x + strokeWidth + 0.5f, y + fontMetricsInt.ascent-DisplayUtils.dip2px(1), x + mSize + strokeWidth
                + 0.5f-horizontalPadding,
                y + fontMetricsInt.descent);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
    }

    private void drawLabel(Canvas canvas, CharSequence text, int start, int end, int x, int y,
                           Paint paint) {
        // Host metrics are read before setTextSize, so that offset can compare the host font with
        // the label font.
        Paint.FontMetricsInt hostMetrics = paint.getFontMetricsInt();
        paint.setTextSize(textSize);
        paint.setColor(mTextColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

        // horizontal text center measured from the span's x
        int padding = (mSize-horizontalPadding) / 2;
        // Example: mSize 60 and horizontalPadding 10 give padding 25, which is the middle of the
        // 50px outline, where CENTER alignment places the text's midpoint.
        x = x + padding;

        int startY = y;
        // Example: host ascent -30 and descent 8, with label ascent -20 and descent 5, give (-30 +
        // 8 - 5 + 20) / 2 = -3 after integer truncation, which lifts the label baseline by 3px.
        int offset = ((hostMetrics.ascent + hostMetrics.descent - fontMetricsInt.descent - fontMetricsInt.ascent) / 2);
        // This centers the label on the host text's ascent-to-descent range around y, less 0.7dp.
        int newY = startY + offset - DisplayUtils.dip2px(0.7f);

        canvas.drawText(text.subSequence(start, end).toString(), x, newY, paint);
    }
}
