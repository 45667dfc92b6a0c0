/*
 * Clickable row that inflates a layout with a title and a colour block. Each setData call shows
 * the text, paints the colour and replaces the click listener. A tap opens the link through
 * DravozaController and, if a flag is given, records it with ZhugeTracker.
 */
package net.dravoza.app.vipTap.view2;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.ib.utils.ZhugeTracker;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

public class Item5View extends FrameLayout {

    public TextView title;
    public View colorView;

    public Item5View(@NonNull Context context) {
        super(context);
        init();
    }

    public Item5View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        setClickable(true);
        addView(inflate(getContext(), R.layout.vip_tab_item5_view, null));
        title = (TextView) findViewById(R.id.title);
        colorView = findViewById(R.id.colorView);
    }
    public void setData(String data, String color, final String link, final String zhugeFlag){
        title.setText(data);
        // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB. It throws for anything it
        // cannot read, and then the new listener is never set.
        colorView.setBackgroundColor(Color.parseColor(color));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DravozaController.start(link);
                // The link opens first; an empty or null flag records no event.
                if(!TextUtils.isEmpty(zhugeFlag)){
                    ZhugeTracker.trackEvent(zhugeFlag);
                }
            }
        });
    }
}
