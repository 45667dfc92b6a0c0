/*
 * Shows a bottom panel listing a goods item's service promises, built from a GoodsDetailBean
 * passed in the launching intent. start launches it from the application context, and onCreate
 * inflates one row per promise detail into goodsInfoLayout before open slides the bottom panel up.
 * The back key, the close view and the empty area all call close, which slides the panel down and
 * finishes about 300 ms later. finish turns off the window animation, so only the slide is seen.
 */
package net.dravoza.app.goodDetail.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.AppEngine;
import com.base.ib.imageLoader.ImageLoader;
import com.transitionseverywhere.Slide;
import com.transitionseverywhere.TransitionManager;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;

public class ServicePromiseActivity extends Activity implements View.OnClickListener {

    private RelativeLayout mainLayout;
    private RelativeLayout bottomLayout;
    private TextView closeView;
    private View emptyView;
    private LinearLayout goodsInfoLayout;

    @Override
    public void finish() {
        super.finish();
        // Zero transitions replace the default exit animation, so the slide played in close is the
        // only visible animation.
        overridePendingTransition(0, 0);
    }

    public static void start(GoodsDetailBean goodsDetailBean) {
        Intent intent = new Intent(AppEngine.getApplication(), ServicePromiseActivity.class);
        // The intent is started from the application context rather than an Activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK in that case.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The key must match the one read with getParcelableExtra in onCreate.
        intent.putExtra("ServicePromiseActivity", goodsDetailBean);
        AppEngine.getApplication().startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.serve_promise_activity);
        mainLayout = findViewById(R.id.mainLayout);
        bottomLayout = findViewById(R.id.bottomLayout);
        closeView = findViewById(R.id.close);
        emptyView = findViewById(R.id.emptyView);
        goodsInfoLayout = findViewById(R.id.goodsInfo);
        final GoodsDetailBean goodsDetailBean = getIntent().getParcelableExtra("ServicePromiseActivity");
        // Without a bean the screen finishes at once, and no click listeners are attached.
        if (goodsDetailBean == null) {
            finish();
        } else {
            // Assumes getInfo() and getService_promise() are non-null; an empty detail list still
            // opens the panel, with no rows.
            for (int i = 0; i < goodsDetailBean.getInfo().getService_promise().getDetail().size(); i++) {
                View view = View.inflate(ServicePromiseActivity.this, R.layout.service_promise_list_item, null);
                TextView keyView = view.findViewById(R.id.key);
                TextView valueView = view.findViewById(R.id.value);
                TextView detailBtn = view.findViewById(R.id.detailBtn);
                ImageView logoView = view.findViewById(R.id.logo);
                final GoodsDetailBean.InfoBean.ServicePromiseBean.DetailBean detail = goodsDetailBean.getInfo().getService_promise().getDetail().get(i);
                // A row with no jump_url hides its button; otherwise the button shows desc and
                // hands jump_url to DravozaController on click.
                if (TextUtils.isEmpty(detail.jump_url)) {
                    detailBtn.setVisibility(View.GONE);
                } else {
                    detailBtn.setText(detail.desc);
                    detailBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DravozaController.start(detail.jump_url);
                        }
                    });
                    detailBtn.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(detail.logo)) {
                    logoView.setVisibility(View.GONE);
                } else {
                    // When a logo is present, the key view's compound drawables are cleared, so
                    // the loaded image stands alone beside the key.
                    keyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    logoView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(ServicePromiseActivity.this, detail.logo, 3, logoView);
                }
                keyView.setText(goodsDetailBean.getInfo().getService_promise().getDetail().get(i).getKey());
                valueView.setText(goodsDetailBean.getInfo().getService_promise().getDetail().get(i).getValue());
                goodsInfoLayout.addView(view);
            }
            // Called only after every row is added, so the panel slides in already filled.
            open();
            closeView.setOnClickListener(ServicePromiseActivity.this);
            emptyView.setOnClickListener(ServicePromiseActivity.this);
        }
    }

    private void open() {
        // The 50 ms delay runs the transition after onCreate has returned; beginDelayedTransition
        // then animates the visibility change, sliding from the bottom edge.
        mainLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                Slide slide = new Slide();
                slide.setSlideEdge(Gravity.BOTTOM);
                TransitionManager.beginDelayedTransition(mainLayout, slide);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }, 50);
    }

    /**
     * Falls back to the default back handling if the views were never bound, so there is nothing
     * to animate.
     */
    public void close() {
        if (mainLayout == null) {
            super.onBackPressed();
            return;
        }
        // The outer post starts the slide-out, and the inner 300 ms post delays finish so the
        // animation can play; lowering 300 cuts the slide short.
        mainLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                Slide slide = new Slide();
                slide.setSlideEdge(Gravity.BOTTOM);
                TransitionManager.beginDelayedTransition(mainLayout, slide);
                bottomLayout.setVisibility(View.GONE);
                // finish once the slide-out animation has run
                bottomLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 300);
            }
        }, 5);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    public void onClick(View v) {
        close();
    }
}
