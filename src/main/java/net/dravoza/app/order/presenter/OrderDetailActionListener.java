/*
 * Declares, without implementing, the callbacks for order detail actions; each receives the whole
 * order bean, one of its operate or goods entries, or a plain string such as an order number or
 * URI.
 */
package net.dravoza.app.order.presenter;

import net.dravoza.app.order.bean.OrderDetailBean;

/**
 *  订单详情 操作按钮 事件接口
 */
public interface OrderDetailActionListener {
    void openOperateUrl(OrderDetailBean.OperateBean operateBean);
    /**
     * Unlike the other methods, this one returns a result, a yes-or-no answer for an operate name
     * alone.
     */
    boolean isSupportedOperate(String operateName);

    void openGoods(OrderDetailBean.GoodsBean goodsBean);
    void openJudge(OrderDetailBean.OperateBean operateBean);
    void chooseAddress();

    void pay(OrderDetailBean orderDetailBean);
    void openUri(String openUri);
    void deleteOrder(OrderDetailBean orderDetailBean);
    void showCancelDialog(OrderDetailBean orderDetailBean);
    void remindOrder(String orderNo);
    void confirmReceipt(String orderSn, OrderDetailBean.OperateBean operateBean);
    void handleOperate(OrderDetailBean.OperateBean operateBean, OrderDetailBean.GoodsBean goodsBean);
}
