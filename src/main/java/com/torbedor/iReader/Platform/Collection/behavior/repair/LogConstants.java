/*
 * Holds upload settings shared across the logging code as mutable public static fields, together
 * with preference and server key names and their defaults. The mutable fields start from the
 * DEFAULT_ values and NO_LIMIT_VALUE, and ClientInfo.isDeviceAllowed reads allowedNetworkTypes.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair;

import android.app.AlarmManager;

/**
 * @deprecated 已过时
 */
@Deprecated
public class LogConstants {
    public static boolean uploadEnabled = false;
    /**
     * These fields refer forward to constants declared below. That works because those are
     * constant variables, which Java initializes before any other static field. If a default were
     * computed at run time instead, the field here would read zero or null.
     */
    public static long uploadIntervalMillis = LogConstants.DEFAULT_UPLOAD_INTERVAL;
    public static int reserveDays = LogConstants.DEFAULT_RESERVE_DAYS;
    public static long singleUploadSizeBytes = LogConstants.DEFAULT_SINGLE_UPLOAD_SIZE;
    public static int messageSizeLimit = LogConstants.DEFAULT_MESSAGE_SIZE;
    /**
     * NO_LIMIT_VALUE means every network type may upload; any other value is a comma-separated
     * list of type numbers.
     */
    public static String allowedNetworkTypes = LogConstants.NO_LIMIT_VALUE;

    public static final String SJBD_SUFFIX = ".sjbd";
    public static final String IZ_SUFFIX = ".iz";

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

    // 日志上传间隔
    public static final String UPLOAD_LOG_INTERVAL_KEY = "uploadLogInterval";

    public static final int DATA_VERSION = 2016_06_24;
    public static final String CLIENT_DATA_KEY = "clientData";
    public static final String SESSIONS_KEY = "sessions";
    public static final String EVENT_INFO_KEY = "eventInfo";
    public static final String PAGE_INFO_KEY = "pageInfo";

    public static final String SESSION_ID_KEY = "session_id";
    public static final String CLIENT_DATA_SIGN_KEY = "clientdatasign";

    public static final String IMEI_KEY = "imei_key";
    public static final String IMEI_COUNT_KEY = "imei_count_key";

    public static final String SINGLE_UPLOAD_SIZE_KEY = "singleuploadsize";
    /**
     * 300 KiB, that is 307200 bytes.
     */
    public static final long DEFAULT_SINGLE_UPLOAD_SIZE = 1024 * 300;

    public static final String UPLOAD_TIMER_MILLIS_KEY = "uploadtimermillis";

    public static final int DEFAULT_MESSAGE_SIZE = 100;

    public static final String RESERVE_DAYS_ALT_KEY = "reservedays";
    public static final int DEFAULT_RESERVE_DAYS = 30;

    public static final String ALLOW_NETWORK_TYPE_KEY = "allownetworktype";
    public static final String NO_LIMIT_VALUE = "-1";

    public static final String UPLOAD_INTERVAL_TIME_KEY = "uploadintervaltime";
    /**
     * Fifteen minutes in milliseconds, 900000.
     */
    public static final long DEFAULT_UPLOAD_INTERVAL = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

    public static final int FLAG_ENABLED = 1;
}
