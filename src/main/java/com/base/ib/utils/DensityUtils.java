package com.base.ib.utils;

/** Screen, unit and keyboard helpers under another name: the same {@link DisplayUtils}. */
public class DensityUtils extends DisplayUtils {
}
