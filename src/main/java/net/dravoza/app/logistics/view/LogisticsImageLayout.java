package net.dravoza.app.logistics.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import net.dravoza.app.R;

/**
 * A titled grid of goods images (with an "xN" count on each when nums are given).
 */
public class LogisticsImageLayout extends LinearLayout {

    public LogisticsImageLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.p3_white));
    }

    public LogisticsImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * @param topPadding  padding above the title / grid
     * @param sidePadding padding left and right
     * @param columns     images per row
     * @param nums        counts shown on the images, or null
     */
    public void setData(String title, int topPadding, int sidePadding, int columns, String[] images, String[] nums) {
        removeAllViews();
        setPadding(sidePadding, topPadding, sidePadding, topPadding);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setTextColor(getResources().getColor(R.color.p3_text_dark));
            titleView.setTextSize(14);
            titleView.setPadding(0, 0, 0, topPadding / 2);
            addView(titleView);
        }
        int size = (getResources().getDisplayMetrics().widthPixels - 2 * sidePadding) / Math.max(1, columns);
        LinearLayout row = null;
        for (int i = 0; i < images.length; i++) {
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row);
            }
            FrameLayout cell = new FrameLayout(getContext());
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(size - 8, size - 8));
            ImageLoader.getInstance().loadImage(getContext(), images[i], 0, image);
            if (nums != null && i < nums.length) {
                TextView num = new TextView(getContext());
                num.setText("x" + nums[i]);
                num.setTextSize(11);
                num.setTextColor(getResources().getColor(R.color.p3_white));
                num.setBackgroundColor(0x99000000);
                cell.addView(num, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM | Gravity.RIGHT));
            }
            row.addView(cell, new LinearLayout.LayoutParams(size, size));
        }
    }
}
