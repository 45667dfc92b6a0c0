/*
 * Draws a pill-shaped share badge: a translucent rounded background, the avatar bitmap at the left
 * and a caption built from the stored user name. All three constructors call initView, which fixes
 * the caption once, so a later name change needs a new view. onMeasure sizes the view from the
 * caption width plus fixed room for the avatar and padding. onDraw repeats that width sum to size
 * the background.
 */
package net.dravoza.app.share.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import net.dravoza.app.R;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.share.util.ShareImageHelper;

public class ShareWaterMaskView extends ViewGroup {
  private  Paint mPaint = new Paint();
  private   String avatar;
  private  String shareText;

  private int totalWidth;

  private void initView(){
    avatar = UserPrefs.getInstance(getContext()).getAvatar();
    shareText = UserPrefs.getInstance(getContext()).getUserName();
    // Names longer than five characters are cut, so "abcdefgh" becomes "abcde…" before the fixed
    // prefix and suffix are added around it.
    if(shareText.length()>5)
      shareText = shareText.substring(0,5)+"…";
    shareText = "来自"+shareText+"的分享";
  }

  private int getTextViewLength() {
    TextPaint paint = new TextPaint();
    Rect bounds = new Rect();// text bounds
    paint.getTextBounds(shareText, 0, shareText.length(), bounds);
    int width = bounds.width();
    int height = bounds.height();
    return width;
  }


  public ShareWaterMaskView(Context context) {
    super(context);
    initView();
  }

  public ShareWaterMaskView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public ShareWaterMaskView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView();
  }

  /**
   * No children are laid out, since every element is painted directly in onDraw.
   */
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {

  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // text width plus the avatar and the padding around the text
    totalWidth = getTextViewLength()+26+17;
    // Example: a caption 60 px wide gives 60+26+17 = 103 px by a fixed 30 px height, whatever the
    // parent's measure specs ask for.
    setMeasuredDimension(totalWidth,30);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    TextPaint paint = new TextPaint();
    paint.setTextSize(12);
    paint.setColor(getContext().getResources().getColor(R.color.black_des));
    paint.setTextAlign(Paint.Align.LEFT);



    Rect bounds = new Rect();// text bounds
    paint.getTextBounds(shareText, 0, shareText.length(), bounds);
    int width = bounds.width();
    totalWidth = width+26+17;

    RectF oval4 = new RectF(0, 0,totalWidth, 30);// 设置个新的长方形
    mPaint.setAntiAlias(true);// 设置画笔的锯齿效果
    mPaint.setColor(getContext().getResources().getColor(R.color.white_80));
    canvas.drawRoundRect(oval4, 15, 15, mPaint);//第二个参数是x半径，第三个参数是y半径


    /***
     * 画头像
     */
    Rect src = new Rect(0, 0, 26, 26);
    // The 26×26 top-left area of the bitmap is drawn 2 px in from the corner, inside the 30 px
    // height, and the caption then starts at x = 33.
    Rect dst = new Rect(2, 2, 28, 28);



    // Clears the background's colour and anti-alias settings so the bitmap is drawn with a default
    // paint.
    mPaint.reset();
    Bitmap imgBitmap = ShareImageHelper.getInstance().getAvatarBitmap(getContext());
    canvas.drawBitmap(imgBitmap,src,dst,mPaint);

    // Centres the text vertically: with a height of 30, a bounds height of 12 and a font bottom of
    // 3, the baseline is (30+12-3)/2 = 19.5.
    float baseline = (getMeasuredHeight() + bounds.height() - paint.getFontMetrics().bottom) / 2;
    canvas.drawText(shareText, 33, baseline, paint);
  }
}
