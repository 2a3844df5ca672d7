/*
 * Formats and parses dates for display. It always uses Locale.CHINA and the device time zone, and
 * builds a new SimpleDateFormat on every call instead of sharing one.
 */
package com.brameria.hnrecovery.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class DateUtil {

    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String getCurrentDateTimeyyyyMMddHHmmss() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /**
     * 服务器时间 yyyy-MM-dd HH:mm:ss 转为Date，格式不对时为当前时间
     */
    public static Date getString2Date(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        } catch (ParseException | NullPointerException e) {
            LogUtil.e("时间格式错误:" + time);
            return new Date();
        }
    }

    /**
     * 距今多久，如“5分钟前”
     */
    public static String getDateBefore(Date date) {
        // Buckets the age by whole units. 2 h 59 min gives diff / HOUR = 2, "2小时前". Up to 29 days
        // the text stays relative; from 30 days on the plain date is shown. A future date gives a
        // negative diff, which lands in "刚刚".
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    public static String getStringDateFromMilliseconds(long milliseconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(milliseconds));
    }
}
