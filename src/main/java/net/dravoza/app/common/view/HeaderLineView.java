/*
 * Draws two horizontal line segments along the view's top edge in a fixed colour with a 3dp
 * stroke. setPercent and setOverPercent only compute the segment endpoints from the current width
 * and then invalidate; onDraw just paints them. setPercent grows the segments inward from both
 * outer edges, and setOverPercent grows them outward from the centre. Both read getWidth(), so
 * before layout they give zero-length segments.
 */
package net.dravoza.app.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.base.ib.utils.DisplayUtils;

public class HeaderLineView extends View{

    private Paint mPaint = new Paint();
    private float startX1,stopX1,startX2,stopX2;

    public HeaderLineView(Context context){
        this(context, null);
    }

    public HeaderLineView(Context context, @Nullable AttributeSet attrs){
        this(context, attrs, 0);
    }

    public HeaderLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.parseColor("#cca553"));
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(DisplayUtils.dpToPx(3));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // The stroke is centred on y=0, so half of its width lies above the view's top edge.
        canvas.drawLine(startX1,0,stopX1,0,mPaint);
        canvas.drawLine(startX2,0,stopX2,0,mPaint);
    }


    public void setPercent(float percent){
        // Only values above 1 are capped. Example: width 400, percent 0.5 gives hw=200 and
        // segments 0–100 and 300–400. With percent 1, the two segments meet at 200.
        percent=percent>1.0f?1.0f:percent;
        int w=getWidth();
        int hw= getWidth() / 2;
        startX1=0;
        stopX1=(hw*percent);
        startX2=hw+((1-percent)*hw);
        stopX2=w;
        invalidate();
    }

    public void setOverPercent(float percent){
        int hw=getWidth()/2;
        // Example: width 400, percent 0.5 gives segments 100–200 and 200–300, which spread outward
        // from the centre.
        startX1=hw*(1-percent);
        stopX1=hw;
        startX2=hw;
        stopX2=hw+(hw*percent);
        invalidate();
    }
}
