/*
 * The activity form of the SKU picker. onCreate builds a FrameLayout with a black_45 background
 * holding a hidden SKUView, fills the view from intent extras and slides it up from the bottom.
 * Closing slides it back down. 300 ms later the current selection is packed into a
 * SelectSkuDataBean and handed to the SkuSelectHelper emitter if one is set, and the activity
 * finishes. A back press, or a tap on the empty area or the close button, closes with
 * isClickOkButton false.
 */
package net.dravoza.app.goodDetail.gui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.transitionseverywhere.Slide;
import com.transitionseverywhere.TransitionManager;

import net.dravoza.app.R;
import net.dravoza.app.goodDetail.helper.SkuSelectHelper;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;
import net.dravoza.app.goodDetail.model.bean.SelectSkuDataBean;
import net.dravoza.app.goodDetail.view.SKUView;

public class SKUSelectActivity extends Activity implements View.OnClickListener {
    private FrameLayout rootLayout;
    private SKUView skuView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.black_45));
        skuView = new SKUView(this);
        // Starts as GONE so that open can reveal it with the slide transition.
        skuView.setVisibility(View.GONE);
        rootLayout.addView(skuView);
        setContentView(rootLayout);
        open();
        skuView.getEmptyView().setOnClickListener(this);
        skuView.getClose().setOnClickListener(this);
        // The SKU extra is keyed by this class's simple name; the optional preselection is under
        // "default".
        skuView.setSKUData((SKUInfoBean) getIntent().getParcelableExtra(SKUSelectActivity.class.getSimpleName()));

        SelectSkuDataBean parcelableExtra = getIntent().getParcelableExtra("default");
        // A passed-in selection is restored. Otherwise the same SKU data is passed to
        // setSelectIfHaveOnlyOneSkuData.
        if (parcelableExtra != null) {
            skuView.setNowSelectData(parcelableExtra);
        } else {
            skuView.setSelectIfHaveOnlyOneSkuData((SKUInfoBean) getIntent().getParcelableExtra(SKUSelectActivity.class.getSimpleName()));
        }


    }

    private void open() {
        skuView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Slide slide3 = new Slide();
                slide3.setSlideEdge(Gravity.BOTTOM);
                TransitionManager.beginDelayedTransition(rootLayout, slide3);
                skuView.setVisibility(View.VISIBLE);

            }
        }, 50);
    }


    public void close() {
        close(false);
    }

    public void close(final boolean isClickOkButton) {
        // skuView is null only before onCreate creates it. In that case the activity just finishes
        // and emits no result.
        if (skuView == null) {
            finish();
            return;
        }

        try {
            skuView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Slide slide3 = new Slide();
                    slide3.setSlideEdge(Gravity.BOTTOM);
                    TransitionManager.beginDelayedTransition(rootLayout, slide3);

                    skuView.setVisibility(View.GONE);
                    skuView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The selection is read after the view is hidden but before finish.
                            // The quantity is turned into a string, so 2 becomes "2".
                            SelectSkuDataBean data = new SelectSkuDataBean();
                            data.selectSKUBean = skuView.getNowSelectSku();
                            data.isClickOkButton = isClickOkButton;
                            data.nowSelectZavID = skuView.getNowSelectZavID();
                            data.nowSelectFavID = skuView.getNowSelectFavID();

                            data.nowSelectZavName = skuView.getNowSelectZavName();
                            data.nowSelectFavName = skuView.getNowSelectFavName();
                            data.nowSelectNum = skuView.getNowSelectNum() + "";
                            // If there is no emitter, the selection is dropped and the activity
                            // still finishes.
                            if (SkuSelectHelper.getInstance().getEmitter() != null) {
                                SkuSelectHelper.getInstance().getEmitter().onSuccess(data);
                            }
                            finish();
                        }
                    }, 300);
                }
            }, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
