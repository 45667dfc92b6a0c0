package net.dravoza.app.im.contract;

/**
 * IMOrderListFragment's name for net.dravoza.app.im.view.IMOrderListFragmentView.
 */
public interface IMOrderListFragmentView extends net.dravoza.app.im.view.IMOrderListFragmentView {
}
