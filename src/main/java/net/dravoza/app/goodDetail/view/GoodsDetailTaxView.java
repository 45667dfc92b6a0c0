/*
 * Shows the tax section of the goods detail page: a title, an icon loaded through ImageLoader, and
 * an optional description with a more-info arrow that calls presenter.showTaxInfo.
 */
package net.dravoza.app.goodDetail.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import net.dravoza.app.R;
import net.dravoza.app.goodDetail.helper.GoodDetailPresenter;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;

public class GoodsDetailTaxView extends FrameLayout {
    private ImageView iconView;
    private TextView descText;
    private ImageView moreInfoView;
    private TextView titleText;

    public GoodsDetailTaxView(Context context) {
        super(context);

        init();
    }

    public GoodsDetailTaxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.goods_detail_tax_layout, null);
        this.addView(view);

        iconView = findViewById(R.id.icon);
        descText = findViewById(R.id.desc);
        titleText = findViewById(R.id.title);
        moreInfoView = findViewById(R.id.moreInfo);
    }

    /**
     * The description and the more-info arrow are shown or hidden together: both hide when the
     * description is empty or null.
     */
    public void setTaxInfo(final GoodDetailPresenter presenter,GoodsDetailBean.TaxInfoBean taxInfo) {
        titleText.setText(taxInfo.getTitle());
        ImageLoader.getInstance().displayImage(getContext(),taxInfo.getIcon(),0,iconView);
        if(TextUtils.isEmpty(taxInfo.getDesc())) {
            descText.setVisibility(GONE);
            moreInfoView.setVisibility(GONE);
        }else {
            descText.setVisibility(VISIBLE);
            moreInfoView.setVisibility(VISIBLE);
            descText.setText(taxInfo.getDesc());
        }

        // The click listener is attached even when the arrow is hidden; a hidden view receives no
        // taps, so it only acts when a description exists.
        moreInfoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showTaxInfo();
            }
        });
    }
}
