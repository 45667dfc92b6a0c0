/*
 * Shows an after-sales tip banner with close and detail icons, in one of two modes.
 * setData(String) renders the tip as HTML and arms the close icon; tapping it hides the banner and
 * stores a false show-tips preference. setData(OrderDetailBean) hides the close icon, shows the
 * detail icon unless the order status is "16", and shows the timeout message as plain text. The
 * constructors inflate the layout, so both setters can run right after construction.
 */
package net.dravoza.app.order.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.utils.PreferenceUtils;

import net.dravoza.app.R;
import net.dravoza.app.order.bean.OrderDetailBean;

/**
 * Description 订单售后提示
 */
public class TipsView extends FrameLayout implements View.OnClickListener {
    private TextView tipsText;
    private ImageView closeIcon;
    private ImageView detailIcon;

    public TipsView(Context context) {
        super(context);
        init();
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_list_headitem_after_tips,null);
        tipsText = (TextView) view.findViewById(R.id.tv_sale_tips);
        closeIcon = (ImageView) view.findViewById(R.id.ic_close);
        detailIcon = (ImageView) view.findViewById(R.id.ic_detail_sales);
        addView(view);
    }

    /**
     * Only this mode registers the close listener, so in detail mode the click handler is never
     * attached.
     */
    public void setData(String tips){
        tipsText.setText(Html.fromHtml(tips));
        closeIcon.setOnClickListener(this);
    }

    /**
     * A null bean leaves the views as they were.
     */
    public void setData(OrderDetailBean orderDetailBean){
        if(orderDetailBean!=null){
            closeIcon.setVisibility(GONE);
            if(!"16".equals(orderDetailBean.getInfo().getOrder_status())){
                detailIcon.setVisibility(VISIBLE);
            }else {
                detailIcon.setVisibility(GONE);
            }
            tipsText.setText(orderDetailBean.getTimeout_msg());
        }
    }


    @Override
    public void onClick(View v) {
        // Besides hiding the banner, the tap persists the choice in preferences.
        setVisibility(GONE);
        PreferenceUtils.setShowAfterSaleTips(false);
    }
}
