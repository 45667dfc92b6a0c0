/*
 * Builds one goods row by inflating the item layout into this FrameLayout and keeping references
 * to its image, title, price and flag views. setGoodsInfo fills those views, and setSelected
 * copies the selection onto the flag.
 */
package net.dravoza.app.vip.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import net.dravoza.app.R;

/**
 * One selectable VIP goods row: picture, title and price; the selected row is highlighted.
 */
public class GoodsItemView extends FrameLayout {

    private ImageView imageView;
    private TextView titleText;
    private TextView priceText;
    private View selectView;

    public GoodsItemView(Context context) {
        super(context);
        addView(View.inflate(context, R.layout.vip_goods_item_view, null));
        imageView = (ImageView) findViewById(R.id.image);
        titleText = (TextView) findViewById(R.id.title);
        priceText = (TextView) findViewById(R.id.price);
        selectView = findViewById(R.id.select_flag);
        setClickable(true);
    }

    public void setGoodsInfo(int index, String pic, String title, String price) {
        ImageLoader.getInstance().loadImage(getContext(), pic, 3, imageView);
        titleText.setText(title);
        // The price arrives as bare text and gets the yuan sign here; for example, "39.9" shows as
        // "¥39.9".
        priceText.setText("¥" + price);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The flag is a separate child view, so its selected state has to be set here to follow
        // the row's.
        selectView.setSelected(selected);
    }
}
