/*
 * Shows a goods' attribute list as a bottom sheet. onCreate reads a GoodsDetailBean from the
 * intent, adds one key/value row per attribute and then slides the bottom layout up. A back press,
 * or a tap on the close button or the empty area, goes through close. close slides the sheet down
 * and finishes 300 ms later with the system transition turned off.
 */
package net.dravoza.app.goodDetail.gui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.transitionseverywhere.Slide;
import com.transitionseverywhere.TransitionManager;

import net.dravoza.app.R;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;

public class GoodsInfoDetailListActivity extends Activity implements View.OnClickListener {
    private RelativeLayout mainLayout;
    private RelativeLayout bottomLayout;
    private TextView close;
    private LinearLayout goodsInfo;
    private View emptyView;

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 turns off the window animation, so only the slide transitions animate the
        // sheet.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_info_detail_list);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
        close = (TextView) findViewById(R.id.close);
        emptyView = findViewById(R.id.emptyView);
        goodsInfo = (LinearLayout) findViewById(R.id.goodsInfo);
        // The extra is keyed by this class's simple name. If the bean is missing, the activity
        // finishes before any rows or click listeners are set up.
        GoodsDetailBean bean = getIntent().getParcelableExtra(GoodsInfoDetailListActivity.class.getSimpleName());
        if (bean == null) {
            finish();
            return;
        }
        // Adds one inflated row per attribute, in list order. An empty list leaves the sheet
        // without rows.
        for (int i = 0; i < bean.getInfo().getAttr_info().size(); i++) {
            View inflate = View.inflate(this, R.layout.goods_info_detail_list_item, null);
            TextView view = (TextView) inflate.findViewById(R.id.key);
            TextView view1 = (TextView) inflate.findViewById(R.id.value);
            view.setText(bean.getInfo().getAttr_info().get(i).getAttr_name());
            view1.setText(bean.getInfo().getAttr_info().get(i).getAttr_value());
            goodsInfo.addView(inflate);
        }
        open();
        close.setOnClickListener(this);
        emptyView.setOnClickListener(this);

    }

    private void open() {
        // The 50 ms delay lets the layout exist before the bottom-edge Slide reveals bottomLayout.
        mainLayout.postDelayed(new Runnable() {
            @Override
            public void run() {

                Slide tn = new Slide();
                tn.setSlideEdge(Gravity.BOTTOM);
                TransitionManager.beginDelayedTransition(mainLayout, tn);
                bottomLayout.setVisibility(View.VISIBLE);


            }
        }, 50);
    }


    public void close() {
        // mainLayout is null until onCreate has set the content view; in that case default back
        // handling runs and there is no animation.
        if (mainLayout == null) {
            super.onBackPressed();
            return;
        }
        mainLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                Slide tn = new Slide();
                tn.setSlideEdge(Gravity.BOTTOM);
                TransitionManager.beginDelayedTransition(mainLayout, tn);
                bottomLayout.setVisibility(View.GONE);
                // The 300 ms wait lets the slide-out play before finish removes the window.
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
