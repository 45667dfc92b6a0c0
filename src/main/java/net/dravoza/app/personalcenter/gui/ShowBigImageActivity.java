/*
 * Shows a single image, named by URL in the "imgUrl" extra, in a full ImageView that closes the
 * screen when tapped. An empty or missing URL ends the activity at once, without binding any view.
 * Closing is done with no transition animation.
 */
package net.dravoza.app.personalcenter.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.base.ib.imageLoader.ImageLoader;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

public class ShowBigImageActivity extends Activity implements View.OnClickListener {
    private String imageUrl;

    private ImageView bigImageView;

    public static void start(String imgUrl) {
        // Builds the intent by class name through DravozaController, which also starts it. Callers
        // therefore need no Activity of their own.
        Intent intent = DravozaController.createIntent(ShowBigImageActivity.class.getName());
        intent.putExtra("imgUrl", imgUrl);
        DravozaController.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_image);
        imageUrl = getIntent().getStringExtra("imgUrl");
        if (!TextUtils.isEmpty(imageUrl)) {
            initView();
        } else {
            // Without a URL there is nothing to show, so the activity finishes before initView
            // binds any view.
            finish();
        }
    }

    private void initView() {
        bigImageView = (ImageView) findViewById(R.id.big_image);
        bigImageView.setOnClickListener(this);
        ImageLoader.getInstance().display(this, imageUrl, 0, bigImageView);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animations turns off the enter and exit transition for this close.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
