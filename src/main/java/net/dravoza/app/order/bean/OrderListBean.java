package net.dravoza.app.order.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * order/lists: one page of the user's orders. has_more_page: 1 more pages, 0 the last page,
 * 2 the last page of recent orders (older ones can be asked for).
 */
public class OrderListBean implements Serializable {
    private int has_more_page;
    private int total;
    private List<OrderItemBean> order_list = new ArrayList<>();

    public int getHas_more_page() {
        return has_more_page;
    }

    public void setHas_more_page(int has_more_page) {
        this.has_more_page = has_more_page;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<OrderItemBean> getOrder_list() {
        return order_list;
    }

    public void setOrder_list(List<OrderItemBean> order_list) {
        this.order_list = order_list;
    }
}
