package com.base.ib.utils;

/** Log file policy handed to LogUtil.init (LogUtil appends to the day's file). */
public class LogFileStrategy {
}
