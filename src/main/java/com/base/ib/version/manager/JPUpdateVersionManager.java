/*
 * A lazily made singleton registers lifecycle callbacks to remember the resumed activity. check()
 * sends the request either through the registered interface or as a GET task. Its callback leads
 * to onChecked, which reads the answer's "data" object and opens the dialog on the remembered
 * activity. registUpdateVerisonInterface must be called before checking; without it, checks do
 * nothing. Manual checks also toast failures and up-to-date results.
 */
package com.base.ib.version.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.MyAsyncTask;
import com.base.ib.callback.ResponseCallback;
import com.base.ib.network.NetEngine;
import com.base.ib.utils.ToastUtil;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Checks for a newer app version with the request the app registers
 * ({@link UpdateVersionInterface}) and, when the answer's data says has_new = 1, asks on the
 * screen in front whether to update: updating opens download_url; declining a forced update
 * (force_update = 1) makes the app leave.
 */
public class JPUpdateVersionManager {

    private static JPUpdateVersionManager manager;

    private UpdateVersionInterface updateInterface;
    /**
     * Weak, so a closed screen is not kept alive. It stays empty until an activity resumes.
     */
    private WeakReference<Activity> front = new WeakReference<>(null);
    /**
     * The last check's task, consulted through MyAsyncTask.isFinish before a new check starts.
     */
    private MyAsyncTask checkTask;

    public interface UpdateVersionInterface {
        String getCheckUpdateUrl();

        Map<String, String> getParams();

        /** Where a downloaded package is kept. */
        String getApkPath();

        /** Leave the app because a forced update was declined. */
        void forceExit();

        /** Leave the app (a forced update was started). */
        void exit();

        /** The user chose to update. */
        void TMUpdate();

        /** true: the check request is sent by {@link #executeExternalVersionCheckRequest}. */
        boolean isExecuteExternalVersionCheckRequest();

        MyAsyncTask executeExternalVersionCheckRequest(ResponseCallback callBack);
    }

    public static synchronized JPUpdateVersionManager getManager() {
        if (manager == null) {
            manager = new JPUpdateVersionManager();
        }
        return manager;
    }

    private JPUpdateVersionManager() {
        Application app = AppEngine.getApplication();
        if (app != null) {
            // Registered once, by the single instance. With no application, the front screen is
            // never known and no dialog appears.
            app.registerActivityLifecycleCallbacks(new FrontActivityTracker());
        }
    }

    public void registUpdateVerisonInterface(UpdateVersionInterface updateVersionInterface) {
        this.updateInterface = updateVersionInterface;
    }

    /** Checks quietly: only a newer version is shown. */
    public void checkVersion() {
        check(false);
    }

    /** Checks on the user's request: "no newer version" and failures are told too. */
    public void checkVersionManual() {
        check(true);
    }

    private void check(final boolean manual) {
        // No interface means no request. A check is also dropped while MyAsyncTask.isFinish
        // reports the earlier task unfinished.
        if (updateInterface == null || !MyAsyncTask.isFinish(checkTask)) {
            return;
        }
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void handleResponse(String code, MapBean data) {
                onChecked(manual, code, data);
            }
        };
        // The external path returns its own task, which is kept in checkTask for the same guard.
        if (updateInterface.isExecuteExternalVersionCheckRequest()) {
            checkTask = updateInterface.executeExternalVersionCheckRequest(callback);
        } else {
            final String url = updateInterface.getCheckUpdateUrl();
            final Map<String, String> params = updateInterface.getParams();
            checkTask = new MyAsyncTask<Void, Void, MapBean>(callback) {
                @Override
                protected MapBean doInBackground(Void... voids) {
                    // Runs off the UI thread with the url and params captured when check() was
                    // called.
                    return NetEngine.doRequest(NetEngine.HttpMethod.GET, url, params);
                }
            }.execute();
        }
    }

    private void onChecked(boolean manual, String code, MapBean bean) {
        JSONObject answer = bean.popJson();
        JSONObject data = answer == null ? null : answer.optJSONObject("data");
        // Any code other than "1000", or an answer without a "data" object, is a failure. Manual
        // checks then show the server's message or a fixed fallback text.
        if (!"1000".equals(code) || data == null) {
            if (manual) {
                ToastUtil.showToast(TextUtils.isEmpty(bean.getMsg()) ? "检查更新失败，请稍后重试" : bean.getMsg());
            }
            return;
        }
        // optInt gives 0 for a missing or non-numeric has_new, so that counts as no update.
        if (data.optInt("has_new") != 1) {
            if (manual) {
                ToastUtil.showToast("已是最新版本");
            }
            return;
        }
        Activity activity = front.get();
        // The dialog needs a live activity. With none in front (app in the background), the result
        // is dropped, whether the check was manual or not.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showUpdateDialog(activity, data);
    }

    private void showUpdateDialog(final Activity activity, JSONObject data) {
        final String url = data.optString("download_url");
        // force_update = 1 makes the dialog non-cancelable and changes the negative button's text;
        // either button closes the dialog.
        final boolean force = data.optInt("force_update") == 1;
        String title = "发现新版本 " + data.optString("version_name");
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(data.optString("content"))
                .setCancelable(!force)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // TMUpdate is told first. An empty download_url opens nothing, but a
                        // forced update still exits.
                        updateInterface.TMUpdate();
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // NEW_TASK lets the opened page start in its own task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                        if (force) {
                            updateInterface.exit();
                        }
                    }
                })
                .setNegativeButton(force ? "退出" : "以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only a forced update reacts here; otherwise declining just closes the
                        // dialog.
                        if (force) {
                            updateInterface.forceExit();
                        }
                    }
                })
                .show();
    }

    /** Keeps the screen in front, for the update dialog. */
    private class FrontActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            front = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Cleared only when the pausing screen is the remembered one, so a late pause of an
            // older screen does not erase a newer one.
            if (front.get() == activity) {
                front = new WeakReference<>(null);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
