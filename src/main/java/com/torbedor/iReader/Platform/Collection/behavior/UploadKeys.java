/*
 * Collects the string keys used when parameters are sent to the server, plus two package-private
 * helpers. One builds time-plus-random ids and the other glues key parts together. The helpers
 * keep no state other than the shared Random.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import android.annotation.SuppressLint;

import java.util.Calendar;
import java.util.Random;

/**
 * 上传服务器参数时的key列表
 */
public class UploadKeys {

    // 上传URL
    public static final String UPLOAD_URL_KEY = "uploadUrl";

    // 单次上传消息大小
    public static final String MESSAGE_SIZE_KEY = "messageSize";

    // 日志文件保留天数
    public static final String RESERVE_DAYS_KEY = "reserveDays";

    // 允许上传网络类型
    public static final String NETWORK_TYPE_KEY = "networkType";

    // 进行上传操作的时间点
    public static final String UPLOAD_TIME_KEY = "uploadTime";

    // 主类型的key
    public static final String MASTER_KEY = "master";

    // 子类型的key
    public static final String SLAVE_KEY = "slave";

    // 数据上报点
    public static final String DATA_POINTS_KEY = "dataPoints";

    public static final String STATIC_DATA_KEY = "staticData";

    public static final String LOGS_DATA_KEY = "logsData";

    private static final Random RANDOM = new Random();

    /**
     * 生成 id，格式为 YYMMDDHHMMSS 加 6 位随机数
     */
    @SuppressLint("DefaultLocale")
    static String generateId() {
        // Reads the device's current local time. Calendar months start at 0, hence the +1 below,
        // and year % 100 keeps the year to two digits, so a twelve-digit time part comes before
        // the six-digit random tail.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        int sec = cal.get(Calendar.SECOND);
        // One shared Random is used for every call, and the remainder keeps the tail
        // below 1000000 so it fits the %06d slot.
        int ms = Math.abs(RANDOM.nextInt()) % 1000000;
        return String.format("%02d%02d%02d%02d%02d%02d%06d", year % 100, month, day, hour, min, sec, ms);
    }

    /**
     * 拼接 key
     */
    static String joinKey(String master, String s, String slave) {
        // No separator goes between master and s; only the slave part is set off by an underscore,
        // so joinKey("log", "A", "b") gives "logA_b". A null part is appended as the text null.
        StringBuilder sb = new StringBuilder();
        sb.append(master);
        sb.append(s);
        sb.append("_");
        sb.append(slave);
        return sb.toString();
    }

    /**
     * 拼接 key
     */
    static String joinKey(String master, String s, String slave, String slave2) {
        // Same layout as the three-argument form with one more underscore-separated part: ("log",
        // "A", "b", "c") gives "logA_b_c".
        StringBuilder sb = new StringBuilder();
        sb.append(master);
        sb.append(s);
        sb.append("_");
        sb.append(slave);
        sb.append("_");
        sb.append(slave2);
        return sb.toString();
    }
}
