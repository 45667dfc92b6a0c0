/*
 * Inflates coupon_item_layout into this FrameLayout and fills five text views and one status image
 * from a CouponInfo. All three constructors lead to the three-argument one, which inflates once
 * and caches the child views, so setData can be called again later to refill the same views.
 */
package net.dravoza.app.coupon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.coupon.bean.CouponInfo;

public class CouponItemView extends FrameLayout {

    private TextView amountView;
    private TextView limitDesView;
    private TextView nameView;
    private TextView timeView;
    private TextView sceneView;
    private ImageView statusView;

    public CouponItemView(@NonNull Context context) {
        this(context, null);
    }

    public CouponItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this as the root attaches the inflated layout to this view, so the returned view
        // is this frame itself and the lookups below search its new children.
        View view = View.inflate(context, R.layout.coupon_item_layout, this);
        amountView = (TextView) view.findViewById(R.id.amountTv);
        limitDesView = (TextView) view.findViewById(R.id.limitDes);
        nameView = (TextView) view.findViewById(R.id.name);
        timeView = (TextView) view.findViewById(R.id.time);
        sceneView = (TextView) view.findViewById(R.id.sceneTv);
        statusView = (ImageView) view.findViewById(R.id.statusIv);
    }

    /**
     * Relies on initViews having run, which every constructor ensures; a null data throws
     * NullPointerException on the first field read.
     */
    public void setData(CouponInfo data) {
        amountView.setText(data.money);
        limitDesView.setText(data.min);
        nameView.setText(data.name);
        timeView.setText(data.expire);
        sceneView.setText(data.goods_range_desc);
        // Only two status codes get their own image: 3 shows the already-used drawable and 10 the
        // past-due drawable, while every other value, including unknown ones, falls back to the
        // added-to-account drawable.
        if (data.status == 3) {
            statusView.setImageResource(R.drawable.coupon_status_already_use);
        } else if (data.status == 10) {
            statusView.setImageResource(R.drawable.coupon_status_already_past_due);
        } else {
            statusView.setImageResource(R.drawable.coupon_status_already_add_to_account);
        }
    }

}
