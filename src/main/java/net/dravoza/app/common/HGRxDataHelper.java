/*
 * Builds RxJava 1 transformers that prepare HTTP observables of MapBean before UI code subscribes.
 * applySchedulers runs the subscription on the io scheduler and delivers items on the Android main
 * thread. applyBaseData adds binding until DESTROY for RxActivity or RxFragment. The MapBean
 * variants first replace any error with an empty MapBean, then apply applyBaseData.
 * applyMapBeanDataForContentLayout also appends handlerContentLayoutErrorInfo, which drops
 * login-expired responses after showing a login layer. handlerNotFirstPage only shows toasts and
 * passes every item on.
 */
package net.dravoza.app.common;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;
import net.dravoza.app.login.account.LoginGate;
import net.dravoza.app.login.account.LoginManager;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * http请求数据传送给ui线程统一处理
 */
public class HGRxDataHelper {
    /**
     * 开启新线程、回调ui线程
     */
    final static Observable.Transformer schedulersTransformer = new Observable.Transformer() {
        // Raw-typed, so one shared instance can be cast to any Transformer<T, T>; the request runs
        // on io and results arrive on the main thread.
        @Override
        @SuppressWarnings("unchecked")
        public Object call(Object observable) {
            return ((Observable) observable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    };

    /**
     * The cast holds for any T because the transformer only changes threads, never the items.
     */
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return (Observable.Transformer<T, T>) schedulersTransformer;
    }

    /**
     * @param activityOrFragment acvitity或者fragment,能同时生命周期
     * @param <T>                1、关联生命周期
     *                           2、切换线程
     */
    public static <T, E> Observable.Transformer<T, T> applyBaseData(final E activityOrFragment) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // RxActivity is checked first and stops the stream at DESTROY; an object of
                // neither type still gets the thread switch, but no lifecycle binding.
                if (activityOrFragment instanceof RxActivity) {
                    return observable.compose(((RxActivity) activityOrFragment).bindUntilEvent(ActivityEvent.DESTROY)).compose(applySchedulers());
                }
                if (activityOrFragment instanceof RxFragment)
                    return observable.compose(((RxFragment) activityOrFragment).bindUntilEvent(FragmentEvent.DESTROY)).compose(applySchedulers());
                return observable.compose(applySchedulers());
            }
        };
    }

    /**
     * @param activityOrFragment acvitity或者fragment,能同时生命周期
     * @param <T>                1、关联生命周期
     *                           2、切换线程
     */
    public static <T> Observable.Transformer<MapBean, MapBean> applyBaseMapBeanData(final T activityOrFragment) {
        return new Observable.Transformer<MapBean, MapBean>() {
            @Override
            public Observable<MapBean> call(Observable<MapBean> observable) {
                // Anything that is not an Activity is cast to a support Fragment, so callers must
                // pass one of these two types.
                if (activityOrFragment instanceof Activity) {
                    // onErrorReturn comes before the lifecycle and thread transformer, so an
                    // upstream failure reaches subscribers as an empty MapBean in onNext rather
                    // than as onError.
                    return observable.onErrorReturn(new Func1<Throwable, MapBean>() {
                        @Override
                        public MapBean call(Throwable throwable) {
                            throwable.printStackTrace();
                            return new MapBean();
                        }
                    }).compose(HGRxDataHelper.<MapBean, Activity>applyBaseData((Activity) activityOrFragment));
                } else {
                    return observable.onErrorReturn(new Func1<Throwable, MapBean>() {
                        @Override
                        public MapBean call(Throwable throwable) {
                            throwable.printStackTrace();
                            return new MapBean();
                        }
                    }).compose(HGRxDataHelper.<MapBean, Fragment>applyBaseData((Fragment) activityOrFragment));
                }
            }
        };
    }

    /**
     * @param <E> 有contentLayout的
     */
    public static <T, E extends ContentLayout> Observable.Transformer<MapBean, MapBean> applyMapBeanDataForContentLayout(final E contentLayout, final T activityOrFragment) {
        return new Observable.Transformer<MapBean, MapBean>() {
            @Override
            public Observable<MapBean> call(Observable<MapBean> observable) {
                // Same chain as applyBaseMapBeanData with the ContentLayout filter added last, so
                // the filter runs on the main thread, where it changes views.
                if (activityOrFragment instanceof Activity) {
                    return observable.onErrorReturn(new Func1<Throwable, MapBean>() {
                        @Override
                        public MapBean call(Throwable throwable) {
                            throwable.printStackTrace();
                            return new MapBean();
                        }
                    }).compose(HGRxDataHelper.<MapBean, Activity>applyBaseData((Activity) activityOrFragment)).compose(HGRxDataHelper.handlerContentLayoutErrorInfo(contentLayout));
                } else {
                    return observable.onErrorReturn(new Func1<Throwable, MapBean>() {
                        @Override
                        public MapBean call(Throwable throwable) {
                            throwable.printStackTrace();
                            return new MapBean();
                        }
                    }).compose(HGRxDataHelper.<MapBean, Fragment>applyBaseData((Fragment) activityOrFragment)).compose(HGRxDataHelper.handlerContentLayoutErrorInfo(contentLayout));
                }
            }
        };
    }

    /**
     * 对不同异常的处理方式
     */
    public static <E extends ContentLayout> Observable.Transformer<MapBean, MapBean> handlerContentLayoutErrorInfo(final E contentLayout) {
        return new Observable.Transformer<MapBean, MapBean>() {
            @Override
            public Observable<MapBean> call(Observable<MapBean> observable) {
                // Returns false only for a login-expired response when contentLayout is non-null;
                // every other item passes through.
                return observable.filter(new Func1<MapBean, Boolean>() {
                    @Override
                    public Boolean call(MapBean mapBean) {
                        boolean isError = false;
                        // Business codes are checked only when getHttpCodeState returns 1 for the
                        // HTTP code.
                        if (1 == RxResultHelper.getHttpCodeState(AppEngine.getApplication(), mapBean.getHttpCode())) {//成功访问
                            // Login data is cleared for either code even when contentLayout is
                            // null; in that case the item still passes.
                            if ("30002".equals(mapBean.getCode()) || "30004".equals(mapBean.getCode())) {//登录
                                LoginManager.getInstance().clearLoginData(AppEngine.getApplication());
                                if (null != contentLayout) {
                                    // Layer 3's view is rewritten in place: its text and retry
                                    // button are relabelled, and the retry listener is replaced.
                                    View errorView = contentLayout.getLayerView(3);
                                    TextView errorText = (TextView) errorView.findViewById(R.id.errorText);
                                    if (null != errorText) {
                                        errorText.setText("用户未登录");
                                    }
                                    TextView retry = (TextView) errorView.findViewById(R.id.refresh_try_again);
                                    retry.setText("登录");
                                    retry.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Once the login wait emits true, the layout's reload
                                            // listener is called if one is set; the subscription
                                            // is not kept.
                                            LoginGate.getInstance().waitForLogin().subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                                                @Override
                                                public void accept(Boolean aBoolean) throws Exception {
                                                    if (aBoolean && null != contentLayout.getOnReloadListener()) {
                                                        contentLayout.getOnReloadListener().onReload();
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    // The layer is shown only after relabelling, so it appears
                                    // with the login text already in place.
                                    contentLayout.setViewLayer(3);
                                    isError = true;
                                }
                            }
                        }
                        // Dropping the item means the subscriber's onNext never receives a
                        // login-expired response.
                        return !isError;
                    }
                });
            }
        };
    }

    /**
     * 针对于给出默认的错误提示、若返回值没有写错误信息
     */
    public <T> Observable.Transformer<MapBean, MapBean> handlerNotFirstPage(final String deftultToast) {
        // Uses doOnNext, so it has side effects only and every MapBean passes on unchanged.
        return new Observable.Transformer<MapBean, MapBean>() {
            @Override
            public Observable<MapBean> call(Observable<MapBean> observable) {
                return observable.doOnNext(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // An empty default falls back to "加载数据失败"; the business code is checked
                        // only when showHttpError returns false.
                        if (!RxResultHelper.showHttpError(TextUtils.isEmpty(deftultToast) ? "加载数据失败" : deftultToast, mapBean.getHttpCode())) {
                            // For code 1000, a toast appears only when getDataState of "data" is
                            // neither 1 nor 2; for example, state 3 toasts the server message. Any
                            // other code always toasts the message.
                            if ("1000".equals(mapBean.getCode())) {//接口请求成功
                                int result = RxResultHelper.getDataState(mapBean.getOfType("data"));
                                if (result != 1 && result != 2) {
                                    ToastUtil.showToast(mapBean.getMsg());
                                }
                            } else {
                                ToastUtil.showToast(mapBean.getMsg());
                            }
                        }
                    }
                });
            }
        };
    }
}
