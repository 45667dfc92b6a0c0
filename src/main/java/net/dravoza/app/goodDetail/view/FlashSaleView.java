/*
 * Shows a flash-sale banner for a goods item with a live countdown. setFlashSale hides the view
 * when the status is empty, inflates a state-5 layout tinted by a caller-supplied color or by
 * status "5" or "6", and starts a CountDownTimer that posts CountTimeInfo ticks to a fresh RxBus.
 * An Rx subscription tied to the host RxActivity's DESTROY event formats each tick on the main
 * thread and cancels the timer when it ends. setDataState6 with startCountDown builds a richer
 * price-and-clock layout from the same kind of data, sharing countDownTimer and timerRx.
 */
package net.dravoza.app.goodDetail.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.RxBus;

import net.dravoza.app.R;
import net.dravoza.app.common.util.CountDownTimer;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class FlashSaleView extends FrameLayout {
    /* 文字 */
    private TextView flagText;
    /* 返利金额 */
    private TextView returnAmountText;
    /* 原价 */
    private TextView originAmountText;
    /* 现价 */
    private TextView cpriceText;
    private TextView lefttimeDescText;
    /* 时-分-秒 */
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;
    /* 背景色 */
    private View bgView1;
    private View bgView;

    public FlashSaleView(@NonNull Context context) {
        super(context);
    }

    public FlashSaleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlashSaleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Inflates with a null parent and then adds to this FrameLayout, so the findViewById calls
        // below search the newly added layout.
        View view = View.inflate(getContext(), R.layout.goods_detail_flashsale_view, null);
        this.addView(view);

        flagText = findViewById(R.id.flashsale_flag);
        returnAmountText = findViewById(R.id.flashsale_returnAmount);
        cpriceText = findViewById(R.id.flashsale_cprice);
        lefttimeDescText = findViewById(R.id.lefttime_desc);
        hourText = findViewById(R.id.flashsale_hour);
        minuteText = findViewById(R.id.flashsale_minute);
        secondText = findViewById(R.id.flashsale_second);
        bgView = findViewById(R.id.flashsale_bg);
        bgView1 = findViewById(R.id.flashsale_bg1);
        originAmountText = findViewById(R.id.flashsale_other);
        // Draws the original price with a line through it, keeping that flag for the life of this
        // TextView.
        originAmountText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Visibility depends only on whether the status string is empty, but the state-5 layout and
     * its timer are set up either way. userDefinedBGColor becomes the height argument of
     * addStateFiveView.
     */
    public void setFlashSale(SKUInfoBean.FlashsaleBean data, String userDefinedBGColor) {
        if (data.getStatus().equals("")) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
        addStateFiveView(data, userDefinedBGColor);
    }

    /**
     * 设置秒杀数据
     * @param saleData 秒杀信息
     */
    private void setDataState6(SKUInfoBean.FlashsaleBean saleData) {
        // Clearing old children first means each findViewById in initView finds the freshly
        // inflated widgets and not an earlier copy with the same ids.
        this.removeAllViews();

        initView();
        cpriceText.setText(saleData.getCprice());

        if (TextUtils.isEmpty(saleData.getBrokerage())) {
            returnAmountText.setVisibility(GONE);
        } else {
            returnAmountText.setText(saleData.getBrokerage());
            returnAmountText.setVisibility(VISIBLE);
        }

        if (TextUtils.isEmpty(saleData.getOrigin_amount())) {
            originAmountText.setVisibility(GONE);
        } else {
            originAmountText.setText(saleData.getOrigin_amount());
            originAmountText.setVisibility(VISIBLE);
        }
        lefttimeDescText.setText(saleData.getLefttime_desc());

        // Status "5" uses red backgrounds with white clock digits; status "6" below swaps this to
        // a green scheme with white digit boxes. Any other status keeps the layout's own colors.
        if (saleData.getStatus().equals("5")) {
            bgView.setBackgroundColor(Color.parseColor("#E0434B"));
            bgView1.setBackgroundColor(Color.parseColor("#CC3D44"));
            hourText.setBackgroundColor(Color.parseColor("#E65058"));
            minuteText.setBackgroundColor(Color.parseColor("#E65058"));
            secondText.setBackgroundColor(Color.parseColor("#E65058"));
            originAmountText.setTextColor(Color.parseColor("#E65058"));
            hourText.setTextColor(Color.WHITE);
            minuteText.setTextColor(Color.WHITE);
            secondText.setTextColor(Color.WHITE);

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(saleData.getDesc_left())) {
                SpannableString spannableStringLeft = new SpannableString(" " + saleData.getDesc_left() + " ");
                // The span end is the text length plus 2 because of the padding space on each
                // side, e.g. "抢" becomes " 抢 " and the span covers indices 0 to 3.
                spannableStringLeft.setSpan(new BackgroundColorSpan(Color.WHITE), 0, saleData.getDesc_left().length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringLeft.setSpan(new ForegroundColorSpan(Color.parseColor("#E0434B")),
                        0, saleData.getDesc_left().length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.append(spannableStringLeft);
            }
            if (!TextUtils.isEmpty(saleData.getDesc_right())) {
                SpannableString spannableStringRight = new SpannableString(" " + saleData.getDesc_right() + " ");
                spannableStringRight.setSpan(new ForegroundColorSpan(Color.WHITE), 0, saleData.getDesc_right().length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.append(spannableStringRight);
            }

            flagText.setText(ssb);
        } else if(saleData.getStatus().equals("6")){
            bgView.setBackgroundColor(Color.parseColor("#8FCCB4"));
            bgView1.setBackgroundColor(Color.parseColor("#7CBFA6"));
            hourText.setTextColor(Color.parseColor("#7CBFA6"));
            minuteText.setTextColor(Color.parseColor("#7CBFA6"));
            secondText.setTextColor(Color.parseColor("#7CBFA6"));

            hourText.setBackgroundColor(Color.WHITE);
            minuteText.setBackgroundColor(Color.WHITE);
            secondText.setBackgroundColor(Color.WHITE);

            originAmountText.setTextColor(Color.parseColor("#ec8e93"));
            // With a rebate the padded white-background rebate label is shown and the row is
            // centred (bias 0.5); without one the row is pushed down to bias 0.8.
            if (!TextUtils.isEmpty(saleData.getBrokerage())){
                returnAmountText.setTextColor(Color.parseColor("#FF7700"));
                returnAmountText.setBackgroundColor(Color.WHITE);
                returnAmountText.setText(" "+saleData.getBrokerage()+" ");
                LinearLayout linearLayout = findViewById(R.id.mLinearLayout);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)linearLayout.getLayoutParams();
                 params.verticalBias = 0.5f;
                linearLayout.setLayoutParams(params);
            }else {
                LinearLayout linearLayout = findViewById(R.id.mLinearLayout);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)linearLayout.getLayoutParams();
                params.verticalBias = 0.8f;
                linearLayout.setLayoutParams(params);
            }
            flagText.setBackground(null);
            flagText.setText(saleData.getDesc_left());
            flagText.setTextColor(Color.WHITE);
        }

        long leftTime = saleData.getLefttime();
        // The countDownTimer == null check stops a repeat call from starting a second timer while
        // one already exists.
        if (leftTime > 0 && countDownTimer == null) {
            timerRx = new RxBus();
            // The subscription is made before the timer is created and started, so it is already
            // listening on timerRx when ticks begin.
            startCountDown();
            countDownTimer = new CountDownTimer(timerRx, leftTime, 1000);
            countDownTimer.initAndStart();
        }
    }

    /**
     * The host context must be an RxActivity, or the cast throws ClassCastException. The map step
     * rewrites the hour field, and the subscriber updates the three clock boxes.
     */
    private void startCountDown(){
        timerRx.toObservable(CountDownTimer.CountTimeInfo.class)
               .compose(((RxActivity) getContext()).bindUntilEvent(ActivityEvent.DESTROY))
               .subscribeOn(rx.schedulers.Schedulers.computation())
               .observeOn(rx.schedulers.Schedulers.computation())
                .map(new Func1<CountDownTimer.CountTimeInfo, CountDownTimer.CountTimeInfo>() {
                    @Override public CountDownTimer.CountTimeInfo call(CountDownTimer.CountTimeInfo timer) {
                        // When a day part is present, days are folded into the hour box: total
                        // hours come from timer.time in milliseconds, e.g. 90,000,000 ms / 1000 /
                        // 60 / 60 = 25, shown as "25"; 7 hours shows "07".
                        if (!timer.day.equals("00")) {
                            long hour = timer.time / 1000 / 60 / 60;
                            if (hour < 10) {
                                timer.hour = "0" + hour;
                            } else {
                                timer.hour = hour + "";
                            }
                        }
                        return timer;
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(new Action0() {
                    @Override public void call() {
                        countDownTimer.cancel();
                    }
                }).subscribe(new Action1<CountDownTimer.CountTimeInfo>() {
            @Override public void call(CountDownTimer.CountTimeInfo countTimeInfo) {
                // States 1 and -1 both show 00:00:00; state 0 shows the running values; any other
                // state leaves the boxes as they are.
                switch (countTimeInfo.state) {
                    case 1:
                        hourText.setText("00");
                        minuteText.setText("00");
                        secondText.setText("00");
                        break;
                    case -1:
                        hourText.setText("00");
                        minuteText.setText("00");
                        secondText.setText("00");
                        break;
                    case 0:
                        // A three-digit hour such as "100" needs a wider box, 27dp instead of
                        // 21dp. The width check skips a relayout on ticks where the width is
                        // already right.
                        if(countTimeInfo.hour.length()>=3){
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hourText.getLayoutParams();
                            if(layoutParams.width!=DisplayUtils.dip2px(27)) {
                                layoutParams.width = DisplayUtils.dip2px(27);
                                hourText.setLayoutParams(layoutParams);
                            }
                        }else{
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hourText.getLayoutParams();
                            if(layoutParams.width!=DisplayUtils.dip2px(21)) {
                                layoutParams.width = DisplayUtils.dip2px(21);
                                hourText.setLayoutParams(layoutParams);
                            }
                        }
                        hourText.setText(countTimeInfo.hour);
                        minuteText.setText(countTimeInfo.minute);
                        secondText.setText(countTimeInfo.second);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Reused on every tick by bindCountDownText so each formatted string is built without a new
     * builder.
     */
    private StringBuilder timeBuilder = new StringBuilder();
    /**
     * Shared by both countdown paths; the doOnUnsubscribe callbacks cancel whatever timer this
     * field holds when they run.
     */
    private CountDownTimer countDownTimer;
    private RxBus timerRx;

    /**
     * Adds the state-5 layout on top of the current children without removing them. The height
     * parameter holds the optional background color string.
     */
    private void addStateFiveView(SKUInfoBean.FlashsaleBean data,String height){
         View mStateFiveView = View.inflate(getContext(),R.layout.flashsaleview_state5,null);
        addView(mStateFiveView);
        TextView title  = mStateFiveView.findViewById(R.id.title);
        TextView timeText  = mStateFiveView.findViewById(R.id.time);
        RelativeLayout mLayout = mStateFiveView.findViewById(R.id.mainLayout);
        title.setText(data.getTitle());
        //优先使用自定义背景色，否则按状态使用缺省颜色
        if(!TextUtils.isEmpty(height)){
            mLayout.setBackgroundColor(DisplayUtils.parseColor(height));
        }else if(data.getStatus().equals("5")){
            mLayout.setBackgroundColor(Color.parseColor("#E0434B"));
        }else if(data.getStatus().equals("6")){
            mLayout.setBackgroundColor(Color.parseColor("#49B85C"));
        }
        long leftTime = data.getLefttime();
        // Any earlier timer is cancelled; a new one is started only for a positive lefttime and
        // drives the newly added layout's time text.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (leftTime > 0) {
            timerRx = new RxBus();
            // The new subscription listens on the RxBus just created, so ticks from any earlier
            // timer's bus do not reach this layout's time text.
            bindCountDownText(data.getLefttime_desc(),timeText);
            countDownTimer = new CountDownTimer(timerRx, leftTime, 1000);
            countDownTimer.initAndStart();
        }
    }

    /**
     * Formats each tick as str followed by the remaining time and shows it in timeText. For
     * example, str "距结束" with day "01", hour "02", minute "03", second "04" gives
     * "距结束01天02时03分04秒". Day "00" leaves out the day part, and any state other than 0 gives str +
     * " 00时00分00秒".
     */
    private void bindCountDownText(final String str,final TextView timeText){
        timerRx.toObservable(CountDownTimer.CountTimeInfo.class)
               .compose(((RxActivity) getContext()).bindUntilEvent(ActivityEvent.DESTROY))
               .subscribeOn(rx.schedulers.Schedulers.computation())
               .observeOn(rx.schedulers.Schedulers.computation())
                .map(new Func1<CountDownTimer.CountTimeInfo, CountDownTimer.CountTimeInfo>() {
                    @Override
                    public CountDownTimer.CountTimeInfo call(CountDownTimer.CountTimeInfo timer) {
                        // The builder is a shared field, so it is emptied first; otherwise each
                        // tick's text would be appended after the previous one.
                        timeBuilder.delete(0, timeBuilder.length());
                        if(timer.state!=0){
                            timeBuilder.append(str+" 00时00分00秒");
                        }else {
                            timeBuilder.append(str);
                            if (!timer.day.equals("00")) {
                                timeBuilder.append(timer.day);
                                timeBuilder.append("天");
                            }
                            timeBuilder.append(timer.hour);
                            timeBuilder.append("时");
                            timeBuilder.append(timer.minute);
                            timeBuilder.append("分");
                            timeBuilder.append(timer.second);
                            timeBuilder.append("秒");
                        }
                        // The formatted string is carried to the subscriber in the day field,
                        // overwriting the day value from the timer.
                        timer.day = timeBuilder.toString();
                        return  timer;

                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs when the DESTROY binding ends the subscription, stopping the timer
                        // so it no longer posts ticks after the activity is destroyed.
                        countDownTimer.cancel();
                    }
                }).subscribe(new Action1<CountDownTimer.CountTimeInfo>() {
            @Override
            public void call(CountDownTimer.CountTimeInfo timer) {
                timeText.setText(timer.day);
            }
        });
    }




}
