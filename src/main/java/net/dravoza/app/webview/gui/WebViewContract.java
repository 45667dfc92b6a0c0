/*
 * Declares what a page host hands the web view code: its activity and share data, where to go
 * after login or sharing, what a refresh reloads, and its own back handling.
 */
package net.dravoza.app.webview.gui;

import android.app.Activity;

import net.dravoza.app.share.bean.ShareBean;

/**
 * The page host as WebViewHelper sees it.
 */
public interface WebViewContract {

    interface HostView {
        Activity getHostActivity();

        ShareBean getShareBean();

        /** The url to open once the user has logged in or shared. */
        void setJumpUrl(String jumpUrl);

        /** The url a pull to refresh loads. */
        void setRefreshUrl(String refreshUrl);

        boolean handleBackPress();
    }
}
