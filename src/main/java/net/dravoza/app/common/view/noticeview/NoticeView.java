/*
 * Draws a single-line notice bar by hand: a background fill, a left icon, the NoticeBean text
 * ellipsized to fit, and a right arrow unless the bean's event is "0". A tap acts on the event
 * value: "1" opens a dialog showing the text, and "2" opens the bean's URL through
 * DravozaController. The tap is then tracked with the statistical mark, plus an extra event when
 * scene is 1. setData(NoticeBean) redraws at once, while setData(String, String) and the color and
 * icon setters only change fields that the next draw reads.
 */
package net.dravoza.app.common.view.noticeview;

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

import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.DialogHelper;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

public class NoticeView extends View implements View.OnClickListener{
    private Paint paint;
    private Paint.FontMetricsInt fontMetrics;
    private TextPaint txtpaint;
    private int baseline = -1;//文本基准线
    private Bitmap bm;
    private int bgColor;//背景颜色
    private int textColor;//文本颜色
    /**
     * Starts as an empty bean, and setData replaces a null argument with a new one, so onDraw and
     * onClick can read the bean without null checks.
     */
    private NoticeBean bean = new NoticeBean();
    private int height;//高度
    private int width;//宽度
    private Bitmap bm_left;
    private int marginleft;
    private int marginright;
    private String mark;//统计标识
    private int scene;

    public NoticeView(Context context) {
        super(context);
        init();
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
        paint = new Paint();
        txtpaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        txtpaint.setStrokeWidth(1);// 线宽

        // 文本大小
        txtpaint.setTextSize(DisplayUtils.dpToPx(12));
        // These are only the starting colors. txtpaint receives its color here, and setTextColor
        // only updates the field.
        bgColor = Color.parseColor("#FFF6E5");
        textColor = Color.parseColor("#CCA553");
        txtpaint.setColor(textColor);

        // The font metrics are captured once for the 12dp text size and used for vertical
        // centering in onDraw.
        fontMetrics = txtpaint.getFontMetricsInt();
        marginleft = DisplayUtils.dpToPx(14) ;
        marginright = DisplayUtils.dpToPx(14);
        bm = BitmapFactory.decodeResource(getResources(), R.drawable.yellow_right_arrow);
        bm_left = BitmapFactory.decodeResource(getResources(), R.drawable.sell_refund_arr_left);
        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For both width and height, an UNSPECIFIED spec falls back to the screen width or 32dp.
        // Any other mode takes the spec size as is, so AT_MOST behaves like EXACTLY.
        if(MeasureSpec.getMode(widthMeasureSpec)==MeasureSpec.UNSPECIFIED){
            width = DisplayUtils.getWidth();
        }else{
            width= MeasureSpec.getSize(widthMeasureSpec);
        }
        if(MeasureSpec.getMode(heightMeasureSpec)==MeasureSpec.UNSPECIFIED){
            height =  DisplayUtils.dpToPx(32) ;
        }else{
            height= MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setRightIconResource(int resourceId){
        bm = BitmapFactory.decodeResource(getResources(), resourceId);
    }
    public void setLeftIconResource(int resourceId){
        bm_left = BitmapFactory.decodeResource(getResources(), resourceId);
    }
    public void setData(NoticeBean bean){
        this.bean = bean;
        if(this.bean==null){
            this.bean = new NoticeBean();
        }
        invalidate();
    }
    /**
     * Builds a bean with event "2", so a tap opens the URL. It does not call invalidate, so the
     * new text appears at the next redraw.
     */
    public void setData(String title,String url){
        bean = new NoticeBean();
        bean.setTxt(title);
        bean.setUrl(url);
        bean.setEvent("2");
    }
    public void setScene(int scene){
        //scene == 1 时点击会额外上报vip频道顶部通知事件
        this.scene = scene;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(bgColor);
        canvas.drawRect(0,0,width,height,paint);
        if(!TextUtils.isEmpty(bean.getTxt())){
            // Centers the text's full height (bottom minus the negative top) within the bar. For
            // example, height 96 with top -30 and bottom 8 gives (96 - 8 - 30) / 2 = 29, and the
            // baseline becomes 29 + 30 = 59.
            int top = (height - fontMetrics.bottom + fontMetrics.top) / 2 ;
            baseline = top - fontMetrics.top;
            // The text starts at two left margins plus the left icon's width. The ellipsize width
            // subtracts three left margins, two right margins and the right arrow's width.
            canvas.drawText(TextUtils.ellipsize(bean.getTxt(), txtpaint, width-marginleft*2-bm.getWidth()-marginright*2-marginleft , TextUtils.TruncateAt.END).toString(), marginleft*2+bm_left.getWidth(), baseline, txtpaint);

        }
        paint.setColor(Color.parseColor("#CCA553"));
        // This simplifies to 2 * marginleft - iconWidth / 2, which centers the left icon on x = 2
        // * marginleft. That leaves half the icon's width as a gap before the text.
        int offset = (width- (width-marginleft))-(bm_left.getWidth()/2)+marginleft;
        canvas.drawBitmap(bm_left,offset, getHeight()/2 - bm_left.getHeight()/2, paint);
        // A null or missing event still shows the arrow; only the exact value "0" hides it.
        if(!"0".equals(bean.getEvent())){
            canvas.drawBitmap(bm, width-marginright-bm.getWidth(), getHeight()/2 - bm.getHeight()/2, paint);
        }
    }

    public void setStatisticalMark(String mark){
        this.mark = mark;
    }
    /**
     * An event of "2" with an empty URL returns before tracking. Any event other than "1" or "2"
     * only tracks.
     */
    @Override
    public void onClick(View v) {
        if("1".equals(bean.getEvent())){
            jumpDialog();
        }else if("2".equals(bean.getEvent())){
            if(TextUtils.isEmpty(bean.getUrl())){
                return;
            }
            DravozaController.startActivityForUri(bean.getUrl());
        }
        //统计
        PageDurationStats.track(mark,bean.getId());
        if(scene == 1)
            ZhugeTracker.trackEvent("vip频道顶部通知");
    }
    private void jumpDialog(){
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(getContext());
        builder.setType(3).setCancelable(false).setMessage(bean.getTxt()).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCanceledOnTouchOutside(true);
        builder.create().show();
    }
    /**
     * measure(0, 0) passes UNSPECIFIED for both dimensions, so this returns 32dp whatever the
     * layout would give the view.
     */
    public int getNoticeViewHeight(){
        measure(0,0);
        return height;
    }
}
