/*
 * Reads the time server's reply: its body is the GMT time as "yyyy-MM-dd HH:mm:ss".
 */
package com.alvelix.plugin.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static TimeUtils instance = null;

    public static TimeUtils getInstance() {
        if (instance == null) {
            instance = new TimeUtils();
        }
        return instance;
    }

    private Date parseGmt(String body) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.parse(body.trim());
    }

    /** The server's time as a date in this device's time zone; "" for a body that is no time. */
    public String getLocalTimestampByDate(String body) {
        try {
            return new SimpleDateFormat(FORMAT, Locale.US).format(parseGmt(body));
        } catch (ParseException e) {
            return "";
        }
    }

    /** The server's time in seconds since the epoch (UTC); "" for a body that is no time. */
    public String getLocalTimestampByUTC(String body) {
        try {
            return String.valueOf(parseGmt(body).getTime() / 1000);
        } catch (ParseException e) {
            return "";
        }
    }
}
