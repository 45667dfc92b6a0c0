package net.dravoza.app.vipTap.model.bean;

/**
 * Self-purchase cash-back orders (income/self_order): orders grouped by day (tab_title), paged; the same rows as
 * the share orders.
 */
public class VipIncomeOrderBean extends ShareOrderBean {
}
