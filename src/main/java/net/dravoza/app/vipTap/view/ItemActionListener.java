/*
 * Two callbacks: a refresh request and a selected tab index.
 */
package net.dravoza.app.vipTap.view;

public interface ItemActionListener {

    void onRefresh();

    void onTabSelected(int tabPosition);
}
