/*
 * Generic holder of one page of list items: a list of T that starts empty and the has_more_page
 * flag. The class is Serializable, so T must be serializable too for a page to be written out.
 */
package net.dravoza.app.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list answer: its items and whether another page follows (has_more_page 1).
 */
public class BaseListBean<T> implements Serializable {
    public List<T> list = new ArrayList<>();
    /**
     * Private and 0 by default; 0 reads as no further page.
     */
    private int has_more_page;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getHas_more_page() {
        return has_more_page;
    }

    public void setHas_more_page(int has_more_page) {
        this.has_more_page = has_more_page;
    }
}
