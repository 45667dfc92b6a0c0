/*
 * Shows the item images and quantities of one express package, received as a Parcelable bean
 * through the intent that start() builds. onCreate adds up to two image sections: items from the
 * current order, and items from other orders that travel in the same package. Each section is
 * preceded by a 10dp spacer and skipped when its list is empty.
 */
package net.dravoza.app.logistics.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.Space;
import android.widget.LinearLayout;

import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.utils.DisplayUtils;

import net.dravoza.app.R;
import net.dravoza.app.logistics.bean.MultexpressBean;
import net.dravoza.app.logistics.view.LogisticsImageLayout;

public class PackageInfoActivity extends SwipeBackActivity {
    private LinearLayout packageLayout;
    private MultexpressBean.ExpressPackageBean packageBean;

    /**
     * Use this launcher so that the "data" and "title" extras match the keys onCreate reads; the
     * bean is read back with getParcelableExtra.
     */
    public static void start(Context context, String title, MultexpressBean.ExpressPackageBean data) {
        Intent intent = new Intent(context, PackageInfoActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_packageinfo_layout);
        getTitleBar().setTitleText(getIntent().getStringExtra("title"));
        packageLayout = (LinearLayout) findViewById(R.id.mLinearLayout);
        packageBean = getIntent().getParcelableExtra("data");
        addOrderImages();
    }

    private void addOrderImages() {
        // The current-order section has an empty title and a 20dp first spacing argument, against
        // 10dp for the other-order section below.
        if (packageBean.getOrderInfo().getCurOrder().size() != 0) {
            Space bottomTempSpace = new Space(this);
            bottomTempSpace.setMinimumHeight(DisplayUtils.dip2px(10));
            packageLayout.addView(bottomTempSpace);

            LogisticsImageLayout imageLayout = new LogisticsImageLayout(this);
            packageLayout.addView(imageLayout);
            // Parallel arrays: index j holds the item's image URL and its quantity as text, so a
            // two-item order with quantities 1 and 3 gives nums {"1", "3"}.
            String[] imagesUrl = new String[packageBean.getOrderInfo().getCurOrder().size()];
            String[] nums = new String[packageBean.getOrderInfo().getCurOrder().size()];
            for (int j = 0; j < packageBean.getOrderInfo().getCurOrder().size(); j++) {
                imagesUrl[j] = packageBean.getOrderInfo().getCurOrder().get(j).getImage();
                nums[j] = packageBean.getOrderInfo().getCurOrder().get(j).getNum() + "";
            }
            imageLayout.setData("", DisplayUtils.dip2px(20), DisplayUtils.dip2px(18), 3, imagesUrl, nums);
        }

        // This section is built the same way from getOtherOrder, under a heading saying these
        // items arrive together in this package, and passes 4 where the first section passes 3.
        if (packageBean.getOrderInfo().getOtherOrder().size() != 0) {
            Space bottomTempSpace2 = new Space(this);
            bottomTempSpace2.setMinimumHeight(DisplayUtils.dip2px(10));
            packageLayout.addView(bottomTempSpace2);
            LogisticsImageLayout imageLayout = new LogisticsImageLayout(this);
            packageLayout.addView(imageLayout);
            String[] imagesUrl = new String[packageBean.getOrderInfo().getOtherOrder().size()];
            String[] nums = new String[packageBean.getOrderInfo().getOtherOrder().size()];
            for (int j = 0; j < packageBean.getOrderInfo().getOtherOrder().size(); j++) {
                imagesUrl[j] = packageBean.getOrderInfo().getOtherOrder().get(j).getImage();
                nums[j] = packageBean.getOrderInfo().getOtherOrder().get(j).getNum() + "";
            }
            imageLayout.setData("还有其他订单中的商品在包裹内一并送达", DisplayUtils.dip2px(10), DisplayUtils.dip2px(18), 4, imagesUrl, nums);
        }


    }
}
