package com.base.ib;

/**
 * The app's settings store under another name: see {@link PrefUtil}.
 */
public class PreferenceUtils extends PrefUtil {
}
