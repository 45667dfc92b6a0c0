package com.base.ib.utils;

/** Log file naming by date, handed to LogUtil.init (LogUtil writes one file per day, "yyyy-MM-dd.log"). */
public class DateFileNameGenerator {
}
