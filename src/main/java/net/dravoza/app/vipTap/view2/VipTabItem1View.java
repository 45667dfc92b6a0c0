/*
 * Renders one menu entry from a ListBean: a logo, a title, a numeric badge and an optional corner
 * icon. setData shows the badge through setNumberInfo, installs a click listener that opens the
 * item's link and logs its name, and decides whether the corner icon appears. For the "vipgoods"
 * item that decision depends on a count kept in PrefUtil between calls.
 */
package net.dravoza.app.vipTap.view2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.PrefUtil;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.ZhugeTracker;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.vipTap.model.bean.VIPTabBean;

public class VipTabItem1View extends FrameLayout {

    private TextView titleText;
    private TextView numberText;
    private ImageView image;
    private View redPointView;
    private ImageView upperIcon;

    public VipTabItem1View(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        View inflate = View.inflate(getContext(), R.layout.vip_tab_item1_view, null);
        addView(inflate);
        titleText = (TextView) findViewById(R.id.title);
        numberText = (TextView) findViewById(R.id.number);
        // The badge starts hidden; only setNumberInfo with a non-empty value other than "0" shows
        // it.
        numberText.setVisibility(GONE);
        redPointView = findViewById(R.id.red_point);
        image = (ImageView) findViewById(R.id.image);
        upperIcon = (ImageView) findViewById(R.id.upper_icon);
        setClickable(true);
    }

    public void setData(final VIPTabBean.MenuListBean.ListBean item) {
        setNumberInfo(item.getRedpoint());
        titleText.setText(item.getTitle());
        ImageLoader.getInstance().load(getContext(), item.getLogo(), 3, image);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DravozaController.start(item.getLink());
                if (!TextUtils.isEmpty(item.getName())) {
                    ZhugeTracker.trackEvent(item.getName());
                }
                // When is_click_hiden is 1, the corner icon is hidden on click and stays hidden
                // until the next setData.
                if (item.getIs_click_hiden() == 1) {
                    if (upperIcon.isShown()) {
                        upperIcon.setVisibility(GONE);
                    }
                }
            }
        });
        if ("vipgoods".equals(item.getItem())) {
            // The icon shows only when nums is larger than the count stored by the previous
            // setData, and the current count is then stored. For example, a stored 5 and nums of 8
            // shows the icon and stores 8, so a later bind with 8 hides it again.
            int nums = PrefUtil.getInt("VIPGOODS_NUM");
            if (item.getNums() > nums && !TextUtils.isEmpty(item.getUpper_icon())) {
                upperIcon.setVisibility(VISIBLE);
                ImageLoader.getInstance().load(getContext(), item.getUpper_icon(), 3, upperIcon);
            } else {
                upperIcon.setVisibility(GONE);
            }
            PrefUtil.putInt("VIPGOODS_NUM", item.getNums());
        } else {
            if (!TextUtils.isEmpty(item.getUpper_icon())) {
                upperIcon.setVisibility(VISIBLE);
                ImageLoader.getInstance().load(getContext(), item.getUpper_icon(), 3, upperIcon);
            } else {
                upperIcon.setVisibility(GONE);
            }
        }
    }

    public void setNumberInfo(String info) {
        // "0" counts as nothing to show, so a zero count hides the badge just like an empty
        // string.
        if (TextUtils.isEmpty(info) || "0".equals(info)) {
            numberText.setText("");
            numberText.setVisibility(GONE);
        } else {
            numberText.setText(info);
            numberText.setVisibility(VISIBLE);
        }
    }
}
