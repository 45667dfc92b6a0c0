/*
 * Holds a parsed keyword reply: a list of KeywordBean entries plus one separate KeywordBean under
 * dark_info. Both start non-null, so a reply with neither field still gives an empty list and a
 * blank entry.
 */
package net.dravoza.app.search.model.bean;

import java.util.ArrayList;
import java.util.List;

public class SearchKeywordListBean {
    private List<KeywordBean> keyword_list = new ArrayList<>();//搜索词列表
    private KeywordBean dark_info = new KeywordBean();//黑搜搜索词

    public List<KeywordBean> getKeyword_list() {
        return keyword_list;
    }

    public void setKeyword_list(List<KeywordBean> keyword_list) {
        this.keyword_list = keyword_list;
    }

    public KeywordBean getDark_info() {
        return dark_info;
    }

    public void setDark_info(KeywordBean dark_info) {
        this.dark_info = dark_info;
    }
}
