/*
 * Draws a one-line notice banner: a pale background, a left icon, the ellipsized text and, when
 * the click event is not "0", a right arrow. setData fills the text, link, event and statistic id
 * from a map and redraws. onMeasure stores the width and height that onDraw and
 * getNoticeViewHeight then read. A tap opens a message dialog, opens the link, or does nothing,
 * and then records a statistic event with the mark set by setStatisticalMark.
 */
package net.dravoza.app.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.base.ib.statist.StatisticAgent;
import com.base.ib.utils.CommonUtils;
import com.base.ib.view.CustomDialog;

import java.util.Map;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

/**
 * 悬浮的公告
 */

public class NoticeView extends View implements View.OnClickListener {
    private Paint paint;
    private TextPaint txtpaint;
    private String txt;//文字信息
    private String url;//跳转信息
    private String event;//点击事件类型，非"0"时显示进入按钮
    private Paint.FontMetricsInt fontMetrics;
    private Bitmap bm;
    private Bitmap bm_left;
    private int baseline = -1;
    private int width;
    private int height;
    private int marginleft;
    private int marginright;
    private String mark;//统计的标记字段
    private String id;//统计的id

    public NoticeView(Context context) {
        super(context);
        init();
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoticeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this. Sizes come from dip2px, so the margins and text size follow
     * screen density, and both icons are decoded once per instance and reused in every onDraw.
     */
    public void init() {
        paint = new Paint();
        txtpaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        txtpaint.setStrokeWidth(1);
        txtpaint.setTextSize(CommonUtils.dip2px(12));
        txtpaint.setColor(Color.parseColor("#ff7700"));
        fontMetrics = txtpaint.getFontMetricsInt();
        marginleft = CommonUtils.dip2px(10);
        marginright = CommonUtils.dip2px(18);
        bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.sell_refund_arr_right);//进入信号
        bm_left = BitmapFactory.decodeResource(this.getResources(), R.drawable.sell_refund_arr_left);//进入信号
        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * 获得宽的模式和尺寸
         */
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = CommonUtils.getWidth();
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        /**
         * 获得高的模式和尺寸
         */
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = CommonUtils.dip2px(34);
        } else {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    public void setData(Map<String, String> map) {
        id = map.get("id");
        txt = map.get("txt");
        url = map.get("url");
        event = map.get("event");
        // A missing or empty event becomes "0", which hides the right arrow and makes a tap only
        // record the statistic.
        if (TextUtils.isEmpty(event)) {
            event = "0";
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.parseColor("#fff4e5"));
        canvas.drawRect(0, 0, width, height, paint);
        if (!TextUtils.isEmpty(txt)) {
            // Centers the text box vertically: with height 68, top -30 and bottom 8, baseline =
            // (68 - 8 - 30) / 2 + 30 = 45.
            baseline = (height - this.fontMetrics.bottom + this.fontMetrics.top) / 2 - this.fontMetrics.top;
            // The text is cut with an ellipsis to the width minus three left margins, two right
            // margins and the right arrow's width. It is drawn starting after two left margins
            // plus the left icon's width.
            CharSequence singleTxt = TextUtils.ellipsize(txt, txtpaint, width - marginleft * 2 - bm.getWidth() - marginright * 2 - marginleft, TextUtils.TruncateAt.END);
            canvas.drawText(singleTxt.toString(), marginleft * 2 + bm_left.getWidth(), baseline, txtpaint);
        }
        paint.setColor(Color.parseColor("#ff7700"));
        // This works out to 2 * marginleft - bm_left.getWidth() / 2; with marginleft 20px and a
        // 24px icon, the icon starts at x = 28.
        int start = width - (width - marginleft) - bm_left.getWidth() / 2 + marginleft;
        canvas.drawBitmap(bm_left, start, getHeight() / 2 - bm_left.getHeight() / 2, paint);

        // Any event other than "0" shows the arrow, including values that onClick does not handle.
        if (!"0".equals(event)) {
            canvas.drawBitmap(bm, width - marginright - bm.getWidth(), getHeight() / 2 - bm.getHeight() / 2, paint);
        }
    }

    /**
     * 设置统计字段
     */
    public void setStatisticalMark(String mark) {
        this.mark = mark;
    }

    @Override
    public void onClick(View v) {
        if ("1".equals(event)) {//弹窗事件
            jumpDialog();
        } else if ("2".equals(event)) {//跳转事件
            // An empty link returns before the statistic call, so such taps are not recorded.
            if (TextUtils.isEmpty(url))
                return;
            DravozaController.startActivityForUri(url);
        }
        StatisticAgent.onEvent(mark, id);//统计点击
    }

    private void jumpDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(
                this.getContext());
        builder.setGravity(3).setCancelable(false).setMessage(txt).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setSingleButton(true);
        builder.create().show();

    }

    /**
     * 获得当前view的高度
     */
    public int getNoticeViewHeight() {
        // measure(0, 0) passes UNSPECIFIED specs, so the height becomes 34dp whatever the layout
        // height is.
        this.measure(0, 0);
        return this.height;
    }
}
