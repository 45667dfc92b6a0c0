/*
 * Adds one horizontal, centered row of styled text buttons to container for a welcome message's
 * controls, and adds nothing when the list is null or empty. Only controls of type "url" become
 * buttons. A tap looks up control.cmd in the socket config's external_urls and starts the URL
 * found there through DravozaController. It does nothing when the config, the map or the entry is
 * missing.
 */
package net.dravoza.app.im.chat;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.utils.DisplayUtils;
import com.google.android.flexbox.FlexboxLayout;

import java.util.HashMap;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.im.model.bean.messagebean.WelcomeMessageBean;

public class WelcomeControlViewBuilder {

    public static void addControlButtons(final List<WelcomeMessageBean.ControlBean> mList, LinearLayout container) {
        if (!DisplayUtils.isEmpty(mList)) {
            LinearLayout viewGroup = new LinearLayout(container.getContext());
            viewGroup.setOrientation(LinearLayout.HORIZONTAL);
            viewGroup.setGravity(Gravity.CENTER);
            for (int i = 0; i < mList.size(); i++) {
                final WelcomeMessageBean.ControlBean control = mList.get(i);
                if ("url".equals(control.type)) {
                    TextView itemView = new TextView(container.getContext());
                    itemView.setGravity(Gravity.CENTER);
                    itemView.setTextSize(12);
                    itemView.setTextColor(Color.parseColor("#CCA553"));
                    itemView.setBackgroundResource(R.drawable.im_btn_bg);
                    itemView.setText(control.title);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The lookup runs at tap time, so a config that arrives after the row
                            // was built is still used.
                            if (SocketManager.getInstance().getImConfig() != null) {
                                HashMap<String, String> externalUrls = SocketManager.getInstance().getImConfig().external_urls;
                                if (externalUrls != null && externalUrls.get(control.cmd) != null)
                                    DravozaController.start(externalUrls.get(control.cmd));
                            }
                        }
                    });
                    // Each button is 28dp tall and as wide as its text, with 12dp padding on each
                    // side.
                    FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(28));
                    itemView.setPadding(DisplayUtils.dip2px(12), 0, DisplayUtils.dip2px(12), 0);
                    // The margin depends on the list index, not on buttons added, so if the first
                    // control is not of type url, the first button shown still gets the 16dp left
                    // gap.
                    if (i != 0) layoutParams.leftMargin = DisplayUtils.dip2px(16);
                    viewGroup.addView(itemView, layoutParams);
                }
            }
            // The row spans the container width and sits 16dp below earlier content; it is added
            // even when no control is of type url.
            FlexboxLayout.LayoutParams layoutParamsHG = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsHG.topMargin = DisplayUtils.dip2px(16);
            container.addView(viewGroup, layoutParamsHG);
        }
    }
}
