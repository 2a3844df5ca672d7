/*
 * Parses server timestamps in PATTERN using the device's default time zone and the US locale.
 */
package cn.valrerex.sdk.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * 服务端时间的格式，如 Token 的 expiredOn：2016-05-20 18:30:00
     */
    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static Date parse(String date) throws ParseException {
        // Each call builds its own formatter because SimpleDateFormat is not thread-safe; text
        // that does not match throws ParseException.
        return new SimpleDateFormat(PATTERN, Locale.US).parse(date);
    }
}
