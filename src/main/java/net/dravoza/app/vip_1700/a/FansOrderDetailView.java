package net.dravoza.app.vip_1700.a;

/**
 * FansOrderDetailActivity's name for OrderDetailView.
 */
public interface FansOrderDetailView extends OrderDetailView {
}
