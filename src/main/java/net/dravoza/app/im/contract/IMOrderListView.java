package net.dravoza.app.im.contract;

/**
 * IMOrderListActivity's name for net.dravoza.app.im.view.IMOrderListView.
 */
public interface IMOrderListView extends net.dravoza.app.im.view.IMOrderListView {
}
