/*
 * Two picture slots, one for a delivery image and one for a package image, inflated from a layout,
 * each with a delete icon and an example text. setDeliveryData and setPackageData store the chosen
 * ImageSelectBean, load its picture, show the delete icon and detach that slot's click listener.
 * This view's onClick handles the delete icons: it nulls the bean, clears the picture, restores
 * the upload icon and reattaches the listener given to setClickListsener. Callers read the current
 * choices through the two bean getters, which return null while a slot is empty.
 */
package net.dravoza.app.personalcenter.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.DisplayUtils;

import net.dravoza.app.R;
import net.dravoza.app.personalcenter.model.bean.ImageSelectBean;

public class FeedbackOrderPackageView extends LinearLayout implements View.OnClickListener {
    private ImageSelectBean deliveryImageBean;
    private ImageSelectBean packageImageBean;

    public ImageView getUploadDelivery() {
        return uploadDelivery;
    }

    public ImageView getUploadPackage() {
        return uploadPackage;
    }

    private ImageView uploadDelivery;
    private ImageView uploadPackage;
    private ImageView deliveryDelete;
    private ImageView packageDelete;
    private TextView deliveryExample;
    private TextView packageExample;

    public ImageSelectBean getDeleveryImageBean() {
        return deliveryImageBean;
    }

    public ImageSelectBean getPackageImageBean() {
        return packageImageBean;
    }

    public FeedbackOrderPackageView(Context context) {
        super(context);
        init();
    }

    public FeedbackOrderPackageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.feedback_order_package_view, null);
        addView(view);
        // The inner content is made at least as wide as the screen width reported by DisplayUtils.
        LinearLayout content = (LinearLayout) findViewById(R.id.content);
        content.setMinimumWidth(DisplayUtils.getWidth());
        uploadDelivery = (ImageView) findViewById(R.id.upload_delivery_img);
        uploadPackage = (ImageView) findViewById(R.id.upload_package_img);
        deliveryDelete = (ImageView) findViewById(R.id.upload_delivery_delete);
        packageDelete = (ImageView) findViewById(R.id.upload_package_delete);
        deliveryExample = (TextView) findViewById(R.id.upload_delivery_example);
        packageExample = (TextView) findViewById(R.id.upload_package_example);
        // Both delete icons start hidden and are shown only after a picture is set.
        deliveryDelete.setVisibility(GONE);
        packageDelete.setVisibility(GONE);
        deliveryDelete.setOnClickListener(this);
        packageDelete.setOnClickListener(this);
    }

    private OnClickListener clickListener;

    /**
     * A null listener is ignored and the earlier one is kept. The stored listener is the one
     * onClick reattaches to an emptied slot, so a delete before this call reattaches null.
     */
    public void setClickListsener(OnClickListener listener) {
        if (listener != null) {
            clickListener = listener;
            // The example texts get the caller's listener directly and are never handled by this
            // view's onClick.
            deliveryExample.setOnClickListener(listener);
            packageExample.setOnClickListener(listener);
        }
    }

    public void setDeliveryData(ImageSelectBean imageBean) {
        this.deliveryImageBean = imageBean;
        deliveryDelete.setVisibility(VISIBLE);
        // The context is cast to Activity. imageBean must be non-null because getPic is called on
        // it.
        ImageLoader.getInstance().loadImage((Activity) uploadDelivery.getContext(), imageBean.getPic(), 0, uploadDelivery);
        // A filled slot stops reacting to taps until its delete icon is pressed.
        uploadDelivery.setOnClickListener(null);
    }

    public void setPackageData(ImageSelectBean imageBean) {
        this.packageImageBean = imageBean;
        packageDelete.setVisibility(VISIBLE);
        ImageLoader.getInstance().loadImage((Activity) uploadPackage.getContext(), imageBean.getPic(), 0, uploadPackage);
        uploadPackage.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        // Deletes are told apart by view id. Any other view routed here is ignored.
        if (v.getId() == R.id.upload_delivery_delete) {
            deliveryImageBean = null;
            // The bitmap is cleared before the upload icon is set as background, so only the icon
            // shows.
            uploadDelivery.setImageBitmap(null);
            uploadDelivery.setBackgroundResource(R.mipmap.upload_img_icon);
            uploadDelivery.setOnClickListener(clickListener);
            deliveryDelete.setVisibility(GONE);
        } else if (v.getId() == R.id.upload_package_delete) {
            packageImageBean = null;
            uploadPackage.setImageBitmap(null);
            uploadPackage.setBackgroundResource(R.mipmap.upload_img_icon);
            uploadPackage.setOnClickListener(clickListener);
            packageDelete.setVisibility(GONE);
        }
    }
}
