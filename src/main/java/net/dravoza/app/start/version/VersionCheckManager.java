/*
 * Runs one GET request with the app's common parameters off the main thread and hands the MapBean
 * to the caller's callback. The MyAsyncTask is created and executed in the same expression, so the
 * returned task is already running when the method returns.
 */
package net.dravoza.app.start.version;

import com.base.ib.MapBean;
import com.base.ib.MyAsyncTask;
import com.base.ib.callback.ResponseCallback;

import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;

/**
 * Sends the version check request (setting/vercheck) with the app's common parameters; the
 * answer goes to the update manager's callback on the main thread.
 */
public class VersionCheckManager {

    /**
     * url and params are captured by the anonymous task and only read later, inside doInBackground
     * on the worker thread.
     */
    public static MyAsyncTask requestVersionCheck(ResponseCallback callBack, final String url, final Map<String, String> params) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... voids) {
                return DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, url, params);
            }
        }.execute();
    }
}
