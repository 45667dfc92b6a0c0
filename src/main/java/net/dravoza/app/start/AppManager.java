/*
 * Starts and tears down app-wide services. onCreate runs a few steps on the calling thread and
 * hands the rest (key and channel lookups, directories, push, analytics, image cache directory) to
 * a background thread that runs alongside the remaining steps. Static fields carry shared state:
 * getAppDir sets AppDir, and initFileSystem reads it to write AppFileSystemDir. exit and forceExit
 * release managers and post a finish event, and forceExit also ends the process; initBugly sets up
 * crash reporting on its own thread.
 */
package net.dravoza.app.start;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.base.ib.AppEngine;
import com.base.ib.config.AppBuildConfig;
import com.base.ib.LogUtil;
import com.base.ib.imageLoader.ImageLoaderManager;
import com.base.ib.network.NetEngine;
import com.base.ib.utils.ChannelUtils;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.JuanpiJni;
import com.base.ib.utils.PageTrackManager;
import com.base.ib.utils.ZhugeTracker;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.dravoza.app.common.controller.ControllerConstant;
import net.dravoza.app.common.manager.AccountFreezeManager;
import net.dravoza.app.common.manager.ActionManager;
import net.dravoza.app.constant.PagenameTranslationConstant;
import net.dravoza.app.shoppingcart.presenter.CartManager;
import net.dravoza.app.webview.manager.WebViewCacheManager;

import org.simple.eventbus.EventBus;

public class AppManager {
    private static final String TAG = "AppManager";

    /**
     * Directory name placed under the external files dir. It stays null until getAppDir runs,
     * which sets it to "dravoza" unless it was already non-empty.
     */
    public static String AppDir;

    /**
     * Cache directory path ending in a separator. It is null until initFileSystem first succeeds,
     * and an exception there leaves the previous value in place.
     */
    private static String AppFileSystemDir;

    /**
     * Read once, when the class first loads, so AppEngine.setApplication must run before any
     * AppManager member is touched; otherwise this stays null.
     */
    private static Application context = AppEngine.getApplication();

    /**
     * Holds the receiver that registFileSystemObser registers.
     */
    private static DetectSdcard sdcardDetector;


    private AppManager() {

    }

    public static void onCreate() {
        NetEngine.init(null);

        fixOPPOTimeOutException();

        // The thread is not joined, so the calls after start() (ControllerConstant.init onward)
        // may run before AppDir and the image cache directory are set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JuanpiJni.getSignKey();
                DisplayUtils.getChannel();
                // Must come before getSafeCacheFileDir below. initParams sets AppDir, which
                // initFileSystem joins into the cache path; without it the path would contain the
                // text "null".
                initParams();


                JPushInterface.setDebugMode(AppBuildConfig.DEBUG); 	//设置开启日志,发布时请关闭日志
                JPushInterface.init(AppEngine.getApplication());
                // Analytics starts only in non-debug builds; with DEBUG false as set in DravozaApp,
                // this branch always runs.
                if (!AppBuildConfig.DEBUG) {
                    UMConfigure.init(AppEngine.getApplication(), "YOUR_UMENG_APP_KEY", DisplayUtils.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
                    UMConfigure.setEncryptEnabled(true);
                    MobclickAgent.setScenarioType(AppEngine.getApplication(), MobclickAgent.EScenarioType.E_DUM_NORMAL);
                }
                //注意目录名称区分不同的app
                ImageLoaderManager.getInstance().setCacheDir(getSafeCacheFileDir());
            }
        }).start();


        ControllerConstant.init();
        PagenameTranslationConstant.init();

        ZhugeTracker.init();

        ActionManager.getInstance().init();
        AccountFreezeManager.getInstance().register();
    }

    private static void initParams() {
        getApkPath();
        getAppDir();
    }

    private static void registFileSystemObser() {
        // The media actions carry file: data URIs, so addDataScheme("file") is needed for this
        // filter to match them.
        sdcardDetector = new DetectSdcard();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_SHARED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
        filter.addDataScheme("file");
        context.registerReceiver(sdcardDetector, filter);
    }

    /**
     * Clears page tracking, the cart and the web view cache, then posts an empty string tagged
     * "event.finish" to EventBus subscribers of that tag. The process ends only when the
     * force-exit flag is set; otherwise it keeps running.
     */
    public static void exit() {
        PageTrackManager.getInstance().clearData();
        CartManager.getInstance().destroy();
        WebViewCacheManager.getInstance().clearCache();
        EventBus.getDefault().post("", "event.finish");
        if (AppEngine.isForceExit()) {
            //退出系统
            System.exit(0);
        }
    }

    /**
     * Setting the flag first makes the following exit call reach System.exit(0).
     */
    public static void forceExit() {
        AppEngine.setForceExit(true);
        exit();
    }


    //返回磁盘可用的cache路径
    private static String getSafeCacheFileDir() {
        // Recomputes the path on every call, so the result follows the current storage state.
        initFileSystem();
        return AppFileSystemDir;
    }

    //检测磁盘是否可用用
    private static void initFileSystem() {
        try {
            // Mounted external storage gives "<external files dir>/<AppDir>/"; otherwise the
            // internal files dir is used. If mkdirs fails, the path is still assigned, so callers
            // may receive a directory that does not exist.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File dir = new File(AppEngine.getApplication()
                        .getExternalFilesDir(null)
                        + File.separator
                        + AppDir
                        + File.separator);
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        LogUtil.e(TAG, "外置文件存储目录创建失败");
                        AppFileSystemDir = dir.getAbsolutePath() + File.separator;
                    } else {
                        AppFileSystemDir = dir.getAbsolutePath() + File.separator;
                    }
                } else {
                    AppFileSystemDir = dir.getAbsolutePath() + File.separator;
                }
            } else {
                // 使用内置存储目录
                AppFileSystemDir = context.getFilesDir().getAbsolutePath()
                        + File.separator;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得apk文件的保存路径
     */
    public static String getApkPath() {
        // Gives something like "<external cache dir>/dravoza/app/apk/"; the directory is not
        // created here.
        String loadApkPath = context.getExternalCacheDir() + "/" + "dravoza" + "/app/apk/";
        LogUtil.i(TAG, "AppManager# loadApkPath=" + loadApkPath);
        return loadApkPath;
    }

    /**
     * 获取apk应用目录名称
     */
    public static String getAppDir() {
        // Null and empty both fall back to "dravoza", so the result is never empty.
        if (TextUtils.isEmpty(AppDir)) AppDir = "dravoza";//塞一个默认值
        LogUtil.i(TAG, "AppManager# AppDir=" + AppDir);
        return AppDir;
    }

    //监测sd卡的状态
    public static class DetectSdcard extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each of the five registered actions only recomputes AppFileSystemDir. The new path
            // is not passed to the image loader, which keeps the one set during onCreate.
            if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
                getSafeCacheFileDir();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                getSafeCacheFileDir();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
                getSafeCacheFileDir();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_SHARED)) {
                getSafeCacheFileDir();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTABLE)) {
                getSafeCacheFileDir();
            }


        }

    }

    /**
     * 初始化Bugly
     */
    public static void initBugly(final boolean isOnceADay) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // isOnceADay comes from DravozaApp: false for process type 0 and true for type 1.
                CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(context);
                userStrategy.setRecordUserInfoOnceADay(isOnceADay); //设置是否每天最多记录一次信息，减少数据量
                // With FLAVOR "dravozaDefult000000" from DravozaApp, contains("dravoza") is true and
                // the first id is used; FLAVOR must be set before this runs.
                String buglyId = AppBuildConfig.FLAVOR.contains("dravoza") ? "YOUR_BUGLY_APP_ID" : "YOUR_BUGLY_APP_ID_OTHER";
                // The debug flag passed to Bugly mirrors AppBuildConfig.DEBUG, so that flag must
                // be set before this thread runs.
                CrashReport.initCrashReport(context, buglyId, AppBuildConfig.DEBUG, userStrategy);
                CrashReport.setAppChannel(context, ChannelUtils.resolveChannel(ChannelUtils.defaultChannel));
            }
        }).start();
    }

    //通过反射停止FinalizerWatchdogDaemon并放宽析构超时
    private static void fixOPPOTimeOutException() {
        try {
            // Uses reflection into runtime internals to call the watchdog daemon superclass's
            // stop() on its static INSTANCE. Any Throwable is caught and printed, so startup
            // continues either way.
            Class<?> c = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Method method = c.getSuperclass().getDeclaredMethod("stop");
            method.setAccessible(true);

            Field field = c.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            method.invoke(field.get("null"));

        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            // A separate try, so this block runs even if stopping the daemon failed. It raises
            // MAX_FINALIZE_NANOS to Long.MAX_VALUE, which lifts the finalizer time limit; only the
            // three listed checked exceptions are caught.
            Class clazz = Class.forName("java.lang.Daemons");
            Field field = clazz.getDeclaredField("MAX_FINALIZE_NANOS");
            field.setAccessible(true);
            field.set(null, Long.MAX_VALUE);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
