/*
 * Callback through which search components report the keyword the user picked.
 */
package net.dravoza.app.fanssearch.view;

public interface SearchKeywordListener {
    /**
     * 搜索关键词监听
     */
    void onKeywordChosen(String keyword);
}
