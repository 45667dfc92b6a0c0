/*
 * Renders a tile with a logo and an Item9ScrollView that holds one text row for each entry in the
 * item's ret_list. setData inflates those rows, passes them to the scroll view through setViews,
 * and attaches a click listener that reports to three analytics calls and opens the item's link.
 */
package net.dravoza.app.vipTap.view2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.ZhugeTracker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.vipTap.model.bean.VIPTabBean;

public class VipTabItem9View extends FrameLayout {

    private ImageView logoImage;
    private Item9ScrollView scrollView;

    public VipTabItem9View(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        View inflate = View.inflate(getContext(), R.layout.vip_tab_item9_view, null);
        addView(inflate);
        logoImage = (ImageView) findViewById(R.id.logo);
        scrollView = (Item9ScrollView) findViewById(R.id.scroll_view);
        setClickable(true);
    }

    public void setData(final VIPTabBean.MenuListBean.ListBean item) {
        ImageLoader.getInstance().load(getContext(), item.getLogo(), 3, logoImage);
        List<View> viewList = new ArrayList<>();
        // With a null ret_list, only the logo is loaded: the scroll view gets no new rows and this
        // call sets no click listener.
        if (item.getRet_list() != null) {
            for (int i = 0; i < item.getRet_list().size(); i++) {
                // A new row is inflated for each entry, so a list of 3 entries gives 3 rows in
                // ret_list order.
                LinearLayout scrollItem = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.vip_tab_scroll_textitem, null);
                TextView textView1 = (TextView) scrollItem.findViewById(R.id.text_1);
                String text = item.getRet_list().get(i).getTitle();
                // A row with an empty title keeps whatever text the row layout gives it and is not
                // skipped, so the row count still matches the size of ret_list.
                if (!TextUtils.isEmpty(text)) {
                    textView1.setText(Html.fromHtml(text));
                }
                viewList.add(scrollItem);
            }
            scrollView.setViews(viewList);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is recorded by MobclickAgent and PageDurationStats under the same
                    // "click_college" key before the link opens, and then ZhugeTracker logs it by
                    // name.
                    MobclickAgent.onEvent(getContext(), "click_college");
                    PageDurationStats.record("click_college", item.getLink(), "");
                    DravozaController.start(item.getLink());
                    ZhugeTracker.trackEvent(item.getName());
                }
            });
        }
    }
}
