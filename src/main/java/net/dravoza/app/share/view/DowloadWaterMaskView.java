/*
 * Draws a watermark badge. The badge has a translucent rectangle, a logo bitmap on the left, and a
 * small label above the user's card number on the right. It holds no children; onMeasure sizes it
 * to fit the code text, and onDraw paints everything straight onto the canvas. The code is read
 * once from UserPrefs when the view is constructed.
 */
package net.dravoza.app.share.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.base.ib.utils.DisplayUtils;

import net.dravoza.app.R;
import net.dravoza.app.login.account.UserPrefs;

public class DowloadWaterMaskView extends ViewGroup {

    /**
     * One paint is shared by the rectangle and the bitmap. It is reset between them so the fill
     * colour does not tint the logo.
     */
    private Paint mPaint = new Paint();
    private String code;
    private int viewWidth;

    public DowloadWaterMaskView(Context context) {
        super(context);
        initView();
    }

    public DowloadWaterMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DowloadWaterMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Left empty because the view has no children to place.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    private void initView() {
        code = UserPrefs.getInstance(getContext()).getCard_no();
    }

    /**
     * Measures the code at 12dp, the same size onDraw uses. This keeps the measured width and the
     * drawn rectangle equal.
     */
    private int getTextViewLength() {
        TextPaint textPaint = new TextPaint();
        Rect bounds = new Rect();
        textPaint.setStrokeWidth(DisplayUtils.dp2px(3));
        textPaint.setTextSize(DisplayUtils.dp2px(12));
        textPaint.getTextBounds(code, 0, code.length(), bounds);
        int width = bounds.width();
        bounds.height();
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored. The text starts at 18+108+14 = 140px, so 146+11 = 157 leaves
        // 17px past the text. A code 80px wide gives a 237 by 96 pixel view.
        viewWidth = 146 + 11 + getTextViewLength();
        setMeasuredDimension(viewWidth, 96);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStrokeWidth(DisplayUtils.dp2px(3));
        //设置邀请码 绘画样式
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(DisplayUtils.dp2px(10));
        textPaint.setColor(getContext().getResources().getColor(R.color.white));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);
        Rect inviteRect = new Rect();
        textPaint.getTextBounds("邀请码", 0, 3, inviteRect);


        //设置邀请码 绘画样式
        TextPaint textPaintCode = new TextPaint();
        textPaintCode.setTextSize(DisplayUtils.dp2px(12));
        textPaintCode.setColor(getContext().getResources().getColor(R.color.white));
        textPaintCode.setTextAlign(Paint.Align.LEFT);
        textPaintCode.setAntiAlias(true);
        Rect codeRect = new Rect();  //设置画文字区域
        textPaintCode.getTextBounds(code, 0, code.length(), codeRect);
        // Recomputes the width with the same formula, so the rectangle covers exactly the measured
        // area.
        viewWidth = 146 + 11 + codeRect.width();
        RectF rectF = new RectF(0, 0, viewWidth, 96);
        mPaint.setAntiAlias(true);
        int rectColor = getContext().getResources().getColor(R.color.black_25);
        mPaint.setColor(rectColor);
        canvas.drawRect(rectF, mPaint);

        // Takes the top-left 108 by 88 pixels of the decoded logo and draws them unscaled at
        // (18,15).
        Rect src = new Rect(0, 0, 108, 88);
        Rect desc = new Rect(18, 15, 18 + 108, 15 + 88);
        mPaint.reset();
        // The resource is decoded again on every draw.
        canvas.drawBitmap(
                BitmapFactory.decodeResource(getResources(), R.mipmap.image_dravoza_logo), //Bitmap bitmap
                src,    //Rect src
                desc,   //Rect dst
                mPaint);
        //画文字一 邀请码
        canvas.drawText("邀请码", 18 + 108 + 14, 13 + inviteRect.height(), textPaint);

        //画文字二 邀请码 code
        canvas.drawText(code, 18 + 108 + 14, getMeasuredHeight() - 17, textPaintCode);
    }
}
