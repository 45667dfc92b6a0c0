package com.base.ib.utils;

/** The toast helper under another name: the same {@link ToastUtil}. */
public class ToastUtils extends ToastUtil {
}
