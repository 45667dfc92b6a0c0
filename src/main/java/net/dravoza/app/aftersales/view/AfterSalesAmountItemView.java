/*
 * Shows one title and value pair from a money detail bean, both parsed as HTML into two text views
 * inflated from a row layout. Every constructor runs init, so the views exist before setData is
 * called.
 */
package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesApplyBean;

public class AfterSalesAmountItemView extends FrameLayout {
    private TextView keyView;
    private TextView valueView;

    public AfterSalesAmountItemView(Context context) {
        super(context);
        init();
    }

    public AfterSalesAmountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AfterSalesAmountItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        View view = View.inflate(getContext(), R.layout.aftersales_money_item,null);
        this.addView(view);

        // Lookups go through this FrameLayout after the inflated view has been added, since
        // inflate was given no parent.
        keyView = (TextView) findViewById(R.id.keyTv);
        valueView = (TextView) findViewById(R.id.valueTv);
    }

    public void setData(AftersalesApplyBean.MoneyDetailBean moneyDetailBean) {
        // A null bean leaves both texts unchanged.
        if(moneyDetailBean != null){
            keyView.setText(Html.fromHtml(moneyDetailBean.getTitle()));
            valueView.setText(Html.fromHtml(moneyDetailBean.getDesc()));
        }
    }
}
