/*
 * Wraps Android runtime permission requests in RxJava Observables. requestForPermission answers at
 * once when everything is already granted or when the context cannot host a fragment. Otherwise it
 * adds a headless PermissionFragment that makes the system request and pushes the outcome through
 * a PublishSubject. Two transformers shape that Boolean for callers: one opens a dialog leading to
 * the app's settings page on refusal, the other maps the answer to 1 or 2. Each getInstance call
 * builds a fresh manager around the context it is given.
 */
package com.base.ib.permissions;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import com.base.ib.view.DialogHelper;

import net.dravoza.app.R;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * Runtime permissions as rx Observables: requestForPermission emits true when every permission is granted (asking
 * the user through the hosting FragmentActivity when needed), false otherwise.
 */
public class RXPermissionManager {

    private static final String FRAGMENT_TAG = "RXPermissionManager";
    /**
     * A request reaches the user only when this is a FragmentActivity; any other context allows
     * only the already-granted check.
     */
    private final Context context;

    private RXPermissionManager(Context context) {
        this.context = context;
    }

    /**
     * Not a singleton: each call makes a new manager, so no context is kept between requests.
     */
    public static RXPermissionManager getInstance(Context context) {
        return new RXPermissionManager(context);
    }

    private boolean allGranted(String[] permissions) {
        // An empty array passes this check, so requestForPermission emits true without asking.
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public Observable<Boolean> requestForPermission(final String[] permissions) {
        if (allGranted(permissions)) {
            return Observable.just(true);
        }
        // A plain Activity or the application context cannot host the fragment, so the answer is
        // false even though the user was never asked.
        if (!(context instanceof FragmentActivity)) {
            return Observable.just(false);
        }
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        PermissionFragment fragment = new PermissionFragment();
        Bundle args = new Bundle();
        args.putStringArray("permissions", permissions);
        fragment.setArguments(args);
        // commitAllowingStateLoss avoids the exception a plain commit throws once the activity has
        // saved its state.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        // The commit runs later on the main thread, so a caller that subscribes before returning
        // gets the answer; PublishSubject does not replay, and take(1) completes after the first
        // value.
        return fragment.result.take(1);
    }

    /** Passes the result on; a refusal also shows a dialog that leads to the app's settings. */
    public Observable.Transformer<Boolean, Boolean> defultHandler(final FragmentActivity activity) {
        return new Observable.Transformer<Boolean, Boolean>() {
            @Override
            public Observable<Boolean> call(Observable<Boolean> observable) {
                return observable.doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        // A false answer with a null or finishing activity shows no dialog; the
                        // value is passed on unchanged in every case.
                        if (!granted && activity != null && !activity.isFinishing()) {
                            showSettingsDialog(activity);
                        }
                    }
                });
            }
        };
    }

    /** 1 granted, 2 refused. */
    public Observable.Transformer<Boolean, Integer> defultHandlerNoDialog() {
        return new Observable.Transformer<Boolean, Integer>() {
            @Override
            public Observable<Integer> call(Observable<Boolean> observable) {
                return observable.map(new Func1<Boolean, Integer>() {
                    @Override
                    public Integer call(Boolean granted) {
                        // Example: true maps to 1 and false to 2.
                        return granted ? 1 : 2;
                    }
                });
            }
        };
    }

    private static void showSettingsDialog(final FragmentActivity activity) {
        // The cancel button has no listener, so it only closes the dialog.
        new DialogHelper.DialogBuilder(activity)
                .setTitle(R.string.base_permission_title)
                .setMessage(R.string.base_permission_msg)
                .setNegativeButton(R.string.base_dialog_cancel, null)
                .setPositiveButton(R.string.base_permission_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Opens this app's details page in the system settings, where the user can
                        // grant the permission by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .show();
    }

    /** Headless fragment that asks for the permissions and emits the answer. */
    public static class PermissionFragment extends Fragment {
        /**
         * Lets onRequestPermissionsResult recognise the answer to this fragment's own request.
         */
        private static final int REQUEST_CODE = 0x5a;
        /**
         * Package-private so requestForPermission can return it; finish emits exactly one value
         * and then completes.
         */
        final PublishSubject<Boolean> result = PublishSubject.create();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A missing or empty list answers false without asking the system.
            String[] permissions = getArguments() != null ? getArguments().getStringArray("permissions") : null;
            if (permissions == null || permissions.length == 0) {
                finish(false);
                return;
            }
            // Fragment.requestPermissions delivers the outcome to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // An empty result array counts as refused; Android returns one when the request is
            // interrupted.
            boolean granted = grantResults.length > 0;
            // Example: results [granted, denied] for two permissions give false, because every
            // entry must be granted.
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            finish(granted);
        }

        private void finish(boolean granted) {
            result.onNext(granted);
            result.onCompleted();
            // The fragment removes itself after answering; the null check covers a fragment that
            // is no longer attached.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
