package com.base.ib.utils;

/** Helper object held by order confirmation; it carries no state of its own. */
public class CommonHelper {
}
