package com.torbedor.iReader.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers: "yyyy-MM-dd" days, "HH:mm" times of day and the server-corrected clock.
 */
public class DATE {

    private static final String YMD = "yyyy-MM-dd";
    private static final String HM = "HH:mm";
    private static final String YMD_HMS = "yyyy-MM-dd HH:mm:ss";

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /** Now, on the clock corrected by the server time offset (falls back to the phone's clock). */
    public static long getFixedTimeStamp() {
        return Util.getServerTimeOrPhoneTime();
    }

    public static String getDateYMD() {
        return getDateYMD(getFixedTimeStamp());
    }

    public static String getDateYMD(long time) {
        return format(YMD, time);
    }

    public static String getDateHM() {
        return format(HM, System.currentTimeMillis());
    }

    /** Today as the number yyyyMMdd, e.g. 20240131. */
    public static int currDate() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    /** Parses "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" to milliseconds; 0 when it can't be read. */
    public static long getDateLong(String date) {
        if (StringUtil.isEmpty(date)) {
            return 0;
        }
        String[] patterns = {YMD_HMS, YMD};
        for (String p : patterns) {
            try {
                return new SimpleDateFormat(p, Locale.US).parse(date.trim()).getTime();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return 0;
    }

    /** Compares two "yyyy-MM-dd" days: negative, 0 or positive; unreadable days compare as text. */
    public static int compareYMD(String a, String b) {
        long la = getDateLong(a);
        long lb = getDateLong(b);
        if (la == 0 || lb == 0) {
            return String.valueOf(a).compareTo(String.valueOf(b));
        }
        return la < lb ? -1 : (la == lb ? 0 : 1);
    }

    /** Whole calendar days from start to end (negative when end is earlier). */
    public static int betweenDay(Date start, Date end) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(start);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(end);
        c1.set(Calendar.HOUR_OF_DAY, 0);
        c1.set(Calendar.MINUTE, 0);
        c1.set(Calendar.SECOND, 0);
        c1.set(Calendar.MILLISECOND, 0);
        c2.set(Calendar.HOUR_OF_DAY, 0);
        c2.set(Calendar.MINUTE, 0);
        c2.set(Calendar.SECOND, 0);
        c2.set(Calendar.MILLISECOND, 0);
        return (int) Math.round((c2.getTimeInMillis() - c1.getTimeInMillis()) / 86400000.0);
    }

    /**
     * Whether now lies in the window "HH:mm,HH:mm" in which third-party ads may show (start
     * included, end excluded; a window that crosses midnight wraps). No window means no ads.
     */
    public static boolean inThirdAdTime(String range) {
        if (StringUtil.isBlank(range)) {
            return false;
        }
        String[] parts = range.split(",");
        if (parts.length != 2) {
            return false;
        }
        String start = parts[0].trim();
        String end = parts[1].trim();
        String now = getDateHM();
        if (start.compareTo(end) <= 0) {
            return now.compareTo(start) >= 0 && now.compareTo(end) < 0;
        }
        return now.compareTo(start) >= 0 || now.compareTo(end) < 0;
    }
}
