/*
 * Callback that carries a keyword chosen or searched on one search page to another.
 */
package net.dravoza.app.search.view;

public interface KeywordSelectListener {
    void onKeywordSelected(String text);
}
