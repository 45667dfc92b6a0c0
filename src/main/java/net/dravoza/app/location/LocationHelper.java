/*
 * Runs a one-shot location fix and reports the result to a weakly held callback. getInstance
 * lazily creates one shared helper. startLocation builds and configures a fresh location client on
 * a new thread, then either requests the coarse-location permission first or starts locating
 * directly. The listener maps each result to success, permission-denied or failed on the callback
 * last passed to setCallback. A result is therefore delivered only if setCallback was called
 * before it arrived.
 */
package net.dravoza.app.location;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.base.ib.AppEngine;
import com.base.ib.permissions.RXPermissionManager;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.DialogHelper;

import java.lang.ref.WeakReference;

import net.dravoza.app.R;

import rx.functions.Action1;

public class LocationHelper {
    private static LocationHelper instance;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Held weakly so the static helper does not keep the caller alive. Once the caller is
     * collected, results are dropped without notice.
     */
    private WeakReference<LocationCallback> callbackRef;

    public static LocationHelper getInstance(){
        // The instance is created on first use and reused by every later call.
        if(instance == null){
            instance = new LocationHelper();
        }
        return instance;
    }

    public void startLocation(final Context context, final boolean isRequestPermission){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each call replaces the client and option fields, so the listener setup and the
                // start calls below act on the most recent client.
                locationClient = new AMapLocationClient(AppEngine.getApplication());
                //设置定位参数
                locationOption = new AMapLocationClientOption();
                //设置定位模式为低功耗模式
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                // setOnceLocation(true) asks for a single fix rather than continuous updates.
                locationOption.setOnceLocation(true);
                //设置网络请求超时时间
                locationOption.setHttpTimeOut(1000);
                locationOption.setNeedAddress(true);
                //设置定位回调监听
                locationClient.setLocationListener(locationListener);
                //设置定位参数
                locationClient.setLocationOption(locationOption);
                // The permission check runs only after the listener and options are set, so a
                // granted permission can start the client immediately.
                checkPermissionAndLocate(context, isRequestPermission);
            }
        }).start();
    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Nothing is delivered when no callback was set or the callback has been collected.
            if (callbackRef != null) {
                LocationCallback callback = callbackRef.get();
                if (callback != null) {
                    // Error code 0 counts as success and code 23 goes to onPermissionDenied. Any
                    // other code, or a null location, goes to onLocationFailed.
                    if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                        callback.onLocationSuccess(amapLocation);
                    } else {
                        if (amapLocation != null && amapLocation.getErrorCode() == 23) {
                            callback.onPermissionDenied();
                        } else {
                            callback.onLocationFailed();
                        }
                    }
                }
            }
        }
    };

    public void setCallback(LocationCallback callback) {
        // A new WeakReference replaces the old one, so only the latest callback receives results.
        callbackRef = new WeakReference<>(callback);
    }

    private void checkPermissionAndLocate(final Context context, boolean isRequestPermission) {
        // With isRequestPermission set, the coarse-location permission is requested and the result
        // value picks the path. 1 starts the client, 2 shows a toast asking the user to choose
        // manually, and any other value shows a dialog whose button opens this app's settings
        // page.
        if (isRequestPermission) {
            RXPermissionManager.getInstance(context)
                    .requestForPermission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})
                    .compose(RXPermissionManager.getInstance(context).defultHandlerNoDialog())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            if(integer == 1){
                                if (locationClient != null) {
                                    locationClient.startLocation();
                                }
                            }else if(integer == 2){
                                ToastUtil.showShortToast("没有定位权限,定位失败,请手动选择");
                            }else{
                                DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(context);
                                builder.setCancelable(false).setCanceledOnTouchOutside(true)
                                        .setMessage(R.string.jp_setting_location_permission_tips)
                                        .setPositiveButton(R.string.go_to_setting, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // A "package:" URI with this app's package name
                                                // targets the app's own details page in the system
                                                // settings.
                                                Uri packageURI = Uri.parse("package:" + context.getPackageName());
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                                context.startActivity(intent);
                                            }
                                        });
                                builder.create().show();
                            }
                        }
                    });
        } else {
            // Without a permission request, the client is started directly and no permission check
            // is made here.
            if (locationClient != null) {
                locationClient.startLocation();
            }
        }
    }

    /**
     * Implemented by callers and passed to setCallback. onLocationSuccess only receives a non-null
     * location with error code 0.
     */
    public interface LocationCallback {
        void onLocationSuccess(@NonNull AMapLocation amapLocation);
        void onLocationFailed();
        void onPermissionDenied();
    }

}
