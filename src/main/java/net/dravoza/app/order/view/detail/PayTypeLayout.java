/*
 * Wraps a PayListChoiceView and links it to an OrderDetailPresenter. setOrderData shows the list
 * only for status "1" orders that have payment ways, builds the methods through PayMethodHelper,
 * sets the presenter's pay type if it is empty, and registers itself so that later picks go on to
 * the presenter.
 */
package net.dravoza.app.order.view.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

import net.dravoza.app.order.bean.OrderDetailBean;
import net.dravoza.app.order.presenter.OrderDetailPresenter;
import net.dravoza.app.pay.bean.MethodBean;
import net.dravoza.app.pay.helper.PayMethodHelper;

/**
 * 刷新支付方式列表，订单支付变更
 */
public class PayTypeLayout extends LinearLayout implements PayListChoiceView.ChangeListener {
    private PayListChoiceView payListChoiceView;
    private OrderDetailBean orderBean;
    private OrderDetailPresenter listener;

    public PayTypeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PayTypeLayout(Context context) {
        super(context);
        init();
    }

    public PayTypeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayListChoiceView getPayListChoiceView() {
        return payListChoiceView;
    }

    private void init() {
        setOrientation(VERTICAL);
        payListChoiceView = new PayListChoiceView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(payListChoiceView, lp);
    }

    /**
     * 重置支付方式和支付信息
     *
     * @param orderBean
     */
    public void setOrderData(OrderDetailBean orderBean, OrderDetailPresenter listener) {
        this.listener = listener;
        this.orderBean = orderBean;
        // The pay way list must be non-null. If either condition fails, the layout hides and
        // returns before the presenter is touched.
        if (orderBean.getExtra().getPay_way_list().size() != 0 && orderBean.getStatus().getCode().equals("1")) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
            return;
        }
        List<MethodBean> list = PayMethodHelper.getInstance().getPayMethodList(orderBean.getExtra().getPay_way_list(), getContext());
        //默认选择的支付方式
        String type = PayMethodHelper.getInstance().getSelectedMethod(list, orderBean.getPay().getPay_type()).getType();
        // The presenter's type is set only when it is empty, so a value it already holds is kept
        // across refreshes.
        if (TextUtils.isEmpty(listener.getPayType())) {
            listener.setPayType(type);
        }
        //生成支付列表
        payListChoiceView.updatePayList(list, type);
        //设置支付列表监听器
        payListChoiceView.setOnChangeListener(this);
        // This is read after updatePayList because the value is copied from the wallet bean while
        // the rows are built; without a wallet row it stays at its earlier value.
        listener.setIs_set_pwd(payListChoiceView.getIs_set_pwd());
    }

    /**
     * 支付方式发生变化
     *
     * @param pay_type
     */
    @Override
    public void onPayMethodChanged(String pay_type, int is_set_pwd, boolean disccount) {
        // The callback is registered only in setOrderData, so listener is already set whenever
        // this runs.
        listener.onPayTypeChanged(pay_type, is_set_pwd, disccount);
    }

    /**
     * Returns 0, 1 or -1, as kept by the choice view's wallet state.
     */
    public int getUseWallet() {
        return payListChoiceView.getUse_wallet();
    }

}
