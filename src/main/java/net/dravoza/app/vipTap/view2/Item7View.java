/*
 * Clickable label that inflates a layout holding one text view and sets its text on each setData
 * call.
 */
package net.dravoza.app.vipTap.view2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.ib.utils.ZhugeTracker;

import net.dravoza.app.R;

public class Item7View extends FrameLayout {

    public TextView labelText;

    public Item7View(@NonNull Context context) {
        super(context);
        init();
    }

    public Item7View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        setClickable(true);
        addView(inflate(getContext(), R.layout.vip_tab_item7_view, null));
        labelText = (TextView) findViewById(R.id.label_text);
    }

    public void setData(String data, String zhugeFlag){
        labelText.setText(data);
        // The event is recorded immediately when setData runs, not on tap, so each call with a
        // non-empty flag logs once.
        if(!TextUtils.isEmpty(zhugeFlag)){
            ZhugeTracker.trackEvent(zhugeFlag);
        }
    }
}
