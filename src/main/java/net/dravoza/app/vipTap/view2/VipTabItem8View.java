/*
 * Renders a clickable tile with a title, content and an optional HTML explanation line. Clicking
 * opens the link, removes the explanation and logs the event name, and each setData call replaces
 * the text and the listener.
 */
package net.dravoza.app.vipTap.view2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.ib.utils.ZhugeTracker;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

public class VipTabItem8View extends FrameLayout {
    private TextView titleText;
    private TextView contentText;
    private TextView explainText;

    public VipTabItem8View(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        View inflate = View.inflate(getContext(), R.layout.vip_tab_item8_view, null);
        addView(inflate);
        titleText = (TextView) findViewById(R.id.title);
        contentText = (TextView) findViewById(R.id.content);
        explainText = (TextView) findViewById(R.id.explain);
        setClickable(true);
    }

    public void setData(String content, String title, String explain, final String link, final String name) {
        titleText.setText(title);
        contentText.setText(content);
        setExplainText(explain);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DravozaController.start(link);
                // An empty string takes setExplainText's empty branch, which hides the line until
                // setData supplies a new explanation.
                setExplainText("");
                if (!TextUtils.isEmpty(name)) {
                    ZhugeTracker.trackEvent(name);
                }
            }
        });
    }

    /**
     * An empty or null explain hides the line; otherwise the text is parsed as HTML before it is
     * shown.
     */
    private void setExplainText(String explain) {
        if (TextUtils.isEmpty(explain)) {
            explainText.setVisibility(GONE);
        } else {
            explainText.setVisibility(VISIBLE);
            explainText.setText(Html.fromHtml(explain));
        }
    }
}
