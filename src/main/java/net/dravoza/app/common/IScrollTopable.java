/*
 * Lets implementers scroll their list back to the top.
 */
package net.dravoza.app.common;

/**
 * 类描述：让子类去实现滚动到列表头的功能
 */
public interface IScrollTopable {
    void scroll2Top();
}
