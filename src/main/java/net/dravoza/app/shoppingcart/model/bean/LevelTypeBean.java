/*
 * Stores one level type integer, default 1, whose accessors subclasses can override.
 */
package net.dravoza.app.shoppingcart.model.bean;

/**
 * 带层级类型的列表项基类
 */
public class LevelTypeBean {


    private int level_type = 1;

    public int getLevel_type() {
        return level_type;
    }

    public void setLevel_type(int level_type) {
        this.level_type = level_type;
    }
}
