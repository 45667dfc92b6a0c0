package com.base.ib.rxHelper;

/**
 * The same contract as {@link RxView}, under the name some pages use.
 */
public interface BaseView<T, V> extends RxView<T, V> {
}
