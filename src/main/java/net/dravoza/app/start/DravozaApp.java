/*
 * Application entry point. It installs a default refresh header, sets build constants and logging,
 * and then initialises crash reporting and AppManager only for process types 0 and 1 as reported
 * by ProcessUtils. Statistics and the IM state hub are set up in every process.
 */
package net.dravoza.app.start;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.base.ib.AppEngine;
import com.base.ib.config.AppBuildConfig;
import com.base.ib.LogUtil;
import com.base.ib.statist.StatisticsManager;
import com.base.ib.utils.CacheDirUtils;
import com.base.ib.utils.DateFileNameGenerator;
import com.base.ib.utils.LogFileStrategy;
import com.base.ib.utils.ProcessUtils;
import com.base.ib.utils.ZhugeTracker;
import com.debug.task.DebugTask;
import com.debug.tool.DebugTool;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import net.dravoza.app.common.DravoZaHeader;
import net.dravoza.app.im.chat.IMStateHub;

public class DravozaApp extends MultiDexApplication {

    static {
        // Runs once at class load, before onCreate. Every SmartRefreshLayout without its own
        // header gets a DravoZaHeader, with load-more and over-scroll bounce turned off.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setEnableLoadMore(false);
                layout.setEnableOverScrollBounce(false);
                return new DravoZaHeader(context);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because AppManager copies AppEngine.getApplication() into a static
        // field when it first loads inside init.
        AppEngine.setApplication(this);//设置application
        // Sets the flags that the logging, the debug tool and the Bugly setup below all read.
        initBuildCons();
        LogUtil.debug = AppBuildConfig.DEBUG;
        //设置logger日志的保存目录
        LogUtil.init(true, new DateFileNameGenerator()
                , new LogFileStrategy()
                , CacheDirUtils.getCacheDirPath("xlog"));
        if (AppBuildConfig.DEBUG) DebugTool.install(this);

        int processId = ProcessUtils.getProcessType(this);
        LogUtil.i("ContainersApp", "onCreate# curProcess=" + processId);
        // Type 0 runs init(false) and tracks a start event, and type 1 runs init(true), which
        // limits Bugly user info to once a day. Any other type skips both.
        switch (processId) {
            case 0:
                init(false);
                ZhugeTracker.trackEvent("App启动");
                break;
            case 1:
                init(true);
                break;
            default:
                break;
        }
        StatisticsManager.getInstance().setEnabled(true);

        IMStateHub.getInstance().register(this);
    }

    private void init(boolean isOnceADay) {
        AppManager.initBugly(isOnceADay);//初始化Bugly
        AppManager.onCreate();//初始化HuiguoApp
        StatisticsManager.getInstance().init(this);
        if (AppBuildConfig.DEBUG && !DebugTask.isDone(this))
            DebugTask.run(this);
    }

    private void initBuildCons() {
        //设置true代表是开发版
        AppBuildConfig.DEBUG = !"release".equals("release");
        AppBuildConfig.VERSION_CODE = 31005;
        AppBuildConfig.VERSION_NAME = "3.10.5";
        // This string does not contain "dravoza", so AppManager.initBugly takes the second Bugly
        // id.
        AppBuildConfig.FLAVOR = "huiguoDefult000000";
        AppBuildConfig.APPLICATION_ID = "net.dravoza.app";
        AppBuildConfig.APP_NAME = "dravoza";
        LogUtil.i("DravozaApp", "onCreate# initBuildCons=" + AppBuildConfig.toStr());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Undoes the register call made in onCreate.
        IMStateHub.getInstance().unregister(this);
    }
}
