/*
 * Shows a downloaded full-screen launch ad with a skip countdown, then moves on to the main tab
 * screen for logged-in users or the login dispatcher otherwise. startFullAds passes the ad in the
 * intent, and onCreate reads it together with the cached picture list, leaving at once when either
 * is missing. setView shows the first cached image only when its key matches the ad URL, then
 * starts a one-second TimerTask that posts to the handler. The handler updates the label on the
 * main thread and leaves when mTime runs out. Skipping, tapping the ad or destroying the activity
 * stops the timer through stopTimeTask.
 */
package net.dravoza.app.start.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.DataCache;
import com.base.ib.LogUtil;
import com.base.ib.imageLoader.ImageLoaderManager;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.utils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.start.manager.FullAdsManager;
import net.dravoza.app.start.modle.bean.AdsBean;
import net.dravoza.app.start.modle.bean.FullAdsCacheBean;

/**
 * 全屏广告界面
 */
public class FullAdsActivity extends RxActivity{


    private ImageView img;
    private TextView countDownTxt;
    /**
     * Seconds left on the countdown; set from the ad's show time and decremented once per tick by
     * the handler.
     */
    private int mTime;

    /**
     * Cached pictures read from DataCache under "full_ad_pic_list"; only the first entry is used,
     * matched against the ad URL by its key.
     */
    private List<FullAdsCacheBean> fullAdCacheList;
    private AdsBean.FulladsBean fulladsBean;
    /**
     * Created with the activity; stopTimeTask cancels it, and after that it cannot schedule again.
     */
    private Timer _Timer = new Timer();
    private TimerTask task;

    public static void startFullAds(Context context, AdsBean.FulladsBean fulladsBean) {
        Intent intent = new Intent(context, FullAdsActivity.class);
        // The bean goes in as an extra so onCreate can read it back with getSerializableExtra
        // under the same key.
        intent.putExtra("fullads", fulladsBean);
        context.startActivity(intent);
    }


    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_ads_activity);

        ZhugeTracker.trackEventWithProps("广告系统",ZhugeTracker.pairsToJson(new String[]{"广告类型","启动页幕帘"}));

        setSwipeBackEnable(false);
        fulladsBean = (AdsBean.FulladsBean) getIntent().getSerializableExtra("fullads");
        fullAdCacheList = (List<FullAdsCacheBean>) DataCache.get("full_ad_pic_list");
        // A missing cache, an empty cache or a missing ad all skip straight to the next screen;
        // returning here keeps setView from touching the null list or bean.
        if (fullAdCacheList == null || fullAdCacheList.size() == 0 || fulladsBean == null) {
            LogUtil.d("FullAdsActivity", "全屏广告为空或图片未完全下载完成 跳首页");
            toMainPage();
            finish();
            return;
        }
        mTime = fulladsBean.getShow_time();
        setView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void setView() {
        img = (ImageView) findViewById(R.id.full_ads_img);
        img.setOnClickListener(this);
        countDownTxt = (TextView) findViewById(R.id.full_ads_countdown);
        countDownTxt.setOnClickListener(this);

        //比较缓存与当前的广告是否一致
        boolean isTure = fullAdCacheList.get(0).getKey().equals(fulladsBean.getUrl());
        // Only the first cached entry is checked; when its key differs from the ad URL, the stored
        // file belongs to another ad and the next screen opens instead.
        if (isTure) {
            //得到本地图片路径
            String imgPath = fullAdCacheList.get(0).getLocalPath();
            // GIF paths go through the image loader's GIF display, which reports failure; other
            // files are decoded to a Bitmap, where null means the file could not be read.
            boolean isGif = FullAdsManager.checkUrlIsGif(imgPath);
            if (isGif) {
                boolean isSuccess = ImageLoaderManager.getInstance().displayGif(img, imgPath);
                if (!isSuccess) {
                    toMainPage();
                }
            } else {
                Bitmap bitmap = BitmapUtils.decodeFile(imgPath);
                if (bitmap != null) {
                    img.setImageBitmap(bitmap);
                } else {
                    toMainPage();
                }
            }
        } else {
            toMainPage();
        }
        startTimeTask();
    }


    /**
     * 开启定时任务，用于倒计时
     */
    private void startTimeTask() {
        try {
            task = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            };
            // A zero delay fires the first tick right away, then one every 1000 ms on the timer
            // thread; the tick sends a Message to the handler so view updates happen on the main
            // thread.
            _Timer.schedule(task, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The label shows the value before the decrement. With a show time of 3, the
                    // ticks display 3, 2, 1 and 0, and the 0 tick cancels the task and opens the
                    // next screen about three seconds after start.
                    countDownTxt.setText("跳过" + " (" + mTime + "s" + ")");
                    if (mTime <= 0) {
                        mTime = 0;
                        task.cancel();
                        toMainPage();
                    }
                    mTime--;
                    break;
            }
        }
    };

    private void stopTimeTask() {
        // Cancels the task and the timer and drops queued tick messages, so no pending tick
        // reaches toMainPage after the activity leaves.
        if (_Timer != null) {
            if (task != null)
                task.cancel();
            _Timer.cancel();
        }
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.full_ads_countdown) {
            toMainPage();
            stopTimeTask();
        } else if (view.getId() == R.id.full_ads_img) {
            //进行跳转
            if (!TextUtils.isEmpty(fulladsBean.getJump_url())) {
                // The main screen is opened before the ad target so the target sits on top of it;
                // with an empty jump URL the tap does nothing and the countdown keeps running.
                DravozaController.startActivity("net.dravoza.app.mainTab.gui.MainActivity");
                DravozaController.startActivityForUri(fulladsBean.getJump_url());
                ZhugeTracker.trackEventWithProps("广告",ZhugeTracker.pairsToJson(new String[]{"广告类型","启动页幕帘"}));
                stopTimeTask();
                finish();
            }
        }
    }

    private void toMainPage() {
        // Clears forced full-screen before the next activity appears; login state picks between
        // the main tab screen and the login dispatcher.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        if (UserPrefs.getInstance(FullAdsActivity.this).isLogin()) {
            DravozaController.startActivity("net.dravoza.app.mainTab.gui.MainActivity");
        } else {
            DravozaController.startActivity("net.dravoza.app.login.gui.DispatchLoginActivity");
        }
        FullAdsActivity.this.finish();
    }

    @Override
    public void onBackPressed() {
        //禁止点击返回键
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping here covers exits that don't go through onClick, such as the countdown reaching
        // zero or the early return in onCreate.
        stopTimeTask();
    }


}
