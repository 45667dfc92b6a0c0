/*
 * Renders one labelled amount row of an order's money breakdown, filled from either of two bean
 * types. Both setData overloads set the title and price from HTML and apply their own padding,
 * then pass the extended description to setDesc. When that description is non-empty, the arrow
 * toggles a collapsed description text with a rotation animation; otherwise the arrow is hidden.
 */
package net.dravoza.app.order.view.detail;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.utils.DisplayUtils;
import com.nineoldandroids.animation.ObjectAnimator;

import net.dravoza.app.R;
import net.dravoza.app.order.bean.OrderDetailBean;
import net.dravoza.app.ordercomfirm.bean.MoneyBean;

public class OrderDetailMoneyItemView extends FrameLayout {
    private TextView title;
    private TextView price;
    private TextView desc;

    private TextView icon_text;
    //箭头
    private ImageView arrow;

    public OrderDetailMoneyItemView(Context context) {
        super(context);
        init();
    }

    public OrderDetailMoneyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailMoneyItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflates the row layout into this FrameLayout and caches its children; desc starts GONE so
     * the extra text stays collapsed until the arrow is tapped.
     */
    private void init() {
        addView(View.inflate(getContext(), R.layout.order_detail_money_item, null));
        title = (TextView) findViewById(R.id.tab1);
        price = (TextView) findViewById(R.id.goods_total_price);
        icon_text= (TextView) findViewById(R.id.icon_txt);
        arrow = (ImageView) findViewById(R.id.taxes_open_arrow);
        desc = (TextView) findViewById(R.id.desc_text);
        desc.setVisibility(View.GONE);

    }


    /**
     * A null item leaves the row as it was. The icon text is shown only when non-empty, and this
     * variant uses no side padding and 12dp at the bottom.
     */
    public void setData(OrderDetailBean.MoneyDetail item) {
        if (item != null) {
            title.setText(Html.fromHtml(item.getTitle()));
            price.setText(Html.fromHtml(item.getDesc()));
            if (!TextUtils.isEmpty(item.getIcon_txt())) {
                icon_text.setVisibility(VISIBLE);
                icon_text.setText(Html.fromHtml(item.getIcon_txt()));
            } else {
                icon_text.setVisibility(GONE);
            }

            setPadding(0, 0, 0,  DisplayUtils.dip2px(12));
            setDesc(item.getDesc_extend());
        }

    }

    /**
     * Variant for the confirm-side bean: the icon text is always hidden, title and price are
     * recoloured, and padding is 14dp left and right with 10dp at the bottom.
     */
    public void setData(MoneyBean.Detail item) {
        if (item != null) {
            icon_text.setVisibility(GONE);
            title.setTextColor(getResources().getColor(R.color.black_des));
            title.setText(Html.fromHtml(item.getTitle()));
            price.setTextColor(getResources().getColor(R.color.black_des));

            price.setText(Html.fromHtml(item.getDesc()));
            setPadding(DisplayUtils.dip2px(14), 0, DisplayUtils.dip2px(14), DisplayUtils.dip2px(10));
            setDesc(item.getDesc_extend());
        }

    }

    /**
     * An empty or null text only hides the arrow. A non-empty text is set on desc without changing
     * its visibility, so the row keeps whatever expanded state it had.
     */
    private void setDesc(String desc_txt) {
        if (TextUtils.isEmpty(desc_txt)) {
            arrow.setVisibility(GONE);
        } else {
            arrow.setVisibility(VISIBLE);
            desc.setText(desc_txt);
            arrow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isShown is true only if desc and all its ancestors are visible. When
                    // expanded, the arrow rotates from -180 back to 0 over 300 ms and the text
                    // hides; when collapsed, it rotates from 0 to 180 and the text shows.
                    if (desc.isShown()) {
                        ObjectAnimator.ofFloat(arrow, "rotation", -180, 0).setDuration(300).start();
                        desc.setVisibility(GONE);
                    } else {
                        ObjectAnimator.ofFloat(arrow, "rotation", 0, 180).setDuration(300).start();
                        desc.setVisibility(VISIBLE);
                    }
                }
            });
        }
    }

}
