/*
 * Runs the goods detail screen. onCreateView inflates the layout and caches the main view and the
 * nested scroll view, and callers push data in through bindDetail, setSkuSetting and smaller
 * setters that mostly forward to GoodsDetailMainView. bindDetail and setSkuSetting can arrive
 * before the fragment has a view. In that case they wait 50 ms once, and if the view is still
 * absent they park the call in pendingBind or pendingSku for onViewCreated to replay. The other
 * setters use mainView directly, so they need onCreateView to have run first.
 */
package net.dravoza.app.goodDetail.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.ib.PrefUtil;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.utils.DisplayUtils;

import java.util.concurrent.TimeUnit;

import net.dravoza.app.R;
import net.dravoza.app.goodDetail.helper.GoodDetailPresenter;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailExtraBean;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;
import net.dravoza.app.goodDetail.view.DetailNestedScrollView;
import net.dravoza.app.goodDetail.view.GoodsDetailMainView;
import net.dravoza.app.start.modle.bean.AdsInfoBean;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GoodsDetailFragment extends RxFragment {
    private GoodsDetailMainView mainView;
    private DetailNestedScrollView nestedScrollView;
    /**
     * Holds at most one deferred bindDetail call together with its arguments; a later deferral
     * overwrites an earlier one.
     */
    private Runnable pendingBind;
    /**
     * The last SKU text that arrived while there was no view; later values overwrite earlier ones.
     */
    private String pendingSku;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_* attributes on the XML root are not applied.
        View view = View.inflate(getActivity(), R.layout.goods_detail_main_fragment, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replays the parked bind before the parked SKU text. Each is copied to a local and its
        // field cleared before it runs, so it fires only once.
        if (pendingBind != null) {
            Runnable r = pendingBind;
            pendingBind = null;
            r.run();
        }
        if (pendingSku != null) {
            String sku = pendingSku;
            pendingSku = null;
            setSkuSetting(sku);
        }
    }

    private void onViewUnavailable() {

    }

    private void bindViews(View parent) {
        // These cached references are null until onCreateView runs, and every public setter relies
        // on them.
        mainView = (GoodsDetailMainView) parent.findViewById(R.id.mGoodsDetailMainView);
        nestedScrollView = (DetailNestedScrollView) parent.findViewById(R.id.mNestedScrollView);
    }


    public void setSkuSetting(final String sku) {
        if (this.getView() == null) {
            // view not ready yet: retry once after a short delay
            Observable.timer(50, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    // If the view is still missing after the single 50 ms wait, the text is kept
                    // and set once the view is created.
                    if ((getView()) == null) {
                        pendingSku = sku;
                        onViewUnavailable();
                    } else {
                        setSkuSetting(sku);
                    }
                }
            });
        } else {
            mainView.getSkuSetting().setText(sku);
            // Text starting with 请选择 is drawn in the lighter #999999 and any other text in
            // #333333. sku must be non-null because startsWith is called on it.
            if (sku.startsWith("请选择")) {
                mainView.getSkuSetting().setTextColor(Color.parseColor("#999999"));
            } else {
                mainView.getSkuSetting().setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    public void resetDetail() {
        mainView.attachViewPager();
    }

    /**
     * The flag goes straight to setVideoAutoPlay, so passing true turns autoplay on.
     */
    public void setLoadingState(boolean isLoading) {
        mainView.setVideoAutoPlay(isLoading);
    }

    @Override
    protected void onPageStart() {

    }

    @Override
    protected void onPageEnd() {

    }


    public void setAdsInfo(AdsInfoBean ads) {
        mainView.setAdsInfo(ads);
    }

    public void bindDetail(final GoodDetailPresenter presenter, final GoodsDetailBean bean, final SKUInfoBean sku, final GoodsDetailExtraBean extra) {


        if (this.getView() == null) {
            // view not ready yet: retry once after a short delay
            Observable.timer(50, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    if ((getView()) == null) {
                        pendingBind = new Runnable() {
                            @Override
                            public void run() {
                                bindDetail(presenter, bean, sku, extra);
                            }
                        };
                        onViewUnavailable();
                    } else {
                        bindDetail(presenter, bean, sku, extra);
                    }
                }
            });
        } else {
            mainView.bindData(presenter, bean, sku, extra, this);


            try {
                // After 10 ms, when bindData has had a chance to add content, this goes three
                // levels into the H5 detail layout's first child to find webview_body and makes it
                // the scroll view's check view with offset 0. Nothing happens while that layout is
                // empty.
                nestedScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mainView.getH5DetailLayout().getChildCount() != 0) {
                            ViewGroup sv = (ViewGroup) mainView.getH5DetailLayout().getChildAt(0);
                            ViewGroup sv1 = (ViewGroup) sv.getChildAt(0);
                            nestedScrollView.setCheckView(sv1.getChildAt(0).findViewById(R.id.webview_body));
                            nestedScrollView.setCheckOffset(DisplayUtils.dp2px(0.0F));
                        }
                    }
                }, 10);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // A one-element array lets the anonymous listener change the flag. It starts from the
            // showGoodsDetailGuide preference, which defaults to true.
            final boolean[] showGuide = {(boolean) PrefUtil.getBoolean("showGoodsDetailGuide", true)};
            // On the first scroll-over with the flag set, the listener clears the flag, calls
            // presenter.refreshView and unregisters itself, so the refresh happens at most once
            // per bind. With the preference false the listener stays registered and does nothing.
            nestedScrollView.setOnScrollOverListener(new DetailNestedScrollView.OnScrollOverListener() {
                @Override
                public void onScrollOver() {
                    if (showGuide[0]) {
                        showGuide[0] = false;
                        presenter.refreshView();
                        nestedScrollView.setOnScrollOverListener(null);
                    }
                }
            });

        }


    }

    public void setFavorState(int favorState) {
        mainView.setFavorState(favorState);
    }


}
