/*
 * Draws an on/off switch itself instead of using CompoundButton's check drawable. A click toggles
 * the checked state through CompoundButton, and the setChecked override forces a redraw. onDraw
 * picks the track colour and the knob side from isChecked().
 */
package com.base.ib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

import net.dravoza.app.R;

/** On/off switch: a rounded track (accent when on, grey when off) with a white knob; a click toggles it. */
public class SwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clickable so that a tap toggles. The default button drawable and background are removed
        // because onDraw paints everything.
        setClickable(true);
        setButtonDrawable(null);
        setBackground(null);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults to 50dp by 30dp when the parent leaves the size open.
        setMeasuredDimension(resolveSize(dp(50), widthMeasureSpec), resolveSize(dp(30), heightMeasureSpec));
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A corner radius of half the height gives the track semicircular ends.
        float r = h / 2;
        track.set(0, 0, w, h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(isChecked() ? R.color.base_view_switch_on : R.color.base_view_switch_off));
        canvas.drawRoundRect(track, r, r, paint);
        paint.setColor(getResources().getColor(R.color.base_view_white));
        // The knob sits 2dp inside the track, centred on one end. At density 2 with a 100x60 px
        // view, r is 30, the knob radius is 26, and the centre x is 70 when checked and 30 when
        // not.
        float knob = r - dp(2);
        float cx = isChecked() ? w - r : r;
        canvas.drawCircle(cx, r, knob, paint);
    }
}
