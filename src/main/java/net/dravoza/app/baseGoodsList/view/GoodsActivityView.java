/*
 * Shows a label panel that is either a live hours, minutes and seconds countdown or a text split
 * on "#" into left text, one boxed character per count digit, and right text. setData picks the
 * mode from range_stime: a positive value stores the start in startTime and calls startCountDown,
 * otherwise the text mode is built. startCountDown runs a CountDownHelper that ticks every 100 ms,
 * and each tick splits the remaining milliseconds into two-digit strings that updateDigits writes
 * into six digit views. startTime and countDownHelper are the shared state: detaching cancels the
 * timer, and attaching restarts it while startTime is still nonzero.
 */
package net.dravoza.app.baseGoodsList.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.LogUtil;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.TimeUtil;

import net.dravoza.app.R;
import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;

/**
 * intro: 标签面板
 */
public class GoodsActivityView extends FrameLayout {

    private LinearLayout contentLayout;
    private LinearLayout countDownLayout;
    private LinearLayout countLayout;

    private TextView hourDigit1Tv;
    private TextView hourDigit2Tv;
    private TextView hourUnitTv;
    private TextView minuteDigit1Tv;
    private TextView minuteDigit2Tv;
    private TextView minuteUnitTv;
    private TextView secondDigit1Tv;
    private TextView secondDigit2Tv;
    private TextView secondUnitTv;

    private ImageView leftIcon;
    private TextView leftTv;
    private TextView rightTv;

    /**
     * Countdown target in epoch milliseconds, or 0 when there is no countdown; onAttachedToWindow
     * reads it to decide whether to restart the timer.
     */
    private long startTime;
    /**
     * The running timer, or null; stop() cancels and clears it, so starting again never leaves an
     * older timer running through this field.
     */
    private CountDownHelper countDownHelper;

    public GoodsActivityView(@NonNull Context context) {
        this(context, null);
    }

    public GoodsActivityView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsActivityView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passing this as the root attaches the inflated layout as children of this FrameLayout,
        // so root is this view itself.
        View root = View.inflate(context, R.layout.goods_activity_tips_layout, this);
        countDownLayout = (LinearLayout) root.findViewById(R.id.countDownLayout);
        hourDigit1Tv = (TextView) countDownLayout.findViewById(R.id.hourTv1);
        hourDigit2Tv = (TextView) countDownLayout.findViewById(R.id.hourTv2);
        hourUnitTv = (TextView) countDownLayout.findViewById(R.id.hourUnitTv);
        minuteDigit1Tv = (TextView) countDownLayout.findViewById(R.id.minuteTv1);
        minuteDigit2Tv = (TextView) countDownLayout.findViewById(R.id.minuteTv2);
        minuteUnitTv = (TextView) countDownLayout.findViewById(R.id.minuteUnitTv);
        secondDigit1Tv = (TextView) countDownLayout.findViewById(R.id.secondTv1);
        secondDigit2Tv = (TextView) countDownLayout.findViewById(R.id.secondTv2);
        secondUnitTv = (TextView) countDownLayout.findViewById(R.id.secondUnitTv);

        countLayout = (LinearLayout) root.findViewById(R.id.countLayout);
        leftIcon = (ImageView) root.findViewById(R.id.leftIcon);
        leftTv = (TextView) root.findViewById(R.id.leftTv);
        rightTv = (TextView) root.findViewById(R.id.rightTv);

        contentLayout = (LinearLayout) root.findViewById(R.id.contentLayout);
    }

    public void setData(BaseGoodsListBean.BurstingLabel burstingLabel) {
        // Clearing startTime stops a later attach from restarting the countdown; the child views
        // keep whatever was last shown.
        if (burstingLabel == null) {
            startTime = 0;
            stop();
        } else {

            contentLayout.setBackgroundColor(DisplayUtils.parseColor(burstingLabel.bg_color));
            ImageLoader.getInstance().displayImage(getContext(), burstingLabel.corner_mark, 3, leftIcon);
            if (burstingLabel.range_stime > 0) {
                // range_stime is in seconds, so it is multiplied by 1000 before being compared
                // with TimeUtil.getCurrentTimeMillis() in startCountDown.
                startTime = burstingLabel.range_stime * 1000;

                // INVISIBLE rather than GONE keeps the hidden text views' space, so the panel does
                // not change size between modes.
                leftTv.setVisibility(INVISIBLE);
                rightTv.setVisibility(INVISIBLE);
                countLayout.setVisibility(INVISIBLE);
                countDownLayout.setVisibility(VISIBLE);

                if (!TextUtils.isEmpty(burstingLabel.text_color)) {
                    hourUnitTv.setTextColor(DisplayUtils.parseColor(burstingLabel.text_color));
                    minuteUnitTv.setTextColor(DisplayUtils.parseColor(burstingLabel.text_color));
                    secondUnitTv.setTextColor(DisplayUtils.parseColor(burstingLabel.text_color));
                }

                // Digits are drawn in the background color, so they stand out against their own
                // digit boxes, while the unit labels use text_color.
                hourDigit1Tv.setTextColor(DisplayUtils.parseColor(burstingLabel.bg_color));
                hourDigit2Tv.setTextColor(DisplayUtils.parseColor(burstingLabel.bg_color));
                minuteDigit1Tv.setTextColor(DisplayUtils.parseColor(burstingLabel.bg_color));
                minuteDigit2Tv.setTextColor(DisplayUtils.parseColor(burstingLabel.bg_color));
                secondDigit1Tv.setTextColor(DisplayUtils.parseColor(burstingLabel.bg_color));
                secondDigit2Tv.setTextColor(DisplayUtils.parseColor(burstingLabel.bg_color));

                // The timer starts, and the whole view is made visible, only if startTime is still
                // in the future; otherwise no tick runs and the digits keep their previous text.
                startCountDown();
            } else {
                // The timer is cancelled before startTime is cleared, so a label without a
                // countdown never keeps ticking over the text mode.
                stop();
                startTime = 0;
                countDownLayout.setVisibility(INVISIBLE);

                leftTv.setVisibility(VISIBLE);
                rightTv.setVisibility(VISIBLE);
                countLayout.setVisibility(VISIBLE);

                String leftAndRightTtile = burstingLabel.text;
                // For "Save #30# off" this gives left "Save ", count "30" and right " off"; with
                // no "#" the left is "" and the whole text goes right, and with a single "#" the
                // count is "" because the first and last "#" coincide.
                String leftTitle = leftAndRightTtile.indexOf("#") < 0 ? "" : leftAndRightTtile.substring(0, leftAndRightTtile.indexOf("#"));
                String rightTitle = leftAndRightTtile.substring(leftAndRightTtile.lastIndexOf("#") + 1);
                String countTitle = leftAndRightTtile.indexOf("#") < leftAndRightTtile.lastIndexOf("#")
                        ? leftAndRightTtile.substring(leftAndRightTtile.indexOf("#") + 1, leftAndRightTtile.lastIndexOf("#")) : "";

                leftTv.setText(leftTitle);
                rightTv.setText(rightTitle);
                if (!TextUtils.isEmpty(burstingLabel.text_color)) {
                    leftTv.setTextColor(DisplayUtils.parseColor(burstingLabel.text_color));
                    rightTv.setTextColor(DisplayUtils.parseColor(burstingLabel.text_color));
                }

                // Old count boxes are removed first so that repeated setData calls do not pile up
                // characters.
                countLayout.removeAllViews();
                if (!TextUtils.isEmpty(countTitle)) {
                    char[] countTitleChars = countTitle.toCharArray();
                    // Each character becomes its own 12dip TextView on a white rounded background
                    // with 2dp padding and a 2dp right margin, so "30" yields two boxes.
                    for (char item : countTitleChars) {

                        TextView tv = new TextView(getContext());
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
                        tv.setText(String.valueOf(item));
                        tv.setTextColor(DisplayUtils.parseColor(burstingLabel.bg_color));
                        tv.setPadding(DisplayUtils.dip2px(2), 0, DisplayUtils.dip2px(2), 0);
                        tv.setBackgroundResource(R.drawable.common_white_1radius_bg);

                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.rightMargin = DisplayUtils.dip2px(2);
                        countLayout.addView(tv, lp);
                    }
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil.d("kelin", "onAttachedToWindow");
        // startCountDown recomputes the remaining time from the current clock, so after detach and
        // reattach the display jumps to the correct value instead of resuming a stale one.
        if (countDownHelper == null && startTime != 0) {
            startCountDown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.d("kelin", "onDetachedFromWindow");
        // The timer is cancelled while off the window but startTime is kept, so onAttachedToWindow
        // can restart it.
        stop();
    }

    /**
     * 开始倒计时
     */
    public void startCountDown() {
        // The clock is read once, and both the future check and the timer length use the same
        // difference.
        long currentTime = TimeUtil.getCurrentTimeMillis();
        stop();
        if (startTime - currentTime > 0) {
            setVisibility(VISIBLE);
            countDownHelper = new CountDownHelper(startTime - currentTime);
            countDownHelper.start();
        }
    }

    /**
     * 停止倒计时
     */
    public void stop() {
        if (countDownHelper != null) {
            countDownHelper.cancel();
            countDownHelper = null;
        }
    }

    /**
     * An inner class, not static, so onTick can call the enclosing view's updateDigits.
     */
    class CountDownHelper extends CountDownTimer {

        public CountDownHelper(long millisInFuture) {
            // 时间间隔0.1秒
            super(millisInFuture, 100);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long currentTick) {
            //计算剩余毫秒数对应的时，分，秒长度
            long hours = currentTick / (60 * 60 * 1000);
            // For 3,725,400 ms left, hours = 1, minutes = 125,400 / 60,000 = 2 and seconds = 5,400
            // / 1000 = 5, giving "01", "02", "05".
            long minutes = (currentTick - hours * 60 * 60 * 1000) / (60 * 1000);
            long seconds = (currentTick - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / 1000;
            updateDigits(formatTwoDigits(hours), formatTwoDigits(minutes), formatTwoDigits(seconds));
        }

        /**
         * Pads a single digit to two characters, so 5 becomes "05"; values of 100 or more keep all
         * their digits.
         */
        private String formatTwoDigits(long value) {
            String time = String.valueOf(value);
            return time.length() <= 1 ? "0" + time : time;
        }
    }

    /**
     * Each string needs at least two characters, which formatTwoDigits ensures; only the first two
     * are shown, so 100 hours displays as "10".
     */
    private void updateDigits(String hours, String minutes, String seconds) {
        char[] hoursTimeChars = hours.toCharArray();
        char[] minutesTimeChars = minutes.toCharArray();
        char[] secondsTimeChars = seconds.toCharArray();

        hourDigit1Tv.setText(String.valueOf(hoursTimeChars[0]));
        hourDigit2Tv.setText(String.valueOf(hoursTimeChars[1]));

        minuteDigit1Tv.setText(String.valueOf(minutesTimeChars[0]));
        minuteDigit2Tv.setText(String.valueOf(minutesTimeChars[1]));

        secondDigit1Tv.setText(String.valueOf(secondsTimeChars[0]));
        secondDigit2Tv.setText(String.valueOf(secondsTimeChars[1]));
    }
}
