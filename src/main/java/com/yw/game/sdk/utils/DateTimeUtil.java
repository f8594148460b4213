/*
 * Formats dates as text in the device's default time zone; e.g. times(0) in UTC gives "1970-01-01
 * 00:00:00".
 */
package com.yw.game.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化，订单时间按文本比较，所以两个方法输出同一格式
 */
public class DateTimeUtil {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String format(String pattern, Date date) {
        // A new SimpleDateFormat on each call means no instance of that non-thread-safe class is
        // shared.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * 毫秒时间转成 yyyy-MM-dd HH:mm:ss
     *
     * @param millis long
     * @return String
     */
    public static String times(long millis) {
        return format(PATTERN, new Date(millis));
    }
}
